import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

/**
 * This class is used for search and replace.
 * The class implements ActionListener
 *
 */
public class ReplSQL extends JFrame implements ActionListener {

	/**
	 * The Default Serial Version UID.
	 */
	private static final long serialVersionUID = -7258014474990344654L;
	private final JRootPane pRoot;
	private final Container pCont;
	private final JTextField TeFind=new JTextField();
	private final JTextField TeRepl=new JTextField();
	/** The buttons */
	private final JButton BuFindN=new JButton("Find Next");
	private final JButton BuReplA=new JButton("Replace All");
	private final JButton BuReplN=new JButton("Replace Next");
	private final JButton BuCancel=new JButton("Cancel");
	/**
	 * The Case Sensitive Checkbox
	 */
	private final JCheckBox ChCase=new JCheckBox("Case Sensitive");
	private String inSQL;
	private String sStr="";
	private boolean open=true;
	private boolean repl=false;
	private boolean find=false;
	private int findpos;
	private int reppos=0;
	private int startpos=0;
	/**
	 * getFindPL always returns this same array, so a caller holding it sees later values.
	 */
	private final int[] pl=new int[2];
	private final EventListenerList listenerList =new EventListenerList();
	
	/**
	 * The Constructor
	 * @param in The String to process
	 * @param co The Container
	 */
	ReplSQL(String in,Container co){
		inSQL=in;
		pRoot =getRootPane();
		// The fields go in the frame's own content pane, whatever co is.
		pCont=getContentPane();
		setResizable(false);
		setTitle("Find and Replace string");
		setSize(480,185);
		setLocation(200,200);
		pCont.setLayout(null);
		JLabel laFind=new JLabel("Find");pCont.add(laFind);laFind.setBounds(10,15,80,24);
		pCont.add(TeFind);TeFind.setFont(new Font("Dialog",Font.PLAIN,12));
		TeFind.setBounds(100,15,300,24);
		JLabel laRepl=new JLabel("Replace with");pCont.add(laRepl);laRepl.setBounds(10,50,80,24);
		pCont.add(TeRepl);TeRepl.setFont(new Font("Dialog",Font.PLAIN,12));
		TeRepl.setBounds(100,50,300,24);
		
		pCont.add(ChCase);ChCase.setBounds(100,85,130,24);
		
		pCont.add(BuFindN);BuFindN.setBounds(10,120,110,30);
		pCont.add(BuReplN);BuReplN.setBounds(124,120,110,30);
		pCont.add(BuReplA);BuReplA.setBounds(240,120,110,30);
		pCont.add(BuCancel);BuCancel.setBounds(355,120,110,30);
		pRoot.setDefaultButton(BuFindN);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// F3 closes the window like Cancel. It is matched on the key's display text.
				if (KeyEvent.getKeyText(e.getKeyCode()).equals("F3")){open=false;dispose();}
			}});
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent we){open=false;dispose();}});
		BuFindN.addActionListener(this);
		BuFindN.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				pRoot.setDefaultButton(BuFindN);
			}
		});
		BuReplN.addActionListener(this);
		BuReplN.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				pRoot.setDefaultButton(BuReplN);
			}
		});
		BuReplA.addActionListener(this);
		BuReplA.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				pRoot.setDefaultButton(BuReplA);
			}
		});
		BuCancel.addActionListener(this);
		BuCancel.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				pRoot.setDefaultButton(BuCancel);
			}public void focusLost(FocusEvent e){
				pRoot.setDefaultButton(BuFindN);
			}
		});
		pCont.repaint();
		show();
	}
	
	/**
	 * actionPerformed
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e){
		boolean repall;
		boolean upper;
		String Command = e.getActionCommand();
		if ("Quit".equals(Command)){open=false;dispose();}
		if ("Cancel".equals(Command)){open=false;dispose();}
		if ("Replace All".equals(Command)){
			if (TeFind.getText().length()>0){
				if (ChCase.isSelected() ){
					findpos=inSQL.indexOf( TeFind.getText());
					upper=false;
				}else{
					findpos=inSQL.toUpperCase().indexOf( TeFind.getText().toUpperCase());
					upper=true;
				}
				if (findpos<0){
					JOptionPane.showMessageDialog(pCont,"Nothing to change");
					TeFind.requestFocus();
				}else{
					repall=true;
					// Start offset 0 with repall true is the replace-everything call.
					inSQL=ReplStr.ReplStr(inSQL,TeFind.getText(),TeRepl.getText(),0,upper,repall);
					repl=true;
					fireReplEv();
				} 
			}else{
				JOptionPane.showMessageDialog(pCont,"You must enter a search string");
				TeFind.requestFocus();
			}
		}
		if ("Replace Next".equals(Command)){
			if (TeFind.getText().length()>0){
				if (ChCase.isSelected() ){
					findpos=inSQL.indexOf( TeFind.getText(),reppos);
					upper=false;
				}else{
					findpos=inSQL.toUpperCase().indexOf( TeFind.getText().toUpperCase(),reppos);
					upper=true;
				}
				if (findpos<0){
					JOptionPane.showMessageDialog(pCont,"Nothing to change");
					TeFind.requestFocus();
					// With no match, both positions go back to 0, so the next press searches again
					// from the start.
					startpos=0;
					reppos=0;
				}else{
					repall=false;
					inSQL=ReplStr.ReplStr(inSQL,TeFind.getText(),TeRepl.getText(),findpos,upper,repall);
					// Both positions advance past the replacement. Replacing "ab" at 10 by "xyz"
					// resumes the search at 13.
					startpos=findpos+TeRepl.getText().length();
					reppos=findpos+TeRepl.getText().length();
					repl=true;
					fireReplEv();
				} 
			}else{
				JOptionPane.showMessageDialog(pCont,"You must enter a search string");
				TeFind.requestFocus();
			}			
		}
		if ("Find Next".equals(Command)){
			sStr=TeFind.getText();
			if (TeFind.getText().length()>0){
				if (ChCase.isSelected() ){
					findpos=inSQL.indexOf( TeFind.getText(),startpos);
				}else{
					findpos=inSQL.toUpperCase().indexOf( TeFind.getText().toUpperCase(),startpos);
				}
				if (findpos<0){
					JOptionPane.showMessageDialog(pCont,TeFind.getText() + "  Not Found");
					TeFind.requestFocus();
					startpos=0;
					reppos=0;
				}else{
					// Find Next moves startpos past the match but leaves reppos on it, so a
					// following Replace Next acts on the text just found. For a 3-character match
					// at 10, startpos becomes 13 and reppos 10.
					startpos=findpos+TeFind.getText().length();
					reppos=findpos;
					find=true;
					fireReplEv();
				} 
			}else{
				JOptionPane.showMessageDialog(pCont,"You must enter a search string");
				TeFind.requestFocus();
			}
		}
	}
	/**
	 * Return the updated SQL String
	 * @return The String manipulated
	 */
	public String getString() {return inSQL;}
	/**
	 * Returns the recent found position and length
	 * @return array with pos and length
	 */
	int[] getFindPL(){
		pl[0]=findpos;
		// The length comes from the field's current text, which may have been edited since the
		// last search.
		pl[1]=TeFind.getText().length();
		return pl;
	}
	
	/** Add a ReplListener */
	void addReplListener(ReplListener listener) {
		listenerList.add(ReplListener.class,listener);
	}
	/** Remove a ReplListener*/
	public void removeReplListener(ReplListener listener) {
		listenerList.remove(ReplListener.class,listener);  
	}
	/**	Creates the event and fire it	 */
	private void fireReplEv() {
		// Each event carries the whole current string.
		fireChgEvent( new ReplEvent(pRoot,0,inSQL));
	}
	/**
	 * Fire event
	 * @param ev ReplEvent
	 */
	// Fire an event to all registered listeners
	private void fireChgEvent(ReplEvent ev) {
		// Get the listener list
		Object[] list = listenerList.getListenerList();
		// EventListenerList stores class and listener as pairs, hence the step of 2.
		for(int i=0;i<list.length;i+=2) {
			Class<?> listenerClass = (Class<?>)list[i];
			if (listenerClass == ReplListener.class) {
				try {
					ReplListener listener = (ReplListener)list[i+1];
					listener.replAction(ev);
				}catch(Exception ignOte) {
					/* Ignore and continue with the next listener */
				}
			}
		}
	}
	/**
	 * Gets the search string
	 * @return The String
	 */
	public String getsStr() {
		return sStr;
	}
	/**
	 * Gets the open flag
	 * @return True if the panel is open else false
	 */
	public boolean Open() {
		return open;
	}
	/**
	 * Returns true if a replace was successful
	 * @return true or false
	 */
	boolean Repl() {
		return repl;}
	/**
	 * Returns true if a search string was found
	 * @return true or false
	 */
	boolean Find() {
		return find;} 
	/**
	 * Resets the repl and find flag
	 */
	void Reset() {
		repl=false;
		find=false;}
}
