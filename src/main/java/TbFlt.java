/*
 * Builds a fixed-size dialog for narrowing a listing of tables or, when the type is "P", stored
 * procedures by catalog, schema, name pattern and, for tables, table type. The constructor reads
 * the stored filter values and connection settings from Sui and opens a connection through ConnDB.
 * It fills the combo boxes from the JDBC database metadata, closes the connection, then places the
 * controls with absolute bounds, leaving out the catalog controls when catalogs count as
 * unsupported. The list button writes the chosen values back into Sui, starts RunSql with a mode
 * letter for tables or procedures, and closes the window; Cancel only closes it.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class TbFlt extends JFrame
        implements ActionListener {
    private static final long serialVersionUID = 1L;
    private final JTextField TSchema = new JTextField(18);
    private final JTextField TTbNm = new JTextField(18);
    private final JComboBox<String> CCatBox = new JComboBox<String>();
    private final JComboBox<String> TtBox = new JComboBox<String>();
    private final JComboBox<String> ScBox = new JComboBox<String>();
    /**
     * Filter kind from the constructor: "T" loads and shows table types and lists tables, "P"
     * relabels the dialog for procedures. Later unguarded equals calls on it mean it must not be
     * null.
     */
    private final String ty;
    /**
     * Read once from Sui: "Y" loads schemas into ScBox and shows that box, "N" shows the free-text
     * TSchema field instead.
     */
    private final String ScList;

    TbFlt(final String type) throws UnsupportedClassVersionError {
        super("Table Filter");
        setResizable(false);
        // Combo popups are made heavyweight so they are not drawn beneath heavyweight components.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        this.ScList = Sui.GetScList();
        final JButton BU_Lst = new JButton("List Tables");
        final JLabel LObjNm = new JLabel("Table:");
        // Only "P" switches the labels and title to procedures; any other type keeps the table
        // wording.
        if ("P".equals(type)) {
            LObjNm.setText("Procedure:");
            BU_Lst.setText("List Procedures");
            setTitle("Procedure Filter");
        }
        else {
            setTitle("Table Filter");
        }
        this.ty = type;

        final JLabel LCat = new JLabel("Catalog:");
                LCat.setBounds(8, 15, 60, 24);
                CCatBox.setFont(new Font("Dialog", Font.PLAIN, 10));
                CCatBox.setBounds(73, 15, 120, 24);


        final JLabel LTt = new JLabel("Table tp:");
                LTt.setBounds(8, 50, 60, 24);
                TtBox.setFont(new Font("Dialog", Font.PLAIN, 10));
                TtBox.setBounds(73, 50, 120, 24);


        TSchema.setText(Sui.GetSchema());
        final JLabel LSchema = new JLabel("Schema:");
        LSchema.setBounds(198, 15, 60, 24);
        TSchema.setFont(new Font("Dialog", Font.PLAIN, 10));
        TSchema.setBounds(263, 15, 60, 24);
        ScBox.setFont(new Font("Dialog", Font.PLAIN, 10));
        // TSchema and ScBox share one spot; only one of them is added further down, chosen by
        // ScList.
        ScBox.setBounds(263, 15, 60, 24);
        LObjNm.setBounds(328, 15, 70, 24);
        TTbNm.setFont(new Font("Dialog", Font.PLAIN, 10));
        TTbNm.setBounds(400, 15, 70, 24);
        String tmp = Sui.GetTbNm();
        // With no stored table name the field starts with the metadata wildcard "%", which matches
        // every name.
        if (tmp == null) {
            tmp = "%";
        }
        TTbNm.setText(tmp);

        // A null layout means every control is placed only by its setBounds call; the 500x155 size
        // fits those coordinates.
        getContentPane().setLayout(null);
        setSize(500, 155);
        BU_Lst.setBounds(60, 88, 130, 24);
        final JButton BU_Cancel = new JButton("Cancel");
        BU_Cancel.setBounds(260, 88, 130, 24);
        // CatCnt counts the entries added to the catalog box, the leading "%" included.
        int CatCnt = 0;
        String emsg;
        ConnDB cDB = null;
        try {
            cDB = new ConnDB(Sui.Geturl(), Sui.GetUid(), Sui.GetPw());
            final Connection conn = cDB.getConn();
            final DatabaseMetaData DBmeta = conn.getMetaData();

            //check if catalog is supported
            try {
                // A failing getCatalogs resets the count to 0 even though "%" was already added,
                // so catalogs are treated as unsupported. An empty result leaves the count at 1
                // and keeps the catalog box with just "%".
                CCatBox.addItem("%");
                CatCnt++;
                final ResultSet result = DBmeta.getCatalogs();
                while (result.next()) {
                    CCatBox.addItem(result.getString(1));
                    CatCnt++;
                }
                result.close();
            } catch (final SQLException c1) {
                CatCnt = 0;
            }
            if (CatCnt == 0) {
                // Sui is told catalogs are unsupported; the catalog label and box are then not
                // added to the window.
                CCatBox.addItem("null");
                Sui.SetSuppCat(false);
            }
            conn.commit();
            // Table types are read only for table filters; for procedures TtBox stays empty, so
            // its selected item is null.
            if (ty.equals("T")) {
                final ResultSet result = DBmeta.getTableTypes();
                TtBox.addItem("%");
                while (result.next()) {
                    TtBox.addItem(result.getString(1));
                }
                result.close();

                conn.commit();
            }
            if (ScList.equals("Y")) {
                ScBox.addItem("%");
                final ResultSet result = DBmeta.getSchemas();
                while (result.next()) {
                    ScBox.addItem(result.getString(1));
                }
                result.close();

                conn.commit();
            }


            // The connection lives only for these metadata reads; it is closed here on success and
            // in the SQLException handler on failure.
            cDB.closeConn();
        }
        catch (final SQLException e){
            // A database error is reported through Sui and adds "null" to the catalog box; CatCnt
            // keeps the count reached so far, so the catalog controls may still be shown.
            emsg = e.toString();
            Sui.SetMsg(emsg, "E", "E");
            CCatBox.addItem("null");
            try{
                cDB.closeConn();
            }
            catch (final SQLException c1){
                emsg = c1.toString();
                Sui.SetMsg(emsg, "E", "E");
            }
        }
        catch (final NullPointerException q){
            // A null dereference is reported the same way and leaves the boxes as filled up to
            // that point.
            emsg = q.toString();
            Sui.SetMsg(emsg, "E", "E");
        }



        // With catalogs, the schema and name controls keep the right-hand positions set above;
        // without, they move left into the catalog column and the name field widens to 150.
        if (CatCnt > 0) {
            getContentPane().add(LCat);
            getContentPane().add(CCatBox);
        } else {
            LSchema.setBounds(8, 15, 60, 24);
            TSchema.setBounds(73, 15, 120, 24);
            ScBox.setBounds(73, 15, 120, 24);
            LObjNm.setBounds(205, 15, 70, 24);
            TTbNm.setBounds(280, 15, 150, 24);

        }
        getContentPane().add(LSchema);

        if (ScList.equals("N")) {
            getContentPane().add(TSchema);
        }
        else {
            getContentPane().add(ScBox);
        }
        getContentPane().add(LObjNm);
        getContentPane().add(TTbNm);
        if (ty.equals("T")) {
            getContentPane().add(LTt);
            getContentPane().add(TtBox);
        }
        getContentPane().add(BU_Lst);
        getContentPane().add(BU_Cancel);
        // Element 0 holds the stored table type that TtBox is preselected to.
        final String[] TbTp = Sui.GetTbTp();
        if (ty.equals("T")) {
            // The box holds "%" plus the types, or none when the database could not be read. For
            // example, 3 types give indices 0..3. With no match, the last item stays selected.
            for (int j = 0; j < TtBox.getItemCount(); j++) {
                TtBox.setSelectedIndex(j);
                final String t = (String)TtBox.getSelectedItem();
                assert t != null;
                if (t.equals(TbTp[0])) {
                    break;
                }
            }
        }
        if (ScList.equals("Y")) {
            // Same scan over "%" plus the schemas, matching the stored schema.
            for (int j = 0; j < ScBox.getItemCount(); j++) {
                ScBox.setSelectedIndex(j);
                final String t = (String)ScBox.getSelectedItem();
                assert t != null;
                if (t.equals(Sui.GetSchema())) {
                    break;
                }
            }
        }

        addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent we) {
                // Closing the window discards the dialog without writing any filter values to Sui.
                dispose();
            }
        });
        // Both buttons share this listener; actionPerformed tells them apart by their text, which
        // Swing uses as the default action command.
        BU_Cancel.addActionListener(this);
        BU_Lst.addActionListener(this);
    }

    public void actionPerformed(final ActionEvent e) {
        final String Command = e.getActionCommand();
        if ("Quit".equals(Command)) {
            dispose();
        }
        if ("Cancel".equals(Command)) {
            dispose();
        }
        if ("List Tables".equals(Command) || "List Procedures".equals(Command)) {
            // Catalog and table type are saved as selected; for a procedure filter the empty TtBox
            // yields a null table type.
            Sui.SetCatalog((String)CCatBox.getSelectedItem());
            Sui.SetTbTp((String)TtBox.getSelectedItem());
            // When getSQLToUcase returns "Y" the table name is uppercased; a typed schema is
            // uppercased in both branches, while a schema picked from ScBox is stored as listed.
            if ("Y".equals(Sui.getSQLToUcase())) {
                if (ScList.equals("Y")) {
                    Sui.SetSchema((String)ScBox.getSelectedItem());
                }
                else {
                    Sui.SetSchema(TSchema.getText().toUpperCase());
                }
                Sui.SetTbNm(TTbNm.getText().toUpperCase());
            } else {
                if (ScList.equals("Y")) {
                    Sui.SetSchema((String)ScBox.getSelectedItem());
                }
                else {
                    Sui.SetSchema(TSchema.getText().toUpperCase());
                }
                Sui.SetTbNm(TTbNm.getText());
            }
            if (ty.equals("T")) {
                // RunSql is started with mode "Y" for tables and "Z" for procedures; the dialog
                // closes right after.
                new RunSql(null, "Y");
            }
            else {
                new RunSql(null, "Z");
            }
            dispose();
        }

    }
}
