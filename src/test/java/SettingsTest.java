/*
 * Tests of Sui's static settings with no window open: the home folder, defaults, the stored
 * application, temporary and classpath property sets, connection preferences, and the table of
 * query slots. Before each test, sui.home points to a folder of its own and the four cached
 * property sets are cleared, so they load again from there. Afterwards the old system properties
 * and the saved sets are restored. Both swaps hold the Sui class lock.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Sui's settings and state with no window open, each test on a home folder of its own.
 */
public class SettingsTest {

    private String home;
    private String userHome;
    /**
     * The four property sets in use before the test, in the order OldHome puts them back.
     */
    private Properties[] sets;
    private File dir;

    @Before
    public void FreshHome() {
        home = System.getProperty("sui.home");
        userHome = System.getProperty("user.home");
        sets = new Properties[]{Sui.AppProp, Sui.TmpProp, Sui.CPProp, Sui.ConnPref};
        dir = TestKit.Dir("home");
        synchronized (Sui.class) {
            System.setProperty("sui.home", dir.getPath());
            // With the sets null, Sui loads them from the new home on next access, which the
            // reload test relies on.
            Unload();
        }
    }

    @After
    public void OldHome() {
        // as Sui's loading and storing do, so that the utility thread never sees half a change
        synchronized (Sui.class) {
            System.setProperty("sui.home", home);
            System.setProperty("user.home", userHome);
            Sui.AppProp = sets[0];
            Sui.TmpProp = sets[1];
            Sui.CPProp = sets[2];
            Sui.ConnPref = sets[3];
        }
    }

    private static void Unload() {
        synchronized (Sui.class) {
            Sui.AppProp = null;
            Sui.TmpProp = null;
            Sui.CPProp = null;
            Sui.ConnPref = null;
        }
    }

    @Test
    public void homeFolderIsSuiHomeElseSuiUnderUserHome() {
        // sui.home is used as given, plus a trailing separator, and there is no home drive.
        assertEquals(dir.getAbsolutePath() + File.separator, Sui.GetHome());
        assertEquals(Sui.GetHome(), Sui.GetSuiHome());
        assertEquals("", Sui.GetHomeDrive());
        File user = TestKit.Dir("user");
        // Without sui.home, the home is a Sui folder under user.home, created if missing.
        System.clearProperty("sui.home");
        System.setProperty("user.home", user.getPath());
        assertEquals(new File(user, "Sui").getAbsolutePath() + File.separator, Sui.GetHome());
        assertTrue(new File(user, "Sui").isDirectory());
    }

    @Test
    public void defaultsComeFromTheJarAndTheGetters() {
        // Keys not set in the test home still have values; an unknown key gives null unless a
        // default is passed.
        assertEquals("N", Sui.GetAppProp("SUI.CSVEMPTY"));
        assertEquals("N", Sui.GetAppProp("SUI.VARSUBS"));
        assertEquals("ON", Sui.GetAppProp("SUI.HIGHL"));
        assertNull(Sui.GetAppProp("SUI.NOSUCH"));
        assertEquals("x", Sui.GetAppProp("SUI.NOSUCH", "x"));
        assertEquals(1000, Sui.GetRows());
        assertEquals("1000", Sui.GetMaxSel());
        assertEquals(";", Sui.getSQLEndStmt());
        assertEquals("--", Sui.getCommentString());
        assertEquals("N", Sui.getSQLToUcase());
        assertFalse(Sui.GetSymbRes());
        assertEquals("Monospaced", Sui.GetFont());
        assertEquals("12", Sui.getFontSz());
        assertEquals(";", Sui.GetDelChar());
        assertEquals("\"", Sui.GetCDelChar());
        assertEquals(".", Sui.GetDefPath());
        assertEquals(".", Sui.GetDefEPath());
        assertEquals("N", Sui.GetScList());
        // ISOLEV holds text mapped to a JDBC isolation constant; with no usable setting the result
        // is TRANSACTION_NONE.
        assertEquals(Connection.TRANSACTION_NONE, Sui.getIsoLev());
        Sui.PutAppProp("SUI.ISOLEV", "Committed read");
        assertEquals(Connection.TRANSACTION_READ_COMMITTED, Sui.getIsoLev());
        Sui.PutAppProp("SUI.ISOLEV", "Serializable txn");
        assertEquals(Connection.TRANSACTION_SERIALIZABLE, Sui.getIsoLev());
        Sui.PutAppProp("SUI.MAXROWS", "25");
        Sui.PutAppProp("SUI.VARSUBS", "Y");
        assertEquals(25, Sui.GetRows());
        assertTrue(Sui.GetSymbRes());
        // A name that already ends in the suffix, in any case, is left alone.
        assertEquals("a.CSV", Sui.AddSuff("a.CSV", ".csv"));
        assertEquals("a.csv", Sui.AddSuff("a", ".csv"));
    }

