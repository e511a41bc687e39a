/*
 * Drives the connection-alias window through its controls. Each test opens connP through its main
 * method, adds aliases in the AddConn dialog, fills the driver and database fields, and presses
 * Apply or Delete. It then loads a fresh ConnProp to check keys such as SUI.CONN.ALIAS.n and
 * SUI.CONN.<alias>.URL. Before each test the sui.home property is pointed at the folder
 * TestKit.Dir gives for "connhome", and afterwards it is set back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Connection aliases kept through connP's own window, each test on a home folder of its own.
 */
public class ConnPTest {

    /**
     * Holds the sui.home value found before the test so that OldHome can restore it.
     */
    private String home;

    @Before
    public void FreshHome() {
        home = System.getProperty("sui.home");
        System.setProperty("sui.home", TestKit.Dir("connhome").getPath());
    }

    @After
    public void OldHome() throws Exception {
        // The test's windows are closed before the home is switched back.
        TestKit.CloseAll();
        System.setProperty("sui.home", home);
    }

    private static connP Open() {
        TestKit.Edt(() -> connP.main(null));
        return TestKit.Win(connP.class);
    }

    private static JTextField Field(connP c, String name) {
        return TestKit.Get(c, name);
    }

    /**
     * Reads from a newly loaded ConnProp rather than from the window, so each check sees what
     * Apply or Delete stored.
     */
    private static ConnProp Stored() {
        ConnProp cp = new ConnProp();
        cp.LoadConnProp();
        return cp;
    }

    /**
     * Add with a name and the first alias as skeleton, then OK in AddConn.
     */
    private static void Add(connP c, String alias) {
        TestKit.Click(TestKit.Button(c, "Add"));
        AddConn ac = TestKit.Win(AddConn.class);
        TestKit.Edt(() -> TestKit.<JTextField>Get(ac, "TAlias").setText(alias));
        TestKit.Click(TestKit.Button(ac, "OK"));
    }

    /**
     * The driver is chosen before TDriverLoc is set because a change of driver rewrites that
     * field, as the second test shows when Derby embedded empties it.
     */
    private static void Apply(connP c, String driver, String db, String server, String port, String loc) {
        TestKit.Edt(() -> {
            TestKit.<JComboBox<String>>Get(c, "CDriver").setSelectedItem(driver);
            Field(c, "TDriverLoc").setText(loc);
            Field(c, "TDBName").setText(db);
            Field(c, "TServer").setText(server);
            Field(c, "TPort").setText(port);
        });
        TestKit.Click(TestKit.Button(c, "Apply"));
    }

    @Test
    public void applyStoresAnAliasAndDeleteRemovesIt() {
        connP c = Open();
        Add(c, "A1");
        assertEquals("A1", Field(c, "TAlias").getText());
        TestKit.Edt(() -> TestKit.<JCheckBox>Get(c, "ChAutoLog").setSelected(true));
        // Derby embedded needs only a database name, giving the URL jdbc:derby:db1;create=true,
        // and the ticked box is stored as Y.
        Apply(c, "Derby embedded", "db1", "", "", "");
        ConnProp cp = Stored();
        assertEquals("A1", cp.GetConnProp("SUI.CONN.ALIAS.1"));
        assertEquals("jdbc:derby:db1;create=true", cp.GetConnProp("SUI.CONN.A1.URL"));
        assertEquals("org.apache.derby.jdbc.EmbeddedDriver", cp.GetConnProp("SUI.CONN.A1.DRIVER"));
        assertEquals("Y", cp.GetConnProp("SUI.CONN.A1.AUTOLOGIN"));
        assertEquals("Derby embedded", cp.GetConnProp("SUI.CONN.A1.CONNM"));

        Add(c, "A2");
        // The new alias starts from the current alias's fields, so TDBName still shows db1 before
        // Apply.
        assertEquals("db1", Field(c, "TDBName").getText());
        Apply(c, "DB2", "SAMPLE", "host1", "50000", "");
        JList<String> list = TestKit.Get(c, "LConns");
        assertEquals(2, list.getModel().getSize());
        // Selecting A1 shows its stored values again, and its Derby driver hides the server field.
        TestKit.Edt(() -> list.setSelectedValue("A1", false));
        assertEquals("A1", Field(c, "TAlias").getText());
        assertEquals("db1", Field(c, "TDBName").getText());
        assertFalse(Field(c, "TServer").isVisible());

        // Cancel disposes the window. The reopened window shows A1 as current, so Delete removes
        // A1.
        TestKit.Click(TestKit.Button(c, "Cancel"));
        assertFalse(c.isDisplayable());
        connP again = Open();
        assertEquals("A1", Field(again, "TAlias").getText());
        TestKit.Click(TestKit.Button(again, "Delete"));
        cp = Stored();
        // With A1 gone, A2 moves up to ALIAS.1, and A1's own keys are removed as well.
        assertEquals("A2", cp.GetConnProp("SUI.CONN.ALIAS.1"));
        assertNull(cp.GetConnProp("SUI.CONN.ALIAS.2"));
        assertNull(cp.GetConnProp("SUI.CONN.A1.URL"));
        assertEquals(1, TestKit.<JList<String>>Get(again, "LConns").getModel().getSize());
    }

