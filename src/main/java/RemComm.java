import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Takes the comments and the PANEL=value: directive out of SQL text and keeps them for the caller.
 */
public class RemComm {

    private final List<String> Comm = new ArrayList<>();
    private final Properties Vals = new Properties();

    /**
     * Returns sql without its comments (from commentStart to the end of the line, outside quoted
     * text; the line end stays) and without a PANEL=value: directive.
     */
    public String Remove(String sql, String commentStart) {
        Comm.clear();
        Vals.clear();
        StringBuilder b = new StringBuilder();
        char quote = 0;
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (quote == 0 && commentStart.length() > 0 && sql.startsWith(commentStart, i)) {
                int e = sql.indexOf('\n', i);
                if (e < 0) e = sql.length();
                Comm.add(sql.substring(i, e).trim());
                i = e;
                continue;
            }
            if (quote == 0 && (c == '\'' || c == '"')) quote = c;
            else if (c == quote) quote = 0;
            b.append(c);
            i++;
        }
        String s = b.toString();
        int p = s.toUpperCase().indexOf("PANEL=");
        int e = p < 0 ? -1 : s.indexOf(':', p);
        if (e > 0) {
            Vals.setProperty("PANEL", s.substring(p + 6, e).trim());
            s = s.substring(0, p) + s.substring(e + 1);
        }
        return s;
    }

    /**
     * The removed comments in order, in an array of at least ten, null where there is none.
     */
    public String[] Comments() {
        String[] c = new String[Math.max(10, Comm.size())];
        for (int i = 0; i < Comm.size(); i++) c[i] = Comm.get(i);
        return c;
    }

    /**
     * The value of a removed directive, e.g. getVal("PANEL"); null when the text had none.
     */
    public String getVal(String key) {
        return Vals.getProperty(key);
    }
}
