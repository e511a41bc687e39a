/*
 * Holds the workbench's shared static state: property sets read from the home folder, the
 * connection settings, the chosen catalog, schema and object names, and the history of run
 * queries, which RunSql and the other tools read through static getters. Load runs on the first
 * access to a file-backed setting and adds a shutdown hook that writes the files back, so settings
 * persist even when no window was opened. The private constructor, called only from main on the
 * event thread, builds the menu, the query tree, the tabbed sheets and the status bar into static
 * fields; until then SetMsg only prints, SetStopLamp does nothing and getTextArea returns null.
 * Connect checks an alias with a test connection before it changes url, Uid, Pw and Driv.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.io.FileUtils;

/**
 * Sui, the SQL workbench. The static part holds the settings and the state that every other class
 * reads, and works with no window open; main opens the main window of SQL sheets.
 */
public class Sui extends JFrame {

    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------ settings and state

    /**
     * The property sets of the home folder, loaded together on first use: application settings
     * (sui.pro, over the defaults in the jar), temporary settings (tmp.pro), the class path
     * (cp.pro) and the connection preferences (connpref.pro, read only).
     */
    static Properties AppProp;
    /**
     * Holds TMPURL, which RunSql reads for one run and resets to "" in its finally; written to
     * tmp.pro by StoreProf.
     */
    static Properties TmpProp;
    static Properties CPProp;
    static Properties ConnPref;
    /**
     * Settings of this session only, such as passwords; never written.
     */
    private static final Properties TmpProp2 = new Properties();
    /**
     * Keeps the shutdown hook to one registration.
     */
    private static boolean Hooked = false;

    /**
     * Set only by Connect after its test connection worked; while null, RunSql refuses to run
     * unless a #URL set TMPURL.
     */
    private static String url;
    private static String Uid;
    /**
     * Also kept in TmpProp2 under SUI.PW.<user>.<url>, so a later Connect with the same user and
     * URL needs no prompt.
     */
    private static String Pw;
    private static String Driv;
    /**
     * RunSql's Cat treats null, "%" and the text "null" alike, as any catalog.
     */
    private static String Catalog;
    /**
     * When false, RunSql's Cat ignores Catalog altogether.
     */
    private static boolean SuppCat = true;
    /**
     * null makes RunSql's Draw and DrawCall use the connection's current schema; blank or null
     * means any schema for the table and procedure lists.
     */
    private static String Schema;
    private static String TbNm;
    private static String SPNm;
    /**
     * A single table type; "%" or null makes RunSql ask getTables for every type.
     */
    private static String TbTp = "%";
    private static String Dt;
    private static String Dst;
    /**
     * The shared QryMon instance: RunSql checks GetKilled on it and the Cancel query button calls
     * Kill on it, while slot status goes through QryMon's static methods.
     */
    private static final QryMon qm = new QryMon();

    /**
     * The Sui home folder with a trailing separator: system property sui.home, else Sui in the
     * user's home folder; made when missing.
     */
    static String GetHome() {
        // sui.home wins over user.home; e.g. with user.home /home/u and no sui.home the result is
        // /home/u/Sui/ plus the trailing separator.
        File h = new File(System.getProperty("sui.home", System.getProperty("user.home") + File.separator + "Sui"));
        // Made, parents included, by whichever call first finds it missing.
        if (!h.isDirectory()) h.mkdirs();
        // The trailing separator lets callers append a file name directly, as LoadProp, StoreProp
        // and main do.
        return h.getAbsolutePath() + File.separator;
    }

    static String GetSuiHome() {
        return GetHome();
    }

    /**
     * The drive letter of the home folder (C for C:\...), else "".
     */
    static String GetHomeDrive() {
        String h = GetHome();
        // Only a colon as second character counts, so a path such as /home/u/Sui/ gives "".
        return h.length() > 1 && h.charAt(1) == ':' ? h.substring(0, 1).toUpperCase() : "";
    }

    /**
     * Adds the properties of a file in the home folder to p; a missing file adds none.
     */
    static void LoadProp(Properties p, String name) {
        // Properties.load adds or overwrites keys, so loading into a set that already has entries
        // merges into it.
        try (FileInputStream in = new FileInputStream(GetHome() + name)) {
            p.load(in);
        } catch (FileNotFoundException e) {
            // none stored yet
        } catch (IOException e) {
            // Other read errors are only printed; the caller goes on with whatever p holds.
            e.printStackTrace();
        }
    }