    @Test
    public void propertySetsSurviveStoreProfAndAFreshLoad() throws Exception {
        Sui.PutAppProp("SUI.FONT", "Serif");
        Sui.PutTmpProp("SCHEMA", "HR");
        Sui.PutCPProp("SUI.CLASSPATH.0", "/x/d.jar");
        Sui.PutCPProp("SUI.CLASSPATH.1", "/x/e.jar");
        // After store and reload only classpath entry 0 remains.
        Sui.RemCPProp("SUI.CLASSPATH.1");
        // PutTmpProp2 keeps a value that is readable after Unload but written to none of sui.pro,
        // tmp.pro or cp.pro.
        Sui.PutTmpProp2("SUI.PW.u.jdbc:x", "secret");
        // connpref.pro is a properties file, so the colon in the key is escaped; once loaded, the
        // key reads with a plain colon.
        try (FileWriter w = new FileWriter(new File(dir, "connpref.pro"))) {
            w.write("jdbc\\:derby.retrieveMessagesFromServerOnGetMessage=true\n");
        }
        Sui.StoreProf();
        Unload();
        assertEquals("Serif", Sui.GetAppProp("SUI.FONT"));
        assertEquals("N", Sui.GetAppProp("SUI.CSVEMPTY"));
        assertEquals("HR", Sui.GetTmpProp("SCHEMA", ""));
        assertEquals("/x/d.jar", Sui.GetCPProp("SUI.CLASSPATH.0"));
        assertNull(Sui.GetCPProp("SUI.CLASSPATH.1"));
        assertEquals("secret", Sui.GetTmpProp2("SUI.PW.u.jdbc:x", ""));
        for (String f : new String[]{"sui.pro", "tmp.pro", "cp.pro"}) {
            assertFalse(new String(Files.readAllBytes(new File(dir, f).toPath())).contains("secret"));
        }
        assertTrue(Sui.isConnPrefAvailable());
        assertTrue(Sui.getConnPrefKeys().contains("jdbc:derby.retrieveMessagesFromServerOnGetMessage"));
        assertEquals("true", Sui.GetConnPref("jdbc:derby.retrieveMessagesFromServerOnGetMessage"));
    }

    @Test
    public void concQueriesTakesAFreeSlotAndReusesEndedOnes() {
        int r1 = Sui.ConcQueries("I", 0);
        // Slot numbers lie between 1 and 99, and taking a slot records its start time.
        assertTrue(r1 > 0 && r1 < 100);
        assertTrue(QryMon.GetStartTmL(r1) > 0);
        Sui.Getqm().Kill(r1);
        int r2 = Sui.ConcQueries("I", 0);
        assertNotEquals(r1, r2);
        // For an existing slot, ConcQueries sets the status and returns the same number.
        assertEquals(r2, Sui.ConcQueries("F", r2));
        assertEquals("F", QryMon.GetQueryStatus(r2));
        Sui.ConcQueries("E", r1);
        int r3 = Sui.ConcQueries("I", 0);
        assertEquals(r1, r3);
        assertFalse(Sui.Getqm().GetKilled(r3));
        assertEquals("F", QryMon.GetQueryStatus(r2));
        Sui.ConcQueries("C", r2);
        Sui.ConcQueries("C", r3);
    }
}
