/*
 * Edits the named database connections held by ConnProp in a fixed-size Swing window, with a list
 * of aliases on the right and panels for the chosen alias's JDBC driver, URL parts, user id,
 * password and auto-login flag. Driver choices come from numbered SUI.SAMPLEDRIVER.n and
 * SUI.SAMPLEURL.n entries read from Sui.jar into three parallel arrays whose index matches the
 * combo box position. Selecting an alias runs getProps, which copies its SUI.CONN.<alias>.* keys
 * into the fields, and changing the driver runs setUrlParms, which shows only the URL fields its
 * template names. Apply runs wrtProps and Delete runs remProps; both then save with StoreProp and
 * rebuild the list, which depends on aliases being numbered from 1 without gaps.
 */
import java.awt.Container;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Objects;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

/**
 * A JFrame whose private constructor loads the properties and does all the wiring; in the shown
 * code only main creates it.
 */
public class connP extends JFrame {
    /**
     * connP class register database connections to provide a more comfortable way
     * to access entries
     * <p>
     * The location of the connections is stored in an external file
     *
     *
     */
    private static final long serialVersionUID = 1L;

    // Private vars
    private final Container cont;

    /**
     * Buttons are created lazily and reused, so the listeners the constructor attaches land on the
     * same instances already added to ButPanel.
     */
    private JButton BApply, BCancel;
    private JButton BAdd;
    private JButton BDelete;
    private JButton BBrowse;
    /**
     * Read-only field naming the alias being edited; wrtProps and remProps build every key from
     * its text, and it is set only by GetAliases, getProps and the AddConn listener.
     */
    private JTextField TAlias;
    private JLabel LDriver;
    private JLabel LDriverLoc;
    /**
     * Items are added in the same order that drid, dri and url are filled, so the selected index
     * addresses all three arrays.
     */
    private JComboBox<String> CDriver;
    private JTextField TDriverLoc;
    private JLabel LServer;
    private JLabel LPort;
    private JLabel LDBName;
    private JLabel LSID;
    private JTextField TServer;
    private JTextField TPort;
    private JTextField TDBName;
    private JTextField TSID;
    private JLabel LUser;
    private JLabel LPW;
    private JTextField TUser;
    private JPasswordField TPW;
    private JCheckBox ChAutoLog;

    // end private vars

    private final EventListenerList listenerList;

    private final JPanel AliasPanel = new JPanel();
    private final JPanel DriverPanel = new JPanel();
    private final JPanel UrlPanel = new JPanel();
    private final JPanel ButPanel = new JPanel();
    private final JPanel UsrPanel = new JPanel();
    private final JPanel ListPanel = new JPanel();
    /**
     * Backing model for LConns; RbldList clears and refills it from the numbered alias entries.
     */
    private final DefaultListModel<String> ConnList = new DefaultListModel<>();
    private final JList<String> LConns = new JList<>(ConnList);

    // Own Classes
    private final GetPropFromJar propLoader = new GetPropFromJar();
    /**
     * All connection properties are read and changed through this object; the shown code writes
     * them back only by calling StoreProp after Apply or Delete.
     */
    private final ConnProp Cp;
    protected GetImageIcon iconLoader = new GetImageIcon();
    protected ImageIcon prefI = new ImageIcon();
    /**
     * Parallel driver tables with up to 200 entries, indexed like the combo items; drid holds
     * token 0 of each sample driver entry, dri its token 1, which wrtProps stores as DRIVER and
     * uses in the LOC key, and url token 1 of the sample URL with the same index. Unused slots
     * stay null.
     */
    private final String[] dri = new String[200];
    private final String[] drid = new String[200];
    private final String[] url = new String[200];
    private final ParseSQL Ps = new ParseSQL();
    private final AddConn ac ;

    // Number of connections and categories, we read during init
    int Conns = 0;

    int Cats = 0;