    static void StoreProp(Properties p, String name, String header) {
        // Rewrites the whole file; Properties.store writes only p's own entries, not a defaults
        // set behind it, so the jar defaults never land in sui.pro.
        try (FileOutputStream out = new FileOutputStream(GetHome() + name)) {
            p.store(out, header);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized so that first accesses from RunSql's thread and the event thread at once still
     * load a single time.
     */
    private static synchronized void Load() {
        // Every getter and putter of the file-backed sets calls Load first, so this early return
        // keeps later calls cheap.
        if (AppProp != null) return;
        Properties def = new Properties();
        // With no /sui.pro in the jar the stream is null and load throws NullPointerException,
        // caught below, which leaves def empty.
        try (InputStream in = Sui.class.getResourceAsStream("/sui.pro")) {
            def.load(in);
        } catch (IOException | NullPointerException e) {
            System.out.println("Default settings sui.pro not found: " + e);
        }
        // The jar defaults sit behind app without being copied in: getProperty falls through to
        // them, and StoreProf never writes them.
        Properties app = new Properties(def);
        LoadProp(app, "sui.pro");
        TmpProp = new Properties();
        LoadProp(TmpProp, "tmp.pro");
        CPProp = new Properties();
        LoadProp(CPProp, "cp.pro");
        ConnPref = new Properties();
        LoadProp(ConnPref, "connpref.pro");
        // Assigned last, so a non-null AppProp means TmpProp, CPProp and ConnPref are filled too.
        AppProp = app;
        if (!Hooked) {
            // The tools that run on their own keep their settings too.
            Runtime.getRuntime().addShutdownHook(new Thread(Sui::StoreProf));
            Hooked = true;
        }
    }

    static String GetAppProp(String k) {
        Load();
        return AppProp.getProperty(k);
    }

    static String GetAppProp(String k, String def) {
        Load();
        // def applies only when neither sui.pro nor the jar defaults hold k.
        return AppProp.getProperty(k, def);
    }

    /**
     * Sets a property; null, as an empty selection gives, removes it.
     */
    private static void Put(Properties p, String k, String v) {
        if (v == null) p.remove(k);
        else p.setProperty(k, v);
    }

    static void PutAppProp(String k, String v) {
        Load();
        Put(AppProp, k, v);
    }

    static String GetTmpProp(String k, String def) {
        Load();
        return TmpProp.getProperty(k, def);
    }

    static void PutTmpProp(String k, String v) {
        Load();
        Put(TmpProp, k, v);
    }

    static String GetTmpProp2(String k, String def) {
        // TmpProp2 needs no Load, as it lives only in memory for the session.
        return TmpProp2.getProperty(k, def);
    }

    static void PutTmpProp2(String k, String v) {
        Put(TmpProp2, k, v);
    }

    static String GetCPProp(String k) {
        Load();
        return CPProp.getProperty(k);
    }

    static void PutCPProp(String k, String v) {
        Load();
        Put(CPProp, k, v);
    }

    static void RemCPProp(String k) {
        Load();
        CPProp.remove(k);
    }

    /**
     * A connection setting, read from conn.pro each time so that the aliases connP stores count at
     * once.
     */
    static String GetConnProp(String k, String def) {
        // Each call reads conn.pro again, so Connect's four AliasProp lookups read it four times.
        ConnProp cp = new ConnProp();
        cp.LoadConnProp();
        String v = cp.GetConnProp(k);
        // A key ConnProp doesn't hold gives def.
        return v == null ? def : v;
    }

    static boolean isConnPrefAvailable() {
        Load();
        // A missing or empty connpref.pro gives false.
        return !ConnPref.isEmpty();
    }

    static Set<Object> getConnPrefKeys() {
        Load();
        // The key set is a live view of ConnPref, not a copy.
        return ConnPref.keySet();
    }

    static String GetConnPref(String k) {
        Load();
        return ConnPref.getProperty(k);
    }

    /**
     * Writes sui.pro, tmp.pro and cp.pro.
     */
    static synchronized void StoreProf() {
        // Before the first Load the sets are null and there is nothing to write.
        if (AppProp == null) return;
        // ConnPref is not written, so connpref.pro stays as it was.
        StoreProp(AppProp, "sui.pro", "Sui application settings");
        StoreProp(TmpProp, "tmp.pro", "Sui temporary settings");
        StoreProp(CPProp, "cp.pro", "Sui class path");
    }

    static int GetRows() {
        try {
            // Trimmed first, e.g. " 500 " gives 500; a value that is no whole number gives 1000,
            // and 0 or less lets RunSql's Show read every row.
            return Integer.parseInt(GetMaxSel().trim());
        } catch (NumberFormatException e) {
            return 1000;
        }
    }

    static String GetMaxSel() {
        return GetAppProp("SUI.MAXROWS", "1000");
    }

    static String getSQLEndStmt() {
        return GetAppProp("SUI.ENDSQLSTMT", ";");
    }

    static String getCommentString() {
        return GetAppProp("SUI.COMMENTSTRING", "--");
    }

    static String getSQLToUcase() {
        // RunSql upper-cases the SQL only when this is exactly Y.
        return GetAppProp("SUI.SQLTOUCASE", "N").trim();
    }

    static boolean GetSymbRes() {
        // Only Y after trimming turns substitution on; y or YES do not.
        return "Y".equals(GetAppProp("SUI.VARSUBS", "N").trim());
    }

    /**
     * The isolation level of SUI.ISOLEV, by the labels of the SQL preferences.
     */
    static int getIsoLev() {
        // Any other label, the default None included, gives TRANSACTION_NONE; when
        // setTransactionIsolation rejects a level RunSql goes on with the driver's default.
        switch (GetAppProp("SUI.ISOLEV", "None")) {
            case "Uncommitted read":
                return Connection.TRANSACTION_READ_UNCOMMITTED;
            case "Committed read":
                return Connection.TRANSACTION_READ_COMMITTED;
            case "Repeatable read":
                return Connection.TRANSACTION_REPEATABLE_READ;
            case "Serializable txn":
                return Connection.TRANSACTION_SERIALIZABLE;
            default:
                return Connection.TRANSACTION_NONE;
        }
    }

    static String GetFont() {
        return GetAppProp("SUI.FONT", "Monospaced");
    }

    static String getFontSz() {
        return GetAppProp("SUI.FONTSZ", "12");
    }

    static String GetDelChar() {
        return GetAppProp("SUI.DELCHAR", ";");
    }

    static String GetCDelChar() {
        return GetAppProp("SUI.CDELCHAR", "\"");
    }

    static String GetDefPath() {
        return GetAppProp("SUI.DEFSUIPATH", ".");
    }

    /**
     * RunSql writes its workbook exports here, named t plus the time as HHmmss.
     */
    static String GetDefEPath() {
        return GetAppProp("SUI.DEFSUIEPATH", ".");
    }

    static String GetScList() {
        return GetAppProp("SUI.SCLIST", "N");
    }

    /**
     * The path with suff appended, unless it already ends with it in any case.
     */
    static String AddSuff(String path, String suff) {
        // E.g. AddSuff("q.SQL", ".sql") keeps q.SQL, while AddSuff("q", ".sql") gives q.sql.
        return path.toLowerCase().endsWith(suff.toLowerCase()) ? path : path + suff;
    }

    static boolean ChkDerby() {
        return new ChkDerby().IsAvailable();
    }

    static String Geturl() {
        return url;
    }

    static String GetUid() {
        return Uid;
    }

    static String GetPw() {
        return Pw;
    }

    static String GetDriv() {
        return Driv;
    }

    static void SetCatalog(String c) {
        Catalog = c;
    }

    static String GetCatalog() {
        return Catalog;
    }

    static void SetSuppCat(boolean s) {
        SuppCat = s;
    }

    static boolean GetSuppCat() {
        return SuppCat;
    }

    static void SetSchema(String s) {
        Schema = s;
    }

    static String GetSchema() {
        return Schema;
    }

    static void SetTbNm(String t) {
        TbNm = t;
    }

    static String GetTbNm() {
        return TbNm;
    }

    static void SetSPNm(String s) {
        SPNm = s;
    }

    static String GetSPNm() {
        return SPNm;
    }

    static void SetTbTp(String t) {
        TbTp = t;
    }

    static String[] GetTbTp() {
        // A new one-element array per call, as getTables takes an array; RunSql reads only element
        // 0.
        return new String[]{TbTp};
    }

    /**
     * What DrawQuery draws: SEL, INS or SP.
     */
    static void setDt(String d) {
        Dt = d;
    }

    static String getDt() {
        return Dt;
    }

    /**
     * Where a drawn statement goes: Q for the query sheet.
     */
    static void setDst(String d) {
        Dst = d;
    }

    static QryMon Getqm() {
        return qm;
    }

    /**
     * Sets the state of a query's slot in QryMon: I running, F fetching, R report built, C complete,
     * E error. With r 0 a free slot is taken first. Returns the slot.
     */
    static int ConcQueries(String state, int r) {
        if (r == 0) r = QryMon.Take();
        QryMon.SetStatus(r, state);
        return r;
    }

    /**
     * How many report windows are open.
     */
    static int QryRepWins() {
        int n = 0;
        for (Frame f : Frame.getFrames()) {
            // Disposed frames stay in getFrames, hence the isDisplayable test; RunSql places a new
            // report 20 pixels further per open one, e.g. at 60,60 with two open.
            if (f instanceof QueryRep && f.isDisplayable()) n++;
        }
        return n;
    }

    static void SetMsg(String msg) {
        // Without a type the message shows as an error.
        SetMsg(msg, "E", "E");
    }

    /**
     * Prints a message and shows it in the status line of the main window; type E is an error,
     * W a warning and I information.
     */
    static void SetMsg(String msg, String dest, String type) {
        // Printed first, so the message is kept even when no window exists.
        System.out.println(type + ": " + msg);
        // StatLine is null until the constructor has run.
        if (StatLine == null) return;
        // Posted to the event thread, since RunSql calls this from its own thread.
        EventQueue.invokeLater(() -> {
            // E is red, W dark orange and any other type black.
            StatLine.setForeground("E".equals(type) ? Color.RED : "W".equals(type) ? Color.ORANGE.darker() : Color.BLACK);
            StatLine.setText(msg);
        });
    }

    /**
     * Lights the stop lamp and its Cancel query button while queries run.
     */
    static void SetStopLamp(boolean on) {
        // BuStop and Lamp are null until the constructor has run.
        if (BuStop == null) return;
        EventQueue.invokeLater(() -> {
            BuStop.setEnabled(on);
            Lamp.setForeground(on ? Color.RED : Color.GRAY);
        });
    }

    // ------------------------------------------------------------------ connection

    /**
     * The aliases of conn.pro, SUI.CONN.ALIAS.1 on.
     */
    static List<String> Aliases() {
        ConnProp cp = new ConnProp();
        cp.LoadConnProp();
        List<String> l = new ArrayList<>();
        // Numbers count up from 1 without gaps and the first missing one ends the list, so with
        // ALIAS.1 and ALIAS.3 only the first is listed.
        for (int i = 1; cp.GetConnProp("SUI.CONN.ALIAS." + i) != null; i++) l.add(cp.GetConnProp("SUI.CONN.ALIAS." + i));
        return l;
    }

    private static String AliasProp(String alias, String k) {
        // Both a missing key and the text null become "", so callers test one empty case.
        String v = GetConnProp("SUI.CONN." + alias + "." + k, "null");
        return v.equals("null") ? "" : v;
    }

    /**
     * Connects the session to an alias of conn.pro after a check that the database answers. A
     * missing password of a user is asked for, unless ask is false. True when connected.
     */
    static boolean Connect(String alias, boolean ask) {
        String u = AliasProp(alias, "URL");
        String d = AliasProp(alias, "DRIVER");
        String id = AliasProp(alias, "USERID");
        String p = AliasProp(alias, "PW");
        // A password remembered this session for the same user and URL saves the prompt.
        if (p.equals("") && !id.equals("")) p = GetTmpProp2("SUI.PW." + id + "." + u, "");
        // With no user id no password is needed and none is asked for.
        if (p.equals("") && !id.equals("")) {
            // main's automatic login passes ask false, so it never opens a dialog.
            if (!ask) return false;
            JPasswordField pf = new JPasswordField(12);
            if (JOptionPane.showConfirmDialog(getCont(), pf, "Password of " + id + " for " + alias,
                    JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return false;
            p = new String(pf.getPassword());
        }
        try {
            // The test connection is closed at once; RunSql opens its own for each run through
            // ConnDB.
            GetConn gc = new GetConn(id, p, u, d);
            gc.EstabConn();
            gc.closeConn();
        } catch (Exception | UnsupportedClassVersionError e) {
            // UnsupportedClassVersionError is caught as well, as a driver class built for a newer
            // Java raises it on load.
            SetMsg("Connection to " + alias + " failed: " + e, "E", "E");
            return false;
        }
        // The session state changes only after the test worked, so a failed Connect keeps the
        // previous connection.
        url = u;
        Uid = id;
        Pw = p;
        Driv = d;
        // Remembered so that a later Connect for this user and URL, e.g. from the Connect dialog,
        // skips the prompt.
        PutTmpProp2("SUI.PW." + id + "." + u, p);
        // Main is null when Connect runs before the window exists.
        if (Main != null) Main.setTitle("Sui - " + alias);
        SetMsg("Connected to " + alias + " (" + u + ")", "E", "I");
        return true;
    }

    private static void ConnectDlg() {
        // A plain frame, not a modal dialog: Connect runs from the OK handler after the frame is
        // disposed.
        JFrame f = new JFrame("Connect");
        JComboBox<String> box = new JComboBox<>(Aliases().toArray(new String[0]));
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        JPanel but = new JPanel();
        but.add(ok);
        but.add(cancel);
        JPanel pick = new JPanel();
        pick.add(new JLabel("Database alias"));
        pick.add(box);
        f.getContentPane().add(pick, BorderLayout.CENTER);
        f.getContentPane().add(but, BorderLayout.SOUTH);
        ok.addActionListener(e -> {
            f.dispose();
            // With no aliases nothing is selected and OK only closes the frame.
            if (box.getSelectedItem() != null) Connect((String) box.getSelectedItem(), true);
        });
        cancel.addActionListener(e -> f.dispose());
        f.pack();
        f.setLocationRelativeTo(Main);
        f.setVisible(true);
    }

    // ------------------------------------------------------------------ main window

    private static Sui Main;
    private static JTabbedPane Sheets;
    private static JPanel SheetPan;
    private static JSplitPane MainPan;
    private static JScrollPane Jif;
    private static JTree QryTree;
    private static FavQry FavBar;
    private static final int FavBarNo = 1;
    static JLabel StatLine;
    private static JLabel Lamp;
    static JButton BuStop;
    private static boolean HighLightOn;
    /**
     * While set, NewSheet gives each new sheet a line number column.
     */
    private static boolean RowNumOn;
    /**
     * Counts only sheets without a name, so Sheet numbers keep rising across sheets opened from
     * files.
     */
    private static int SheetNo = 0;
    private static Set<String> Keywords;
    /**
     * The executed queries, newest first: the text and the name of its sheet.
     */
    private static final List<String[]> QryBox = new ArrayList<>();
    /**
     * A word is a maximal run of letters, digits and underscores starting with a letter or
     * underscore, so SELECTED is one word and is not marked as SELECT.
     */
    private static final Pattern WORD = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    /**
     * HighLight compares painters by identity, so it removes only keyword marks and leaves any
     * other highlights.
     */
    private static final Highlighter.HighlightPainter KeyPaint =
            new DefaultHighlighter.DefaultHighlightPainter(new Color(200, 220, 255));

    /**
     * Loads the class path, clears old backups, opens the main window, logs on to the first alias
     * with automatic login that needs no password typed, and starts the utility thread.
     */
    public static void main(String[] args) {
        // Entries count up from SUI.CLASSPATH.0, unlike the aliases, and end at the first missing
        // index.
        for (int i = 0; GetCPProp("SUI.CLASSPATH." + i) != null; i++) {
            String cp = GetCPProp("SUI.CLASSPATH." + i);
            try {
                // A failing entry is reported and skipped; the rest still load.
                ClassLoad.addFile(cp);
            } catch (Exception e) {
                System.out.println("Class path " + cp + " not loaded: " + e);
            }
        }
        File bup = new File(GetSuiHome() + "SuiBup");
        // SUI.BUPDAYS must be a whole number, as parseLong throws before the window opens
        // otherwise.
        if (bup.isDirectory()) new DelFilesOlder(Long.parseLong(GetAppProp("SUI.BUPDAYS", "30").trim()), bup.getPath());
        // The window is built on the event thread, as Swing requires.
        EventQueue.invokeLater(() -> {
            new Sui().setVisible(true);
            for (String a : Aliases()) {
                // The first alias marked AUTOLOGIN Y that has a stored password or no user id, so
                // that Connect with ask false needs no prompt.
                if (AliasProp(a, "AUTOLOGIN").equals("Y")
                        && (!AliasProp(a, "PW").equals("") || AliasProp(a, "USERID").equals(""))) {
                    Connect(a, false);
                    // Only one alias is tried, whether or not Connect worked.
                    break;
                }
            }
        });
        // A daemon thread, so it doesn't keep the JVM alive once the window exits.
        Thread g = new Thread(new Garabage(Integer.parseInt(GetAppProp("SUI.UTILMS", "5000").trim())), "Garabage");
        g.setDaemon(true);
        g.start();
    }

    private Sui() {
        super("Sui");
        // Other static methods, such as Connect and the dialogs, reach the window through Main.
        Main = this;
        // Any SUI.HIGHL other than OFF, after trimming, turns highlighting on.
        HighLightOn = !GetAppProp("SUI.HIGHL", "ON").trim().equals("OFF");
        // Closing goes through Exit, so the settings are stored before the JVM ends.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Exit();
            }
        });
        setJMenuBar(getMenu());
        Sheets = new JTabbedPane();
        SheetPan = new JPanel(new BorderLayout());
        SheetPan.add(Sheets, BorderLayout.CENTER);
        AddFavBar();
        StatLine = new JLabel(" ");
        Lamp = new JLabel("\u25CF");
        Lamp.setForeground(Color.GRAY);
        BuStop = new JButton("Cancel query");
        BuStop.setEnabled(false);
        BuStop.addActionListener(e -> {
            for (int r = 0; r < 100; r++) {
                String s = QryMon.GetQueryStatus(r);
                if (QryMon.GetStartTmL(r) > 0 && (s.equals("I") || s.equals("F"))) qm.Kill(r);
            }
        });
        JPanel stop = new JPanel();
        stop.add(Lamp);
        stop.add(BuStop);
        JPanel south = new JPanel(new BorderLayout());
        south.add(StatLine, BorderLayout.CENTER);
        south.add(stop, BorderLayout.EAST);
        Container cont = getContentPane();
        cont.setLayout(new BorderLayout());
        cont.add(getMainPan(), BorderLayout.CENTER);
        cont.add(south, BorderLayout.SOUTH);
        // One empty sheet from the start, as getTextArea needs a selected tab.
        NewSheet(null, "");
        setSize(1000, 700);
    }

    private static void Item(JMenu m, String text, ActionListener a) {
        JMenuItem i = new JMenuItem(text);
        i.addActionListener(a);
        m.add(i);
    }

    private JMenuBar getMenu() {
        JMenuBar mb = new JMenuBar();
        JMenu file = new JMenu("File");
        Item(file, "New sheet", e -> NewSheet(null, ""));
        Item(file, "Open", e -> Open());
        Item(file, "Save", e -> Save());
        Item(file, "Exit", e -> Exit());
        JMenu db = new JMenu("Database");
        Item(db, "Connect", e -> ConnectDlg());
        Item(db, "Connection preferences", e -> connP.main(null));
        Item(db, "Connection info", e -> new DConnInf());
        Item(db, "List tables", e -> new TbFlt("T").show());
        Item(db, "List procedures", e -> new TbFlt("P").show());
        JMenu qry = new JMenu("Query");
        Item(qry, "Execute", e -> {
            String q = PopText();
            // Text of only whitespace counts as empty.
            if (q.trim().equals("")) {
                SetMsg("Empty query ignored", "E", "E");
            } else {
                // RunSql starts its own thread in its constructor, so the query goes to the box as
                // submitted, before the run ends.
                new RunSql(q, "S");
                saveBox(q);
            }
        });
        Item(qry, "Draw SELECT", e -> new DrawQuery().Draw("SEL"));
        Item(qry, "Draw INSERT", e -> new DrawQuery().Draw("INS"));
        Item(qry, "Draw CALL", e -> new DrawQuery().Draw("SP"));
        Item(qry, "Find and replace", e -> {
            JTextArea ta = getTextArea();
            ReplSQL rs = new ReplSQL(ta.getText(), getCont());
            // On each event, the sheet takes the new text when Repl reports a replacement, then
            // the found range from getFindPL, start and length, is selected and the window is
            // reset for the next action.
            rs.addReplListener(ev -> {
                if (rs.Repl()) ta.setText(rs.getString());
                int[] pl = rs.getFindPL();
                ta.select(pl[0], pl[0] + pl[1]);
                rs.Reset();
            });
        });
        // Opens on the newest entry, index 0, which is null before any query ran.
        Item(qry, "Query box", e -> new ShowQryBox(GetQryBox(0)));
        JMenu opt = new JMenu("Options");
        Item(opt, "Preferences", e -> new Propm());
        Item(opt, "Sheet preferences", e -> new PropmSheetA());
        Item(opt, "Class path", e -> new Propmap());
        Item(opt, "Compile application parameters", e -> {
            ApplComp ac = new ApplComp(getTextArea().getText());
            // An empty message from ApplComp means the parameters were written.
            if (ac.getMsg().equals("")) SetMsg("Application parameters written to " + GetHome() + "appl.pro", "E", "I");
            else SetMsg(ac.getMsg(), "E", "E");
        });
        Item(opt, "Java properties", e -> new DPropInf());
        Item(opt, "Excel import", e -> {
            try {
                ImpXLS xl = new ImpXLS();
                xl.setSize(500, 300);
                xl.setLocation(150, 100);
                xl.show();
            } catch (IOException x) {
                x.printStackTrace();
            }
        });
        mb.add(file);
        mb.add(db);
        mb.add(qry);
        mb.add(opt);
        return mb;
    }

    private static void Exit() {
        // The shutdown hook calls StoreProf again on System.exit; as it is synchronized, the two
        // writes never interleave.
        StoreProf();
        System.exit(0);
    }

    private static void Open() {
        JFileChooser fd = new JFileChooser(GetDefPath());
        fd.setFileFilter(new FileSuff("sql", "SQL files (*.sql)"));
        if (fd.showOpenDialog(Main) != JFileChooser.APPROVE_OPTION) return;
        File f = fd.getSelectedFile();
        try {
            // The file name becomes the tab title; reading and Save both use the platform default
            // charset.
            NewSheet(f.getName(), FileUtils.readFileToString(f, Charset.defaultCharset()));
        } catch (IOException e) {
            SetMsg("Open of " + f + " failed: " + e.getMessage(), "E", "E");
        }
    }

    private static void Save() {
        JFileChooser fd = new JFileChooser(GetDefPath());
        fd.setFileFilter(new FileSuff("sql", "SQL files (*.sql)"));
        if (fd.showSaveDialog(Main) != JFileChooser.APPROVE_OPTION) return;
        // .sql is added unless the chosen name already ends with it, in any case.
        File f = new File(AddSuff(fd.getSelectedFile().getPath(), ".sql"));
        try {
            FileUtils.writeStringToFile(f, getTextArea().getText(), Charset.defaultCharset());
            // The tab takes the file's name, and the tree is rebuilt as the file may be new under
            // GetDefPath.
            Sheets.setTitleAt(Sheets.getSelectedIndex(), f.getName());
            RefreshTree();
            SetMsg("Saved " + f, "E", "I");
        } catch (IOException e) {
            SetMsg("Save of " + f + " failed: " + e.getMessage(), "E", "E");
        }
    }

    static Container getCont() {
        // null before the window exists, so dialogs given it have no parent frame.
        return Main == null ? null : Main.getContentPane();
    }

    static JSplitPane getMainPan() {
        // Built once; the constructor's call needs SheetPan made beforehand.
        if (MainPan == null) {
            MainPan = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getjif(), SheetPan);
            // SUI.DSIZEFV is the divider position in pixels, 200 by default.
            MainPan.setDividerLocation(Integer.parseInt(GetAppProp("SUI.DSIZEFV", "200").trim()));
        }
        return MainPan;
    }

