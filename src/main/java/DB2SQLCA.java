import java.sql.SQLException;

import com.ibm.db2.jcc.DB2Diagnosable;
import com.ibm.db2.jcc.DB2Sqlca;

class DB2SQLCA {
    /**
     * The SQLCA message of an exception from the DB2 driver; null for any other exception or when
     * the message can't be read.
     */
    String GetErroMsg(SQLException e) {
        if (!(e instanceof DB2Diagnosable)) return null;
        try {
            DB2Sqlca ca = ((DB2Diagnosable) e).getSqlca();
            return ca == null ? null : ca.getMessage();
        } catch (Exception x) {
            return null;
        }
    }
}
