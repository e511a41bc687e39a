/*
 * Copies a JDBC Blob into a new temporary file under Sui.GetDefEPath(), deleted at JVM exit, and
 * returns its absolute path, or null on any SQL or I/O failure.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class BlobToFile {
	public String WrtToFile(Blob blob) {
		String filename;
		try {
			blob.getBinaryStream().close();
			File dir = new File(Sui.GetDefEPath());
			File f = File.createTempFile("prefix", null, dir);
			f.deleteOnExit();
			filename = f.getAbsolutePath();
			try (OutputStream out = new FileOutputStream(f)) {
			// Blob positions are 1-based, so this reads the whole value from its first byte.
			byte buff[] = blob.getBytes(1, (int)blob.length());
			out.write(buff); 
			}
		} catch (SQLException | IOException z) {
			filename = null;
			z.printStackTrace();
		}
		return filename;
	}

}
