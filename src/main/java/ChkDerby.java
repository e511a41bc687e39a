/**
 * Loads Derby's embedded JDBC driver through the context class loader, storing the class and a
 * true flag; if absent it prints a notice and returns false.
 */
public class ChkDerby {

	boolean IsAvailable = false;
	Class<?> theClass = null;

	public boolean IsAvailable() {
		try {
			theClass = Class.forName("org.apache.derby.jdbc.EmbeddedDriver", true,
					Thread.currentThread().getContextClassLoader());
			IsAvailable = true;
		} catch (ClassNotFoundException e) {
			System.out.println("Derby not available in classpath, can not be used within Sui");
			return false;
		}
		return IsAvailable;
	}
}
