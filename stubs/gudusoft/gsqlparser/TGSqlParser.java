// Stand-in for part of a commercial SQL parser that no registry serves: only what Sui calls. The
// parsing is handed on to JSqlParser.
package gudusoft.gsqlparser;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;

/**
 * Checks SQL text; parse gives 0 when the text parses, else the error message is kept.
 */
public class TGSqlParser {

    private final EDbVendor Vendor;
    private String Sqltext;
    private String Errormessage = "";

    public TGSqlParser(EDbVendor vendor) {
        Vendor = vendor;
    }

    public void setSqltext(String sqltext) {
        Sqltext = sqltext;
    }

    public String getSqltext() {
        return Sqltext;
    }

    public int parse() {
        try {
            CCJSqlParserUtil.parseStatements(Sqltext);
            Errormessage = "";
            return 0;
        } catch (JSQLParserException e) {
            Errormessage = (e.getCause() != null ? e.getCause() : e).getMessage();
            return 1;
        }
    }

    public String getErrormessage() {
        return Errormessage;
    }

    public static String getLicenseMessage() {
        return "SQL parser stand-in (" + EDbVendor.dbvdb2 + " dialect read by JSqlParser), no licence involved";
    }
}
