/*
 * Drives the Derby copy, append, Create DDL, insert-statement and query-compare windows from the
 * sheet's popup. Most tests put SQL on the sheet through Pop, fill the window that TestKit.Win
 * returns, click it, and then check the status line or rows read back through TestKit.Col.
 * TestKit.Ready runs before every test and TestKit.CloseAll after it. Copies go to a separate
 * database, copydb, while the append and insert tests write to the database at TestKit.URL and
 * drop their tables at the end. The last two tests call CreateDDL.CreateTBLDDL and InsStmt.Inserts
 * directly on result set metadata and rows, without any window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Copy to Derby, append, Create DDL, insert statements and query compare, each started from the
 * sheet's popup as a user starts them.
 */
public class DerbyCopyTest {

    /**
     * The create=true attribute makes Derby create copydb on its first connection, so the copy
     * tests need no setup step for the target database.
     */
    private static final String COPYDB = "jdbc:derby:copydb;create=true";
    /**
     * Text area handed back by TestKit.Ready; Pop opens its popup.
     */
    private JTextArea sheet;

    @Before
    public void Up() throws Exception {
        sheet = TestKit.Ready();
    }

    @After
    public void Down() throws Exception {
        TestKit.CloseAll();
    }

    private void Pop(String query, String item) {
        TestKit.Edt(() -> Sui.setSQL(query));
        // The status is cleared before the popup item runs, so a later check of the status cannot
        // match a message left by an earlier step.
        Sui.SetMsg("");
        TestKit.PopItem(sheet, item);
    }

    private void Copy(String table, String maxRows, boolean replace) {
        Pop("SELECT ID, NAME, AMT FROM APP.T1", "Exec. -> Derby");
        CopyToDerby cd = TestKit.Win(CopyToDerby.class);
        TestKit.Edt(() -> {
            cd.T_DB.setText("copydb");
            cd.T_Schema.setText("APP");
            cd.T_Table.setText(table);
            cd.T_MaxRows.setText(maxRows);
            cd.CH_Replace.setSelected(replace);
        });
        TestKit.Click(cd.BU_OK);
        // The wait ends on either the success message for this table or any message containing
        // Error, so a refused copy also ends the wait and is left to the caller's asserts.
        TestKit.WaitFor(() -> TestKit.Status().contains("Table APP." + table) || TestKit.Status().contains("Error"));
    }

    @Test
    public void copyToDerbyCreatesTheTableReplacesItOrRefuses() throws Exception {
        // APP.T1 holds three rows, and ID 2 has a NULL NAME, which the copy must keep as null.
        Copy("CP", "1000", false);
        assertTrue(TestKit.Status(), TestKit.Status().contains("Number of rows=3"));
        assertEquals(Arrays.asList("Anna", null, "Bo"), TestKit.Col(COPYDB, "SELECT NAME FROM APP.CP ORDER BY ID"));
        // With replace selected the table is rebuilt rather than appended to, so the count stays
        // at 3 and does not become 6.
        Copy("CP", "1000", true);
        assertEquals(3, TestKit.Col(COPYDB, "SELECT ID FROM APP.CP").size());
        // Without replace, an existing table is refused with "already exists", and its rows are
        // left as they were.
        Copy("CP", "1000", false);
        assertTrue(TestKit.Status(), TestKit.Status().contains("already exists"));
        assertEquals(3, TestKit.Col(COPYDB, "SELECT ID FROM APP.CP").size());
        // A max-rows value of 2 cuts the three source rows to two and names the Maxrows limit in
        // the status.
        Copy("CP2", "2", false);
        assertTrue(TestKit.Status(), TestKit.Status().contains("limited by the current setting of Maxrows"));
        assertEquals(2, TestKit.Col(COPYDB, "SELECT ID FROM APP.CP2").size());
        // The database name typed in the dialog is kept as the temporary property DERDB.
        assertEquals("copydb", Sui.GetTmpProp("DERDB", ""));
    }