    /**
     * The query tree: the .sql files under GetDefPath(); a right click on a file opens its menu.
     */
    static JScrollPane getjif() {
        if (Jif == null) {
            // Starts with an empty model, which RefreshTree fills.
            QryTree = new JTree(new DefaultTreeModel(null));
            RefreshTree();
            // Both press and release go to TreePop, as the popup trigger comes on press on some
            // platforms and on release on others.
            QryTree.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    TreePop(e);
                }

                public void mouseReleased(MouseEvent e) {
                    TreePop(e);
                }
            });
            Jif = new JScrollPane(QryTree);
        }
        return Jif;
    }

    private static void TreePop(MouseEvent e) {
        TreePath p = QryTree.getPathForLocation(e.getX(), e.getY());
        // Clicks off a node, or without the popup trigger, are ignored.
        if (!e.isPopupTrigger() || p == null) return;
        File f = (File) ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
        // Folder nodes get no menu.
        if (!f.isFile()) return;
        try {
            // The file is read at the click, so the menu works on its text as it was then.
            QryPop pop = new QryPop(FileUtils.readFileToString(f, Charset.defaultCharset()), f);
            pop.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
                public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent ev) {
                }

                public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent ev) {
                    // after the chosen item, which may have deleted the file
                    EventQueue.invokeLater(Sui::RefreshTree);
                }

                public void popupMenuCanceled(javax.swing.event.PopupMenuEvent ev) {
                }
            });
            pop.show(QryTree, e.getX(), e.getY());
        } catch (IOException x) {
            SetMsg("Read of " + f + " failed: " + x.getMessage(), "E", "E");
        }
    }

    static void RefreshTree() {
        // Rebuilt whole from the normalized absolute path, so e.g. the default . shows under the
        // working folder's own name.
        if (QryTree != null) QryTree.setModel(new DefaultTreeModel(TreeNode(new File(GetDefPath()).getAbsoluteFile().toPath().normalize().toFile())));
    }

    private static DefaultMutableTreeNode TreeNode(File f) {
        // The node's text is the file name and its user object the File that TreePop reads.
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(f) {
            private static final long serialVersionUID = 1L;

            public String toString() {
                return f.getName();
            }
        };
        File[] fs = f.listFiles();
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion
        // there.
        if (fs == null) return n;
        // Sorted by path, with folders and files mixed.
        Arrays.sort(fs);
        for (File c : fs) {
            DefaultMutableTreeNode d = TreeNode(c);
            // A folder with no .sql file anywhere below it is left out; of plain files only names
            // ending in .sql, in any case, are kept.
            if (c.isDirectory() ? d.getChildCount() > 0 : c.getName().toLowerCase().endsWith(".sql")) n.add(d);
        }
        return n;
    }

    /**
     * Adds a sheet, named Sheet n when name is null, and selects it.
     */
    static JTextArea NewSheet(String name, String text) {
        JTextArea ta = new JTextArea(text);
        ta.setFont(SheetFont());
        ta.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                SheetPop(e);
            }

            public void mouseReleased(MouseEvent e) {
                SheetPop(e);
            }
        });
        ta.getDocument().addDocumentListener(new DocumentListener() {
            // Each insert or removal re-marks the whole text later on the event thread;
            // changedUpdate is ignored, since attribute changes don't alter the words.
            public void insertUpdate(DocumentEvent e) {
                EventQueue.invokeLater(() -> HighLight(ta));
            }

            public void removeUpdate(DocumentEvent e) {
                EventQueue.invokeLater(() -> HighLight(ta));
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        JScrollPane sp = new JScrollPane(ta);
        // setRowNum adds the column to sheets that already exist.
        if (RowNumOn) sp.setRowHeaderView(new LineNo(ta));
        // SheetNo is raised before use, so the first unnamed sheet is Sheet 1.
        Sheets.addTab(name == null ? "Sheet " + ++SheetNo : name, sp);
        Sheets.setSelectedComponent(sp);
        // The text given was set before the listener was added, so it is marked here.
        HighLight(ta);
        return ta;
    }

    private static void SheetPop(MouseEvent e) {
        // The menu works on the text a query would run on, as PopText chooses it.
        if (e.isPopupTrigger()) new QryPop(PopText()).show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * The text a query runs on: the selection when SUI.EXECUTEMARKEDSQLONLY is Y and text is
     * selected, else the whole sheet.
     */
    private static String PopText() {
        String sel = geTextAreaSelected();
        return "Y".equals(GetAppProp("SUI.EXECUTEMARKEDSQLONLY", "N").trim()) && sel != null ? sel : getTextArea().getText();
    }

    private static Font SheetFont() {
        // SUI.FONTSZ must be a whole number, else parseInt throws here.
        return new Font(GetFont(), Font.PLAIN, Integer.parseInt(getFontSz().trim()));
    }

    private static List<JScrollPane> SheetPanes() {
        List<JScrollPane> l = new ArrayList<>();
        // Each tab holds a JScrollPane as NewSheet adds it; before the constructor sets Sheets the
        // list is empty.
        for (int i = 0; Sheets != null && i < Sheets.getTabCount(); i++) l.add((JScrollPane) Sheets.getComponentAt(i));
        return l;
    }

    /**
     * Gives every sheet the font of the settings.
     */
    static void SetFonts() {
        for (JScrollPane sp : SheetPanes()) {
            // The line number column takes the font too, so its rows stay in line with the text.
            sp.getViewport().getView().setFont(SheetFont());
            if (sp.getRowHeader() != null && sp.getRowHeader().getView() != null) sp.getRowHeader().getView().setFont(SheetFont());
        }
    }

    static JTextArea getTextArea() {
        // Needs a selected tab, which the constructor's first sheet provides.
        return Sheets == null ? null : (JTextArea) ((JScrollPane) Sheets.getSelectedComponent()).getViewport().getView();
    }

    static void setSQL(String t) {
        getTextArea().setText(t);
    }

    static String geTextAreaSelected() {
        // null when nothing is selected.
        return getTextArea().getSelectedText();
    }

    /**
     * Replaces the selection, or the whole text when nothing is selected.
     */
    static void ReplaceSelSQL(String t) {
        JTextArea ta = getTextArea();
        if (ta.getSelectedText() != null) ta.replaceSelection(t);
        else ta.setText(t);
    }

    private static String SelOrAll() {
        String s = geTextAreaSelected();
        // Unlike PopText, takes the selection whatever SUI.EXECUTEMARKEDSQLONLY says.
        return s != null ? s : getTextArea().getText();
    }

    static void FormatSQL() {
        ReplaceSelSQL(FormatSQL.FormatSQL(SelOrAll()));
    }

    /**
     * Drops a leading run of digits, and the blanks after it, from each line.
     */
    static void RemLineNo() {
        // (?m) makes ^ match at each line start; e.g. "12  SELECT" becomes "SELECT", while "SELECT
        // 12" stays.
        ReplaceSelSQL(SelOrAll().replaceAll("(?m)^[0-9]+[ \t]*", ""));
    }

    static void saveBox(String q) {
        // Index 0 is the newest; the list only grows during the session.
        QryBox.add(0, new String[]{q, Sheets == null ? null : Sheets.getTitleAt(Sheets.getSelectedIndex())});
    }

    static String GetQryBox(int i) {
        // null past the end, e.g. GetQryBox(0) on an empty box.
        return i < QryBox.size() ? QryBox.get(i)[0] : null;
    }

    static int GetQryBoxCnt() {
        return QryBox.size();
    }

    static String GetQrySheetNm(int i) {
        return i < QryBox.size() ? QryBox.get(i)[1] : null;
    }

    /**
     * A column of line numbers for a sheet's row header.
     */
    private static class LineNo extends JTextArea implements DocumentListener {
        private static final long serialVersionUID = 1L;
        /**
         * The sheet being counted; disRowNum reads it to detach this listener.
         */
        private final JTextArea Area;

        LineNo(JTextArea a) {
            Area = a;
            setEditable(false);
            setBackground(Color.LIGHT_GRAY);
            // Same font as the sheet, so each number sits level with its line.
            setFont(a.getFont());
            a.getDocument().addDocumentListener(this);
            Count();
        }

        private void Count() {
            // An empty text area still has one line, so there is always at least the number 1.
            StringBuilder b = new StringBuilder("1");
            for (int i = 2; i <= Area.getLineCount(); i++) b.append('\n').append(i);
            setText(b.toString());
        }

        public void insertUpdate(DocumentEvent e) {
            // Recounted after the edit is done, when getLineCount gives the new count.
            EventQueue.invokeLater(this::Count);
        }

        public void removeUpdate(DocumentEvent e) {
            EventQueue.invokeLater(this::Count);
        }

        public void changedUpdate(DocumentEvent e) {
        }
    }

    static void setRowNum() {
        RowNumOn = true;
        // Each open sheet gets a column at once; later sheets get theirs in NewSheet while
        // RowNumOn holds.
        for (JScrollPane sp : SheetPanes()) sp.setRowHeaderView(new LineNo((JTextArea) sp.getViewport().getView()));
    }

    static void disRowNum() {
        RowNumOn = false;
        for (JScrollPane sp : SheetPanes()) {
            if (sp.getRowHeader() != null && sp.getRowHeader().getView() instanceof LineNo) {
                LineNo l = (LineNo) sp.getRowHeader().getView();
                // Detached so the old column no longer follows the sheet's edits.
                l.Area.getDocument().removeDocumentListener(l);
            }
            sp.setRowHeader(null);
        }
    }

    static boolean chkRowNum() {
        return RowNumOn;
    }

    static boolean getHighLightOn() {
        return HighLightOn;
    }

    static void setHighLightOn(boolean on) {
        HighLightOn = on;
        // Marks or clears every open sheet at once.
        for (JScrollPane sp : SheetPanes()) HighLight((JTextArea) sp.getViewport().getView());
    }

    /**
     * Marks the whole words of the text that are keywords of sqlkey.pro, when highlighting is on.
     */
    static void HighLight(JTextArea ta) {
        Highlighter h = ta.getHighlighter();
        for (Highlighter.Highlight x : h.getHighlights()) {
            // Only keyword marks go; other highlights stay.
            if (x.getPainter() == KeyPaint) h.removeHighlight(x);
        }
        // With highlighting off the old marks are cleared and none added.
        if (!HighLightOn) return;
        Matcher m = WORD.matcher(ta.getText());
        try {
            while (m.find()) {
                // Case-blind: each word is compared upper-cased, e.g. select matches SELECT.
                if (Keywords().contains(m.group().toUpperCase())) h.addHighlight(m.start(), m.end(), KeyPaint);
            }
        } catch (javax.swing.text.BadLocationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The keywords of sqlkey.pro, entries KEYWORD.n whose first comma-separated part is the word.
     */
    private static synchronized Set<String> Keywords() {
        // Built once; a missing sqlkey.pro leaves the set empty, so nothing gets marked.
        if (Keywords == null) {
            Keywords = new HashSet<>();
            Properties p = new Properties();
            try (InputStream in = Sui.class.getResourceAsStream("/sqlkey.pro")) {
                p.load(in);
            } catch (IOException | NullPointerException e) {
                System.out.println("Keywords sqlkey.pro not found: " + e);
            }
            ParseSQL ps = new ParseSQL();
            // Only the values are read; the KEYWORD.n keys just number them.
            for (Object v : p.values()) {
                String w = ps.GetTokens((String) v, ",", 0);
                // A null part adds nothing; words are stored upper-cased to match HighLight's
                // comparison.
                if (w != null) Keywords.add(w.trim().toUpperCase());
            }
        }
        return Keywords;
    }

    /**
     * Shows the favourites bar above the sheets.
     */
    static void AddFavBar() {
        // The bar is made once and reused, so removing it and adding it again keeps its contents.
        if (FavBar == null) FavBar = new FavQry(GetFavBarNo());
        SheetPan.add(FavBar, BorderLayout.NORTH);
        SheetPan.revalidate();
    }

    static void RemoveFav() {
        // revalidate and repaint so the freed space is laid out and drawn at once.
        if (FavBar != null) SheetPan.remove(FavBar);
        SheetPan.revalidate();
        SheetPan.repaint();
    }

    static boolean ChkfavbarOn() {
        // On only while the bar exists and is still in a container; RemoveFav takes it out.
        return FavBar != null && FavBar.getParent() != null;
    }

    static int GetFavBarNo() {
        return FavBarNo;
    }
}