    /**
     * Creates a connP object
     *
     * @throws NullPointerException Exception if there is something wrong
     */
    private connP() throws NullPointerException {
        super("Sui Connection Preferences");

        // ActionListeners
        listenerList = new EventListenerList();

        // Prepare class to store connection attributes
        Cp = new ConnProp();

        // Load all connections
        Cp.LoadConnProp();

        // Layout manager
        cont = getContentPane();
        // With no layout manager every panel and control is placed by the setBounds calls in the
        // getters; the panels reach x 620 and y 450, inside the 640 by 480 size set in main.
        cont.setLayout(null);

        // Prohibit to resize the window
        setResizable(false);

        // Own layout for panels
        ButPanel.setLayout(null);

        // Buttons at the end
        ButPanel.add(getBAdd());
        ButPanel.add(getBApply());
        ButPanel.add(getBCancel());
        ButPanel.add(getBDelete());
        cont.add(getButPanel());

        // Panel 1: Consists entry field for connection alias
        AliasPanel.setLayout(null);
        AliasPanel.add(getLAlias());
        // getTAlias also runs GetAliases, so Cp must already be loaded at this point.
        AliasPanel.add(getTAlias());
        cont.add(getAliasPanel());
        cont.add(getListPanel());

        // Panel 3 consists of all entry about the JDBC URL
        UrlPanel.setLayout(null);
        // The URL labels and fields must exist before getCDriver runs, because getCDriver calls
        // setUrlParms, which hides and shows them.
        UrlPanel.add(getLServer());
        UrlPanel.add(getTServer());
        UrlPanel.add(getLPort());
        UrlPanel.add(getTPort());
        UrlPanel.add(getLDBName());
        UrlPanel.add(getTDBName());
        UrlPanel.add(getLSID());
        UrlPanel.add(getTSID());
        cont.add(getUrlPanel());

        // Panel 4: Userid/password and etc
        UsrPanel.setLayout(null);
        UsrPanel.add(getLUser());
        UsrPanel.add(getTUser());
        UsrPanel.add(getLPW());
        UsrPanel.add(getTPW());
        UsrPanel.add(getChAutoLog());
        cont.add(getUsrPanel());
        ListPanel.setLayout(null);
        // Panel 5: All connection list
        JScrollPane ListScroll = new JScrollPane(LConns);
        ListScroll.setBounds(10, 20, 140, 410);
        ListPanel.add(ListScroll);
        // Fills the list now; the selection listener is registered later, so this first fill loads
        // nothing into the fields.
        RbldList();

        // Adding ListPanel a second time leaves it in cont once, because AWT removes a component
        // from its current parent before adding it.
        cont.add(getListPanel());
        // Panel 5: Place for the driver class
        DriverPanel.setLayout(null);
        DriverPanel.add(getLDriver());
        DriverPanel.add(getLDriverLoc());
        // TDriverLoc is created before getCDriver because setUrlParms, called from getCDriver when
        // drivers exist, writes the stored driver location into it.
        DriverPanel.add(getTDriverLoc());
        DriverPanel.add(getCDriver());
        DriverPanel.add(getBBrowse());
        cont.add(getDriverPanel());

        // establish new connection object
         ac = new AddConn(cont, Cp);
        // OK on a new alias fills the window from the skeleton under the new name; Apply stores it.
        ac.addConnAddListener(e -> {
            // getProps also sets TAlias to the skeleton's name, so the new alias has to be written
            // after it; Apply then stores the skeleton's values under the new name.
            getProps(ac.getSkel());
            TAlias.setText(ac.getAlias());
        });
        LConns.addListSelectionListener(e -> {
            // Skips events fired while the selection is still changing and the empty selection
            // left when RbldList clears the model.
            if (!e.getValueIsAdjusting() && LConns.getSelectedValue() != null) getProps(LConns.getSelectedValue());
        });

        // Closing the window disposes it; main opens a new frame each time.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                // hide Window
                setVisible(false);

                disable();
                dispose();
            }
        });
        // AddConn rebuilds its choices from the current properties before it is shown; the chosen
        // alias comes back through the listener registered above.
        getBAdd().addActionListener(e -> {
            ac.rbldBox();
            ac.show();

        });
        getBCancel().addActionListener(e -> {
            // remove content and cancel routine
            setVisible(false);
            disable();
            dispose();
        });
        addKeyListener(new KeyAdapter() {

            // F3 disposes the frame, as Cancel and window closing do.
            public void keyPressed(KeyEvent e) {
                // getKeyText gives the key's display name, so the test compares against the name
                // of the F3 key.
                if (KeyEvent.getKeyText(e.getKeyCode()).equals("F3"))
                    // F-3 = break symbol
                    dispose();
            }
        });
        getBApply().addActionListener(e -> {

            String Al = TAlias.getText();

            Al = Al.trim();

            // wrtProps updates Cp through PutConnProp; StoreProp follows so the change is saved
            // before the list is rebuilt from Cp and shows a newly added alias.
            wrtProps();

            Cp.StoreProp();
            RbldList();
        });
        getBDelete().addActionListener(e -> {

            // remProps renumbers the remaining aliases, so the list rebuilt afterwards has no gap.
            remProps();

            Cp.StoreProp();
            RbldList();
        });
        getBBrowse().addActionListener(e -> {

            String fi;
            JFileChooser fd = new JFileChooser();
            fd.setFileFilter(new FileSuff("jar", "Query Filter (*.jar)"));

            // Cancelling the dialog leaves TDriverLoc unchanged; a chosen path is saved only when
            // Apply runs wrtProps, under the selected driver's LOC key.
            int rc = fd.showOpenDialog(null);
            if (rc != JFileChooser.APPROVE_OPTION)
                return;

            fi = fd.getSelectedFile().toString();
            TDriverLoc.setText(fi);
        });
        getTAlias().addActionListener(e -> {
        });
        // Registered after the combo has been filled, so filling it does not reach this listener;
        // getCDriver calls setUrlParms itself for the first driver.
        getCDriver().addActionListener(e -> setUrlParms());
        // Loads the first stored alias that GetAliases placed in TAlias; with no aliases the
        // lookups are built from an empty alias.
        getProps(TAlias.getText());
        // Refreshes which URL fields are visible for the driver that getProps selected.
        setUrlParms();
    }

    private JButton getBAdd() {

        // Lazy creation keeps one instance, since the constructor fetches this button once to add
        // it and again to attach its listener.
        if (BAdd == null) {

            BAdd = new JButton("Add");

            BAdd.setBounds(20, 20, 90, 20);
            BAdd.setToolTipText("Add a new alias to thr repository");
        }
        return BAdd;
    }

    private JButton getBApply() {

        if (BApply == null) {

            BApply = new JButton("Apply");

            BApply.setBounds(120, 20, 90, 20);
        }
        return BApply;
    }

    private JButton getBDelete() {

        if (BDelete == null) {

            BDelete = new JButton("Delete");
            BDelete.setBounds(220, 20, 90, 20);
        }
        return BDelete;
    }

    private JButton getBCancel() {

        if (BCancel == null) {

            BCancel = new JButton("Cancel");

            BCancel.setBounds(320, 20, 90, 20);
        }
        return BCancel;
    }

    private JPanel getAliasPanel() {
        AliasPanel.setBounds(10, 10, 440, 60);
        AliasPanel.setBorder(BorderFactory.createTitledBorder("Database Alias"));
        return AliasPanel;
    }

    private JPanel getDriverPanel() {
        DriverPanel.setBounds(10, 80, 440, 90);
        DriverPanel.setBorder(BorderFactory.createTitledBorder("JDBC Driver"));
        return DriverPanel;
    }

    private JPanel getUrlPanel() {
        UrlPanel.setBounds(10, 180, 440, 90);
        UrlPanel.setBorder(BorderFactory.createTitledBorder("JDBC Database URL"));
        return UrlPanel;
    }

    private JPanel getUsrPanel() {
        UsrPanel.setBounds(10, 280, 440, 100);
        UsrPanel.setBorder(BorderFactory.createTitledBorder("User Preferences"));
        return UsrPanel;
    }

    private JPanel getButPanel() {
        ButPanel.setBounds(10, 390, 440, 40);
        return ButPanel;
    }

    /**
     * The constructor calls this twice; setting the same bounds and border again gives the same
     * result.
     */
    private JPanel getListPanel() {
        ListPanel.setBounds(460, 10, 160, 440);
        ListPanel.setBorder(BorderFactory.createTitledBorder("Connections"));
        return ListPanel;
    }


    private JLabel getLAlias() {
        JLabel LAlias = new JLabel("Alias");
        LAlias.setFont(new Font("Dialog", Font.PLAIN, 12));

        LAlias.setToolTipText("Connection Alias");
        LAlias.setBounds(10, 20, 35, 20);
        return LAlias;
    }

    private JTextField getTAlias() throws NullPointerException {

        if (TAlias == null) {

            TAlias = new JTextField(120);

            TAlias.setBounds(50, 20, 110, 20);
            // Not editable, so the alias changes only through list selection or the Add dialog.
            TAlias.setEditable(false);
            // Puts the first stored alias into the field; Cp must be loaded before this runs.
            GetAliases();
        }
        return TAlias;
    }

    private JLabel getLDriver() {
        LDriver = new JLabel("JDBC Driver");
        LDriver.setFont(new Font("Dialog", Font.PLAIN, 12));
        LDriver.setToolTipText("Name of JDBC Driver ");
        LDriver.setBounds(10, 20, 90, 20);
        return LDriver;
    }

    private JComboBox<String> getCDriver() {

        if (CDriver == null) {
            // Box is established. We need to check out for a
            // default state
            CDriver = new JComboBox<>();
            CDriver.setBounds(110, 20, 220, 20);

            // Check properties file for default drivers


            Properties drivsp = propLoader.GetPropFromJar("Sui.jar",
                    "driver.pro");

            Properties urlsp = propLoader.GetPropFromJar("Sui.jar",
                    "url.pro");

            // Reads SUI.SAMPLEDRIVER.0, .1 and so on up to the first missing index, so sample
            // entries must be numbered from 0 without gaps, and each driver is paired with the
            // SUI.SAMPLEURL entry of the same index.
            int i = 0;
            while (true) {
                String tdriv = drivsp.getProperty("SUI.SAMPLEDRIVER." + i, null);
                if (tdriv == null) {
                    // With at least one driver the first is selected and its URL fields shown;
                    // with none the combo stays empty and its selected index is -1.
                    if (i > 0) {
                        // Select first driver only if there is at least one
                        // available
                        CDriver.setSelectedIndex(0);
                        setUrlParms();
                    }
                    break;
                }
                // The same token 0 goes into the combo and into drid, which is how getProps and
                // wrtProps map a stored CONNM name back to an index.
                CDriver.addItem(Ps.GetTokens(tdriv, ",", 0));
                drid[i] = Ps.GetTokens(tdriv, ",", 0);
                dri[i] = Ps.GetTokens(tdriv, ",", 1);
                String turl = urlsp.getProperty("SUI.SAMPLEURL." + i, null);
                url[i] = Ps.GetTokens(turl, ",", 1);
                i++;
            }
        }
        return CDriver;
    }


    /**
     * Walks SUI.CONN.ALIAS.1 upward to the first missing index and puts only the first alias into
     * TAlias; with no aliases the field stays empty.
     */
    private void GetAliases() {

        int i = 1;
        String Alias;
        while (true) {
            // read out which connections are known
            Alias = Cp.GetConnProp("SUI.CONN.ALIAS." + i);
            if (Alias == null) {
                // we are done
                break;
            }
            if (i == 1) {
                // First entry is shown in box
                TAlias.setText(Alias);
            }

            i++;
        }

    }

    /**
     * Fills the Connections list from SUI.CONN.ALIAS.1 up to the first missing index.
     */
    private void RbldList() {
        ConnList.clear();
        // Stopping at the first missing index means a gap would hide every later alias, which is
        // why remProps renumbers after a delete.
        for (int i = 1; Cp.GetConnProp("SUI.CONN.ALIAS." + i) != null; i++) {
            ConnList.addElement(Cp.GetConnProp("SUI.CONN.ALIAS." + i));
        }
    }

    /**
     * Copies one alias's stored keys into the fields. A missing key and the literal text null both
     * read as empty, matching wrtProps, which saves blank fields as null; a blank port saved as
     * null comes back as an empty field.
     */
    private void getProps(String Alias) {

        // Connection Alias
        TAlias.setText(Alias);

        // JDBC Database Url
        String url = Cp.GetConnProp("SUI.CONN." + Alias + ".URL");
        System.out.println("url=" + url);

        // userid
        String user = Cp.GetConnProp("SUI.CONN." + Alias + ".USERID");
        // password
        String pw = Cp.GetConnProp("SUI.CONN." + Alias + ".PW");
        // Autologin enabled 
        String al = Cp.GetConnProp("SUI.CONN." + Alias + ".AUTOLOGIN");
        // connection name 
        String cnm = Cp.GetConnProp("SUI.CONN." + Alias + ".CONNM");
        // database server 
        String srvr = Cp.GetConnProp("SUI.CONN." + Alias + ".SERVER");
        // database port 
        String port = Cp.GetConnProp("SUI.CONN." + Alias + ".PORT");
        // name of database 
        String db = Cp.GetConnProp("SUI.CONN." + Alias + ".DBNAME");
        // System identifier 
        String sid = Cp.GetConnProp("SUI.CONN." + Alias + ".SID");

        if (user == null || user.equals("null")) {
            TUser.setText("");
        } else {
            TUser.setText(user);
        }

        if (srvr == null || srvr.equals("null")) {
            TServer.setText("");
        } else {
            TServer.setText(srvr);
        }

        if (port == null || port.equals("null")) {
            TPort.setText("");
        } else {
            TPort.setText(port);
        }

        if (db == null || db.equals("null")) {
            TDBName.setText("");
        } else {
            TDBName.setText(db);
        }

        if (sid == null || sid.equals("null")) {
            TSID.setText("");
        } else {
            TSID.setText(sid);
        }

        if (pw == null || pw.equals("null")) {
            TPW.setText("");
        } else {
            TPW.setText(pw);
        }

        // Only an exact uppercase Y ticks the box; y, N or a missing key leave it clear.
        if (al != null && al.equals("Y")) {
            ChAutoLog.setSelected(true);
        } else {
            // behaviour if field is empty or N is entered
            ChAutoLog.setSelected(false);
        }

        // j stays 0 when the stored connection name is missing or matches no loaded driver, so the
        // first driver, if any was loaded, is selected. Unused slots in drid are null and never match.
        int j = 0;
        if (cnm != null && !cnm.equals("null")) {
            for (int i = 0; i < 200; i++) {
                if (cnm.equals(drid[i])) {
                    j = i;
                    break;
                }
            }
        }

        // Guard for an empty combo, where selecting index 0 would throw.
        if (CDriver.getItemCount() > 0) CDriver.setSelectedIndex(j);

        String SelAlias = TAlias.getText();
        // Special handling for first page
        for (int i = 1; i < 11; i++) {
            String FpAlias = Cp.GetConnProp("SUI.CONN.FP." + i);
            if (FpAlias != null) {
                if (SelAlias.equals(FpAlias)) {
                }
            }
        }
    }

    /**
     * Writes the edited fields into Cp under SUI.CONN.<alias>.*, keyed by the text in TAlias, and
     * records the alias in the numbered list.
     */
    private void wrtProps() {

        String Alias = TAlias.getText();
        String db = TDBName.getText();
        String us = TUser.getText();
        String pw = TPW.getText();
        String port = TPort.getText();
        String sid = TSID.getText();
        String srv = TServer.getText();
        String drl = TDriverLoc.getText();
        // getSelectedItem is null when no driver is loaded, so Apply then throws
        // NullPointerException here before any property is written.
        String cn = Objects.requireNonNull(CDriver.getSelectedItem()).toString();
        String al = "N";

        // Blank values are stored as the text null, which getProps turns back into an empty field.
        if (Alias == null || Alias.equals("null") || Alias.equals("")) {
            Alias = "null";
        }
        if (db == null || db.equals("null") || db.equals("")) {
            db = "null";
        }

        if (us == null || us.equals("null") || us.equals("")) {
            us = "null";
        }
        if (pw == null || pw.equals("null") || pw.equals("")) {
            pw = "null";
        }
        if (port == null || port.equals("null") || port.equals("")) {
            port = "null";
        }
        if (sid == null || sid.equals("null") || sid.equals("")) {
            sid = "null";
        }
        if (srv == null || srv.equals("null") || srv.equals("")) {
            srv = "null";
        }
        if (drl == null || drl.equals("null") || drl.equals("")) {
            drl = "null";
        }

        if (ChAutoLog.isSelected()) {
            al = "Y";
        }

        // Get internal counter for aliases
        int j = 0;
        // Finds the alias's slot: the index where it already appears, so an edit overwrites its
        // own entry, or else the first free index. With 1=A and 2=B, saving B gives 2 and saving C
        // gives 3. If 1 to 199 all hold other aliases, j stays 0.
        for (int i = 1; i < 200; i++) {
            String x = Cp.GetConnProp(("SUI.CONN.ALIAS." + i));
            if (x == null) {
                j = i;
                break;
            }
            if (x.equals(Alias)) {
                j = i;
                break;
            }
        }

        // Look for right jdcb class name
        int k = 0;
        // Maps the selected combo name to its driver index; a name not in drid stops at the first
        // null slot, where dri and url are null, so DRIVER and URL are stored as null.
        for (int i = 0; i < 200; i++) {
            String x = drid[i];
            if (x == null) {
                k = i;
                break;
            }
            if (x.equals(cn)) {
                k = i;
                break;
            }

        }
        String driv = dri[k];
        String ur = url[k];
        // Takes care for 'null' field is database is not used
        if (ur == null) ur = "null";
        if (driv == null) driv = "null";
        if (srv == null) srv = "null";
        if (port == null) port = "null";
        if (sid == null) port = "null";
        // ReplString fills the template's <dbname>, <server>, <port> and <sid> markers with the
        // entered values; a blank field puts the text null in its marker's place.
        ur = Ps.ReplString(ur, "<dbname>", db);
        ur = Ps.ReplString(ur, "<server>", srv);
        ur = Ps.ReplString(ur, "<port>", port);
        ur = Ps.ReplString(ur, "<sid>", sid);
        // aliases
        Cp.PutConnProp("SUI.CONN.ALIAS." + j, Alias);
        // JDBC database URL
        Cp.PutConnProp("SUI.CONN." + Alias + ".URL", ur);
        // Driver name
        Cp.PutConnProp("SUI.CONN." + Alias + ".DRIVER", driv);
        // database user
        Cp.PutConnProp("SUI.CONN." + Alias + ".USERID", us);
        // database password
        Cp.PutConnProp("SUI.CONN." + Alias + ".PW", pw);
        // Autologin enable/disble
        Cp.PutConnProp("SUI.CONN." + Alias + ".AUTOLOGIN", al);
        // Connection name (for display puropse)
        Cp.PutConnProp("SUI.CONN." + Alias + ".CONNM", cn);
        // database server
        Cp.PutConnProp("SUI.CONN." + Alias + ".SERVER", srv);
        // database port
        Cp.PutConnProp("SUI.CONN." + Alias + ".PORT", port);
        // name of database
        Cp.PutConnProp("SUI.CONN." + Alias + ".DBNAME", db);
        // oracle sid
        Cp.PutConnProp("SUI.CONN." + Alias + ".SID", sid);
        // location of driver

        Cp.PutConnProp("SUI.CONN." + driv + ".LOC", drl);

    }

    /**
     * Removes entries from driver property list
     */

    private void remProps() {

        String Alias = TAlias.getText();
        // j becomes the alias's index; if the alias is not stored, j becomes the first free index,
        // which holds no alias.
        int j = 0;
        for (int i = 1; i < 500; i++) {
            String x = Cp.GetConnProp(("SUI.CONN.ALIAS." + i));
            if (x == null) {
                j = i;
                break;
            }
            if (x.equals(Alias)) {
                j = i;
                break;
            }
        }
        // Special handling for first page
        for (int i = 1; i < 10; i++) {
            String x = Cp.GetConnProp("SUI.CONN.FP." + i);
            if (x != null) {
                if (x.equals(Alias)) {
                    break;
                }
            }
        }

        // Removes the numbered entry and every per-alias key; the SUI.CONN.<driver>.LOC entry is
        // kept, as it is keyed by driver and shared by all aliases using that driver.
        Cp.RemConnProp("SUI.CONN.ALIAS." + j);
        // JDBC database URL
        Cp.RemConnProp("SUI.CONN." + Alias + ".URL");
        // Driver name
        Cp.RemConnProp("SUI.CONN." + Alias + ".DRIVER");
        // database user
        Cp.RemConnProp("SUI.CONN." + Alias + ".USERID");
        // database password
        Cp.RemConnProp("SUI.CONN." + Alias + ".PW");
        // Autologin enable/disble
        Cp.RemConnProp("SUI.CONN." + Alias + ".AUTOLOGIN");
        // Connection name
        Cp.RemConnProp("SUI.CONN." + Alias + ".CONNM");
        // database server
        Cp.RemConnProp("SUI.CONN." + Alias + ".SERVER");
        // database port
        Cp.RemConnProp("SUI.CONN." + Alias + ".PORT");
        // name of database
        Cp.RemConnProp("SUI.CONN." + Alias + ".DBNAME");
        // oracle sid
        Cp.RemConnProp("SUI.CONN." + Alias + ".SID");
        // We need to reenumerate properties to keep kontact in list file
        j = 0;
        // Renumbers the surviving aliases from 1 upward so the sequence has no gap; only indexes
        // below 200 are scanned. With 1=A, 2=B, 3=C and B deleted, A is rewritten at 1 and C moves
        // from 3 to 2.
        for (int i = 1; i < 200; i++) {
            String x = Cp.GetConnProp(("SUI.CONN.ALIAS." + i));
            if (x != null) {
                Cp.RemConnProp("SUI.CONN.ALIAS." + i);
                j++;
                Cp.PutConnProp("SUI.CONN.ALIAS." + j, x);
            }
        }

    }

    /**
     * This function will activate certain sub-fields of the screen depending
     * if Url contains certain keywords
     */

    private void setUrlParms() {
        int s;

        // Index into url and dri, or -1 when the combo is empty.
        s = CDriver.getSelectedIndex();
        // All four URL fields start hidden, so a field shown for the previous driver does not stay
        // visible.
        LServer.hide();
        TServer.hide();
        LPort.hide();
        TPort.hide();
        LDBName.hide();
        TDBName.hide();
        LSID.hide();
        TSID.hide();
        cont.repaint();
        // With no driver selected the fields stay hidden and TDriverLoc keeps its text.
        if (s < 0) return;
        // Case-insensitive keyword tests on the template: one containing <server> and <port> shows
        // only Server and Port, and one with none of the words shows no URL field.
        if ((url[s]).toUpperCase().contains("SID")) {
            TSID.show();
            LSID.show();
        }
        if ((url[s]).toUpperCase().contains("PORT")) {
            TPort.show();
            LPort.show();
        }
        if ((url[s]).toUpperCase().contains("DBNAME")) {
            TDBName.show();
            LDBName.show();
        }
        if ((url[s]).toUpperCase().contains("SERVER")) {
            TServer.show();
            LServer.show();
        }
        // Now read out if we have already something stored the
        // appropriate parm field


        String driloc = Cp.GetConnProp("SUI.CONN." + dri[s] + ".LOC");
        // The location is looked up by the driver's dri value, not by alias, so every alias on the
        // same driver shows the same path.
        if (driloc == null || driloc.equals("null")) {
            TDriverLoc.setText("");
        } else {
            TDriverLoc.setText(driloc);
        }
    }

    private JLabel getLDriverLoc() {

        LDriverLoc = new JLabel("Driver Location");
        LDriverLoc.setFont(new Font("Dialog", Font.PLAIN, 12));

        LDriverLoc.setToolTipText("Location where JDBC Driver is located ");
        LDriverLoc.setBounds(10, 50, 90, 20);
        return LDriverLoc;
    }

    private JTextField getTDriverLoc() {
        // Unlike the button getters this makes a new component on every call and replaces the
        // field; it is called once, while the panel is built, and a later call would point the
        // field at a component that is not in the window.
        TDriverLoc = new JTextField(120);
        TDriverLoc.setBounds(110, 50, 220, 20);

        return TDriverLoc;
    }

    private JButton getBBrowse() {
        if (BBrowse == null) {
            BBrowse = new JButton("Browse");
            BBrowse.setBounds(340, 50, 90, 20);
        }
        return BBrowse;
    }

    private JLabel getLServer() {
        LServer = new JLabel("Server");
        LServer.setFont(new Font("Dialog", Font.PLAIN, 12));
        LServer.setToolTipText("Database Server");
        LServer.setBounds(10, 20, 60, 20);
        return LServer;
    }

    private JTextField getTServer() {
        TServer = new JTextField(120);
        TServer.setBounds(80, 20, 110, 20);
        return TServer;
    }

    private JLabel getLPort() {
        LPort = new JLabel("Port");
        LPort.setFont(new Font("Dialog", Font.PLAIN, 12));
        LPort.setToolTipText("Database Server");
        LPort.setBounds(200, 20, 60, 20);
        return LPort;
    }

    private JTextField getTPort() {
        TPort = new JTextField(110);
        TPort.setBounds(270, 20, 110, 20);
        return TPort;
    }

    private JLabel getLDBName() {
        LDBName = new JLabel("Database");
        LDBName.setFont(new Font("Dialog", Font.PLAIN, 12));
        LDBName.setToolTipText("Database Name");
        LDBName.setBounds(10, 50, 60, 20);
        return LDBName;
    }

    private JTextField getTDBName() {
        TDBName = new JTextField(120);
        TDBName.setBounds(80, 50, 110, 20);
        return TDBName;
    }

    private JLabel getLSID() {
        LSID = new JLabel("SID");
        LSID.setFont(new Font("Dialog", Font.PLAIN, 12));
        LSID.setToolTipText("SID");
        LSID.setBounds(200, 50, 60, 20);
        return LSID;
    }

    private JTextField getTSID() {
        TSID = new JTextField(110);
        TSID.setBounds(270, 50, 110, 20);
        return TSID;
    }

    private JLabel getLUser() {
        LUser = new JLabel("Userid");
        LUser.setFont(new Font("Dialog", Font.PLAIN, 12));
        LUser.setToolTipText("Database Userid");
        LUser.setBounds(10, 20, 60, 20);
        return LUser;
    }

    private JTextField getTUser() {
        TUser = new JTextField(120);
        TUser.setBounds(80, 20, 110, 20);
        return TUser;
    }

    private JLabel getLPW() {
        LPW = new JLabel("Password");
        LPW.setFont(new Font("Dialog", Font.PLAIN, 12));
        LPW.setToolTipText("Database Password");
        LPW.setBounds(200, 20, 60, 20);
        return LPW;
    }

    private JTextField getTPW() {
        TPW = new JPasswordField(120);
        TPW.setBounds(270, 20, 110, 20);
        return TPW;
    }

    private JCheckBox getChAutoLog() {

        ChAutoLog = new JCheckBox("Automatic login");
        ChAutoLog.setFont(new Font("Dialog", Font.PLAIN, 12));
        ChAutoLog.setBounds(10, 50, 110, 20);
        ChAutoLog.setToolTipText("Decides if an automatic login is attempted on connection or not");
        return ChAutoLog;
    }

    /**
     * Opens the connection preferences window.
     *
     * @param args Default variable for main program. Of no interest
     */

    public static void main(String[] args) {

        connP Pr ;

        // The constructor loads the properties and builds the window; main only sizes and shows
        // the frame.
        Pr = new connP();

        Pr.setSize(640, 480);

        Pr.show();
    }

}
