import java.util.Properties;

/**
 * The connection aliases: the conn.pro set in the Sui home folder.
 */
public class ConnProp {

    private final Properties Prop = new Properties();

    /**
     * Reads conn.pro; with no file the set is empty.
     */
    void LoadConnProp() {
        Prop.clear();
        Sui.LoadProp(Prop, "conn.pro");
    }

    String GetConnProp(String key) {
        return Prop.getProperty(key);
    }

    void PutConnProp(String key, String value) {
        Prop.setProperty(key, value);
    }

    void RemConnProp(String key) {
        Prop.remove(key);
    }

    /**
     * Writes the set to conn.pro.
     */
    void StoreProp() {
        Sui.StoreProp(Prop, "conn.pro", "Sui connections");
    }
}
