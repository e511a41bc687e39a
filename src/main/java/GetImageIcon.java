/*
 * Builds an ImageIcon from a resource looked up through this class.
 */
import javax.swing.ImageIcon;

public class GetImageIcon
{
   public ImageIcon GetImageIcon(String fileName)
  {
   return new ImageIcon( getClass().getResource( fileName ) );

  }
}
