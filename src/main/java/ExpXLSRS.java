/*
 * Exports a JDBC result set to an .xlsx workbook through the streaming SXSSF API, with one sheet
 * of data and one sheet of facts about the export. The constructor does all the work. It registers
 * the export with Sui.ConcQueries and writes the metadata rows and the header row. It then streams
 * result rows until the set ends, the Sui.GetRows limit is reached or the query monitor reports
 * the export killed, and finally records the result status, closes the result set and writes the
 * file through RunXLS. Each data cell goes through createCell, whose integer or decimal choice
 * comes from the shared dec field, which ChkNum and the constructor set before each call.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

// Export to Excel functionality using SXSSFWorkbook => Streaming capability
// apache poi must be added to class PATH.
	
class  ExpXLSRS {
    /**
     * Registration number from Sui.ConcQueries; every later ConcQueries call passes it back and
     * keeps the value returned.
     */
    private int x = 0;
    /**
     * Set per cell before createCell is called: true only for Types.DECIMAL columns, which sends
     * createCell down its decimal path instead of the integer one.
     */
    private boolean  dec= false;
    /**
     * Counts data rows written, not counting the header row; it is tested against the row limit
     * and written to the metadata sheet.
     */
    private int Row;
    private Integer Inx = 0;
	
	ExpXLSRS(ResultSet result, String qry, String fn, String dat, int Col, String[] cLabel, int[] cType) 
	throws Exception {
		// Registers the export under state F; the kill flag read here with that number is read
		// again after each row.
		x=Sui.ConcQueries("F",x);
		QryMon qm = Sui.Getqm();
		boolean  killed = qm.GetKilled(x);
    Row r = null;
    
    // XSSF => advanced stuff, SXSSF => fast workbook for large Excel sheets.
    SXSSFSheet s = null;  
    Sheet meta = null;
    CellStyle csNum = null, csInt = null, csChar = null, csChar2=null,cs2 = null;  
    Font f1 = null,f2 = null;
    DataFormat fo = null, fon = null;
    SXSSFWorkbook wb = null;
    try {
        wb = new SXSSFWorkbook();
        s = wb.createSheet("Sui-Export");
        meta = wb.createSheet("Sui-Meta");
        csNum = wb.createCellStyle();
        csInt = wb.createCellStyle();
        cs2 = wb.createCellStyle();
        csChar = wb.createCellStyle();
        csChar2 = wb.createCellStyle();
        // Wrapping lets the long SQL statement in metadata row 5 show on several lines.
        csChar2.setWrapText(true);
        cs2.setVerticalAlignment(VerticalAlignment.BOTTOM);
        csChar.setAlignment(HorizontalAlignment.LEFT);
        csNum.setAlignment(HorizontalAlignment.RIGHT);
        csInt.setAlignment(HorizontalAlignment.RIGHT);
        f1 = wb.createFont();
        f2 = wb.createFont();
        Font f3 = wb.createFont();
        fo = wb.createDataFormat();
        fon = wb.createDataFormat();
        f1.setFontName("Courier");
        f2.setFontName("Courier");
        f3.setFontName("Courier");
        // Metadata rows 0 to 5 are label/value pairs: column 0 holds a bold label styled by cs2,
        // column 1 the value.
        Row rowm = meta.createRow(0);
        createCell(wb,rowm,(short)0, false, true,"Spreadsheet created by", cs2,f1,f2,fon);
        createCell(wb,rowm,(short)1, false, false,"Sui 0.72", csChar,f1,f2,fon);
        rowm = meta.createRow(1);
        createCell(wb,rowm,(short)0, false, true,"Created at", cs2,f1,f2,fon);
        createCell(wb,rowm,(short)1, false, false,dat, csChar,f1,f2,fon);
        rowm = meta.createRow(2);
        createCell(wb,rowm,(short)0, false, true,"Driver", cs2,f1,f2,fon);
        createCell(wb,rowm,(short)1, false, false,Sui.GetDriv(), csChar,f1,f2,fon);
        rowm = meta.createRow(3);
        createCell(wb,rowm,(short)0, false, true,"URL", cs2,f1,f2,fon);
        createCell(wb,rowm,(short)1, false, false,Sui.Geturl(), csChar,f1,f2,fon);
        rowm = meta.createRow(4);
        createCell(wb,rowm,(short)0, false, true,"Userid", cs2,f1,f2,fon);
        createCell(wb,rowm,(short)1, false, false,Sui.GetUid(), csChar,f1,f2,fon);
        rowm = meta.createRow(5);
        createCell(wb,rowm,(short)0, false, true,"SQL-Stmt", cs2,f1,f2,fon);
        f3.setFontName("Courier New");
        createCell(wb,rowm,(short)1, false, false,qry, csChar2,f3,f3,fon);
        // Widths are in 1/256 of a character, so 7500 gives about 29 characters for labels and
        // 25000 about 97 for values.
        meta.setColumnWidth(0,7500);
        meta.setColumnWidth(1,25000);
        r = s.createRow(0);
    } catch (Exception e00){
    	  e00.printStackTrace();
    	  Sui.SetMsg("Create Excel WB failed 1 " + e00.toString(),"E","E");
    }   
    String fnx = fn + ".xlsx";
    // Header row 0 takes its text from cLabel, so cLabel and cType must have at least Col entries.
    for  (int i=0;i<Col;i++){      
    	createCell(wb,r,(short)i,false,true,cLabel[i], cs2,f1,f2,fon);
    }
    // Sheet row index; it starts at 1 because row 0 holds the headers, so data row n lands on
    // sheet row n.
    int i=1;
    int maxRows = Sui.GetRows();
    System.out.println("Maxrows = " + maxRows);
    try {
    // A maxRows of 0 means no limit; with maxRows 500 the loop ends once Row reaches 500, and
    // since result.next() is tested first the cursor has already moved one row further.
    while (result.next() && (Row < maxRows || maxRows==0) && !killed) {
        Row++;
        r = s.createRow(i++);
    	for (int c=0; c<Col; c++){
    		try{
    			String name= result.getString(c+1);
    			// A SQL NULL becomes "?", so numeric columns holding NULL end up as text.
    			if (name == null)
    			   name = "?";
    		dec = false;
    		if (ChkNum(cType[c])) {
                    // Only Types.DECIMAL takes the decimal path. Other numeric types are parsed as
                    // integers and stored as text if that fails.
                    if (cType[c]==Types.DECIMAL) {
                        dec= true;
                        name = FixDec(name);
                    }
                        if (dec) {
                                createCell(wb,r,(short)c,true,false,name, csNum,f1,f2,fo); 
                            
                         } else {
                                createCell(wb,r,(short)c,true,false,name, csInt,f1,f2,fo);
                            }
                    } else {
                    createCell(wb,r,(short)c,false,false,name, csChar,f1,f2,fon);
                    }
            	} catch (SQLException g){
                   // A column whose value can't be read gets "??"; with num set it fails the
                   // numeric parse and is stored as text.
                   createCell(wb,r,(short)c,true,false,"??", csChar,f1,f2,fon); 
             	}
        	}
        // The kill flag is read once per full row, so a kill request takes effect at the next row
        // boundary.
        killed = qm.GetKilled(x);
    	}
    } catch (SQLException e) {
        // A failed fetch ends the registration in E and closes the result set before it goes on.
        x = Sui.ConcQueries("E",x);
        result.close();
        throw e;
    }
    	
		// SXSSF can only auto-size columns that are tracked
    for (i=0; i<Col; i++) {
        // Columns are sized only when there are fewer than 50 of them; each must be tracked before
        // SXSSF can size it.
        if (Col<50) {
            s.trackColumnForAutoSizing(i);
            s.autoSizeColumn(i);
        }
    }
              
    try {
        Row rowm = meta.createRow(6);
        createCell(wb,rowm,(short)0, false, true,"Result set status", cs2,f1,f2,fon);
        // Same test as the loop: with maxRows 500 and exactly 500 rows in the set, the status
        // still reads partial.
        if (Row >= maxRows && maxRows != 0) 
            createCell(wb,rowm,(short)1, false, false,"partial result set", csChar,f1,f2,fon);
        else 
            createCell(wb,rowm,(short)1, false, false,"full result set", csChar,f1,f2,fon);
        
        rowm = meta.createRow(7);
        createCell(wb,rowm,(short)0, false, true,"Report rows", cs2,f1,f2,fon);
        // The count is stored as text, not as a number.
        createCell(wb,rowm,(short)1, false, false,Integer.toString(Row), csChar2,f1,f2,fon);
    } catch (Exception e99) {
        e99.printStackTrace();
    	Sui.SetMsg("Create Excel WBA failed " + e99.toString(),"E","E");
    }
    try {
    	// After a good close the registration moves through F, R and C in that order; a failed
    	// close sets E instead.
    	result.close();
    	x = Sui.ConcQueries("F",x);
    	x = Sui.ConcQueries("R",x);
    	x = Sui.ConcQueries("C",x);
    } catch (SQLException rs){
    	System.out.println("Close exc");
    	x = Sui.ConcQueries("E",x);
    }
    if (Row >= maxRows && maxRows != 0)
    	Sui.SetMsg("Report only contain a subset of actual result set","E","I");
    // Launch only when the property is exactly "Y" after trimming; any other value, or none, means
    // no launch.
    boolean launch = Sui.GetAppProp("SUI.LAUNCHXLS", "N").trim().equals("Y");
    boolean written = RunXLS(wb, fnx, launch);
    // The streamed rows' temporary files go once the workbook is written.
    wb.dispose();
    // RunXLS reports its own failures; the success message appears only when the file is written
    // and not opened.
    if (written && !launch)
        Sui.SetMsg("XLS file " + fnx + " skapad","E","I");
	}
	
