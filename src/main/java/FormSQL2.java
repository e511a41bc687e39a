/*
 * Wraps one SQL string for pretty-printing with the General SQL Parser. DoParse must run before
 * the getters: it parses the text as DB2 SQL and, on success, formats it into FormatedSQL, and on
 * failure it stores the parser's error message. Until DoParse runs, both getters return null.
 */
import gudusoft.gsqlparser.EDbVendor;
import gudusoft.gsqlparser.TGSqlParser;
import gudusoft.gsqlparser.pp.para.GFmtOpt;
import gudusoft.gsqlparser.pp.para.GFmtOptFactory;
import gudusoft.gsqlparser.pp.para.styleenums.TCaseOption;
import gudusoft.gsqlparser.pp.para.styleenums.TLinefeedsCommaOption;
import gudusoft.gsqlparser.pp.stmtformatter.FormatterFactory;

// Formats SQL using gSQLParser. Assumes the GSP jar is in the classpath of Sui
class FormSQL2 {
  private String InSQL;
  private String FormatedSQL =null;
  private String ErrorMsg=null;
  FormSQL2(String q){
	  InSQL=q;
  }
  String GetErrorMsg() {return ErrorMsg;}
  String GetFormatSQL(){return FormatedSQL; }
  boolean DoParse(){
	  // Cleared on each call, so after a successful parse GetErrorMsg returns "" rather than null.
	  ErrorMsg="";
	  if (InSQL == null) {
          ErrorMsg = "Empty SQL can not be formatted";
          return false;
	  }
	  // The text is parsed under the DB2 dialect.
	  TGSqlParser sqlparser = new TGSqlParser(EDbVendor.dbvdb2);  
	  sqlparser.setSqltext(InSQL);
	  int ret = sqlparser.parse();
	  // A return of 0 means the parse succeeded.
	  if (ret == 0) {
	      GFmtOpt option = GFmtOptFactory.newInstance();
              // Names and keywords are upper-cased, quoted names kept as they are, and list commas
              // start a new line.
              option.wsPaddingParenthesesInExpression      = false;
              option.caseFuncname = TCaseOption.CoUppercase;
              option.caseDatatype = TCaseOption.CoUppercase;
              option.caseIdentifier = TCaseOption.CoUppercase;
              option.caseKeywords = TCaseOption.CoUppercase;
              option.caseQuotedIdentifier = TCaseOption.CoNoChange;
              option.defaultCommaOption = TLinefeedsCommaOption.LfBeforeComma;
              option.selectColumnlistComma = TLinefeedsCommaOption.LfBeforeComma;
	      FormatedSQL = FormatterFactory.pp(sqlparser, option);
	      return true;
	  } else {
		  // On failure the library's license message goes to stdout and FormatedSQL keeps whatever
		  // it held before.
		  System.out.println(TGSqlParser.getLicenseMessage());
		  ErrorMsg = sqlparser.getErrormessage();
	      return false;
	  }
  }
}
