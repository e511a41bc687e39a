/*
 * Uses the main Sui window as a user would: through its menu bar with TestKit.Menu, the sheet's
 * popup with TestKit.PopItem, the query tree's popup, the favourites bar and the stop button,
 * along with some static helpers called directly. Up points both path properties, SUI.DEFSUIEPATH
 * and SUI.DEFSUIPATH, at a fresh directory so that files the window writes land there; Down sets
 * them back to "." and closes the windows. Many actions finish later, so tests poll with
 * TestKit.WaitFor on the status line, the sheet text or files instead of asserting at once. Tests
 * that change stored settings put them back in finally blocks. DriverJar compiles and packs a
 * small JDBC driver for the two class-path tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.Highlighter;
import javax.swing.tree.TreePath;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window, used through its menus, its sheet's popup and its bars.
 */
public class MainWindowTest {

    /**
     * Kept in step with the current sheet by Sheet, because popups and selections must target the
     * text area that holds the text.
     */
    private JTextArea sheet;
    /**
     * Fresh directory for this test; both path properties point here until Down.
     */
    private File dir;

    @Before
    public void Up() throws Exception {
        sheet = TestKit.Ready();
        dir = TestKit.Dir("main");
        Sui.PutAppProp("SUI.DEFSUIEPATH", dir.getPath());
        Sui.PutAppProp("SUI.DEFSUIPATH", dir.getPath());
    }

    @After
    public void Down() throws Exception {
        Sui.PutAppProp("SUI.DEFSUIEPATH", ".");
        Sui.PutAppProp("SUI.DEFSUIPATH", ".");
        TestKit.CloseAll();
    }

    private void Sheet(String text) {
        TestKit.Edt(() -> {
            Sui.setSQL(text);
            // The text area is fetched again after setSQL, so sheet refers to the area now showing
            // this text.
            sheet = Sui.getTextArea();
        });
    }

    private String Text() {
        // Read on the event thread, because the sheet is changed there.
        return TestKit.OnEdt(() -> Sui.getTextArea().getText());
    }

    private static JFrame Frame(String title) {
        // Matches a frame by its exact title only.
        return TestKit.Win(JFrame.class, f -> title.equals(f.getTitle()));
    }

    @Test
    public void theStartLogsOnClearsOldBackupsAndConnectConnects() {
        // By the time Ready returns, the start has logged on, removed the backup old.pro and kept
        // new.pro and old.project.
        assertTrue(TestKit.AutoLogged);
        assertFalse(new File(Sui.GetSuiHome(), "SuiBup/old.pro").exists());
        assertTrue(new File(Sui.GetSuiHome(), "SuiBup/new.pro").exists());
        assertTrue(new File(Sui.GetSuiHome(), "SuiBup/old.project").exists());
        Sui.SetMsg("");
        TestKit.Menu("Database", "Connect");
        TestKit.Click(TestKit.Button(Frame("Connect"), "OK"));
        // The status is cleared first, so only this connect can produce "Connected to TESTDB"; the
        // frame title then names the database.
        TestKit.WaitFor(() -> TestKit.Status().startsWith("Connected to TESTDB"));
        assertEquals("Sui - TESTDB", TestKit.Win(Sui.class).getTitle());
    }

    @Test
    public void theDatabaseMenuOpensItsWindows() {
        TestKit.Menu("Database", "Connection preferences");
        TestKit.Win(connP.class);
        TestKit.Menu("Database", "Connection info");
        TestKit.Report("Connection Details");
        TestKit.Menu("Database", "List tables");
        Frame("Table Filter");
        TestKit.Menu("Database", "List procedures");
        Frame("Procedure Filter");
    }

    @Test
    public void thePopupRunsTheSheetEveryWay() throws Exception {
        String q = "SELECT ID, NAME FROM APP.T1 ORDER BY ID";
        Sheet(q);
        TestKit.PopItem(sheet, "Execute query");
        assertEquals(3, TestKit.Rows(TestKit.Report("APP.T1").Table).size());
        TestKit.PopItem(sheet, "Exec. -> XLS");
        // XLS export writes exactly one .xlsx file into dir, which is the export path set in Up.
        TestKit.WaitFor(() -> dir.list((d, n) -> n.endsWith(".xlsx")).length == 1);
        File csv = new File(dir, "p.csv");
        TestKit.PopItem(sheet, "Exec. -> CSV");
        // CSV export asks for a file, and TestKit.Choose answers the chooser with p.csv.
        TestKit.Choose(csv);
        TestKit.WaitFor(() -> csv.length() > 0);
        TestKit.CloseAll();
        TestKit.PopItem(sheet, "Exec. -> LOB Query");
        TestKit.Report("APP.T1");
        TestKit.PopItem(sheet, "Exec. -> Insert Stmts");
        TestKit.Win(InsStmt.class);
        TestKit.PopItem(sheet, "Exec. -> Derby");
        TestKit.Win(CopyToDerby.class);
        TestKit.PopItem(sheet, "Exec. -> Append");
        TestKit.Win(AppendToTable.class);
        TestKit.PopItem(sheet, "Exec. -> Create DDL");
        TestKit.Win(ShowSQL.class);
        // After all these runs the newest query box entry is still q.
        assertEquals(q, Sui.GetQryBox(0));
        // A blank sheet is ignored with a status message and adds nothing to the query box.
        Sheet("  ");
        TestKit.PopItem(sheet, "Execute query");
        TestKit.WaitFor(() -> TestKit.Status().equals("Empty query ignored"));
        assertEquals(q, Sui.GetQryBox(0));
    }

