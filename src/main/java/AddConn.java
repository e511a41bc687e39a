/*
 * Shows a small fixed-layout frame for naming a new connection alias and choosing an existing
 * alias as its skeleton. Both the skeleton list and the duplicate check read the numbered alias
 * properties from the ConnProp given to the constructor. OK rejects a blank or already-used alias;
 * otherwise it closes the frame and notifies every listener added through addConnAddListener.
 * Listeners then read the result through getAlias and getSkel.
 */
import java.awt.Container;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

class AddConn extends JFrame {

	  private static final long serialVersionUID = 1L;
	  private final JRootPane pRoot;
	  private final Container pCont;
	  private JTextField TAlias = null;
	  private JComboBox<String> CSkel = null;
	  private JButton BOK;
	  private JButton BCancel;
	  private String Alias = null;
	  /**
	   * Source of the numbered alias properties; it is read by rbldBox and by the OK check.
	   */
	  private final ConnProp cpx;

	  private final EventListenerList listenerList = new EventListenerList();
	  
	AddConn(Container co, ConnProp cp) {
		cpx= cp;
		pRoot= getRootPane();
		// The frame's own content pane is taken, never co itself.
		pCont= getContentPane();
	    setResizable(false);
	    setTitle("Add a connection");
	    setSize(290,170);
	    setLocation(100,100);
	    // Null layout: every child below sets its own bounds.
	    pCont.setLayout(null);
	    pCont.add(getBOK());
	    pCont.add(getBCancel());
	    pCont.add(getLAlias());
	    pCont.add(getTAlias());
	    pCont.add(getLSkel());
	    pCont.add(getCSkel());
	    
		// F3 closes the frame the same way Cancel does, without notifying listeners.
		this.addKeyListener(new KeyAdapter() {public void keyPressed(KeyEvent e){

	    	  if (KeyEvent.getKeyText(e.getKeyCode()).equals("F3")) {
	             dispose();}
	  }});

	    this.addWindowListener(new WindowAdapter() {
	      @Override
	      public void windowClosing(WindowEvent we) {dispose();}});

	    getBCancel().addActionListener(e -> {
	       setVisible(false);
	       dispose();
	       });

	    getBOK().addActionListener(e -> {
	       boolean dup= false;

	       // Alias is set before it is validated, so after a rejected attempt getAlias returns
	       // that rejected text until OK succeeds.
	       Alias= TAlias.getText();
	       // Only empty or whitespace-only input is rejected; the text itself is kept untrimmed,
	       // so " prod" and "prod" count as different aliases below.
	       if ((Alias==null) || (Alias.trim().length()==0)) {
	    	   JOptionPane.showMessageDialog(pCont, "Invalid Alias Name");
	    	   return;
	       }
	       int i=1;

	       //Check if Alias already defined
	       while (true) {
	          // Indexes are probed from 1 upward until the first missing one, so an alias stored
	          // after a gap is never compared; with ALIAS.1 and ALIAS.2 set and ALIAS.3 missing,
	          // exactly two are checked.
	          String Aliasn= cpx.GetConnProp("SUI.CONN.ALIAS."+i);
	          if (Aliasn==null) {
	        	  break;
	          } else {
	        	  // A match only sets the flag; the scan still runs to the end of the numbered
	        	  // aliases.
	        	  if (Aliasn.equals(Alias)) {dup=true;} 
	          } // endif Aliasn
	          i++;
	       } //end while
	       
	       if (dup) {
	    	   JOptionPane.showMessageDialog(pCont, "Specified Alias already exists");
	    	   return;
	       }
	       
	       // The frame is disposed before listeners run, but its fields stay readable, so
	       // listeners can still call getAlias and getSkel.
	       dispose();
	       
	       fireConnAddEv();	// Notify parent about the selected Alias
	    });
	  }
	  
	  private JLabel getLAlias() {
		    
		    JLabel LAlias = new JLabel("Alias");
		    LAlias.setFont(new Font("Dialog", Font.PLAIN, 12));
		    LAlias.setToolTipText("Connection Alias");
		    LAlias.setBounds(10, 10, 50, 20);

		    return LAlias;
		  }

		  private JTextField getTAlias() {
		    
		    if (TAlias == null) {
		        // Under the null layout the bounds decide the size; the column count only feeds
		        // the preferred size.
		        TAlias = new JTextField(120);
		        TAlias.setBounds(70, 10, 190, 20);
		      }
		      return TAlias;
		  }
		  private JLabel getLSkel() {
			    
			    JLabel LSkel = new JLabel("Skeleton");
			    LSkel.setFont(new Font("Dialog", Font.PLAIN, 12));
			    LSkel.setToolTipText("Sekelton to use for creation of a new Alias");
			    LSkel.setBounds(10, 40, 50, 20);

			    return LSkel;
			  }

			  private JComboBox<String> getCSkel() {
			    
			    if (CSkel == null) {
			        CSkel = new JComboBox<>();
			        CSkel.setBounds(70, 40, 190, 20);
			        CSkel.setEditable(false);
			        rbldBox();
			      }
			      return CSkel;
			  }
			  
			  /**
			   * Clears the box before refilling it, so calling it again leaves no stale entries;
			   * CSkel must already exist, as it does when reached from getCSkel.
			   */
			  void rbldBox (){
				  
				  CSkel.removeAllItems();	
				  int i=1;
			      while (true) {
				          String Alias= cpx.GetConnProp("SUI.CONN.ALIAS."+i);
				          if (Alias==null) break;
				          CSkel.addItem(Alias);
				          i++;		          
			      } 
			      // With at least one alias the first is preselected; an empty list leaves getSkel
			      // returning null.
			      if (CSkel.getItemCount()>0) {CSkel.setSelectedIndex(0);}
			  }

			  private JButton getBOK() {
			    if (BOK == null) {
			      BOK = new JButton("OK");
			      BOK.setBounds(45, 100, 80, 20);
			    }
			    return BOK;
			  }

			  private JButton getBCancel() {
			    if (BCancel == null) {
			      BCancel = new JButton("Cancel");
			      BCancel.setBounds(155, 100, 80, 20);
			    }
			    return BCancel;
			  }
			  
			  void addConnAddListener(ConnAddListener listener) {
				  listenerList.add(ConnAddListener.class, listener);
			  }

			  /** The alias accepted by OK. */
			  String getAlias() {
				  return Alias;
			  }

			  /** The alias chosen as skeleton; null when there is none. */
			  String getSkel() {
				  return (String) CSkel.getSelectedItem();
			  }

			  private void fireConnAddEv() {
				    // The event's source is the root pane and its id is always 0; listeners learn
				    // the result only through the getters.
				    fireChgEvent(new ConnAddEvent(pRoot, 0));	
			  }
			  
			  private void fireChgEvent(ConnAddEvent ev) {
				    // Now, let's notify any registered listeners
				    Object[] list = listenerList.getListenerList();
				    // list now contains registered listeners, along with their class name
				    for (int i = 0; i < list.length; i = i + 2) {
				      Class<?> listenerClass = (Class<?>) list[i];
				      if (listenerClass == ConnAddListener.class) {
				        ConnAddListener listener= (ConnAddListener) list[i + 1];
				        listener.ConnAddAction(ev);
				      }
				    }
				  }

}
