// Stand-in for part of a commercial SQL parser that no registry serves: only what Sui calls.
package gudusoft.gsqlparser.pp.para;

import gudusoft.gsqlparser.pp.para.styleenums.TCaseOption;
import gudusoft.gsqlparser.pp.para.styleenums.TLinefeedsCommaOption;

/**
 * Format options; a null option leaves that part as the formatter lays it out.
 */
public class GFmtOpt {
    public boolean wsPaddingParenthesesInExpression = true;
    public TCaseOption caseFuncname;
    public TCaseOption caseDatatype;
    public TCaseOption caseIdentifier;
    public TCaseOption caseKeywords;
    public TCaseOption caseQuotedIdentifier;
    public TLinefeedsCommaOption defaultCommaOption;
    public TLinefeedsCommaOption selectColumnlistComma;
}
