/*
 * Sets two timestamp options on a DB2 data source, silently ignoring any exception.
 */
import com.ibm.db2.jcc.DB2BaseDataSource;

public class DB2SJDBCPROP {
	
	public void SetProperties(DB2BaseDataSource ds){
		
		try  {
			ds.setTimestampFormat(1);
	    	ds.setTimestampPrecisionReporting(2);
		} catch (Exception e) {
		}
	
		
	}
	
}
