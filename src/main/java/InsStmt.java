import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a target schema and table, runs the query and shows one INSERT statement per row in
 * ShowSQL, from where they can be executed.
 */
class InsStmt extends JFrame {

    private static final long serialVersionUID = 1L;

    final JTextField T_Schema = new JTextField(Sui.GetTmpProp("INSSC", ""));
    final JTextField T_Table = new JTextField(Sui.GetTmpProp("INSTB", ""));
    final JButton BU_OK = new JButton("OK");
    private final JButton BU_Cancel = new JButton("Cancel");

    InsStmt(String query) {
        super("Create insert statements");
        JPanel insPan = new JPanel(new GridLayout(0, 2, 4, 4));
        insPan.add(new JLabel("Target Table Schema"));
        insPan.add(T_Schema);
        insPan.add(new JLabel("Target Table Name"));
        insPan.add(T_Table);
        JPanel buttPanel = new JPanel();
        buttPanel.add(BU_OK);
        buttPanel.add(BU_Cancel);
        getContentPane().add(insPan, BorderLayout.CENTER);
        getContentPane().add(buttPanel, BorderLayout.SOUTH);
        BU_OK.addActionListener(e -> {
            Sui.PutTmpProp("INSSC", T_Schema.getText());
            Sui.PutTmpProp("INSTB", T_Table.getText());
            ConnDB cDB = new ConnDB(Sui.Geturl(), Sui.GetUid(), Sui.GetPw());
            try {
                Connection conn = cDB.getConn();
                String sql = new ParseSQL().SqlSplit(query, Sui.getSQLEndStmt())[0];
                try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
                    new ShowSQL(Inserts(rs, T_Schema.getText() + "." + T_Table.getText(), Sui.GetRows()), true);
                }
                conn.rollback();
                cDB.closeConn();
                dispose();
            } catch (SQLException | NullPointerException x) {
                Sui.SetMsg(x.toString(), "E", "E");
            }
        });
        BU_Cancel.addActionListener(e -> dispose());
    }

    /**
     * One INSERT INTO table (cols) VALUES (...); line per row, at most max rows: numbers bare, other
     * values quoted with ' doubled, NULL for SQL NULL.
     */
    static String Inserts(ResultSet rs, String table, int max) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        StringBuilder cols = new StringBuilder();
        for (int i = 1; i <= md.getColumnCount(); i++) cols.append(i > 1 ? ", " : "").append(md.getColumnName(i));
        StringBuilder b = new StringBuilder();
        for (int n = 0; (max <= 0 || n < max) && rs.next(); n++) {
            b.append("INSERT INTO ").append(table).append(" (").append(cols).append(") VALUES (");
            for (int i = 1; i <= md.getColumnCount(); i++) {
                String v = rs.getString(i);
                b.append(i > 1 ? ", " : "");
                if (v == null) b.append("NULL");
                else if (Numeric(md.getColumnType(i))) b.append(v);
                else b.append('\'').append(v.replace("'", "''")).append('\'');
            }
            b.append(");\n");
        }
        return b.toString();
    }

    private static boolean Numeric(int tp) {
        switch (tp) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return true;
            default:
                return false;
        }
    }
}
