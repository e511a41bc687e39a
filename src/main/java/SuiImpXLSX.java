/*
 * Reads an .xlsx workbook through Apache POI's XSSF classes, offering sheet, row and column counts
 * and cell text by zero-based indexes. The constructor builds the workbook only when the name ends
 * in "xlsx", in any letter case. Otherwise wb stays null, and every later query fails: as an
 * IOException, or as false for isNumeric. Errors are printed before being rethrown with a fixed
 * message.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Objects;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

class SuiImpXLSX
{
    private XSSFWorkbook wb;

    SuiImpXLSX(String ExcelFile) throws IOException
    {
        try
        {
            wb = null;     
	    File in = new File(ExcelFile);
	    // The file is opened before the name is checked, so a missing file fails here whatever its
	    // extension.
	    try (FileInputStream fis = new FileInputStream(in)) {
	    if (ExcelFile.toLowerCase().endsWith("xlsx"))
            {
               wb = new XSSFWorkbook(fis); 
            }   
	    }
   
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
            return wb.getNumberOfSheets();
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
            XSSFSheet sh = wb.getSheetAt(SheetNum);
            XSSFRow ro = sh.getRow(0);
            try
            {
               // One past the last cell index in row 0, so it works as a column count. A sheet
               // with no row 0 gives 0.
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
            XSSFSheet sh = wb.getSheetAt(SheetNum);
            // Zero-based index of the last row. For rows starting at 0 with no gaps, that is one
            // less than the row count.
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
            XSSFSheet sh = wb.getSheetAt(SheetNum);
            XSSFRow ro = sh.getRow(RowNum);
            XSSFCell ce;
            try
            {
               ce = ro.getCell(ColNum);
            } 
            catch (java.lang.NullPointerException h)
            {
                 // Reached when the row is missing. The message goes to standard output and the
                 // cell is treated as absent.
                 System.out.println("null1");  
                 ce = null;
            }
            try
            {
               if (Objects.requireNonNull(ce).getCellType() == XSSFCell.CELL_TYPE_NUMERIC)
               {
                   // The float step keeps about seven significant digits, so 123456789 becomes
                   // "1.23456792E8" and 12 becomes "12.0".
                   float zx = (float) ce.getNumericCellValue();  
                   x = String.valueOf(zx);
               }
               else
               {
                   x = ce.getStringCellValue();  
               }    
               return x;
            }
            catch (java.lang.NullPointerException f)
            {
                  // Only a missing row or cell gives null here. Other read errors, such as asking
                  // for the text of a boolean cell, go to the outer catch and become an
                  // IOException.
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
            XSSFSheet sh = wb.getSheetAt(SheetNum);
            XSSFRow ro = sh.getRow(RowNum);
            XSSFCell ce = ro.getCell(ColNum);
            // Any failure, including a missing row or cell or a null workbook, returns false.
            return ce.getCellType() == XSSFCell.CELL_TYPE_NUMERIC;
        }
        catch (java.lang.Exception e)
        {
            return false;
        }        
    }
}
