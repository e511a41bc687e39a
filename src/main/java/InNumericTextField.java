/*
 * JTextField whose model is an InNumericDocument, so any inserted text containing anything but
 * digits and commas is refused.
 */
import javax.swing.JTextField;
import javax.swing.text.Document;

public class InNumericTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	public InNumericTextField(String text, int columns) {
	  super(text, columns);
    }

    protected Document createDefaultModel() {
		return new InNumericDocument(getColumns());
	}
};
