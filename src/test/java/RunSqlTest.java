/*
 * Integration tests that run SQL through RunSql against the Derby test database set up by TestKit,
 * then check the report windows, files, status line and query-monitor states that result. Before
 * each test the export path points at a test folder. Afterwards, the rows limit, variable
 * substitution and export path are reset and all windows closed, so no test inherits another's
 * settings. The second argument to TestKit.Run selects the mode: S opens a report, F writes a
 * workbook, G writes a CSV through a file chooser, and % writes large objects to files. Helpers
 * drive Swing controls on the event thread, send synthetic mouse clicks and read table columns as
 * strings.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Running SQL through RunSql and the windows it opens, against the test database.
 */
public class RunSqlTest {

    /**
     * Folder that SUI.DEFSUIEPATH points at; the tests list the .xlsx files in it and expect
     * exactly one.
     */
    private File out;

    @Before
    public void Up() throws Exception {
        TestKit.Ready();
        out = TestKit.Dir("exports");
        // The export path decides where F mode, XLS export and % mode write their files.
        Sui.PutAppProp("SUI.DEFSUIEPATH", out.getPath());
    }

    @After
    public void Down() throws Exception {
        // Without these resets, a later test would run with a one-row limit or get the SymbRes
        // prompt.
        Sui.PutAppProp("SUI.DEFSUIEPATH", ".");
        Sui.PutAppProp("SUI.MAXROWS", "1000");
        Sui.PutAppProp("SUI.VARSUBS", "N");
        TestKit.CloseAll();
    }

    /**
     * Cells that held SQL NULL read back as ?, as the first test shows for the NULL name.
     */
    private static List<List<String>> Rows(QueryRep q) {
        return TestKit.Rows(q.Table);
    }

    @Test
    public void insertIsCommittedAndSelectOpensAReport() throws Exception {
        TestKit.Sql("CREATE TABLE APP.R1 (ID INT, NAME VARCHAR(10))", "INSERT INTO APP.R1 VALUES (1, NULL)");
        // The script holds two statements; the insert runs first, so the select sees both rows.
        RunSql r = TestKit.Run("INSERT INTO APP.R1 VALUES (2, 'x');\nSELECT * FROM APP.R1 ORDER BY ID;", "S");
        // C is the status a run ends in without error; a failing run ends in E, as the next test
        // shows.
        assertEquals("C", QryMon.GetQueryStatus(r.r));
        assertEquals(Arrays.asList(Arrays.asList("1", "?"), Arrays.asList("2", "x")), Rows(TestKit.Report("APP.R1")));
        // The IDs are read again through TestKit.Col with the database URL, outside the report, to
        // check that the inserted row persisted.
        assertEquals(Arrays.asList("1", "2"), TestKit.Col(TestKit.URL, "SELECT ID FROM APP.R1"));
        // With MAXROWS at 1, the report holds only the first row and the status line reports that
        // only the first 1 rows were fetched.
        Sui.PutAppProp("SUI.MAXROWS", "1");
        TestKit.CloseAll();
        TestKit.Run("SELECT * FROM APP.R1", "S");
        assertEquals(1, Rows(TestKit.Report("APP.R1")).size());
        assertTrue(TestKit.Status().contains("first 1 rows"));
        TestKit.Sql("DROP TABLE APP.R1");
    }

    @Test
    public void aWrongStatementShowsTheDatabaseMessageAndEndsInE() throws Exception {
        RunSql r = TestKit.Run("SELECT * FROM APP.NOSUCH", "S");
        assertEquals("E", QryMon.GetQueryStatus(r.r));
        assertTrue(TestKit.Status(), TestKit.Status().contains("NOSUCH"));
        // A failed select opens no report window.
        assertEquals(0, Sui.QryRepWins());
    }

    /**
     * Fills the report's filter controls and presses Filter on the event thread. An = with an
     * empty value matches every row, which the test uses to undo the previous filter.
     */
    private static void Filter(QueryRep q, String col, String op, String v1, String v2) {
        TestKit.Edt(() -> {
            q.CCol.setSelectedItem(col);
            q.COp.setSelectedItem(op);
            q.TVal1.setText(v1);
            q.TVal2.setText(v2);
            q.BuFilter.doClick();
        });
    }