    @Test
    public void thePopupFormatsAndEditsTheSheet() throws Exception {
        Sheet("select a, b from t where a = 1");
        TestKit.PopItem(sheet, "Format SQL");
        // The formatter uppercases keywords, starts each clause on its own line, puts a leading
        // comma before each further column, and ends every line with a space.
        TestKit.WaitFor(() -> Text().equals("SELECT A \n     , B \nFROM T \nWHERE A = 1 \n"));
        Sheet("select a, b from t");
        TestKit.Edt(() -> sheet.selectAll());
        // Ext Format SQL works on the selection; its output keeps the columns in lower case behind
        // a two-space indent and a leading comma.
        TestKit.PopItem(sheet, "Ext Format SQL");
        TestKit.WaitFor(() -> Text().contains("\n  , b"));
        assertTrue(Text(), Text().startsWith("SELECT"));
        Sheet("select a from t where");
        TestKit.Edt(() -> sheet.selectAll());
        Sui.SetMsg("");
        TestKit.PopItem(sheet, "Ext Format SQL");
        // The incomplete WHERE makes the formatter fail: it shows a message and turns the status
        // line red.
        TestKit.WaitFor(() -> !TestKit.Status().isEmpty());
        assertEquals(Color.RED, TestKit.OnEdt(() -> Sui.StatLine.getForeground()));
        TestKit.PopItem(sheet, "Syntax Validate");
        // The validator's parser message names the unexpected end of input.
        TestKit.WaitFor(() -> TestKit.Status().contains("Encountered \"<EOF>\""));
        TestKit.Edt(() -> {
            sheet.setText("select a from t");
            sheet.selectAll();
        });
        TestKit.PopItem(sheet, "Syntax Validate");
        TestKit.WaitFor(() -> TestKit.Status().equals("Syntax validated OK"));
        // Each line starts with a line number that "Remove Intial numerics from SQL" must strip.
        Sheet("10 select 1\n20 from t");
        TestKit.PopItem(sheet, "Remove Intial numerics from SQL");
        TestKit.WaitFor(() -> Text().equals("select 1\nfrom t"));
        // Selecting offsets 0 to 6 cuts "select"; pasting at the end appends it; copying " 1" and
        // pasting at offset 0 gives " 1 1...".
        TestKit.Edt(() -> sheet.select(0, 6));
        TestKit.PopItem(sheet, "Cut");
        TestKit.WaitFor(() -> Text().equals(" 1\nfrom t"));
        TestKit.Edt(() -> sheet.setCaretPosition(sheet.getText().length()));
        TestKit.PopItem(sheet, "Paste");
        TestKit.WaitFor(() -> Text().equals(" 1\nfrom tselect"));
        TestKit.Edt(() -> sheet.select(0, 2));
        TestKit.PopItem(sheet, "Copy");
        TestKit.Edt(() -> sheet.setCaretPosition(0));
        TestKit.PopItem(sheet, "Paste");
        TestKit.WaitFor(() -> Text().equals(" 1 1\nfrom tselect"));
    }

