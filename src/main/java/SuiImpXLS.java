/*
 * Reads an .xls workbook through Apache POI's HSSF classes and answers sheet, row and column
 * counts and cell text by zero-based indexes. The constructor loads the workbook and closes the
 * file, so later calls work on the in-memory copy held in wb. Most failures are printed and
 * rethrown as IOException with a fixed message. GetData and isNumeric instead return null or false
 * for a missing row or cell.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Objects;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class SuiImpXLS 
{

    
    private HSSFWorkbook wb;

     /**
      * Any failure opening or parsing the file is printed and becomes an IOException, so no object
      * is built without a workbook.
      */
     SuiImpXLS(String ExcelFile) throws IOException
    {
        try
        {
            wb = null;       
	    File in = new File(ExcelFile);
	    try (FileInputStream fis = new FileInputStream(in)) {

            wb = new HSSFWorkbook(fis); }
       }
       catch (Exception e)
       {
            e.printStackTrace();
            throw new IOException("Error, Can not read specified Excel File");		 
       }
    }
    
    int GetNoOfSheets() throws IOException
    {
        try
        {
            // Writes the workbook and the count to standard output on every call.
            System.out.println(wb);
            int x = wb.getNumberOfSheets();
            System.out.println("no="+x);
            return x;
       }
       catch (Exception e)
       {
            e.printStackTrace();
            throw new IOException("Error, Can not get number of Excel Sheets");		 
       }
    }    
    
    int GetNoOfCols(int SheetNum) throws IOException
    {
        try
        {
            HSSFSheet sh = wb.getSheetAt(SheetNum);
            HSSFRow ro = sh.getRow(0);
            try
            {
               // getLastCellNum is one past the last cell index in row 0, so it serves as a column
               // count. A sheet with no row 0 gives 0.
               return ro.getLastCellNum();
            }
            catch (java.lang.NullPointerException z)
            {
                  return 0;
            }         
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new IOException("Error, Can not get number of columns in Excel sheet");		 
        }
    } 
    
    int GetNoOfRows(int SheetNum) throws IOException
    {
        try
        {
            HSSFSheet sh = wb.getSheetAt(SheetNum);
            // This is the zero-based index of the last row, not a count. A header row plus ten
            // data rows returns 10.
            return sh.getLastRowNum();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new IOException("Error, Can not get number of rows in Excel Sheet");		 
        }
    }  
    
    String GetData(int SheetNum, int ColNum, int RowNum) throws IOException
    {
        String x;
       
        try
        {
            HSSFSheet sh = wb.getSheetAt(SheetNum);
            HSSFRow ro = sh.getRow(RowNum);
            HSSFCell ce = null;
            try
            {
               ce = ro.getCell(ColNum);
            }
            catch (java.lang.NullPointerException e)
            {
                
            }
            try
            {
               if (Objects.requireNonNull(ce).getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
               {
                   // Numbers pass through float before becoming text, so 12 becomes "12.0" and
                   // 123456789 becomes "1.23456792E8".
                   float zx = (float) ce.getNumericCellValue();  
                   x = String.valueOf(zx);
               }
               else
               {
                   x = ce.getStringCellValue();  
               }   
               return x;
            }
            catch (Exception f)
            {
                  // A missing row or cell, or any exception while reading the value, yields null
                  // rather than an IOException.
                  return null;
            }      
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new IOException("Error, Can not get data from Excel sheet");		 
        }
    } 
    
    boolean isNumeric(int SheetNum, int ColNum, int RowNum)
    {
   
        try
        {
            HSSFSheet sh = wb.getSheetAt(SheetNum);
            HSSFRow ro = sh.getRow(RowNum);
            HSSFCell ce = ro.getCell(ColNum);
            return ce.getCellType() == HSSFCell.CELL_TYPE_NUMERIC;
        }
        catch (java.lang.Exception e)
        {
            return false;
        }        
    }

}
