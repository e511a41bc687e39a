/*
 * Shows a block of column text in a resizable, initially read-only window with a Cancel button and
 * a button that reformats XML through FormatXML.FormatXML. The constructor builds and wires
 * everything and then makes the frame visible, so creating an instance is enough to display it.
 * Cancel and the window's close button both dispose the frame.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class ShowCol extends JFrame {

	private static final long serialVersionUID = 1L;
	private final JRootPane pRoot;
    private final JTextArea TeArea = new JTextArea();
    private final JButton BuCancel = new JButton("Cancel");

    ShowCol(String TXT) {
        super();   
        Container pCont;
        JPanel but;
        pRoot = getRootPane();
        pCont = getContentPane();
        but = new JPanel();
        this.setResizable(true);
        this.setTitle("Show Column Content");
        setSize(400, 400);
        setLocation(200,200);

        JScrollPane scrollTxt = new JScrollPane(TeArea);
        scrollTxt.setFont(new Font("Dialog", Font.PLAIN, 12));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        but.add(BuCancel, gbc);  
        JButton buXML = new JButton("Format XML");
        but.add(buXML, gbc);
   
        // Both focus events set BuCancel as the root pane's default button, so once it has had
        // focus, Enter keeps triggering Cancel.
        BuCancel.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent e) {
                pRoot.setDefaultButton(BuCancel);
            }
            @Override
			public void focusLost(FocusEvent e) {
                pRoot.setDefaultButton(BuCancel);
            }
        });    
    
        BuCancel.addActionListener( e -> dispose());
        // Without a selection the whole text is reformatted and replaced. With a selection, only
        // the selected text is passed to FormatXML.FormatXML.
        buXML.addActionListener( e -> {       
                if (TeArea.getSelectedText()== null) {
                    TeArea.setText(FormatXML.FormatXML(TeArea.getText()));
                } else {
                    TeArea.replaceSelection(FormatXML.FormatXML(TeArea.getSelectedText()));
                }
        });
        // The caller's text is loaded before editing is switched off, so the user can select and
        // copy it but cannot type.
        TeArea.setText(TXT);
        TeArea.setEditable(false);
       
        this.addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent we) {
                dispose();
            }
        } );
      
        pCont.setLayout(new BorderLayout());
        pCont.add(scrollTxt, BorderLayout.CENTER);
        pCont.add(but, BorderLayout.SOUTH); 
 
        this.show();
    }
}