    /**
     * Sends a MOUSE_CLICKED two pixels inside the rectangle, so hit-testing lands on that header
     * column or cell; clicks is the click count and mods holds modifiers such as Shift.
     */
    private static void Mouse(java.awt.Component c, Rectangle at, int clicks, int mods) {
        TestKit.Edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                mods, at.x + 2, at.y + 2, clicks, false, MouseEvent.BUTTON1)));
    }

    private static List<String> Column(QueryRep q, int c) {
        return Rows(q).stream().map(r -> r.get(c)).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void theReportSortsFiltersRemovesAndExports() throws Exception {
        TestKit.Run("SELECT ID, NAME, AMT FROM APP.T1", "S");
        QueryRep q = TestKit.Report("APP.T1");
        // A plain click on the AMT header sorts ascending with NULL first; a shift-click sorts
        // descending with NULL last.
        Mouse(q.Table.getTableHeader(), q.Table.getTableHeader().getHeaderRect(2), 1, 0);
        assertEquals(Arrays.asList("?", "3.00", "10.50"), Column(q, 2));
        Mouse(q.Table.getTableHeader(), q.Table.getTableHeader().getHeaderRect(2), 1, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(Arrays.asList("10.50", "3.00", "?"), Column(q, 2));
        // Only ID 1, with 10.50, has AMT above 5.
        Filter(q, "AMT", ">", "5", "");
        assertEquals(Arrays.asList("1"), Column(q, 0));
        Filter(q, "AMT", "=", "", "");
        Filter(q, "NAME", "LIKE", "A%", "");
        assertEquals(Arrays.asList("1"), Column(q, 0));
        // ID 2 has a NULL NAME; IS NOT NULL keeps IDs 1 and 3.
        Filter(q, "NAME", "IS NULL", "", "");
        assertEquals(Arrays.asList("2"), Column(q, 0));
        Filter(q, "NAME", "IS NOT NULL", "", "");
        assertEquals(Arrays.asList("1", "3"), Column(q, 0));
        // Removing the selected first row drops ID 1 from the view, so both exports below hold one
        // data row, ID 3.
        TestKit.Edt(() -> {
            q.Table.setRowSelectionInterval(0, 0);
            q.BuRemove.doClick();
        });
        assertEquals(Arrays.asList("3"), Column(q, 0));

        File csv = new File(out, "rep.csv");
        // CSV export opens a file chooser, so the click is queued and TestKit.Choose answers the
        // dialog; the test then waits until the file has content.
        TestKit.ClickLater(q.BuCSV);
        TestKit.Choose(csv);
        TestKit.WaitFor(() -> csv.length() > 0);
        // Header names and strings are double-quoted, every field ends with ; including the last,
        // and the NULL AMT becomes an empty field.
        assertEquals(Arrays.asList("\"ID\";\"NAME\";\"AMT\";", "3;\"Bo\";;"),
                Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8));
        // XLS export writes straight to the export folder without a dialog, to a file starting
        // with t; Sui-Export holds the header plus the one remaining row.
        TestKit.Click(q.BuXLS);
        File[] x = out.listFiles((d, n) -> n.startsWith("t") && n.endsWith(".xlsx"));
        assertEquals(1, x.length);
        try (Workbook wb = new XSSFWorkbook(new FileInputStream(x[0]))) {
            assertEquals("Bo", wb.getSheet("Sui-Export").getRow(1).getCell(1).getStringCellValue());
            assertEquals(2, wb.getSheet("Sui-Export").getLastRowNum() + 1);
        }
    }

    @Test
    public void theReportExportsMoreRowsThanAShortHolds() throws Exception {
        // Fifteen doublings of one row give 2^15 = 32768 rows, and the extra 0 makes 32769. With
        // the header that is 32770 sheet rows, more than a Java short's maximum of 32767.
        TestKit.Sql("CREATE TABLE APP.MANY (ID INT)", "INSERT INTO APP.MANY VALUES (1)");
        for (int i = 0; i < 15; i++) TestKit.Sql("INSERT INTO APP.MANY SELECT ID + 1 FROM APP.MANY");
        TestKit.Sql("INSERT INTO APP.MANY VALUES (0)");
        // MAXROWS is set above the row count so the report holds every row before export.
        Sui.PutAppProp("SUI.MAXROWS", "40000");
        TestKit.Run("SELECT ID FROM APP.MANY", "S");
        TestKit.Click(TestKit.Report("APP.MANY").BuXLS);
        File[] x = out.listFiles((d, n) -> n.startsWith("t") && n.endsWith(".xlsx"));
        assertEquals(1, x.length);
        try (Workbook wb = new XSSFWorkbook(new FileInputStream(x[0]))) {
            assertEquals(32770, wb.getSheet("Sui-Export").getLastRowNum() + 1);
        }
    }

    @Test
    public void aDoubleClickShowsTheCellAndFormatXmlLaysItOut() throws Exception {
        TestKit.Run("SELECT ID, NOTE FROM APP.T1 WHERE ID = 1", "S");
        QueryRep q = TestKit.Report("APP.T1");
        // Double-clicking the NOTE cell opens ShowCol with the full text; Format XML indents two
        // spaces per level and ends with a newline.
        Mouse(q.Table, q.Table.getCellRect(0, 1, false), 2, 0);
        ShowCol sc = TestKit.Win(ShowCol.class);
        JTextArea ta = TestKit.Find(sc, JTextArea.class, t -> true);
        assertEquals("<a><b>x</b></a>", ta.getText());
        TestKit.Click(TestKit.Button(sc, "Format XML"));
        assertEquals("<a>\n  <b>x</b>\n</a>\n", ta.getText());
    }

    @Test
    public void lobModeWritesBlobsAndClobsToFilesAndOpensBlobPan() throws Exception {
        // Mode % writes each large-object cell to a file in the export folder and shows the file
        // path in the cell; a NULL BLOB stays ?.
        TestKit.Run("SELECT ID, NOTE, DATA FROM APP.T1 ORDER BY ID", "%");
        QueryRep q = TestKit.Report("APP.T1");
        List<List<String>> rows = Rows(q);
        assertEquals("<a><b>x</b></a>", FileUtils.readFileToString(new File(rows.get(0).get(1)), StandardCharsets.UTF_8));
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(rows.get(0).get(2)).toPath()));
        assertEquals(out.getAbsolutePath(), new File(rows.get(0).get(2)).getParentFile().getAbsolutePath());
        assertEquals("?", rows.get(1).get(2));
        // Double-clicking a BLOB path cell opens BlobPan.
        Mouse(q.Table, q.Table.getCellRect(0, 2, false), 2, 0);
        TestKit.Win(BlobPan.class);
    }

    @Test
    public void modeFWritesAWorkbookWithItsMetaSheet() throws Exception {
        // Mode F writes a workbook named t plus six digits; data goes on Sui-Export, while
        // Sui-Meta holds the SQL text in its sixth row and the row count in its eighth.
        TestKit.Run("SELECT ID, NAME FROM APP.T1 ORDER BY ID", "F");
        File[] x = out.listFiles((d, n) -> n.matches("t\\d{6}\\.xlsx"));
        assertEquals(1, x.length);
        try (Workbook wb = new XSSFWorkbook(new FileInputStream(x[0]))) {
            assertEquals("NAME", wb.getSheet("Sui-Export").getRow(0).getCell(1).getStringCellValue());
            assertEquals("Anna", wb.getSheet("Sui-Export").getRow(1).getCell(1).getStringCellValue());
            assertEquals("SELECT ID, NAME FROM APP.T1 ORDER BY ID",
                    wb.getSheet("Sui-Meta").getRow(5).getCell(1).getStringCellValue());
            assertEquals("3", wb.getSheet("Sui-Meta").getRow(7).getCell(1).getStringCellValue());
        }
        // An export path to a folder that doesn't exist makes writing fail, reported on the status
        // line.
        Sui.PutAppProp("SUI.DEFSUIEPATH", new File(out, "missing").getPath());
        TestKit.Run("SELECT ID FROM APP.T1", "F");
        TestKit.WaitFor(() -> TestKit.Status().startsWith("Error writing Excel file"));
    }

    @Test
    public void modeGWritesTheRowsToACsvFile() throws Exception {
        File csv = new File(out, "g.csv");
        // In mode G the NULL NAME of ID 2 is written as an empty quoted string, not as the empty
        // unquoted field used for the NULL number in the report export.
        TestKit.Run("SELECT ID, NAME FROM APP.T1 ORDER BY ID", "G");
        TestKit.Choose(csv);
        TestKit.WaitFor(() -> csv.length() > 0);
        assertEquals(Arrays.asList("\"ID\";\"NAME\";", "1;\"Anna\";", "2;\"\";", "3;\"Bo\";"),
                Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8));
        TestKit.Run("SELECT ID FROM APP.T1 WHERE ID = 1", "G");
        // After Choose with false the file is unchanged; the empty Edt call lets pending events
        // run before the line count still reads four.
        TestKit.Choose(csv, false);
        TestKit.Edt(() -> { });
        assertEquals(4, Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8).size());
    }

    @Test
    public void aCallShowsItsOutputParameters() throws Exception {
        // The ? marks the OUT parameter; the report lists each output by name with its value, here
        // B = 10 for input 5.
        TestKit.Run("CALL APP.PROC1(5, ?)", "S");
        QueryRep q = TestKit.Report("SP Output parameters");
        assertEquals(Arrays.asList(Arrays.asList("B", "10")), Rows(q));
        TestKit.CloseAll();
        // OUTFIRST takes its OUT parameter before the IN one, so the output is not in last
        // position; 5 + 100 gives 105.
        TestKit.Sql("CREATE PROCEDURE APP.OUTFIRST(OUT O INT, IN A INT) LANGUAGE JAVA PARAMETER STYLE JAVA"
                + " EXTERNAL NAME 'RunSqlTest.OutFirst'");
        TestKit.Run("CALL APP.OUTFIRST(?, 5)", "S");
        assertEquals(Arrays.asList(Arrays.asList("O", "105")), Rows(TestKit.Report("SP Output parameters")));
        TestKit.Sql("DROP PROCEDURE APP.OUTFIRST");
    }

    /**
     * Java body of APP.OUTFIRST: Derby's Java parameter style passes an OUT INT as a one-element
     * array, written at index 0.
     */
    public static void OutFirst(int[] o, int a) {
        o[0] = a + 100;
    }

    @Test
    public void callArgumentsMayBeQuotedLiterals() throws Exception {
        TestKit.Sql("CREATE PROCEDURE APP.LEN1(IN S VARCHAR(20), OUT N INT) LANGUAGE JAVA PARAMETER STYLE JAVA"
                + " EXTERNAL NAME 'RunSqlTest.Len1'");
        // The literal holds a comma and a doubled quote, so the arguments must be split outside
        // quotes; a,'b has length 4.
        TestKit.Run("call app.len1('a,''b', ?)", "S");
        assertEquals("4", Rows(TestKit.Report("SP Output parameters")).get(0).get(1));
        TestKit.CloseAll();
        // A call with fewer arguments than the procedure takes ends in E.
        RunSql r = TestKit.Run("CALL APP.LEN1()", "S");
        assertEquals("E", QryMon.GetQueryStatus(r.r));
        TestKit.Sql("DROP PROCEDURE APP.LEN1");
    }

    /**
     * Java body of APP.LEN1, returning the string's length through the OUT array.
     */
    public static void Len1(String s, int[] n) {
        n[0] = s.length();
    }

    @Test
    public void setUrlAndIncludeLinesAreAppliedAndNeverSent() throws Exception {
        TestKit.Sql("CREATE TABLE APP.INC (ID INT)");
        // Creates otherdb beforehand so #URL has a database to switch to.
        TestKit.Col("jdbc:derby:otherdb;create=true", "SELECT COUNT(*) FROM SYS.SYSTABLES");
        File inc = new File(out, "inc.sql");
        FileUtils.writeStringToFile(inc, "INSERT INTO APP.INC VALUES (7);", StandardCharsets.UTF_8);
        // The #SET line stores a temporary property and the Include tag brings in the file's SQL;
        // the run still ends in C.
        RunSql r = TestKit.Run("#SET MYKEY=myvalue;\n<Include=" + inc.getPath() + "=Include/>\n"
                + "SELECT * FROM APP.INC", "S");
        assertEquals("C", QryMon.GetQueryStatus(r.r));
        assertEquals("myvalue", Sui.GetTmpProp("MYKEY", ""));
        assertEquals(Arrays.asList(Arrays.asList("7")), Rows(TestKit.Report("APP.INC")));
        File inc2 = new File(out, "inc2.sql");
        FileUtils.writeStringToFile(inc2, "INSERT INTO APP.INC VALUES (8)", StandardCharsets.UTF_8);
        // #INCLUDE names a file on its own line, whose insert of 8 runs alongside the insert of 6.
        TestKit.Run("\n INSERT INTO APP.INC VALUES (6);\n#INCLUDE " + inc2.getPath() + "\n", "S");
        assertEquals(Arrays.asList("6", "7", "8"), TestKit.Col(TestKit.URL, "SELECT ID FROM APP.INC ORDER BY ID"));
        // #SET and #URL with no arguments don't fail the run.
        assertEquals("C", QryMon.GetQueryStatus(TestKit.Run("#SET;\n#URL;\nSELECT * FROM APP.INC", "S").r));
        TestKit.CloseAll();
        // #URL runs the rest of the script on otherdb. Afterwards TMPURL is empty, so the next run
        // uses the test database, where APP.OTHER doesn't exist, and ends in E.
        r = TestKit.Run("#URL jdbc:derby:otherdb;\nCREATE TABLE APP.OTHER (ID INT)", "S");
        assertEquals("C", QryMon.GetQueryStatus(r.r));
        assertEquals("", Sui.GetTmpProp("TMPURL", ""));
        assertEquals(Arrays.asList("0"), TestKit.Col("jdbc:derby:otherdb", "SELECT COUNT(*) FROM APP.OTHER"));
        r = TestKit.Run("SELECT * FROM APP.OTHER", "S");
        assertEquals("E", QryMon.GetQueryStatus(r.r));
        TestKit.Sql("DROP TABLE APP.INC");
    }

    @Test
    public void variablesAreAskedForInSymbRes() throws Exception {
        // With VARSUBS Y, RunSql asks for the & variables in SymbRes; &ID appears twice but counts
        // once, so there are two fields.
        Sui.PutAppProp("SUI.VARSUBS", "Y");
        RunSql r = new RunSql("SELECT NAME FROM APP.T1 WHERE ID = &ID OR ID = &ID + &DIFF", "S");
        SymbRes sr = TestKit.Win(SymbRes.class);
        assertEquals(2, sr.getVars());
        TestKit.Edt(() -> {
            sr.Vals.get(0).setText("1");
            sr.Vals.get(1).setText("2");
            TestKit.Button(sr, "OK").doClick();
        });
        // The query runs on RunSql's own thread, joined before the report is read; ID 1 and DIFF 2
        // match IDs 1 and 3.
        r.Thd.join(30000);
        assertEquals(Arrays.asList(Arrays.asList("Anna"), Arrays.asList("Bo")), Rows(TestKit.Report("APP.T1")));
    }

    @Test
    public void symbResCancelKeepsTheText() {
        // &A and &AB are counted as two variables; Cancel closes the dialog and leaves the text
        // unchanged.
        SymbRes sr = TestKit.OnEdt(() -> new SymbRes("x = &A AND y = &AB"));
        assertEquals(2, sr.getVars());
        TestKit.Edt(() -> TestKit.Button(sr, "Cancel").doClick());
        assertFalse(sr.Open());
        assertEquals("x = &A AND y = &AB", sr.getString());
    }

    @Test
    public void connectionInfoAndJavaPropertiesOpenTheirReports() {
        // DConnInf opens Connection Details as name and value rows; DPropInf opens the Java system
        // properties.
        TestKit.Edt(DConnInf::new);
        List<List<String>> rows = Rows(TestKit.Report("Connection Details"));
        assertEquals(Arrays.asList("DBMS", "Apache Derby"), rows.get(1));
        assertEquals(Arrays.asList("URL", "jdbc:derby:testdb"), rows.get(3));
        TestKit.Edt(DPropInf::new);
        assertTrue(Rows(TestKit.Report("Java Properties")).contains(
                Arrays.asList("java.home", System.getProperty("java.home"))));
    }

    /**
     * Opens the filter of the type, lets set fill it and presses its list button.
     */
    private static void List(String type, java.util.function.Consumer<TbFlt> set, String button) {
        // The dialog is built on the event thread, then shown, filled and its button pressed in
        // one event-thread task.
        TbFlt t = TestKit.OnEdt(() -> new TbFlt(type));
        TestKit.Edt(() -> {
            t.show();
            set.accept(t);
            TestKit.Button(t, button).doClick();
        });
    }

    @Test
    public void tableAndProcedureFiltersListTheirObjects() throws Exception {
        // Schema and table pattern are typed in lower case with a % wildcard; table names appear
        // in the third column of the Tables report.
        List("T", t -> {
            TestKit.<JTextField>Get(t, "TSchema").setText("app");
            TestKit.<JTextField>Get(t, "TTbNm").setText("T%");
        }, "List Tables");
        assertTrue(Column(TestKit.Report("Tables"), 2).contains("T1"));
        List("P", p -> TestKit.<JTextField>Get(p, "TTbNm").setText("PROC%"), "List Procedures");
        assertEquals(Arrays.asList("PROC1"), Column(TestKit.Report("Procedures"), 2));
        // Sui's private static url is set through reflection to a database that doesn't exist,
        // which leaves the filter's type box empty; finally restores it for later tests.
        java.lang.reflect.Field url = Sui.class.getDeclaredField("url");
        url.setAccessible(true);
        url.set(null, "jdbc:derby:nosuchdb");
        try {
            TbFlt t = TestKit.OnEdt(() -> new TbFlt("T"));
            assertEquals(0, TestKit.<JComboBox<String>>Get(t, "TtBox").getItemCount());
        } finally {
            url.set(null, TestKit.URL);
        }
    }

    /**
     * Puts the text in Sui's editor, places the caret, asks DrawQuery to append a statement, and
     * waits until the text has changed.
     */
    private static String Draw(String text, int caret, String what) {
        TestKit.Edt(() -> {
            Sui.setSQL(text);
            Sui.getTextArea().setCaretPosition(caret);
            new DrawQuery().Draw(what);
        });
        TestKit.WaitFor(() -> !TestKit.OnEdt(() -> Sui.getTextArea().getText()).equals(text));
        return TestKit.OnEdt(() -> Sui.getTextArea().getText());
    }

    @Test
    public void drawQueryAppendsASelectAnInsertOrACall() {
        // The name under the caret selects the table. SELECT lists every column, one per line;
        // INSERT gets one ? per column, and the unqualified t1 resolves to APP.T1.
        assertEquals("from APP.T1\nSELECT ID\n     , NAME\n     , AMT\n     , NOTE\n     , DATA\nFROM APP.T1;\n",
                Draw("from APP.T1", 7, "SEL"));
        assertEquals("APP.T1\nINSERT INTO APP.T1 (ID, NAME, AMT, NOTE, DATA)\nVALUES (?, ?, ?, ?, ?);\n",
                Draw("APP.T1", 6, "INS"));
        assertEquals("t1\nINSERT INTO APP.T1 (ID, NAME, AMT, NOTE, DATA)\nVALUES (?, ?, ?, ?, ?);\n",
                Draw("t1", 1, "INS"));
        Sui.SetTbNm(null);
        // For SP, the name app.proc1 becomes an upper-cased CALL with a ? for each of PROC1's two
        // parameters.
        assertEquals("app.proc1\nCALL APP.PROC1(?, ?);\n", Draw("app.proc1", 3, "SP"));
    }

    @Test
    public void theStopButtonKillsExportAndDerbyCopyAtTheNextRow() throws Exception {
        TestKit.Sql("CREATE TABLE APP.BIG (ID INT)");
        for (int i = 1; i <= 20; i++) TestKit.Sql("INSERT INTO APP.BIG VALUES (" + i + ")");
        // With the stop lamp on, APP.KILLAT is called for each of the 20 rows; the export is
        // expected to stop after at least 3 rows but before all 20.
        Sui.SetStopLamp(true);
        TestKit.Run("SELECT ID, APP.KILLAT(ID) K FROM APP.BIG", "F");
        File[] x = out.listFiles((d, n) -> n.endsWith(".xlsx"));
        try (Workbook wb = new XSSFWorkbook(new FileInputStream(x[0]))) {
            int rows = Integer.parseInt(wb.getSheet("Sui-Meta").getRow(7).getCell(1).getStringCellValue());
            assertTrue(rows >= 3 && rows < 20);
        }
        // These temporary properties set up RunDerby's copy into table APP.KILLED of database
        // killdb.
        Sui.PutTmpProp("DERDB", "killdb");
        Sui.PutTmpProp("DERSC", "APP");
        Sui.PutTmpProp("DERTB", "KILLED");
        Sui.PutTmpProp("DERMR", "0");
        Sui.PutTmpProp("DERRE", "Y");
        Sui.PutTmpProp("DERAPP", "N");
        Sui.PutTmpProp("DERDDL", "N");
        Sui.SetStopLamp(true);
        RunDerby rd = new RunDerby("SELECT ID, APP.KILLAT(ID) K FROM APP.BIG");
        // RunDerby is a Runnable, run on its own thread and joined with a 60-second limit.
        Thread t = new Thread(rd);
        t.start();
        t.join(60000);
        assertTrue(TestKit.Status(), TestKit.Status().contains("canceled by user"));
        // the monitor held the statement it cancels
        assertTrue(TestKit.<Statement[]>Get(Sui.Getqm(), "Stmt")[TestKit.<Integer>Get(rd, "x")] != null);
        // As with the export, only part of the 20 rows reaches the copy.
        int copied = TestKit.Col("jdbc:derby:killdb", "SELECT ID FROM APP.KILLED").size();
        assertTrue(copied >= 3 && copied < 20);
        TestKit.Sql("DROP TABLE APP.BIG");
    }

    @Test
    public void qryMonGoesThroughItsStatesAndKillCancelsTheStatement() throws Exception {
        AtomicBoolean canceled = new AtomicBoolean();
        // A dynamic proxy implements Statement; it records a cancel call and returns null from
        // every method.
        Statement st = (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Statement.class},
                (p, m, a) -> {
                    if (m.getName().equals("cancel")) canceled.set(true);
                    return null;
                });
        int r = Sui.ConcQueries("I", 0);
        QryMon.SqlStmt(st, r);
        assertEquals("I", QryMon.GetQueryStatus(r));
        assertTrue(QryMon.GetExexTmL(r) >= 0);
        // The stop button is enabled once the lamp is set; clicking it marks the slot killed and
        // calls cancel.
        TestKit.Edt(() -> Sui.SetStopLamp(true));
        JButton stop = TestKit.OnEdt(() -> Sui.BuStop);
        TestKit.WaitFor(() -> stop.isEnabled());
        TestKit.Click(stop);
        assertTrue(Sui.Getqm().GetKilled(r));
        assertTrue(canceled.get());
        // ConcQueries returns the slot it updates; ending in C closes out the slot the test took.
        assertEquals("R", QryMon.GetQueryStatus(Sui.ConcQueries("R", r)));
        Sui.ConcQueries("C", r);
    }

    @Test
    public void suiAdapterFilterKnowsEveryOperator() {
        // Two columns, a number and a string, with ? as NULL. Each case sets one column's operator
        // and values and leaves the other at = with an empty value, which matches every row; the
        // expected text lists the IDs left.
        String[][] d = {{"1", "Anna"}, {"5", "Bo"}, {"10", "?"}, {"?", "Cleo"}};
        SuiAdapter a = new SuiAdapter(d, 4, 2, new String[]{"N", "S"}, new int[]{java.sql.Types.INTEGER,
                java.sql.Types.VARCHAR}, new int[]{10, 10});
        // IS NULL and IS NOT NULL ignore their value text; > on the string column compares text,
        // so Bo and Cleo are kept.
        Object[][] cases = {
                {0, "=", "5", "", "5"}, {0, "<>", "5", "", "1,10,?"}, {0, ">", "4", "", "5,10"},
                {0, "<", "5", "", "1"}, {0, "BETWEEN", "5", "10", "5,10"}, {0, "IN", "1,10", "", "1,10"},
                {0, "NOT IN", "1,10", "", "5"}, {0, "IS NULL", "IS NULL", "", "?"},
                {0, "IS NOT NULL", "x", "", "1,5,10"}, {1, "LIKE", "A%", "", "1"}, {1, "LIKE", "%o", "", "5,?"},
                {1, "LIKE", "%le%", "", "?"}, {1, "NOT LIKE", "A%", "", "5,10,?"}, {1, "=", "", "", "1,5,10,?"},
                {1, ">", "B", "", "5,?"}};
        for (Object[] c : cases) {
            String[] fi = {"", ""};
            String[] fi2 = {"", ""};
            String[] op = {"=", "="};
            fi[(int) c[0]] = (String) c[2];
            fi2[(int) c[0]] = (String) c[3];
            op[(int) c[0]] = (String) c[1];
            a.filter(fi, fi2, op);
            StringBuilder got = new StringBuilder();
            for (int r = 0; r < a.getRowCount(); r++) got.append(r > 0 ? "," : "").append(a.getValueAt(r, 0));
            assertEquals(c[1] + " " + c[2], c[4], got.toString());
        }
        // 16777216 and 16777217 are 2^24 and 2^24 + 1, which a float can't tell apart; the =
        // filter must keep exactly one.
        SuiAdapter big = new SuiAdapter(new String[][]{{"16777216"}, {"16777217"}}, 2, 1, new String[]{"N"},
                new int[]{java.sql.Types.BIGINT}, new int[]{10});
        big.filter(new String[]{"16777217"}, new String[]{""}, new String[]{"="});
        assertEquals(1, big.getRowCount());
        // Preparing the renderer for a BIT cell is expected to run without an exception.
        JTable bit = new JTable(new SuiAdapter(new String[][]{{"1"}}, 1, 1, new String[]{"B"},
                new int[]{java.sql.Types.BIT}, new int[]{1}));
        bit.prepareRenderer(bit.getCellRenderer(0, 0), 0, 0);
    }

    @Test
    public void sortPutsUnknownValuesFirstAndNumbersInNumberOrder() {
        // Numbers sort by value, so 10 comes after 9, and 1,5 sorts before 9; ? is first ascending
        // and last descending.
        String[][] d = {{"10", "b"}, {"?", "a"}, {"9", "?"}, {"1,5", "c"}};
        SuiSortAdapter s = new SuiSortAdapter(new SuiAdapter(d, 4, 2, new String[]{"N", "S"},
                new int[]{java.sql.Types.DECIMAL, java.sql.Types.VARCHAR}, new int[]{10, 10}));
        s.sort(0, 0);
        String[] asc = new String[4];
        for (int r = 0; r < 4; r++) asc[r] = (String) s.getValueAt(r, 0);
        assertArrayEquals(new String[]{"?", "1,5", "9", "10"}, asc);
        s.sort(1, 1);
        String[] desc = new String[4];
        for (int r = 0; r < 4; r++) desc[r] = (String) s.getValueAt(r, 1);
        assertArrayEquals(new String[]{"c", "b", "a", "?"}, desc);
        // getModelRow maps view row 0 to model row 3, the row with c.
        assertEquals(3, s.getModelRow(0));
    }
}
