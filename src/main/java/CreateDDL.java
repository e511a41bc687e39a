import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Builds the CREATE TABLE for the columns of a result set, in types that Derby and DB2 both take.
 */
class CreateDDL {

    private String DropStmt = "";

    /**
     * CREATE TABLE schema.table (...) with each column's type, length, precision and scale; "" when
     * a column has a type with no counterpart.
     */
    String CreateTBLDDL(ResultSetMetaData md, String table, String schema) throws SQLException {
        String tb = schema + "." + table;
        DropStmt = "DROP TABLE " + tb;
        StringBuilder b = new StringBuilder("CREATE TABLE " + tb + " (");
        for (int i = 1; i <= md.getColumnCount(); i++) {
            String tp = ColType(md, i);
            if (tp == null) return "";
            b.append(i > 1 ? ",\n  " : "\n  ").append(md.getColumnName(i)).append(' ').append(tp);
        }
        return b.append(")").toString();
    }

    String getDropStmt() {
        return DropStmt;
    }

    private static String ColType(ResultSetMetaData md, int i) throws SQLException {
        int p = md.getPrecision(i);
        switch (md.getColumnType(i)) {
            case Types.CHAR:
                return "CHAR(" + p + ")";
            case Types.VARCHAR:
                return "VARCHAR(" + p + ")";
            case Types.LONGVARCHAR:
                return "LONG VARCHAR";
            case Types.BINARY:
                return "CHAR(" + p + ") FOR BIT DATA";
            case Types.VARBINARY:
                return "VARCHAR(" + p + ") FOR BIT DATA";
            case Types.DECIMAL:
            case Types.NUMERIC:
                return "DECIMAL(" + p + "," + md.getScale(i) + ")";
            case Types.TINYINT:
            case Types.SMALLINT:
                return "SMALLINT";
            case Types.INTEGER:
                return "INTEGER";
            case Types.BIGINT:
                return "BIGINT";
            case Types.REAL:
                return "REAL";
            case Types.FLOAT:
            case Types.DOUBLE:
                return "DOUBLE";
            case Types.BOOLEAN:
                return "BOOLEAN";
            case Types.DATE:
                return "DATE";
            case Types.TIME:
                return "TIME";
            case Types.TIMESTAMP:
                return "TIMESTAMP";
            case Types.CLOB:
                return "CLOB(" + p + ")";
            case Types.BLOB:
                return "BLOB(" + p + ")";
            default:
                return null;
        }
    }
}