    @Test
    public void thePopupTogglesHighlightingTreeLineNumbersAndToolbar() {
        Sheet("select 1");
        // The item is chosen from the current state, so the toggle is checked both ways whichever
        // state the sheet starts in.
        boolean on = Sui.getHighLightOn();
        TestKit.PopItem(sheet, on ? "Disable HighLighting" : "Enable HighLighting");
        TestKit.WaitFor(() -> Sui.getHighLightOn() != on);
        TestKit.PopItem(sheet, on ? "Enable HighLighting" : "Disable HighLighting");
        TestKit.WaitFor(() -> Sui.getHighLightOn() == on);
        TestKit.PopItem(sheet, "Hide QueryTree");
        TestKit.WaitFor(() -> !Sui.getjif().isVisible());
        TestKit.PopItem(sheet, "Show QueryTree");
        TestKit.WaitFor(() -> Sui.getjif().isVisible());
        TestKit.PopItem(sheet, "Show Line Numbers");
        // Line numbers sit in the row header of the scroll pane two parents up from the sheet; a
        // one-line sheet shows just "1".
        TestKit.WaitFor(() -> ((JTextArea) ((javax.swing.JScrollPane) sheet.getParent().getParent()).getRowHeader()
                .getView()).getText().equals("1"));
        TestKit.PopItem(sheet, "Hide Line Numbers");
        TestKit.WaitFor(() -> !Sui.chkRowNum());
        TestKit.PopItem(sheet, "Hide Query Toolbar");
        TestKit.WaitFor(() -> !Sui.ChkfavbarOn());
        TestKit.PopItem(sheet, "Show Query Toolbar");
        TestKit.WaitFor(Sui::ChkfavbarOn);
    }

    @Test
    public void thePopupDeletesAndListsTemporaryFiles() throws Exception {
        // The temporary-file delete command points at the script ../stubs/del.
        Sui.PutAppProp("SUI.TMPDELCMD", new File("../stubs/del").getCanonicalPath());
        File keep = new File(dir, "a1.xls");
        // Only names starting with t are temporary files here, in any case of suffix; a1.xls must
        // survive both deletes.
        for (String n : new String[]{"t1a.xls", "t2a.xlsx", "t0a.XLS", "t1b.csv", "t2b.CSV", "t0b.csv", "a1.xls"}) {
            FileUtils.touch(new File(dir, n));
        }
        Sheet("select 1");
        TestKit.PopItem(sheet, "List tmp files");
        assertEquals(4, TestKit.Rows(TestKit.Report("Temp. files").Table).size());
        TestKit.PopItem(sheet, "Del XLS files");
        // The wait ends when no t-prefixed name containing .xls remains, in any case, so .xlsx and
        // .XLS files must go too.
        TestKit.WaitFor(() -> dir.list((d, n) -> n.startsWith("t") && n.toLowerCase().contains(".xls")).length == 0);
        // the CSV files go from the export path, also where the query path differs
        Sui.PutAppProp("SUI.DEFSUIPATH", TestKit.Dir("sql").getPath());
        TestKit.PopItem(sheet, "Del CSV files");
        // Only a1.xls remains after the CSV delete.
        TestKit.WaitFor(() -> dir.list().length == 1);
        assertTrue(keep.exists());
        // With the query path back on dir, the list finds nothing and says so in the status.
        Sui.PutAppProp("SUI.DEFSUIPATH", dir.getPath());
        TestKit.PopItem(sheet, "List tmp files");
        TestKit.WaitFor(() -> TestKit.Status().equals("No temporary files exist"));
    }

    @Test
    public void thePopupShowsTheQueryBoxAndOpensTheExcelImport() {
        Sheet("SELECT 'box' FROM SYSIBM.SYSDUMMY1");
        TestKit.PopItem(sheet, "Execute query");
        TestKit.Report("SYSDUMMY1");
        TestKit.PopItem(sheet, "Query Box Viewer");
        ShowQryBox b = TestKit.Win(ShowQryBox.class);
        // The viewer's title ends with "Query:0-Sheet-" followed by the title of the selected tab.
        assertTrue(b.getTitle(), b.getTitle().endsWith("Query:0-Sheet-" + TestKit.OnEdt(() -> {
            JTabbedPane t = TestKit.Find(TestKit.Win(Sui.class), JTabbedPane.class, x -> true);
            return t.getTitleAt(t.getSelectedIndex());
        })));
        assertEquals("SELECT 'box' FROM SYSIBM.SYSDUMMY1", TestKit.Find(b, JTextArea.class, x -> true).getText());
        TestKit.PopItem(sheet, "Excel Import");
        TestKit.Win(ImpXLS.class);
        TestKit.PopItem(sheet, "SQL Query Compare");
        TestKit.Win(SQLSeqComp.class);
    }

