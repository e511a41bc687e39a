import java.awt.EventQueue;
import java.io.File;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;

/**
 * Runs SQL text, or a metadata request when the text is null, on its own thread over the session
 * connection, or over the URL of a #URL line. The mode says where a result goes: S a report
 * window, % a report with BLOB and CLOB cells written to files, F and - an Excel workbook, G a CSV
 * file, D a drawn SELECT or INSERT and 0 a drawn CALL in the active sheet, Y the table list and Z
 * the procedure list.
 */
class RunSql implements Runnable {

    private final String Query;
    private final String Mode;
    private final QryMon qm = Sui.Getqm();
    private final ParseSQL Ps = new ParseSQL();
    private Connection conn;
    /**
     * The run's slot in QryMon.
     */
    int r = 0;
    private boolean Exported = false;
    /**
     * The thread the run goes on.
     */
    final Thread Thd;

    RunSql(String query, String mode) {
        Query = query;
        Mode = mode;
        Thd = new Thread(this, "RunSql " + mode);
        Thd.start();
    }

    public void run() {
        ConnDB cDB = null;
        r = Sui.ConcQueries("I", 0);
        QryMon.QryString(Query, r);
        try {
            List<String> stmts = Query == null ? null : Statements(Query);
            String url = Sui.GetTmpProp("TMPURL", "").trim();
            if (url.equals("")) url = Sui.Geturl();
            if (url == null) throw new SQLException("Not connected, use Database > Connect first");
            cDB = new ConnDB(url, Sui.GetUid(), Sui.GetPw());
            conn = cDB.getConn();
            try {
                conn.setTransactionIsolation(Sui.getIsoLev());
            } catch (SQLException e) {
                System.out.println("Running default Isolation");
            }
            DatabaseMetaData md = conn.getMetaData();
            long start = System.currentTimeMillis();
            switch (Mode) {
                case "D":
                    Draw(md);
                    break;
                case "0":
                    DrawCall(md);
                    break;
                case "Y":
                    Show(md.getTables(Cat(), Pat(Sui.GetSchema()), Sui.GetTbNm(), TbTypes()), "Tables", null, start);
                    break;
                case "Z":
                    Show(md.getProcedures(Cat(), Pat(Sui.GetSchema()), Sui.GetTbNm()), "Procedures", null, start);
                    break;
                default:
                    for (String s : stmts) Exec(s);
            }
            conn.commit();
            Sui.ConcQueries("C", r);
        } catch (Exception e) {
            Fail(e);
        } finally {
            // A #URL serves this run only.
            Sui.PutTmpProp("TMPURL", "");
            try {
                if (conn != null) cDB.closeConn();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The statements of the text: includes put in, #SET and #URL applied and # lines left out,
     * variables asked for when substitution is on, upper case when that is set, then split on the
     * statement delimiter.
     */
    private List<String> Statements(String text) throws InterruptedException {
        String q = new QryInclude().FixIncludes(text);
        new nonSQL(q);
        StringBuilder b = new StringBuilder();
        for (String l : q.split("\n", -1)) {
            if (!l.trim().startsWith("#")) b.append(l).append('\n');
        }
        q = b.toString();
        if (Sui.GetSymbRes()) {
            SymbRes Sr = new SymbRes(q);
            if (Sr.getVars() > 0) {
                Sr.setLocation(130, 130);
                Sr.show();
                while (Sr.Open()) Thread.sleep(200);
                q = Sr.getString();
            }
        }
        if ("Y".equals(Sui.getSQLToUcase())) q = Ps.SqlUpper(q, 1);
        List<String> l = new ArrayList<>();
        for (String s : Ps.SqlSplit(q, Sui.getSQLEndStmt())) {
            // BATCH=YES opens the insert statements of the Excel import; it is no SQL.
            if (!s.trim().equals("") && !s.trim().toUpperCase().startsWith("BATCH=")) l.add(s.trim());
        }
        return l;
    }

    private void Exec(String sql) throws Exception {
        long start = System.currentTimeMillis();
        if (Ps.SplitSp(sql)) {
            Call(sql, start);
            return;
        }
        try (Statement st = conn.createStatement()) {
            QryMon.SqlStmt(st, r);
            if (st.execute(sql)) {
                Result(st.getResultSet(), sql, start);
            } else {
                int n = st.getUpdateCount();
                conn.commit();
                Sui.SetMsg("Statement executed, " + n + " rows changed", "E", "I");
            }
        }
    }

    /**
     * A CALL: its literal arguments become the input values, each replaced by a marker, and the
     * output parameters are shown after any result set.
     */
    private void Call(String sql, long start) throws Exception {
        int p = sql.indexOf('(');
        int e = sql.lastIndexOf(')');
        String[] pv = new String[0];
        String call = sql;
        if (e > p) {
            String args = sql.substring(p + 1, e);
            pv = args.trim().equals("") ? pv : Ps.SqlSplit(args, ",");
            for (int i = 0; i < pv.length; i++) {
                String a = pv[i].trim();
                pv[i] = a.length() > 1 && a.startsWith("'") && a.endsWith("'")
                        ? a.substring(1, a.length() - 1).replace("''", "'") : a;
            }
            call = sql.substring(0, p + 1) + String.join(", ", Collections.nCopies(pv.length, "?")) + ")";
            // SpOut takes the values of the IN and INOUT parameters only, in metadata order.
            List<String> in = new ArrayList<>();
            try (ResultSet rs = conn.getMetaData().getProcedureColumns(Ps.getCat(), Ps.getSc(), Ps.getObj(), "%")) {
                for (int i = 0; rs.next(); i++) {
                    int t = rs.getInt("COLUMN_TYPE");
                    if ((t == DatabaseMetaData.procedureColumnIn || t == DatabaseMetaData.procedureColumnInOut)
                            && i < pv.length) in.add(pv[i]);
                }
            }
            pv = in.toArray(new String[0]);
        }
        SpOut sp = new SpOut(conn);
        CallableStatement cs = sp.Prep(call, pv);
        if (cs == null) throw new SQLException("The procedure call could not be prepared: " + sql);
        QryMon.SqlStmt(cs, r);
        for (boolean rs = cs.execute(); rs; rs = cs.getMoreResults()) Result(cs.getResultSet(), sql, start);
        sp.showOutParms(cs);
        cs.close();
        conn.commit();
    }

    private void Result(ResultSet rs, String sql, long start) throws Exception {
        if (!Mode.equals("F") && !Mode.equals("-")) {
            Show(rs, sql.replaceAll("\\s+", " "), sql, start);
        } else if (!Exported) {
            // Only the first result set goes to the workbook.
            Exported = true;
            ResultSetMetaData md = rs.getMetaData();
            int Col = md.getColumnCount();
            String[] cLabel = new String[Col];
            int[] cType = new int[Col];
            for (int c = 0; c < Col; c++) {
                cLabel[c] = md.getColumnLabel(c + 1);
                cType[c] = md.getColumnType(c + 1);
            }
            Date now = new Date();
            String fn = Sui.GetDefEPath() + File.separator + "t" + new SimpleDateFormat("HHmmss").format(now);
            new ExpXLSRS(rs, sql, fn, now.toString(), Col, cLabel, cType);
        }
    }

    /**
     * Reads at most GetRows() rows, SQL NULL as ?, into a report window, or a CSV file in mode G.
     */
    private void Show(ResultSet rs, String title, String sql, long start) throws SQLException {
        r = Sui.ConcQueries("F", r);
        ResultSetMetaData md = rs.getMetaData();
        int Col = md.getColumnCount();
        String[] cLabel = new String[Col];
        int[] cType = new int[Col];
        String[] cTypeN = new String[Col];
        int[] cLength = new int[Col];
        for (int c = 0; c < Col; c++) {
            cLabel[c] = md.getColumnLabel(c + 1);
            cType[c] = md.getColumnType(c + 1);
            cTypeN[c] = md.getColumnTypeName(c + 1);
            cLength[c] = md.getColumnDisplaySize(c + 1);
        }
        int max = Sui.GetRows();
        List<String[]> rows = new ArrayList<>();
        while ((max <= 0 || rows.size() < max) && !qm.GetKilled(r) && rs.next()) {
            String[] row = new String[Col];
            for (int c = 0; c < Col; c++) row[c] = Cell(rs, c + 1, cType[c]);
            rows.add(row);
        }
        boolean partial = max > 0 && rows.size() >= max && rs.next();
        rs.close();
        String[][] cData = rows.toArray(new String[0][]);
        long ms = System.currentTimeMillis() - start;
        EventQueue.invokeLater(() -> {
            if (Mode.equals("G")) {
                new ExpCSV(new JTable(new SuiAdapter(cData, cData.length, Col, cLabel, cType, cLength)), Sui.getCont());
                return;
            }
            QueryRep qr = new QueryRep(Col, cData.length, cLabel, cData, cType, cTypeN, cLength, title, 800, 400,
                    sql, Mode, ms);
            int pos = Sui.QryRepWins();
            qr.setLocation(pos * 20 + 20, pos * 20 + 20);
            qr.show();
        });
        r = Sui.ConcQueries("R", r);
        Sui.SetMsg(cData.length + " rows fetched in " + ms + " ms"
                + (partial ? ", the report holds only the first " + max + " rows (SUI.MAXROWS)" : ""), "E", "I");
    }

    /**
     * A cell as text, SQL NULL as ?. In mode % a BLOB or CLOB is written to a file whose path is
     * shown; a value that can't be read as text shows ??.
     */
    private String Cell(ResultSet rs, int c, int type) {
        try {
            String v;
            if (Mode.equals("%") && type == Types.BLOB) {
                Blob b = rs.getBlob(c);
                v = b == null ? null : new BlobToFile().WrtToFile(b);
            } else if (Mode.equals("%") && type == Types.CLOB) {
                Clob b = rs.getClob(c);
                v = b == null ? null : new ClobToFile().WrtToFile(b);
            } else {
                v = rs.getString(c);
            }
            return v == null ? "?" : v;
        } catch (SQLException e) {
            return "??";
        }
    }

    /**
     * Appends to the sheet a SELECT of every column, or an INSERT for them, of the table at the
     * caret.
     */
    private void Draw(DatabaseMetaData md) throws SQLException {
        String sc = Schema(md);
        String tb = sc + "." + Sui.GetTbNm();
        List<String> cols = new ArrayList<>();
        try (ResultSet rs = md.getColumns(null, sc, Sui.GetTbNm(), "%")) {
            while (rs.next()) cols.add(rs.getString("COLUMN_NAME"));
        }
        if (cols.isEmpty()) throw new SQLException("Table " + tb + " not found");
        if ("INS".equals(Sui.getDt()))
            Append("INSERT INTO " + tb + " (" + String.join(", ", cols) + ")\nVALUES ("
                    + String.join(", ", Collections.nCopies(cols.size(), "?")) + ")");
        else
            Append("SELECT " + String.join("\n     , ", cols) + "\nFROM " + tb);
    }

    /**
     * Appends to the sheet a CALL of the procedure at the caret with a marker per parameter.
     */
    private void DrawCall(DatabaseMetaData md) throws SQLException {
        String sc = Schema(md);
        String sp = sc + "." + Sui.GetSPNm();
        try (ResultSet rs = md.getProcedures(null, sc, Sui.GetSPNm())) {
            if (!rs.next()) throw new SQLException("Procedure " + sp + " not found");
        }
        int n = 0;
        try (ResultSet rs = md.getProcedureColumns(null, sc, Sui.GetSPNm(), "%")) {
            while (rs.next()) {
                int t = rs.getInt("COLUMN_TYPE");
                if (t == DatabaseMetaData.procedureColumnIn || t == DatabaseMetaData.procedureColumnInOut
                        || t == DatabaseMetaData.procedureColumnOut) n++;
            }
        }
        Append("CALL " + sp + "(" + String.join(", ", Collections.nCopies(n, "?")) + ")");
    }

    private static void Append(String text) {
        EventQueue.invokeLater(() -> Sui.getTextArea().append("\n" + text + Sui.getSQLEndStmt() + "\n"));
    }

    /**
     * The stored catalog; null, meaning any, when catalogs are not supported or none is chosen.
     */
    private static String Cat() {
        String c = Sui.GetCatalog();
        return c == null || !Sui.GetSuppCat() || c.equals("%") || c.equals("null") ? null : c;
    }

    /**
     * The stored schema; for a name given without one, the connection's current schema.
     */
    private static String Schema(DatabaseMetaData md) throws SQLException {
        return Sui.GetSchema() != null ? Sui.GetSchema() : md.getConnection().getSchema();
    }

    private static String Pat(String s) {
        return s == null || s.trim().equals("") ? null : s;
    }

    private static String[] TbTypes() {
        String t = Sui.GetTbTp()[0];
        return t == null || t.equals("%") ? null : new String[]{t};
    }

    private void Fail(Exception e) {
        e.printStackTrace();
        String msg = e.getMessage() == null ? e.toString() : e.getMessage();
        if (e instanceof SQLException) {
            String ca = new DB2SQLCA().GetErroMsg((SQLException) e);
            if (ca != null) msg = ca;
        }
        try {
            if (conn != null) conn.rollback();
        } catch (SQLException x) {
            x.printStackTrace();
        }
        QryMon.ErrString(msg, r);
        Sui.ConcQueries("E", r);
        Sui.SetMsg(msg, "E", "E");
    }
}
