/**
 * Reports whether the named class loads and initialises through the context class loader; any
 * exception yields false.
 */
public class CheckJar {
		private final String className;
	    CheckJar(String t) {
	        this.className = t;
	    }
	    boolean IsAvailable() {
			try {
                Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            } catch(Exception e) {
            	return false;
            }
			return true;
	    }
}