    @Test
    public void theUrlTemplateIsFilledAndEmptyFieldsAreStoredAsNull() {
        connP c = Open();
        Add(c, "D2");
        Apply(c, "DB2", "SAMPLE", "host1", "50000", "/x/db2.jar");
        assertTrue(Field(c, "TServer").isVisible() && Field(c, "TPort").isVisible());
        assertFalse(Field(c, "TSID").isVisible());
        ConnProp cp = Stored();
        assertEquals("jdbc:db2://host1:50000/SAMPLE", cp.GetConnProp("SUI.CONN.D2.URL"));
        assertEquals("com.ibm.db2.jcc.DB2Driver", cp.GetConnProp("SUI.CONN.D2.DRIVER"));
        // Empty fields are stored as the text "null" rather than left out, yet they come back as
        // empty text when the alias is selected, as the TUser and TSID checks show.
        assertEquals("null", cp.GetConnProp("SUI.CONN.D2.USERID"));
        assertEquals("null", cp.GetConnProp("SUI.CONN.D2.PW"));
        assertEquals("null", cp.GetConnProp("SUI.CONN.D2.SID"));
        assertEquals("N", cp.GetConnProp("SUI.CONN.D2.AUTOLOGIN"));
        // The jar location is keyed by driver class, not by alias, so switching the combo to Derby
        // embedded and back to DB2 brings /x/db2.jar back.
        assertEquals("/x/db2.jar", cp.GetConnProp("SUI.CONN.com.ibm.db2.jcc.DB2Driver.LOC"));
        JComboBox<String> drivers = TestKit.Get(c, "CDriver");
        TestKit.Edt(() -> drivers.setSelectedItem("Derby embedded"));
        assertEquals("", Field(c, "TDriverLoc").getText());
        TestKit.Edt(() -> drivers.setSelectedItem("DB2"));
        assertEquals("/x/db2.jar", Field(c, "TDriverLoc").getText());
        TestKit.Edt(() -> TestKit.<JList<String>>Get(c, "LConns").setSelectedValue("D2", false));
        assertEquals("", Field(c, "TUser").getText());
        assertEquals("", Field(c, "TSID").getText());
    }

    @Test
    public void deleteRenumbersTheAliasesWithoutAGap() {
        connP c = Open();
        for (String a : new String[]{"A1", "A2", "A3"}) {
            Add(c, a);
            Apply(c, "Derby embedded", a.toLowerCase(), "", "", "");
        }
        TestKit.Edt(() -> TestKit.<JList<String>>Get(c, "LConns").setSelectedValue("A2", false));
        // Deleting the middle of three aliases moves A3 from ALIAS.3 to ALIAS.2, while A3's own
        // keys keep its name.
        TestKit.Click(TestKit.Button(c, "Delete"));
        ConnProp cp = Stored();
        assertEquals("A1", cp.GetConnProp("SUI.CONN.ALIAS.1"));
        assertEquals("A3", cp.GetConnProp("SUI.CONN.ALIAS.2"));
        assertNull(cp.GetConnProp("SUI.CONN.ALIAS.3"));
        assertNull(cp.GetConnProp("SUI.CONN.A2.DBNAME"));
        assertEquals("a3", cp.GetConnProp("SUI.CONN.A3.DBNAME"));
    }

    @Test
    public void addConnRefusesAnEmptyOrExistingName() {
        connP c = Open();
        Add(c, "A1");
        Apply(c, "Derby embedded", "db1", "", "", "");
        TestKit.Click(TestKit.Button(c, "Add"));
        AddConn ac = TestKit.Win(AddConn.class);
        TestKit.Edt(() -> TestKit.<JTextField>Get(ac, "TAlias").setText("  "));
        // OK is pressed through ClickLater and the resulting message is read with Answer, first
        // for a name of two spaces, then for the taken name A1.
        TestKit.ClickLater(TestKit.Button(ac, "OK"));
        assertEquals("Invalid Alias Name", TestKit.Answer());
        TestKit.Edt(() -> TestKit.<JTextField>Get(ac, "TAlias").setText("A1"));
        TestKit.ClickLater(TestKit.Button(ac, "OK"));
        assertEquals("Specified Alias already exists", TestKit.Answer());
        // After both refusals the dialog is still showing and the current alias is still A1.
        assertTrue(ac.isShowing());
        assertEquals("A1", Field(c, "TAlias").getText());
    }

    @Test
    public void browsePutsTheChosenDriverJarInDriverLocation() throws Exception {
        connP c = Open();
        File jar = new File(TestKit.Dir("jar"), "driver.jar");
        jar.createNewFile();
        // Browse is clicked through ClickLater so that the test can pick the jar in the chooser.
        // The chooser's filter accepts driver.jar and refuses x.txt.
        TestKit.ClickLater(TestKit.Button(c, "Browse"));
        JFileChooser fc = TestKit.Choose(jar);
        assertTrue(fc.getFileFilter().getDescription().contains("*.jar"));
        assertTrue(fc.getFileFilter().accept(jar));
        assertFalse(fc.getFileFilter().accept(new File("x.txt")));
        // Polls until the chosen path appears in TDriverLoc rather than reading the field at once.
        TestKit.WaitFor(() -> jar.getPath().equals(Field(c, "TDriverLoc").getText()));
    }
}