/**
 * Fills a new cell from text x, which here shadows the registration field x. Header cells get bold
 * f2 and the text as given. Other cells get plain 10-point f1 and, with num set, are stored by the
 * dec field as an integer with format "0" or a decimal with format "# ##0.000", falling back to
 * the untrimmed text when parsing fails. Styles and fonts are workbook objects shared by all cells
 * that use them, so each change made here applies to every such cell and the last setting wins.
 */
private void createCell(Workbook wb, Row row, short column, boolean num, boolean header, String x, 
    CellStyle cs,Font f1,Font f2,DataFormat fo) {
Cell cell = row.createCell(column);
    if (!header) {
        f1.setBold(false) ;
        f1.setFontHeightInPoints((short)10);
        if (num){
        	cs.setVerticalAlignment(VerticalAlignment.TOP);
  
        	cs.setAlignment(HorizontalAlignment.RIGHT);
        	if (!dec) {
            	try {
                    // " 42 " trims to the number 42; "3000000000" is outside the int range,
                    // throws, and is kept as text.
                    Inx = Integer.valueOf(x.trim());
                    cs.setDataFormat(fo.getFormat("0")); 
                	cell.setCellStyle(cs);
                    cell.setCellValue(Inx.intValue());
                    
                    cell.setCellType(Cell.CELL_TYPE_NUMERIC);
                } catch (Exception za) {
            		cell.setCellValue(x);
            	}
            }
        	if (dec) {
            	try {
                    // The text is parsed exactly and stored as a double, so "1234.5" shows with
                    // three decimals under the format below.
                    BigDecimal Dec =  new BigDecimal(x);
                    cell.setCellValue(Dec.doubleValue());
        	    cs.setDataFormat(fo.getFormat("# ##0.000")); 
                	  cell.setCellStyle(cs);
                } catch(Exception za) {
                    cell.setCellValue(x); 
                }
        	}
        } else {	
               // Non-numeric text is trimmed and left aligned.
               cs.setAlignment(HorizontalAlignment.LEFT);
        		cell.setCellValue(x.trim());
        }  
            cs.setFont(f1);
     } else {
        f2.setBold(true);
        f2.setFontHeightInPoints((short)10);
        cs.setAlignment(HorizontalAlignment.LEFT);
        cs.setFont(f2);
        cell.setCellValue(x);
    }
     cell.setCellStyle(cs);
}	

	
	/**
	 * Writes the workbook to fn, then, with launch, runs SUI.XLSLAUNCHCMD (default "cmd /c start")
	 * with the file name appended. Runtime.exec(String) splits on whitespace, so a path with spaces
	 * becomes several arguments. False when writing or launching failed, which is shown.
	 */
	private boolean RunXLS(Workbook wb, String fn, boolean launch){
		try{
    		// The stream is closed before any launch command runs, so the file is complete when it
    		// is opened.
    		try (FileOutputStream fileOut = new FileOutputStream(fn)) {
            wb.write(fileOut);
    		}
            String ExcelExec = Sui.GetAppProp("SUI.XLSLAUNCHCMD", "cmd /c start").trim() + " " + fn;
            if (launch) Runtime.getRuntime().exec(ExcelExec); 					
            return true;
		}	catch (IOException e) {
			String emsg=e.toString();
            System.out.println(emsg);
            Sui.SetMsg("Error writing Excel file " + emsg,"E","E");
            return false;
        } 
	}
		
	/**
	 * Rewrites a zero in exponent form to plain decimals for exponents 7, 8 and 9 only: "0E-8"
	 * becomes "0.00000000", while "0E-10" has digit 1 at index 3 and is returned unchanged.
	 */
	private String FixDec(String name){
		String name2=name;
        if (name2.length()>=4 && name2.substring(0,3).equals("0E-")){
			if (name2.substring(3,4).equals("7"))
				name2 = "0.0000000";
			if (name2.substring(3,4).equals("8"))
				name2 = "0.00000000";
			if (name2.substring(3,4).equals("9"))
				name2 = "0.000000000";
       }
       return name2;      
	}
	/**
	 * Decides whether a column takes the numeric path in createCell. Besides the number types it
	 * also returns true for LONGVARCHAR, binary, OTHER, TIME and TIMESTAMP, whose values then fall
	 * back to text when they don't parse. CHAR, VARCHAR and all other types return false and are
	 * stored as left aligned text. It also clears dec.
	 */
	private boolean ChkNum(int tp){
		dec= false;

	  switch( tp )
  {
    case Types.DECIMAL:
    case Types.DOUBLE:
    case Types.INTEGER:
    case Types.NUMERIC:
	case Types.TINYINT:
    case Types.REAL:
	case Types.SMALLINT:
    case Types.BIGINT:
	case Types.LONGVARCHAR:
	case Types.BINARY:
	case Types.VARBINARY:
	case Types.LONGVARBINARY:
    case Types.OTHER:
	case Types.TIME:
    case Types.TIMESTAMP:
        return true;
         
   }
        return false;
	}	
}

/*
*(BIGINT=-5)

*(BINARY=-2)
* 
*(BIT=-7)
*/

/*
 * Column Types JDBC XL
         1 CHAR
        12 VARCHAR
        93 TIMESTAMP
         5 SMALLINT
         3 DEC
         4 INTEGER
 */