    @Test
    public void theFileMenuAndTheQueryTreeKeepSqlFiles() throws Exception {
        JTabbedPane tabs = TestKit.OnEdt(() -> TestKit.Find(TestKit.Win(Sui.class), JTabbedPane.class, x -> true));
        // Tab count before the new sheet, used to count the sheets that New sheet and Open add.
        int n = tabs.getTabCount();
        TestKit.Menu("File", "New sheet");
        TestKit.WaitFor(() -> tabs.getTabCount() == n + 1);
        Sheet("select 'saved' from t");
        TestKit.Menu("File", "Save");
        // The name is given without a suffix; Save adds .sql and renames the tab to the file name.
        TestKit.Choose(new File(dir, "q1"));
        File saved = new File(dir, "q1.sql");
        TestKit.WaitFor(() -> saved.length() > 0);
        assertEquals("select 'saved' from t", FileUtils.readFileToString(saved, StandardCharsets.UTF_8));
        TestKit.WaitFor(() -> tabs.getTitleAt(tabs.getSelectedIndex()).equals("q1.sql"));
        TestKit.Menu("File", "Open");
        TestKit.Choose(saved);
        TestKit.WaitFor(() -> tabs.getTabCount() == n + 2 && Text().equals("select 'saved' from t"));

        // The query tree is the view inside the scroll pane returned by getjif.
        JTree tree = (JTree) Sui.getjif().getViewport().getView();
        // The root is expanded and row 1's bounds taken on the event thread, so later popups open
        // over the q1.sql node.
        Rectangle at = TestKit.OnEdt(() -> {
            tree.expandRow(0);
            return tree.getPathBounds(tree.getPathForRow(1));
        });
        assertEquals("q1.sql", TestKit.OnEdt(() -> tree.getPathForRow(1).getLastPathComponent().toString()));
        Sheet("");
        TestKit.PopItem(tree, at.x + 5, at.y + 5, "Open in Sui");
        TestKit.WaitFor(() -> Text().equals("select 'saved' from t"));
        TestKit.PopItem(tree, at.x + 5, at.y + 5, "Show SQL");
        TestKit.Win(ShowSQL.class);
        File launched = new File(dir, "launched.txt");
        File script = new File(dir, "open.sh");
        // The script writes its arguments to launched.txt, which shows that the launch command
        // ran.
        FileUtils.writeStringToFile(script, "#!/bin/sh\necho \"$@\" > " + launched + "\n", StandardCharsets.UTF_8);
        script.setExecutable(true);
        Sui.PutAppProp("SUI.XLSLAUNCHCMD", script.getPath());
        TestKit.PopItem(tree, at.x + 5, at.y + 5, "Launch file");
        // A platform without Desktop support also ends the wait, even when nothing was launched.
        TestKit.WaitFor(() -> launched.length() > 0 || !java.awt.Desktop.isDesktopSupported());
        TestKit.PopItem(tree, at.x + 5, at.y + 5, "Delete file");
        TestKit.WaitFor(() -> !saved.exists());
        // After the file is deleted, the tree keeps only its root row.
        TestKit.WaitFor(() -> tree.getRowCount() == 1);
    }

    @Test
    public void theQueryMenuDrawsAndFindsAndReplaces() {
        Sheet("APP.T1");
        // With the caret inside APP.T1, Draw INSERT writes an INSERT for that table, listing all
        // its columns.
        TestKit.Edt(() -> sheet.setCaretPosition(1));
        TestKit.Menu("Query", "Draw INSERT");
        TestKit.WaitFor(() -> Text().contains("INSERT INTO APP.T1 (ID, NAME, AMT, NOTE, DATA)"));
        Sheet("select x from t1 where X = 1 and x > 0");
        TestKit.Menu("Query", "Find and replace");
        ReplSQL r = TestKit.Win(ReplSQL.class);
        JTextField find = TestKit.Get(r, "TeFind");
        JTextField repl = TestKit.Get(r, "TeRepl");
        TestKit.Edt(() -> {
            find.setText("x");
            repl.setText("col");
            // The sheet is edited after the dialog opened, to show that Find Next searches the
            // current text.
            sheet.append("\n-- typed");
        });
        TestKit.Click(TestKit.Button(r, "Find Next"));
        assertEquals("x", TestKit.OnEdt(() -> Sui.getTextArea().getSelectedText()));
        // The first exact match of x is at offset 7, just after "select ".
        assertEquals(7, sheet.getSelectionStart());
        assertTrue(Text().endsWith("-- typed"));
        TestKit.Click(TestKit.Button(r, "Replace Next"));
        assertEquals("select col from t1 where X = 1 and x > 0", Text());
        TestKit.Edt(() -> repl.setText("XX"));
        // These two clicks replace both the upper-case X and the lower-case x, so Replace Next
        // matches without regard to case.
        TestKit.Click(TestKit.Button(r, "Replace Next"));
        TestKit.Click(TestKit.Button(r, "Replace Next"));
        assertEquals("select col from t1 where XX = 1 and XX > 0", Text());
        JTextArea first = sheet;
        TestKit.Edt(() -> {
            // A new sheet named "other" becomes current; Replace All still changes the first sheet
            // and leaves "other" as it was.
            Sui.NewSheet("other", "x");
            find.setText("xx");
            repl.setText("col");
        });
        TestKit.Click(TestKit.Button(r, "Replace All"));
        assertEquals("select col from t1 where col = 1 and col > 0", first.getText());
        assertEquals("x", Text());
        Sheet(first.getText());
        TestKit.Menu("Query", "Execute");
        // Execute runs the replaced text; the wait only needs COL to appear in the status.
        TestKit.WaitFor(() -> TestKit.Status().contains("COL"));
        TestKit.Menu("Query", "Query box");
        TestKit.Win(ShowQryBox.class);
    }

