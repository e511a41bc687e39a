/*
 * Exports a JTable to an .xlsx file using Apache POI's streaming workbook. One sheet holds a bold
 * header row and one row per table row; a second holds creator, time, driver, URL, user id and the
 * SQL text. The file name comes from the current time and is placed in the default export folder
 * when that folder exists. createCell sets each cell's value, style and font, mutating the shared
 * styles it is given. After writing, the workbook is disposed and the file is either launched by
 * RunXLS or reported through Sui.SetMsg.
 */
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * Write resultset to xlsx-file
 *
 *
 */

class ExpXLS {
    ExpXLS(JTable table, Container Rcont, String Sql) {
        int Col, Row;
        String dat = null;
        String fn = "";
        Col = table.getColumnCount();
        Row = table.getRowCount();

        try {
            Date dt = new Date(System.currentTimeMillis());
            dat = dt.toString();
            // Date.toString gives EEE MMM dd HH:mm:ss zzz yyyy, so these slices are the hour,
            // minute and second. At 14:07:33 the name is t140733.xlsx, and a second export within
            // the same second overwrites it.
            fn = "t" + dat.substring(11, 13) + dat.substring(14, 16) + dat.substring(17, 19);
            fn = fn + ".xlsx";
            try {
                File fp = new File(Sui.GetDefEPath());
                System.out.println(fp.toString());
                if (fp.isDirectory()) fn = fp.toString() + File.separator + fn;
                System.out.println(fn);
            } catch (Exception ea) {
                System.out.println(ea.toString());
            }
        } catch (Exception e) {
            Sui.SetMsg("Create file name failed " + e.toString(), "E", "E");
        }

        try {

            // Only the latest 100 rows stay in memory; older ones are flushed to temporary files
            // and can no longer be changed.
            SXSSFWorkbook wb = new SXSSFWorkbook(100); // keep 100 rows in memory
            SXSSFSheet sheet = wb.createSheet("Sui-Export");
            Sheet meta = wb.createSheet("Sui-Meta");

            // All cells of a kind share one of these four styles, so the settings createCell makes
            // on each call apply to every cell using that style.
            CellStyle csNum = wb.createCellStyle();
            CellStyle cs2 = wb.createCellStyle();
            CellStyle csChar = wb.createCellStyle();
            CellStyle csChar2 = wb.createCellStyle();

            csChar2.setWrapText(true); // allow for word wrap
            Font f1 = wb.createFont();
            Font f2 = wb.createFont();
            f1.setFontName("Courier");
            f2.setFontName("Courier");

            Row rowm = meta.createRow(0);
            createCell(rowm, (short) 0, false, true, "Spreadsheet created by", cs2, f1, f2);
            createCell(rowm, (short) 1, false, false, "Sui 0.68A", csChar, f1, f2);

            rowm = meta.createRow(1);
            createCell(rowm, (short) 0, false, true, "Created at", cs2, f1, f2);
            createCell(rowm, (short) 1, false, false, dat, csChar, f1, f2);

            rowm = meta.createRow(2);
            createCell(rowm, (short) 0, false, true, "Driver", cs2, f1, f2);
            createCell(rowm, (short) 1, false, false, Sui.GetDriv(), csChar, f1, f2);

            rowm = meta.createRow(3);
            createCell(rowm, (short) 0, false, true, "URL", cs2, f1, f2);
            createCell(rowm, (short) 1, false, false, Sui.Geturl(), csChar, f1, f2);

            rowm = meta.createRow(4);
            createCell(rowm, (short) 0, false, true, "Userid", cs2, f1, f2);
            createCell(rowm, (short) 1, false, false, Sui.GetUid(), csChar, f1, f2);

            rowm = meta.createRow(5);
            createCell(rowm, (short) 0, false, true, "SQL-Stmt", cs2, f1, f2);
            createCell(rowm, (short) 1, false, false, Sql, csChar2, f1, f2);

            // Widths are in 1/256 of a character, which is about 29 and 58 characters.
            meta.setColumnWidth(0, 7500);
            meta.setColumnWidth(1, 15000);

            Row row = sheet.createRow(0);
            for (int i = 0; i < Col; i++) {
                createCell(row, (short) i, false, true, table.getColumnName(i), cs2, f1, f2);
            }

            //Now put in values
            for (int i = 0; i < Row; i++) {
                // Data rows start at 1 because row 0 holds the headings.
                row = sheet.createRow(i + 1);
                for (int j = 0; j < Col; j++) {
                    String x = table.getValueAt(i, j).toString();
                    if (x.trim().equals("?")) x = "";
                    // Only String columns are stored as left-aligned, trimmed text. BigDecimal and
                    // every other class take the numeric path, where createCell stores an int when
                    // parseInt accepts the text and the text itself otherwise. For example, 42
                    // becomes the number 42, while 3.5 and an empty cell stay text.
                    if ("java.lang.String".equals(table.getColumnClass(j).getName().trim())) {
                        createCell(row, (short) j, false, false, x, csChar, f1, f2);
                    } else if ("java.math.BigDecimal".equals(table.getColumnClass(j).getName().trim())) {
                        createCell(row, (short) j, true, false, x, csNum, f1, f2);
                    } else {
                        createCell(row, (short) j, true, false, x, csNum, f1, f2);
                    }
                    // Prints each column class once, while filling the eleventh row, so only
                    // tables with more than ten rows print it.
                    if (i == 10) System.out.println("Class= " + table.getColumnClass(j).getName().trim());
                }
            }
            // auto size columns

            for (int i = 0; i < Col; i++) {
                // Tracking starts only after all rows are written, so widths are measured from the
                // rows still in memory. Tables of 50 or more columns keep their default widths.
                if (Col < 50) {
                    sheet.trackColumnForAutoSizing(i);
                    sheet.autoSizeColumn(i);
                }
            }

            // A write failure shows a dialog and returns, so no launch or success message follows;
            // finally still disposes the workbook.
            try (FileOutputStream fileOut = new FileOutputStream(fn)) {
                wb.write(fileOut);

            } catch (IOException e) {
                String emsg = e.toString();
                System.out.println(emsg);
                JOptionPane.showInternalMessageDialog(Rcont, emsg, "Error writing Excel file", JOptionPane.WARNING_MESSAGE);
                return;
            } finally {
                // The flushed rows' temporary files go once the workbook is written.
                wb.dispose();
            }
        } catch (Exception e) {
            Sui.SetMsg("Create Excel WB failed " + e.toString(), "E", "E");
            return;
        }
        // Launching happens only when SUI.LAUNCHXLS is Y, which defaults to N, and only for a
        // written file.
        if (Sui.GetAppProp("SUI.LAUNCHXLS", "N").trim().equals("Y")) {
            RunXLS(fn);
        } else {
            Sui.SetMsg("XLSX file " + fn + " skapad", "E", "I");
        }
    }

