import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.commons.io.IOUtils;

/**
 * The class path of Sui: jars added at run time go to one shared class loader, which becomes the
 * context class loader, and their JDBC drivers are registered with DriverManager.
 */
class ClassLoad {

    private static final Shared Loader = new Shared();

    /**
     * Makes the shared loader the context class loader of the calling thread.
     */
    ClassLoad() {
        Thread.currentThread().setContextClassLoader(Loader);
    }

    /**
     * Adds a jar to the shared loader and registers the drivers its META-INF/services/java.sql.Driver
     * names. A jar already added is left alone.
     */
    static synchronized void addFile(String jar) throws IOException, ReflectiveOperationException, SQLException {
        URL u = new File(jar).toURI().toURL();
        new ClassLoad();
        EventQueue.invokeLater(ClassLoad::new);
        if (Arrays.asList(Loader.getURLs()).contains(u)) return;
        Loader.add(u);
        try (JarFile jf = new JarFile(jar)) {
            ZipEntry e = jf.getEntry("META-INF/services/java.sql.Driver");
            if (e == null) return;
            try (InputStream in = jf.getInputStream(e)) {
                for (String l : IOUtils.toString(in, StandardCharsets.UTF_8).split("\n")) {
                    String n = l.replaceAll("#.*", "").trim();
                    if (n.isEmpty()) continue;
                    Driver d = (Driver) Class.forName(n, true, Loader).getDeclaredConstructor().newInstance();
                    DriverManager.registerDriver(new Shim(d));
                }
            }
        }
    }

    private static class Shared extends URLClassLoader {
        Shared() {
            super(new URL[0], ClassLoad.class.getClassLoader());
        }

        void add(URL u) {
            addURL(u);
        }
    }

    /**
     * DriverManager hands out only drivers that the caller's class loader can see; this one, in
     * Sui's own loader, passes every call on to a driver of the shared loader.
     */
    private static class Shim implements Driver {
        private final Driver D;

        Shim(Driver d) {
            D = d;
        }

        public Connection connect(String url, Properties info) throws SQLException {
            return D.connect(url, info);
        }

        public boolean acceptsURL(String url) throws SQLException {
            return D.acceptsURL(url);
        }

        public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
            return D.getPropertyInfo(url, info);
        }

        public int getMajorVersion() {
            return D.getMajorVersion();
        }

        public int getMinorVersion() {
            return D.getMinorVersion();
        }

        public boolean jdbcCompliant() {
            return D.jdbcCompliant();
        }

        public Logger getParentLogger() throws SQLFeatureNotSupportedException {
            return D.getParentLogger();
        }
    }
}
