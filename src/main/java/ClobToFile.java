/*
 * Streams a JDBC Clob into a new temporary file under Sui.GetDefEPath(), deleted at JVM exit, and
 * returns its absolute path, or null on any SQL or I/O failure.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Clob;
import java.sql.SQLException;

import org.apache.commons.io.IOUtils;

public class ClobToFile {
	public String WrtToFile(Clob clob) {
		String filename;
		try {
			File dir = new File(Sui.GetDefEPath());
			File f = File.createTempFile("prefix", null, dir);
			f.deleteOnExit();
			filename = f.getAbsolutePath();
			// The ASCII stream is used, so the file holds the text as ASCII bytes.
			try (InputStream is = clob.getAsciiStream();
			OutputStream out = new FileOutputStream(f)) {
			IOUtils.copy(is, out);
			}

		} catch (SQLException | IOException z) {
			filename = null;
			z.printStackTrace();
		}
		return filename;
	}
}
