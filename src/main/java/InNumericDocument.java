import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Accepts only digits and commas.
 */
public class InNumericDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;
	InNumericDocument(int p) {
    }
	
    public InNumericDocument() {
        this(-1);
    }

    private static final Toolkit toolkit = Toolkit.getDefaultToolkit();
    
    /**
      @exception BadLocationException  the given insert position is not a
		valid position within the document
    */
    public void insertString(int offset, String str, AttributeSet attr)
	throws BadLocationException {
	// dont insert anything if its not a digit or a comma

	int count=str.length();
	// One bad character rejects the whole string with a beep, so pasting "12a" inserts nothing; an
	// empty string passes.
	for ( int i=0;i<count; i++)
	    if (!Character.isDigit(str.charAt(i)) && !(str.substring(i,i+1).equals(",")) )
			{
			    toolkit.beep();
				return; // don't insert
			}
		super.insertString(offset, str, attr);
    }
};