    @Test
    public void appendAddsTheRowsToAnExistingTable() throws Exception {
        // The existing row with ID 9 shows that append adds to the table instead of replacing it.
        TestKit.Sql("CREATE TABLE APP.APPT (ID INT, NAME VARCHAR(20))", "INSERT INTO APP.APPT VALUES (9, 'old')");
        Pop("SELECT ID, NAME FROM APP.T1", "Exec. -> Append");
        AppendToTable at = TestKit.Win(AppendToTable.class);
        TestKit.Edt(() -> {
            // These fields are reached by name through TestKit.Get; the user id is left blank for
            // the local Derby URL.
            TestKit.<JComboBox<Object>>Get(at, "B_URL").setSelectedItem(TestKit.URL);
            TestKit.<JTextField>Get(at, "T_Userid").setText("");
            TestKit.<JTextField>Get(at, "T_Schema").setText("APP");
            TestKit.<JTextField>Get(at, "T_Table").setText("APPT");
        });
        TestKit.Click(TestKit.Button(at, "OK"));
        TestKit.WaitFor(() -> TestKit.Status().contains("Number of rows=3"));
        // Col returns the values as strings; the old row 9 sorts after the copied rows 1 to 3.
        assertEquals(Arrays.asList("1", "2", "3", "9"), TestKit.Col(TestKit.URL, "SELECT ID FROM APP.APPT ORDER BY ID"));
        TestKit.Sql("DROP TABLE APP.APPT");
    }

    @Test
    public void createDDLShowsACreateTableThatRunsOnDerby() throws Exception {
        // Create DDL leaves schema and table as the placeholder ?.?, which the caller fills in
        // before running it.
        Pop("SELECT ID, NAME, AMT, NOTE, DATA FROM APP.T1", "Exec. -> Create DDL");
        ShowSQL s = TestKit.Win(ShowSQL.class);
        String ddl = TestKit.Find(s, JTextArea.class, x -> true).getText();
        assertEquals("CREATE TABLE ?.? (\n  ID INTEGER,\n  NAME VARCHAR(20),\n  AMT DECIMAL(8,2),\n"
                + "  NOTE CLOB(2147483647),\n  DATA BLOB(2147483647))", ddl);
        // The generated DDL is run on its own database, ddldb, to show that Derby accepts it as
        // written.
        try (Connection c = DriverManager.getConnection("jdbc:derby:ddldb;create=true");
             Statement st = c.createStatement()) {
            st.execute(ddl.replace("?.?", "APP.DDLT"));
            ResultSetMetaData md = st.executeQuery("SELECT * FROM APP.DDLT").getMetaData();
            // Column 3 is AMT; the round trip must keep DECIMAL with scale 2.
            assertEquals(Types.DECIMAL, md.getColumnType(3));
            assertEquals(2, md.getScale(3));
        }
    }

    @Test
    public void insertStatementsRunFromShowSQLInsertTheSameRows() throws Exception {
        TestKit.Sql("CREATE TABLE APP.T1COPY (ID INT, NAME VARCHAR(20), AMT DECIMAL(8,2))");
        // The trailing semicolon on the query is accepted and does not reach the table name.
        Pop("SELECT ID, NAME, AMT FROM APP.T1 ORDER BY ID;", "Exec. -> Insert Stmts");
        InsStmt is = TestKit.Win(InsStmt.class);
        assertEquals(440, is.getWidth());
        TestKit.Edt(() -> {
            is.T_Schema.setText("APP");
            is.T_Table.setText("T1COPY");
        });
        TestKit.Click(is.BU_OK);
        ShowSQL s = TestKit.Win(ShowSQL.class);
        // Text is quoted, NULL stays bare, and decimals keep their scale, so 3 is written as 3.00.
        assertEquals("INSERT INTO APP.T1COPY (ID, NAME, AMT) VALUES (1, 'Anna', 10.50);\n"
                + "INSERT INTO APP.T1COPY (ID, NAME, AMT) VALUES (2, NULL, 3.00);\n"
                + "INSERT INTO APP.T1COPY (ID, NAME, AMT) VALUES (3, 'Bo', NULL);\n",
                TestKit.Find(s, JTextArea.class, x -> true).getText());
        // The Execute button on the ShowSQL window runs the shown statements; the wait ends once
        // all three rows are in.
        TestKit.Click(TestKit.Button(s, "Execute"));
        TestKit.WaitFor(() -> TestKit.Col(TestKit.URL, "SELECT ID FROM APP.T1COPY").size() == 3);
        assertEquals(TestKit.Col(TestKit.URL, "SELECT AMT FROM APP.T1 ORDER BY ID"),
                TestKit.Col(TestKit.URL, "SELECT AMT FROM APP.T1COPY ORDER BY ID"));
        TestKit.Sql("DROP TABLE APP.T1COPY");
    }

