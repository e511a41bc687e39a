import java.sql.SQLException;
import java.sql.Statement;

/**
 * Monitor of the queries: 100 slots, each with start time, status, query text, statement, error
 * text, panel status and a killed flag. Sui.ConcQueries hands out the slots 1 to 99; a slot whose
 * query ended in C (complete) or E (error) is free again.
 */
public class QryMon {

    private static final int SLOTS = 100;
    private static final long[] StartTm = new long[SLOTS];
    private static final String[] Status = new String[SLOTS];
    private static final String[] Query = new String[SLOTS];
    private static final Statement[] Stmt = new Statement[SLOTS];
    private static final String[] Err = new String[SLOTS];
    private static final String[] Pan = new String[SLOTS];
    private static final boolean[] Killed = new boolean[SLOTS];

    /**
     * Takes a free slot, clears it and stamps its start time. Slot 0 serves when all are busy.
     */
    static synchronized int Take() {
        int r = 0;
        for (int i = 1; i < SLOTS; i++) {
            if (StartTm[i] == 0 || "C".equals(Status[i]) || "E".equals(Status[i])) {
                r = i;
                break;
            }
        }
        Status[r] = null;
        Query[r] = null;
        Stmt[r] = null;
        Err[r] = null;
        Pan[r] = null;
        Killed[r] = false;
        StartTm[r] = System.currentTimeMillis();
        return r;
    }

    static void SetStatus(int r, String state) {
        Status[r] = state;
    }

    static void QryString(String text, int r) {
        Query[r] = text;
    }

    static void SqlStmt(Statement stmt, int r) {
        Stmt[r] = stmt;
    }

    static void ErrString(String text, int r) {
        Err[r] = text;
    }

    static void PanStat(int r, String text) {
        Pan[r] = text;
    }

    /**
     * Start time in ms, 0 for a slot never used.
     */
    static long GetStartTmL(int r) {
        return StartTm[r];
    }

    static String GetQueryStatus(int r) {
        return Status[r] == null ? "" : Status[r];
    }

    /**
     * Milliseconds since the slot's query started.
     */
    static long GetExexTmL(int r) {
        return StartTm[r] == 0 ? 0 : System.currentTimeMillis() - StartTm[r];
    }

    boolean GetKilled(int r) {
        return Killed[r];
    }

    /**
     * Marks the slot's query killed, so that fetch loops stop at the next row, and cancels its
     * statement where the driver can.
     */
    void Kill(int r) {
        Killed[r] = true;
        try {
            if (Stmt[r] != null) Stmt[r].cancel();
        } catch (SQLException e) {
            System.out.println("Cancel of query " + r + " failed: " + e.getMessage());
        }
    }
}
