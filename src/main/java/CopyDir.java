import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Copies the files of folder from whose names end in suffix into folder to.
 */
class CopyDir {
    CopyDir(String from, String to, String suffix) {
        File[] files = new File(from).listFiles((d, n) -> n.endsWith(suffix));
        if (files == null) return;
        for (File f : files) {
            try {
                // The copy gets the time of the copy, so that DelFilesOlder dates the backup.
                FileUtils.copyFile(f, new File(to, f.getName()), false);
            } catch (IOException e) {
                System.out.println("Backup of " + f + " failed: " + e.getMessage());
            }
        }
    }
}
