/*
 * Small fixed-size window for editing the description of favorite query number seq. The text area
 * starts with the property SUI.FAVQRYDES.<seq> held by the FavQry instance. OK writes the edited
 * text back to that property, hands it to fq.sett, stores the properties under the current
 * favorite bar number and closes the window, while Cancel or the close button just dispose it.
 */
import java.awt.Container;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class FavDes extends JFrame { 
	private static final long serialVersionUID = 1L;
	private final JRootPane pRoot; 
	private final JTextArea    TeArea = new JTextArea();
	private final JButton      BuCancel = new JButton("Cancel");
	private final JButton      BuOK     = new JButton("OK");
	private final int    seq;
	private final FavQry  fq;
  FavDes(FavQry f, int s) { 
    super();
    seq = s;
    fq = f;
  	pRoot =getRootPane();
  	Container pCont = getContentPane();
    setResizable(false);
    setTitle("Favorite Query Description");
    setSize(268,185);
    setLocation(200,200);
    // With no layout manager every component is placed by absolute bounds that fit the 268 by 185
    // frame.
    pCont.setLayout(null);
    JScrollPane scrollTxt = new JScrollPane(TeArea);
    scrollTxt.setFont(new Font("Dialog", Font.PLAIN, 12));
    scrollTxt.setBounds(15,15,235,100);
    pCont.add(scrollTxt);
    pCont.add(BuOK);
    BuOK.setBounds(15,120,110,30);
    pCont.add(BuCancel);
    BuCancel.setBounds(140,120,110,30);
    // A single space is shown when no description is stored yet.
    TeArea.setText(fq.GetQryProp("SUI.FAVQRYDES." + seq, " "));
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        dispose();
      }
    });
    // Whichever button last gained focus becomes the default, so Enter triggers that button.
    BuOK.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        pRoot.setDefaultButton(BuOK);
      }
    });
    BuOK.addActionListener((ae) -> { 
	    	       // The property is set before StoreQryProp runs, so the stored file holds the
	    	       // edited text.
	    	       fq.PutQryProp("SUI.FAVQRYDES." + seq, TeArea.getText());
	             fq.sett(TeArea.getText(), seq);
               fq.StoreQryProp(Sui.GetFavBarNo());
	             dispose(); 
	        
	});
    BuCancel.addFocusListener(new FocusAdapter() {
      @Override
	  public void focusGained(FocusEvent e) {
        pRoot.setDefaultButton(BuCancel);
      }
      // Cancel stays the default after losing focus until OK gains focus.
      public void focusLost(FocusEvent e) {
          pRoot.setDefaultButton(BuCancel);
        }
    });
    BuCancel.addActionListener((ae) -> { 
      dispose(); 
    });
   
  	pCont.repaint();
    this.show();
  } 
  
}