    @Test
    public void sqlSeqCompNamesTheFirstLineThatDiffers() {
        // Any sheet text opens the compare window; the two texts to compare are typed into it.
        Pop("SELECT 1", "SQL Query Compare");
        SQLSeqComp c = TestKit.Win(SQLSeqComp.class);
        TestKit.Edt(() -> {
            c.TeSQL1.setText("SELECT A\nFROM T\nWHERE A = 1");
            c.TeSQL2.setText("SELECT A\nFROM T\nWHERE A = 2");
            c.BuComp.doClick();
        });
        // Lines are counted from 1, and the texts first differ in the WHERE line.
        assertEquals("The SQL texts differ first at line 3", c.LResult.getText());
        TestKit.Edt(() -> {
            c.TeSQL2.setText("SELECT A\nFROM T\nWHERE A = 1");
            c.BuComp.doClick();
        });
        assertEquals("The SQL texts are the same", c.LResult.getText());
        // When one text is a prefix of the other, the first extra line counts as the difference:
        // "a\nb" has two lines, so the answer is 3.
        assertEquals(3, SQLSeqComp.FirstDiff("a\nb", "a\nb\nc"));
    }

    @Test
    public void createDDLMapsEachTypeAndRefusesOneItCannotMap() throws Exception {
        // One column for each type that CreateDDL is expected to map, so that each mapping is
        // checked.
        TestKit.Sql("CREATE TABLE APP.TYPES (C CHAR(5), V VARCHAR(10), D DECIMAL(9,3), I INTEGER, S SMALLINT,"
                + " B BIGINT, F DOUBLE, DT DATE, TM TIME, TS TIMESTAMP, CL CLOB(1000), BL BLOB(2000))");
        try (Connection c = DriverManager.getConnection(TestKit.URL); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT * FROM APP.TYPES")) {
            CreateDDL cd = new CreateDDL();
            assertEquals("CREATE TABLE S1.TB (\n  C CHAR(5),\n  V VARCHAR(10),\n  D DECIMAL(9,3),\n  I INTEGER,\n"
                    + "  S SMALLINT,\n  B BIGINT,\n  F DOUBLE,\n  DT DATE,\n  TM TIME,\n  TS TIMESTAMP,\n"
                    + "  CL CLOB(1000),\n  BL BLOB(2000))", cd.CreateTBLDDL(rs.getMetaData(), "TB", "S1"));
            // getDropStmt returns a DROP for the table that the last CreateTBLDDL call named.
            assertEquals("DROP TABLE S1.TB", cd.getDropStmt());
        }
        // This dynamic proxy answers for metadata with one column named A of type ARRAY, and
        // returns an int 0 for any other method called.
        ResultSetMetaData array = (ResultSetMetaData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ResultSetMetaData.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getColumnCount":
                            return 1;
                        case "getColumnType":
                            return Types.ARRAY;
                        case "getColumnName":
                            return "A";
                        default:
                            return 0;
                    }
                });
        // A type that CreateTBLDDL cannot map yields an empty string instead of a partial
        // statement.
        assertEquals("", new CreateDDL().CreateTBLDDL(array, "TB", "S1"));
        TestKit.Sql("DROP TABLE APP.TYPES");
    }

    @Test
    public void insertStatementsQuoteTextAndLeaveNumbersBare() throws Exception {
        // SYSIBM.SYSDUMMY1 has exactly one row, so Inserts produces exactly one statement.
        try (Connection c = DriverManager.getConnection(TestKit.URL); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT 7 AS N, 'it''s' AS T, CAST(NULL AS VARCHAR(5)) AS E,"
                     + " 2.50 AS D, DATE('2020-01-31') AS DT FROM SYSIBM.SYSDUMMY1")) {
            // The doubled quote in it's is kept, NULL and numbers stay bare, and the DATE value is
            // quoted.
            assertEquals("INSERT INTO S.T (N, T, E, D, DT) VALUES (7, 'it''s', NULL, 2.50, '2020-01-31');\n",
                    InsStmt.Inserts(rs, "S.T", 1000));
        }
    }
}
