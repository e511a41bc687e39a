/*
 * Opens a JDBC connection with the user, password and any Sui connection preferences whose key
 * prefix matches the URL, turns autocommit off and keeps the connection in a field for closeConn.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Set;

public class ConnDB {

	private String Uid;
	private String Pw;
	private String url;
	Connection conn;

	public ConnDB(String urlin, String user, String PwIn) {
		this.Uid = user;
		this.Pw = PwIn;
		this.url = urlin.trim();

	}

	public Connection getConn() throws SQLException, UnsupportedClassVersionError {
		Properties props = new Properties();
		// Credentials are sent only when the user or the password is non-empty.
		if (!Uid.equals("") || !Pw.equals("")) {
			props.setProperty("user", Uid);
			props.setProperty("password", Pw);
		}
		if (Sui.isConnPrefAvailable()) {
			Set<Object> keys = Sui.getConnPrefKeys();

			for (Object Name : keys) {
				// Splits before every dot and at blanks; the last part minus its dot names the
				// property, and the other parts joined form the URL prefix. Example:
				// "jdbc:db2.timeout" gives prefix "jdbc:db2" and property "timeout".
				String[] parts = ((String) Name).split("(?=\\.)|\\s+"); // Split on blank or before .
				String Verb = "";
				String Key = "";
				if (parts.length > 0) {
					Verb = parts[parts.length - 1].substring(1).trim();
					for (int ix = 0; ix < parts.length - 1; ix++) {
						Key = Key.concat(parts[ix]);
					}
				}
				if (Sui.GetHomeDrive().equals("T")) {
					System.out.println("Key" + Key);
					System.out.println(Name.toString().trim());
					System.out.println(url.trim());
				}
				if (url.startsWith(Key) && !Key.equals("")) {
					if (Sui.GetHomeDrive().equals("T")) {
						System.out.println(parts[parts.length - 1].substring(1).trim());
						System.out.println(Sui.GetConnPref((String) Name));
					}
					props.setProperty(parts[parts.length - 1].substring(1).trim(), Sui.GetConnPref((String) Name));
				}
			}

		}
		conn = DriverManager.getConnection(url, props);

		conn.setAutoCommit(false);
		// Reached only after a successful connect; the password is stored under "SUI.PW." plus the
		// user, a dot and the URL.
		Sui.PutTmpProp2("SUI.PW." + Uid + "." + url, Pw);
		return conn;
	}

	public void closeConn() throws SQLException {
		// No connection when getConn failed.
		if (conn != null && !conn.isClosed())
			conn.close();
	}

}