    @Test
    public void aFavouriteIsStoredDescribedAndRun() throws Exception {
        FavQry bar = TestKit.Find(TestKit.Win(Sui.class), FavQry.class, x -> true);
        // Bu[1] is the second button of the favourites bar.
        JButton b1 = bar.Bu[1];
        Sheet("SELECT NAME FROM APP.T1 WHERE ID = 3");
        // In this bar's popup, item 0 stores the sheet under the button, item 1 opens the
        // description window and item 2 puts the stored query back on the sheet.
        TestKit.Click((AbstractButton) b1.getComponentPopupMenu().getComponent(0));
        // Clicked later so that the test can go on to find and fill the FavDes window while it is
        // open.
        TestKit.ClickLater((AbstractButton) b1.getComponentPopupMenu().getComponent(1));
        FavDes fd = TestKit.Win(FavDes.class);
        TestKit.Edt(() -> TestKit.Find(fd, JTextArea.class, x -> true).setText("Bo's name"));
        TestKit.Click(TestKit.Button(fd, "OK"));
        assertEquals("Bo's name", b1.getText());
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(Sui.GetHome() + "fav1.pro")) {
            p.load(in);
        }
        assertEquals("SELECT NAME FROM APP.T1 WHERE ID = 3", p.getProperty("SUI.FAVQRY.1"));
        // A new FavQry(1), read from the stored file, shows the same description on button 1.
        assertEquals("Bo's name", TestKit.OnEdt(() -> new FavQry(1)).Bu[1].getText());
        TestKit.Click(b1);
        // Clicking the button runs the stored query, which returns only Bo for ID 3.
        assertEquals(Arrays.asList(Arrays.asList("Bo")), TestKit.Rows(TestKit.Report("APP.T1").Table));
        Sheet("");
        TestKit.Click((AbstractButton) b1.getComponentPopupMenu().getComponent(2));
        assertEquals("SELECT NAME FROM APP.T1 WHERE ID = 3", Text());
    }

    @Test
    public void preferencesAreStoredAndTakeEffect() throws Exception {
        TestKit.Menu("Options", "Preferences");
        Propm pm = TestKit.Win(Propm.class);
        TestKit.Edt(() -> {
            // Components on the Propm tabs ps and pr are reached by field name.
            TestKit.<JComboBox<String>>Get(pm.ps, "BFontSz").setSelectedItem("16");
            TestKit.<JTextField>Get(pm.ps, "TSQLDelim").setText("@");
            TestKit.<JTextField>Get(pm.pr, "TMaxSel").setText("2");
        });
        TestKit.Click(pm.BOK);
        try {
            assertFalse(pm.isDisplayable());
            assertEquals(16, sheet.getFont().getSize());
            Properties p = new Properties();
            try (FileInputStream in = new FileInputStream(Sui.GetHome() + "sui.pro")) {
                p.load(in);
            }
            assertEquals("16", p.getProperty("SUI.FONTSZ"));
            assertEquals("@", p.getProperty("SUI.ENDSQLSTMT"));
            // With @ as the statement end, this sheet holds two statements, each shown in its own
            // report; max rows of 2 limits the first report to two rows.
            Sheet("SELECT ID FROM APP.T1@SELECT NAME FROM APP.T1");
            TestKit.Menu("Query", "Execute");
            assertEquals(2, TestKit.Rows(TestKit.Report("SELECT ID").Table).size());
            TestKit.Report("SELECT NAME");
        } finally {
            // Font size, statement end and max rows are put back, and the fonts reapplied, even
            // when an assert fails.
            Sui.PutAppProp("SUI.FONTSZ", "12");
            Sui.PutAppProp("SUI.ENDSQLSTMT", ";");
            Sui.PutAppProp("SUI.MAXROWS", "1000");
            TestKit.Edt(Sui::SetFonts);
        }
        TestKit.Menu("Options", "Sheet preferences");
        PropmSheetA sa = TestKit.Win(PropmSheetA.class);
        TestKit.Edt(() -> {
            TestKit.Find(sa, JCheckBox.class, b -> b.getText().equals("SQL to upper case")).setSelected(true);
            // The isolation-level box is the one with five items.
            TestKit.Find(sa, JComboBox.class, b -> b.getItemCount() == 5).setSelectedItem("Serializable txn");
        });
        TestKit.Click(TestKit.Button(sa, "OK"));
        try {
            assertFalse(sa.isDisplayable());
            assertEquals(Connection.TRANSACTION_SERIALIZABLE, Sui.getIsoLev());
            assertEquals("Y", Sui.getSQLToUcase());
            // Sheet preferences leave the statement end at the ";" restored above.
            assertEquals(";", Sui.getSQLEndStmt());
        } finally {
            Sui.PutAppProp("SUI.ISOLEV", "None");
            Sui.PutAppProp("SUI.SQLTOUCASE", "N");
        }
        TestKit.Menu("Options", "Class path");
        TestKit.Win(Propmap.class);
        TestKit.Menu("Options", "Java properties");
        TestKit.Report("Java Properties");
    }

    /**
     * A jar with a JDBC driver for jdbc:<name>: URLs that hands on to an in-memory Derby database.
     */
    static File DriverJar(String name) throws Exception {
        File d = TestKit.Dir("driver");
        // The generated driver accepts only URLs starting jdbc:<lower-case name>: and passes each
        // connect to an in-memory Derby database with the same name.
        File src = new File(d, name + ".java");
        FileUtils.writeStringToFile(src, "public class " + name + " implements java.sql.Driver {\n"
                + "public java.sql.Connection connect(String u, java.util.Properties p) throws java.sql.SQLException {\n"
                + " return acceptsURL(u) ? java.sql.DriverManager.getConnection(\"jdbc:derby:memory:" + name
                + ";create=true\") : null; }\n"
                + "public boolean acceptsURL(String u) { return u.startsWith(\"jdbc:" + name.toLowerCase() + ":\"); }\n"
                + "public java.sql.DriverPropertyInfo[] getPropertyInfo(String u, java.util.Properties p) {"
                + " return new java.sql.DriverPropertyInfo[0]; }\n"
                + "public int getMajorVersion() { return 1; }\npublic int getMinorVersion() { return 0; }\n"
                + "public boolean jdbcCompliant() { return false; }\n"
                + "public java.util.logging.Logger getParentLogger() { return null; } }\n", StandardCharsets.UTF_8);
        // The system compiler writes the class into the driver directory; a result of 0 means it
        // compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", d.getPath(), src.getPath()));
        File jar = new File(d, name + ".jar");
        try (JarOutputStream j = new JarOutputStream(new FileOutputStream(jar))) {
            j.putNextEntry(new JarEntry(name + ".class"));
            j.write(Files.readAllBytes(new File(d, name + ".class").toPath()));
            // The service entry names the driver class, so java.util.ServiceLoader can find it in
            // the jar.
            j.putNextEntry(new JarEntry("META-INF/services/java.sql.Driver"));
            j.write((name + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return jar;
    }

    @Test
    public void aDriverJarAddedOnTheClassPathTabServesAConnection() throws Exception {
        File jar = DriverJar("SuiTabDriver");
        TestKit.Menu("Options", "Preferences");
        Propm pm = TestKit.Win(Propm.class);
        // The add button is found by its tooltip and clicked later, because it opens a file
        // chooser that Choose then answers.
        TestKit.ClickLater(TestKit.Find(pm, AbstractButton.class, b -> "Add selected classpath".equals(b.getToolTipText())));
        TestKit.Choose(jar);
        // The wait ends once the last item of the class path box is the jar's path.
        TestKit.WaitFor(() -> TestKit.<JComboBox<Object>>Get(pm.pc, "CpBox").getItemCount() > 0
                && jar.getPath().equals(TestKit.<JComboBox<Object>>Get(pm.pc, "CpBox").getItemAt(
                TestKit.<JComboBox<Object>>Get(pm.pc, "CpBox").getItemCount() - 1)));
        TestKit.Click(pm.BApply);
        try {
            assertTrue(Sui.CPProp.containsValue(jar.getPath()));
            ConnProp cp = new ConnProp();
            cp.LoadConnProp();
            // Alias 2 with URL and driver class is written to the connection properties, so
            // Connect can find the jar's driver by name.
            cp.PutConnProp("SUI.CONN.ALIAS.2", "JARDB");
            cp.PutConnProp("SUI.CONN.JARDB.URL", "jdbc:suitabdriver:x");
            cp.PutConnProp("SUI.CONN.JARDB.DRIVER", "SuiTabDriver");
            cp.StoreProp();
            assertTrue(TestKit.OnEdt(() -> Sui.Connect("JARDB", false)));
            assertEquals("jdbc:suitabdriver:x", Sui.Geturl());
        } finally {
            // Class path entries 0 to 29 and alias 2 are removed, and TESTDB reconnected, so later
            // tests start from the usual setup.
            for (int i = 0; i < 30; i++) Sui.RemCPProp("SUI.CLASSPATH." + i);
            ConnProp cp = new ConnProp();
            cp.LoadConnProp();
            cp.RemConnProp("SUI.CONN.ALIAS.2");
            cp.StoreProp();
            Sui.Connect("TESTDB", false);
        }
    }

    @Test
    public void classLoadMakesAJarsDriverUsable() throws Exception {
        File jar = DriverJar("SuiLoadDriver");
        try {
            // Before the jar is loaded no driver accepts the URL, so DriverManager must throw.
            DriverManager.getConnection("jdbc:suiloaddriver:x").close();
            assertTrue("connected before the jar was loaded", false);
        } catch (java.sql.SQLException e) {
            // no suitable driver yet
        }
        ClassLoad.addFile(jar.getPath());
        // The jar is added twice; the count below expects exactly one ClassLoad$Shim accepting the
        // URL, so a repeated add must not register a second one.
        ClassLoad.addFile(jar.getPath());
        try (Connection c = DriverManager.getConnection("jdbc:suiloaddriver:x")) {
            // The product name shows that the connection reached the in-memory Derby database.
            assertEquals("Apache Derby", c.getMetaData().getDatabaseProductName());
        }
        assertEquals(1, java.util.Collections.list(DriverManager.getDrivers()).stream()
                .filter(d -> d.getClass().getName().equals("ClassLoad$Shim")).filter(d -> {
                    try {
                        return d.acceptsURL("jdbc:suiloaddriver:x");
                    } catch (java.sql.SQLException e) {
                        return false;
                    }
                }).count());
        // After addFile the context class loader can load the driver class by name.
        assertEquals("SuiLoadDriver", Class.forName("SuiLoadDriver", true,
                Thread.currentThread().getContextClassLoader()).getName());
    }

    @Test
    public void compileApplicationParametersWritesApplPro() throws Exception {
        // Lines starting with // are skipped even when they hold a parameter, and the SELECT is
        // not a parameter, so only A and B reach appl.pro.
        Sheet("//SUI.APPL.C=3;\n// note\nSUI.APPL.A=1;\nSUI.APPL.B=two;\nSELECT 1;");
        TestKit.Menu("Options", "Compile application parameters");
        TestKit.WaitFor(() -> TestKit.Status().startsWith("Application parameters written"));
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(Sui.GetHome() + "appl.pro")) {
            p.load(in);
        }
        assertEquals("1", p.getProperty("SUI.APPL.A"));
        assertEquals("two", p.getProperty("SUI.APPL.B"));
        assertEquals(2, p.size());
    }

    @Test
    public void theStopLampLightsWhileAQueryRuns() {
        // ConcQueries with "I" is paired in the finally with "C" and the value it returned; the
        // stop button is lit in between and must go dark afterwards.
        int r = Sui.ConcQueries("I", 0);
        try {
            TestKit.WaitFor(() -> Sui.BuStop.isEnabled());
        } finally {
            Sui.ConcQueries("C", r);
        }
        TestKit.WaitFor(() -> !Sui.BuStop.isEnabled());
    }

    @Test
    public void garabageSavesTheSettingsAndBacksThemUp() throws Exception {
        File bup = new File(Sui.GetSuiHome(), "SuiBup");
        // The old backup is deleted first, so the wait below only ends on a newly written one.
        new File(bup, "sui.pro").delete();
        Sui.PutAppProp("SUI.GARABAGETEST", "saved");
        Garabage g = new Garabage(1);
        Thread t = new Thread(g);
        t.start();
        TestKit.WaitFor(() -> new File(bup, "sui.pro").isFile());
        // Setting Cancel stops the loop, and join waits at most ten seconds for the thread to end.
        g.Cancel = true;
        t.join(10000);
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(bup, "sui.pro"))) {
            p.load(in);
        }
        assertEquals("saved", p.getProperty("SUI.GARABAGETEST"));
        assertTrue(new File(bup, "tmp.pro").isFile());
    }

    @Test
    public void remLineNoAndReplaceSelSQLWorkOnTheSelectionElseTheSheet() {
        // "12 " and "4\t" are stripped, but "  3 x" is kept because its line starts with spaces
        // and not a digit.
        Sheet("12 select 1\n  3 x\n4\tfrom t");
        TestKit.Edt(Sui::RemLineNo);
        assertEquals("select 1\n  3 x\nfrom t", Text());
        TestKit.Edt(() -> {
            sheet.select(0, 6);
            Sui.ReplaceSelSQL("SELECT");
        });
        assertEquals("SELECT 1\n  3 x\nfrom t", Text());
        TestKit.Edt(() -> {
            // With an empty selection ReplaceSelSQL replaces the whole sheet, after which nothing
            // is selected.
            sheet.select(0, 0);
            Sui.ReplaceSelSQL("all");
        });
        assertEquals("all", Text());
        assertNull(TestKit.OnEdt(Sui::geTextAreaSelected));
    }

    @Test
    public void theQueryBoxIsNewestFirstWithItsSheets() {
        int n = Sui.GetQryBoxCnt();
        TestKit.Edt(() -> {
            // Each saveBox puts the new entry at index 0 together with the current sheet's name;
            // an index past the last entry gives null.
            Sui.saveBox("first");
            Sui.NewSheet("other", "");
            Sui.saveBox("second");
        });
        assertEquals(n + 2, Sui.GetQryBoxCnt());
        assertEquals("second", Sui.GetQryBox(0));
        assertEquals("other", Sui.GetQrySheetNm(0));
        assertEquals("first", Sui.GetQryBox(1));
        assertNotEquals("other", Sui.GetQrySheetNm(1));
        assertNull(Sui.GetQryBox(n + 2));
    }

    @Test
    public void highlightingMarksWholeKeywordsOnly() {
        // "selected" and "xfrom" contain keywords but must stay unmarked, because only whole words
        // are highlighted.
        Sheet("select selected from xfrom");
        java.util.List<String> marked = TestKit.OnEdt(() -> {
            Sui.setHighLightOn(true);
            java.util.List<String> l = new java.util.ArrayList<>();
            for (Highlighter.Highlight h : sheet.getHighlighter().getHighlights()) {
                l.add(sheet.getText().substring(h.getStartOffset(), h.getEndOffset()));
            }
            return l;
        });
        assertEquals(Arrays.asList("select", "from"), marked);
        TestKit.Edt(() -> Sui.setHighLightOn(false));
        assertEquals(0, sheet.getHighlighter().getHighlights().length);
        // Highlighting is switched back on, the state it had before this test.
        TestKit.Edt(() -> Sui.setHighLightOn(true));
    }

    @Test
    public void replStrIsCaseBlindOnRequestAndReplacesAll() {
        // The arguments are text, search string, replacement, start offset, a case-blind flag and
        // a replace-all flag; here only the first exact match of x changes.
        assertEquals("a X b x", ReplStr.ReplStr("a x b x", "x", "X", 0, false, false));
        assertEquals("a x b Y", ReplStr.ReplStr("a x b X", "X", "Y", 0, false, false));
        // Case-blind from offset 3, the x at offset 2 is skipped and the X at offset 6 becomes Y.
        assertEquals("a x b Y", ReplStr.ReplStr("a x b X", "x", "Y", 3, true, false));
        assertEquals("Y Y Y", ReplStr.ReplStr("x X x", "x", "Y", 0, true, true));
        // Case-sensitive replace-all turns "x X" into "Y X"; mapping Y back to x shows that the
        // upper-case X was left alone.
        assertEquals("x X", ReplStr.ReplStr("x X", "x", "Y", 0, false, true).replace("Y", "x"));
    }

    @Test
    public void fileSuffTakesFoldersAndExtensionsStartingWithTheSuffix() {
        // Directories are accepted, and so are files whose extension starts with the suffix in any
        // case; a file named just xls has no extension and is refused.
        FileSuff f = new FileSuff("xls", "Excel Files (*.xls, *.xlsx)");
        assertTrue(f.accept(new File("a.XLSX")));
        assertTrue(f.accept(new File("a.xls")));
        assertFalse(f.accept(new File("a.csv")));
        assertFalse(f.accept(new File("xls")));
        assertTrue(f.accept(dir));
        assertEquals("Excel Files (*.xls, *.xlsx)", f.getDescription());
    }

    @Test
    public void aMenuItemForEachPart() {
        for (String[] m : new String[][]{{"File", "Exit"}, {"Query", "Draw SELECT"}, {"Query", "Draw CALL"},
                {"Options", "Excel import"}}) {
            Sui s = TestKit.Win(Sui.class);
            boolean found = false;
            // Every menu with the wanted title is searched, and the item must be a JMenuItem with
            // exactly the wanted text.
            for (int i = 0; i < s.getJMenuBar().getMenuCount(); i++) {
                if (!s.getJMenuBar().getMenu(i).getText().equals(m[0])) continue;
                for (java.awt.Component k : s.getJMenuBar().getMenu(i).getMenuComponents()) {
                    found |= k instanceof JMenuItem && ((JMenuItem) k).getText().equals(m[1]);
                }
            }
            assertTrue(m[1], found);
        }
    }
}
