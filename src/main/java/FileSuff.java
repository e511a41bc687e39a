import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for folders and files whose extension starts with the suffix, in any case:
 * "xls" takes both .xls and .xlsx.
 */
public class FileSuff extends FileFilter {

    private final String Suff;
    private final String Desc;

    FileSuff(String suffix, String description) {
        Suff = suffix.toLowerCase();
        Desc = description;
    }

    public boolean accept(File f) {
        String n = f.getName();
        int d = n.lastIndexOf('.');
        return f.isDirectory() || (d >= 0 && n.substring(d + 1).toLowerCase().startsWith(Suff));
    }

    public String getDescription() {
        return Desc;
    }
}