    /**
     * Header cells get bold f2 and the raw text. Other cells get plain f1 at 10 points, and
     * numeric ones are right-aligned under built-in format 0, General.
     */
    private void createCell(Row row, short column, boolean num, boolean header, String x, CellStyle cs, Font f1, Font f2) {
        Cell cell = row.createCell(column);

        if (!header) {
            f1.setFontHeightInPoints((short) 10);
            if (num) {
                cs.setAlignment(HorizontalAlignment.RIGHT);
                cs.setDataFormat((short) 0x0);
                try {
                    int Inx = Integer.parseInt(x);
                    cell.setCellValue(Inx);
                } catch (Exception z) {
                    cell.setCellValue(x);
                }
            } else {
                cs.setAlignment(HorizontalAlignment.LEFT);
                cell.setCellValue(x.trim());
            }
            f1.setBold(false);
            cs.setFont(f1);
        } else {
            f2.setBold(true);
            f2.setFontHeightInPoints((short) 10);
            cs.setAlignment(HorizontalAlignment.LEFT);
            cs.setFont(f2);
            cell.setCellValue(x);
        }
        cell.setCellStyle(cs);
    }

    private void RunXLS(String fn) {
        try {
//    		gå till appropfile och starta rätt exel med filnamnet fn

            String ExcelExec = Sui.GetAppProp("SUI.XLSLAUNCHCMD", "cmd /c start").trim() + " " + fn;
            Runtime.getRuntime().exec(ExcelExec);
        } catch (IOException e) {
            String emsg = e.toString();
            Sui.SetMsg("Error writing Excel file " + emsg, "E", "E");
        }

    }

}
