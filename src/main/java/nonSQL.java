/**
 * @class nonSQL
 * <p>
 * GUI specific jdbcrud specific SQL commands.
 * These are all commands that don't have anything to do with either SQL or any
 * database. These are commands used by this GUI.
 * <p>
 * This can be prompt update or setting variables.
 */
public class nonSQL {

    private String NewStmt;

    /**
     * Constructor for nonSQL
     * \param stmt statement
     */
    public nonSQL(String stmt) {
        // The statement is split on the configured end-of-statement string, not on a fixed
        // semicolon.
        String[] qry;
        ParseSQL ps = new ParseSQL();
        /*
         * First step: we need to have table we can
         * check against
         */
        // Instead of hard-wired semicolon we need a variable
        // string
        String StmtDel = Sui.getSQLEndStmt();

        // Split SQL off Extended operatio
        qry = ps.SqlSplit(stmt, StmtDel);

        for (String s : qry) {
            // With this we can make sure we have at least something
            // in
            String[] arr = s.trim().split(" ", 2);
            // "#SET key=value" stores a temporary property; "#SET" alone does nothing. The text is
            // split on every "=", so only the part before a second "=" is stored. Example:
            // "#SET A=b=c" stores A as b.
            if (arr[0].toUpperCase().equals("#SET") && arr.length > 1) {
                // key word to set new property
                String[] keyw = arr[1].split("=");
                if (keyw.length > 1) {
                    Sui.PutTmpProp(keyw[0], keyw[1]);
                }
            }

            // "#URL" stores only the first word after it, as the temporary property TMPURL.
            if (arr[0].toUpperCase().equals("#URL") && arr.length > 1) {
                // key word to set new URL temporary
                String[] keyw = arr[1].split(" ");
                if (keyw.length > 0) {
                    Sui.PutTmpProp("TMPURL", keyw[0]);
                    System.out.println(keyw[0]);
                }
            }

        }

        // The statement is kept exactly as passed in.
        NewStmt = stmt;

    }

    /**
     * Member function getStmp
     *
     * @return Returns SQL statement w/o any additional non-SQL information
     */
    public String getStmt() {
        return NewStmt;
    }


}
