// Stand-in for part of a commercial SQL parser that no registry serves: only what Sui calls. The
// layout is handed on to sql-formatter.
package gudusoft.gsqlparser.pp.stmtformatter;

import com.github.vertical_blank.sqlformatter.SqlFormatter;
import com.github.vertical_blank.sqlformatter.core.FormatConfig;
import com.github.vertical_blank.sqlformatter.languages.Dialect;

import gudusoft.gsqlparser.TGSqlParser;
import gudusoft.gsqlparser.pp.para.GFmtOpt;
import gudusoft.gsqlparser.pp.para.styleenums.TCaseOption;
import gudusoft.gsqlparser.pp.para.styleenums.TLinefeedsCommaOption;

public class FormatterFactory {
    /**
     * Lays out the parser's text: keywords in upper case when caseKeywords says so, and with
     * LfBeforeComma a comma that ends a line moves to the start of the next one.
     */
    public static String pp(TGSqlParser parser, GFmtOpt opt) {
        String f = SqlFormatter.of(Dialect.Db2).format(parser.getSqltext(),
                FormatConfig.builder().uppercase(opt.caseKeywords == TCaseOption.CoUppercase).build());
        if (opt.defaultCommaOption != TLinefeedsCommaOption.LfBeforeComma
                && opt.selectColumnlistComma != TLinefeedsCommaOption.LfBeforeComma) return f;
        return f.replaceAll(",\\n(\\s*)", "\n$1, ");
    }
}
