import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarFile;

public class GetPropFromJar {
    /**
     * Reads a property entry of a jar file. Any failure is printed and gives an empty set.
     */
    public Properties GetPropFromJar(String jarName, String entryName) {
        Properties p = new Properties();
        try (JarFile jf = new JarFile(jarName); InputStream in = jf.getInputStream(jf.getJarEntry(entryName))) {
            p.load(in);
        } catch (Exception e) {
            System.out.println("Could not read " + entryName + " from " + jarName + ": " + e);
        }
        return p;
    }
}
