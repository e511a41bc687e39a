import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuElement;

/**
 * Shared fixture of the tests: the Derby test database, the main window started once, and ways to
 * find, click and answer windows. All tests run in one JVM from target/.
 */
public class TestKit {

    static final String URL = "jdbc:derby:testdb;create=true";
    static final File WORK = new File("test-work").getAbsoluteFile();
    private static boolean DbMade = false;
    private static boolean MainUp = false;
    /**
     * Whether the alias with automatic login was connected when the main window came up.
     */
    static boolean AutoLogged = false;

    /**
     * A fresh folder under target/test-work.
     */
    static File Dir(String name) {
        File d = new File(WORK, name + System.nanoTime());
        d.mkdirs();
        return d;
    }

    static void Sql(String... stmts) throws SQLException {
        try (Connection c = DriverManager.getConnection(URL); Statement st = c.createStatement()) {
            for (String s : stmts) st.execute(s);
        }
    }

    /**
     * The first column of a query's rows, as text.
     */
    static List<String> Col(String url, String query) {
        List<String> l = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) l.add(rs.getString(1));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return l;
    }

    /**
     * The test database: APP.T1 with a NULL, a CLOB and a BLOB, the procedure APP.PROC1(IN, OUT),
     * and the alias TESTDB (automatic login) in conn.pro.
     */
    static synchronized void Db() throws SQLException {
        if (DbMade) return;
        for (String db : new String[]{"testdb", "otherdb", "killdb", "copydb", "ddldb"}) {
            try {
                org.apache.commons.io.FileUtils.deleteDirectory(new File(db));
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
        Sql("CREATE TABLE APP.T1 (ID INT, NAME VARCHAR(20), AMT DECIMAL(8,2), NOTE CLOB, DATA BLOB)",
                "INSERT INTO APP.T1 VALUES (1, 'Anna', 10.50, '<a><b>x</b></a>', CAST(X'0102' AS BLOB))",
                "INSERT INTO APP.T1 VALUES (2, NULL, 3.00, 'two', NULL)",
                "INSERT INTO APP.T1 VALUES (3, 'Bo', NULL, NULL, NULL)",
                "CREATE PROCEDURE APP.PROC1(IN A INT, OUT B INT) LANGUAGE JAVA PARAMETER STYLE JAVA"
                        + " EXTERNAL NAME 'TestKit.Proc1'",
                "CREATE FUNCTION APP.KILLAT(X INT) RETURNS INT LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL"
                        + " EXTERNAL NAME 'TestKit.KillAt'");
        ConnProp cp = new ConnProp();
        cp.LoadConnProp();
        cp.PutConnProp("SUI.CONN.ALIAS.1", "TESTDB");
        cp.PutConnProp("SUI.CONN.TESTDB.URL", URL);
        cp.PutConnProp("SUI.CONN.TESTDB.DRIVER", "org.apache.derby.jdbc.EmbeddedDriver");
        cp.PutConnProp("SUI.CONN.TESTDB.USERID", "null");
        cp.PutConnProp("SUI.CONN.TESTDB.PW", "null");
        cp.PutConnProp("SUI.CONN.TESTDB.AUTOLOGIN", "Y");
        cp.StoreProp();
        DbMade = true;
    }

    /**
     * APP.PROC1: B = 2 * A.
     */
    public static void Proc1(int a, int[] b) {
        b[0] = 2 * a;
    }

    /**
     * APP.KILLAT: at row 3, presses the stop lamp's Cancel query button once it is lit.
     */
    public static int KillAt(int x) {
        if (x == 3) {
            WaitFor(() -> Sui.BuStop.isEnabled());
            Sui.BuStop.doClick();
        }
        return x;
    }

    /**
     * The main window, started once as the program starts, logged on to TESTDB by automatic login.
     */
    static synchronized void Main() throws Exception {
        Db();
        if (MainUp) return;
        // a backup older than SUI.BUPDAYS, for the start to clear
        File bup = new File(Sui.GetSuiHome(), "SuiBup");
        bup.mkdirs();
        for (String f : new String[]{"old.pro", "old.project"}) {
            org.apache.commons.io.FileUtils.touch(new File(bup, f));
            new File(bup, f).setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        }
        org.apache.commons.io.FileUtils.touch(new File(bup, "new.pro"));
        Sui.main(new String[0]);
        WaitFor(() -> OnEdt(Sui::getTextArea) != null);
        AutoLogged = true;
        try {
            WaitFor(() -> URL.equals(Sui.Geturl()));
        } catch (AssertionError e) {
            AutoLogged = false;
        }
        MainUp = true;
    }

    /**
     * Main window up, connected to TESTDB, no other window open, an empty sheet.
     */
    static JTextArea Ready() throws Exception {
        Main();
        if (!URL.equals(Sui.Geturl())) Sui.Connect("TESTDB", false);
        CloseAll();
        return OnEdt(() -> {
            Sui.setSQL("");
            return Sui.getTextArea();
        });
    }

    static void CloseAll() throws Exception {
        Edt(() -> {
            for (Window w : Window.getWindows()) {
                if (!(w instanceof Sui) && w.isDisplayable()) w.dispose();
            }
        });
    }

    static void WaitFor(BooleanSupplier c) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            try {
                if (c.getAsBoolean()) return;
            } catch (RuntimeException e) {
                // not there yet
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    static <T> T OnEdt(Callable<T> c) {
        AtomicReference<T> r = new AtomicReference<>();
        Edt(() -> {
            try {
                r.set(c.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return r.get();
    }

    static void Edt(Runnable r) {
        try {
            if (EventQueue.isDispatchThread()) r.run();
            else EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Waits for a showing window of the class that passes the test.
     */
    @SuppressWarnings("unchecked")
    static <T extends Window> T Win(Class<T> c, Predicate<T> p) {
        AtomicReference<T> found = new AtomicReference<>();
        WaitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (c.isInstance(w) && w.isShowing() && p.test((T) w)) {
                    found.set((T) w);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    static <T extends Window> T Win(Class<T> c) {
        return Win(c, w -> true);
    }

    static QueryRep Report(String title) {
        return Win(QueryRep.class, w -> w.getTitle().contains(title));
    }

    /**
     * The first component under root of the class that passes the test, or null.
     */
    static <T extends Component> T Find(Container root, Class<T> c, Predicate<T> p) {
        for (Component k : root.getComponents()) {
            if (c.isInstance(k) && p.test(c.cast(k))) return c.cast(k);
            if (k instanceof Container) {
                T t = Find((Container) k, c, p);
                if (t != null) return t;
            }
        }
        return null;
    }

    static AbstractButton Button(Container root, String text) {
        AbstractButton b = Find(root, AbstractButton.class, x -> text.equals(x.getText().trim()));
        assertTrue("no button " + text, b != null);
        return b;
    }

    /**
     * Clicks on the event thread and waits for the click's work.
     */
    static void Click(AbstractButton b) {
        Edt(b::doClick);
    }

    /**
     * Clicks without waiting, for a click that opens a modal dialog.
     */
    static void ClickLater(AbstractButton b) {
        EventQueue.invokeLater(b::doClick);
    }

    /**
     * Waits for a message box, closes it and returns its message.
     */
    static String Answer() {
        AtomicReference<JOptionPane> op = new AtomicReference<>();
        WaitFor(() -> OnEdt(() -> {
            for (Window w : Window.getWindows()) {
                JOptionPane p = w.isShowing() ? Find(w, JOptionPane.class, x -> x.isShowing()) : null;
                if (p != null) {
                    op.set(p);
                    return true;
                }
            }
            return false;
        }));
        return OnEdt(() -> {
            op.get().setValue(JOptionPane.OK_OPTION);
            return String.valueOf(op.get().getMessage());
        });
    }

    /**
     * Waits for a file chooser and approves the file.
     */
    static JFileChooser Choose(File f) {
        return Choose(f, true);
    }

    /**
     * Waits for a file chooser, selects the file, then approves or cancels.
     */
    static JFileChooser Choose(File f, boolean approve) {
        AtomicReference<JFileChooser> fc = new AtomicReference<>();
        WaitFor(() -> {
            for (Window w : Window.getWindows()) {
                JFileChooser c = w.isShowing() ? Find(w, JFileChooser.class, x -> true) : null;
                if (c != null) {
                    fc.set(c);
                    return true;
                }
            }
            return false;
        });
        Edt(() -> {
            fc.get().setSelectedFile(f);
            if (approve) fc.get().approveSelection();
            else fc.get().cancelSelection();
        });
        return fc.get();
    }

    /**
     * Right-clicks a component as a user does and chooses an item of the menu that opens.
     */
    static void PopItem(Component c, String item) {
        PopItem(c, 5, 5, item);
    }

    static void PopItem(Component c, int x, int y, String item) {
        Edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                x, y, 1, true, MouseEvent.BUTTON3)));
        JMenuItem i = OnEdt(() -> {
            for (MenuElement e : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()) {
                if (e instanceof JPopupMenu) {
                    for (MenuElement m : e.getSubElements()) {
                        if (m instanceof JMenuItem && ((JMenuItem) m).getText().equals(item)) return (JMenuItem) m;
                    }
                }
            }
            return null;
        });
        assertTrue("no menu item " + item, i != null);
        // as a click on the item does: the menu closes, then the item acts
        EventQueue.invokeLater(() -> {
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
            i.doClick();
        });
    }

    /**
     * Chooses an item of the main window's menu bar.
     */
    static void Menu(String menu, String item) {
        JMenuItem i = OnEdt(() -> {
            Sui s = Win(Sui.class);
            for (int m = 0; m < s.getJMenuBar().getMenuCount(); m++) {
                if (!s.getJMenuBar().getMenu(m).getText().equals(menu)) continue;
                for (Component k : s.getJMenuBar().getMenu(m).getMenuComponents()) {
                    if (k instanceof JMenuItem && ((JMenuItem) k).getText().equals(item)) return (JMenuItem) k;
                }
            }
            return null;
        });
        assertTrue("no menu item " + menu + " > " + item, i != null);
        ClickLater(i);
    }

    /**
     * The rows of a table as shown, cells as text.
     */
    static List<List<String>> Rows(JTable t) {
        return OnEdt(() -> {
            List<List<String>> rows = new ArrayList<>();
            for (int r = 0; r < t.getRowCount(); r++) {
                List<String> row = new ArrayList<>();
                for (int c = 0; c < t.getColumnCount(); c++) row.add(String.valueOf(t.getValueAt(r, c)));
                rows.add(row);
            }
            return rows;
        });
    }

    static String Status() {
        return OnEdt(() -> Sui.StatLine.getText());
    }

    /**
     * A private field of a first-commit class, for the fields no window hands out.
     */
    @SuppressWarnings("unchecked")
    static <T> T Get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs SQL text as the program does and waits for the run to end.
     */
    static RunSql Run(String text, String mode) throws InterruptedException {
        RunSql r = new RunSql(text, mode);
        r.Thd.join(60000);
        return r;
    }
}
