public class CheckJar {
		private final String thefile;
	    CheckJar(String t) {
	        this.thefile = t;
	    }
	    /**
	     * Returns true only when the named class loads and initializes through the context class
	     * loader.
	     */
	    boolean IsAvailable() {
			try {
                Class.forName(thefile, true, Thread.currentThread().getContextClassLoader());
            } catch(Exception e) {
            	return false;
            }
			return true;
	    }
}
