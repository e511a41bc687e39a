/*
 * Opens a 400 by 200 window whose label shows an image read straight from a jar file. The inner
 * GetImageIcon hides the top-level class of that name, so gii uses its two-argument reader. The
 * reader opens the jar by path, finds the entry, copies its bytes one at a time into a buffer of
 * the entry's recorded size and builds the icon from them. Each failure prints a message and
 * returns null.
 */
import java.awt.BorderLayout;
import java.io.File;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class GetJar extends JFrame
{
	private static final long serialVersionUID = 1L;
	protected JLabel      m_title;
    protected ImageIcon   m_image;
	static File    file;
	protected GetImageIcon gii = new GetImageIcon();

    public GetJar()
    {
	super("GifTest");
	setSize(400, 200);

 	// Sui.jar is opened as a path relative to the working directory.
 	m_image = gii.getImageIcon("FIND.GIF", "Sui.jar");
	m_title = new JLabel(null, m_image, JLabel.CENTER);
	getContentPane().add(m_title, BorderLayout.NORTH); 
    }

    public static void main(String argv[])
    {
	GetJar frame = new GetJar();
	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	frame.setVisible(true);
  }
 public class GetImageIcon
 {
  public ImageIcon getImageIcon(String fileName, String jarName)
  {
    JarFile     jfile;
    JarEntry     jentry;
    InputStream     in;
    ImageIcon          m_image;
    byte[]             buffer;
    int     i = 0;
    int     c;

    try
    {
      jfile      = new java.util.jar.JarFile(jarName);
    }
    catch (Exception ex)
    {
	System.out.println("JarFile-Problem \n" + ex);
	return null;
    }

    try
    {
      jentry      = jfile.getJarEntry(fileName);
    }
    catch (Exception ex)
    {
	System.out.println("JarEntry-Problem \n" + ex);
	return null;
    }

    try
    {
      in         = jfile.getInputStream(jentry);
    }
    catch (Exception ex)
    {
	System.out.println("JarEntry-Problem \n" + ex);
	try { jfile.close(); } catch (java.io.IOException cx) { }
	return null;
    }

    try
    {
      // An entry with no recorded size reports -1, so creating the buffer throws and null is
      // returned.
      buffer = new byte[(int)jentry.getSize()];

      while ((c = in.read()) != -1)
      {
        buffer[i] = (byte)c;
        i++;
      }
    }
    catch (Exception ex)
    {
	System.out.println("in.read()-Problem \n" + ex);
	return null;
    }
    finally
    {
      // Runs after the read on every path, including a failed read, closing both the stream and
      // the jar.
      try { in.close(); jfile.close(); } catch (java.io.IOException cx) { }
    }

    try
    {

        m_image = new ImageIcon(buffer);
        return m_image;
    }
    catch (Exception ex)
    {
	System.out.println("ImageIcon-Problem \n" + ex);
	return null;
    }
  }
 }
}
