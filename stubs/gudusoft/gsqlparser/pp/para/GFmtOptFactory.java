// Stand-in for part of a commercial SQL parser that no registry serves: only what Sui calls.
package gudusoft.gsqlparser.pp.para;

public class GFmtOptFactory {
    public static GFmtOpt newInstance() {
        return new GFmtOpt();
    }
}
