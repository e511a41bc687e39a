/*
 * Shows a fixed-size window where the user edits an ordered list of jar paths held in an editable
 * combo box, and on Apply stores and loads them. The constructor reads the keys SUI.CLASSPATH.0,
 * .1 and so on from Sui until the first missing one, then wires buttons that reorder, delete or
 * append entries in the combo box only. An item listener records the last deselected and selected
 * items so UpdList can turn typed text into an in-place edit. Apply runs UpdList, clears the
 * stored keys, passes each entry to ClassLoad.addFile and rewrites the keys with contiguous
 * indexes.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Propmap extends JFrame {
	private static final long serialVersionUID = 1L;
	boolean fComponentsAdjusted = false;
	/**
	 * ObjB holds the item most recently deselected and ObjA the one most recently selected. They
	 * start as two separate Objects, so UpdList also needs ListUpd to know a real selection
	 * happened.
	 */
	private Object  ObjB = new Object();
	private Object  ObjA = new Object();
	private int  SelIx;
	/**
	 * Set by every SELECTED event and cleared at the end of UpdList.
	 */
	private boolean ListUpd = false;

	private JPanel CpPanel = new JPanel();
	private JPanel ButtonPanel = new JPanel();
	protected GetImageIcon iconLoader = new GetImageIcon();
	protected ImageIcon leftI,downI,upI,delI,propI;
	Container cont;

	JTextField TCommStr = new JTextField(2);
	javax.swing.JComboBox<Object> JCpBox = new javax.swing.JComboBox<Object>();
	static GetPropFromJar   propLoader  = new GetPropFromJar();

	
	public Propmap() {
		super("Add class path");

		JCpBox.setFont(new Font("Dialog",Font.PLAIN,10));
		JCpBox.setPreferredSize(new Dimension(200,25));
		JCpBox.setEditable(true);
		leftI=iconLoader.GetImageIcon("back.gif");
		downI=iconLoader.GetImageIcon("down.gif");
		upI=iconLoader.GetImageIcon("up.gif");
		delI=iconLoader.GetImageIcon("delete.gif");
		propI = iconLoader.GetImageIcon("prop.gif");
		this.setIconImage(new ImageIcon(this.getClass().getResource("prop.gif")).getImage());
		// The first null ends the loop, so a gap in the stored numbering hides every later entry.
		// Apply writes indexes from 0 with no gaps, which this loop relies on.
		for(int i=0;;i++){
		   String cp = Sui.GetCPProp("SUI.CLASSPATH."+i);
		   if (cp==null) {
			   break;
		   }
		   JCpBox.addItem(cp);
		}
		if (JCpBox.getItemCount() >  0) {
			   JCpBox.setSelectedIndex(0);
		}
		JButton BU_Apply = new JButton("Apply");
		JButton BU_Cancel = new JButton("Cancel");
		JButton BU_Left = new JButton(leftI);
		JButton BU_Del = new JButton(delI);
		JButton BU_Up = new JButton(upI);
		JButton BU_Down = new JButton(downI);
		BU_Left.setPreferredSize(new Dimension(25,25));
		BU_Del.setPreferredSize(new Dimension(25,25));
		BU_Up.setPreferredSize(new Dimension(25,25));
		BU_Down.setPreferredSize(new Dimension(25,25));


		setResizable(false);
		cont=getContentPane();
	    cont.setLayout(new BorderLayout());


		GridBagLayout      gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		CpPanel.setLayout(gb);
		// gridx stays RELATIVE, so each add on row 0 goes to the right of the previous one (Up,
		// Del, combo, add). Down is the first component on row 1 and lands in column 0, under Up.
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridy=0;
		CpPanel.setLayout(gb);
		gbc.gridy=0;
		CpPanel.add(BU_Up,gbc);BU_Up.setToolTipText("Move selected classpath up");
		CpPanel.add(BU_Del,gbc);BU_Del.setToolTipText("Remove selected classpath");
		CpPanel.add(JCpBox,gbc);
		CpPanel.add(BU_Left,gbc);BU_Left.setToolTipText("Add selected classpath");
		gbc.gridy=1;
		CpPanel.add(BU_Down,gbc);BU_Down.setToolTipText("Move selected classpath down");
		CpPanel.setBorder(BorderFactory.createTitledBorder("Class path properties"));
		cont.add(CpPanel,BorderLayout.NORTH);


		
		
		ButtonPanel.setLayout(gb);
		gbc.gridy=0;
		gbc.gridx=2;ButtonPanel.add(BU_Apply,gbc);
		gbc.gridx=3;ButtonPanel.add(BU_Cancel,gbc);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0,0,0,0);
		setSize(420,150);
		gbc.gridy=1;
		gbc.gridx=1;
		cont.add(ButtonPanel,BorderLayout.SOUTH);

		// Typing a value that is not in the list and committing it fires DESELECTED for the old
		// item, then SELECTED for the typed text. Recording both lets UpdList put the text in
		// place of the old entry, because the model alone does not add it to the list.
		JCpBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					ObjB=e.getItem();
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ObjA=e.getItem();
					ListUpd = true;
				}
			}
		});
	    // Closing without Apply discards all edits, since only the Apply handler writes the stored
	    // keys.
	    BU_Cancel.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        	    dispose();
		    } });
	    BU_Apply.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            // UpdList runs first so that a typed edit is already in the item list when the
	            // entries are stored.
	            UpdList();
	            // Clears keys 0 to 29 so that entries removed from the list do not survive behind
	            // the rewritten ones.
	            for(int j=0;j<30;j++){
	               Sui.RemCPProp("SUI.CLASSPATH."+j);
	            }
	            new ClassLoad();
	            for (int i=0;i< JCpBox.getItemCount();i++) {
	                   // Each entry is selected so it can be read through getSelectedItem. This
	                   // fires the item listener, which changes ObjA, ObjB and ListUpd, and leaves
	                   // the last entry selected.
	                   JCpBox.setSelectedIndex(i);
	                   // A jar that fails to load is reported and still saved below.
	                   try {
	                       ClassLoad.addFile((String) JCpBox.getSelectedItem());
	                   }
	                   catch (Exception cnfe) {
	                       Sui.SetMsg("Jar could not be loaded: " + JCpBox.getSelectedItem() + " (" + cnfe + ")");
	                   }
	            	   // Using the loop index keeps the keys contiguous from 0, matching the
	            	   // constructor's read loop.
	            	   Sui.PutCPProp("SUI.CLASSPATH."+i,(String) JCpBox.getSelectedItem());

	            }
	            if (JCpBox.getSelectedIndex() < 0 &&  JCpBox.getItemCount() > 0) {
	            	JCpBox.setSelectedIndex(0);
	            }
	    } } );
	    BU_Del.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        	// Removes the entry from the combo box only; nothing is stored until Apply.
	        	int i = JCpBox.getSelectedIndex();
	        	if (i < 0) {
					JOptionPane.showInternalMessageDialog(cont,
							"No row Selected, Delete not possible", "No row Selected",
							JOptionPane.INFORMATION_MESSAGE);
	        	} else {
	        		JCpBox.removeItemAt(i);
	        	}
	    } } );
	    BU_Down.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	       	 int i = JCpBox.getSelectedIndex();
        	    if (i < 0) {
					JOptionPane.showInternalMessageDialog(cont,
							"No row Selected, Row can not be moved", "No row Selected",
							JOptionPane.INFORMATION_MESSAGE);
        	    } else {
        	    	// j is the last index; if the selection is already there, no row below exists
        	    	// to swap with.
        	    	int j = JCpBox.getItemCount()-1;
        	    	if (j <= i) {
						JOptionPane.showInternalMessageDialog(cont,
								"Row is already at bottom, can not be moved further down", "Move not possible",
								JOptionPane.INFORMATION_MESSAGE);
        	    	} else {
        	    		// Swaps rows i and i+1; the second removeItemAt(i) removes the old i+1
        	    		// because it has shifted up. For [a,b,c] with i=0, the two removals leave
        	    		// [c], inserting b at 0 and a at 1 gives [b,a,c], and the selection
        	    		// follows a to index 1.
        	    		String tm1 = (String) JCpBox.getItemAt(i);    
        	    		String tm2 = (String) JCpBox.getItemAt(i+1);    
        	    		JCpBox.removeItemAt(i);
        	    		JCpBox.removeItemAt(i);
        	    		JCpBox.insertItemAt(tm2,i);
        	    		JCpBox.insertItemAt(tm1,i+1);
        	    		JCpBox.setSelectedIndex(i+1);
		    	    }
	    	    }
	    } } );
	    BU_Up.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	       	 int i = JCpBox.getSelectedIndex();
       	    if (i < 0) {
					JOptionPane.showInternalMessageDialog(cont,
							"No row Selected, Row can not be moved", "No row Selected",
							JOptionPane.INFORMATION_MESSAGE);
       	    } else {
       	    	// After the i<0 check, this only matches i == 0, the top row.
       	    	if (i <= 0) {
						JOptionPane.showInternalMessageDialog(cont,
								"Row is already at top, can not be moved further up", "Move not possible",
								JOptionPane.INFORMATION_MESSAGE);
       	    	} else {
        	    		// Mirror of the down swap. For [a,b,c] with i=2, removing index 2 and then
        	    		// 1 leaves [a], inserting c at 1 and b at 2 gives [a,c,b], and index 1 (c)
        	    		// is selected.
        	    		String tm1 = (String) JCpBox.getItemAt(i);    
        	    		String tm2 = (String) JCpBox.getItemAt(i-1);    
        	    		JCpBox.removeItemAt(i);
        	    		JCpBox.removeItemAt(i-1);
        	    		JCpBox.insertItemAt(tm1,i-1);
        	    		JCpBox.insertItemAt(tm2,i);
        	    		JCpBox.setSelectedIndex(i-1);
       	    	}
       	    }
       	 
	    } } );
	    BU_Left.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	          // An approved file's full path is appended at the end of the list, and a cancelled
	          // dialog leaves the list untouched. Nothing is stored before Apply.
	          JFileChooser fd = new JFileChooser(Sui.GetDefPath());
	          fd.setFileFilter(new FileSuff("jar", "Query Filter (*.jar)"));
	          int rc = fd.showOpenDialog( null );
	          if( rc != JFileChooser.APPROVE_OPTION )
	              return;
	          String fi = fd.getSelectedFile().toString();
	          JCpBox.addItem(fi);
	    } } );


		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				dispose();
			}
		});

		setLocation(30, 30);
		show();
	}

	/**
	 * When the editor holds text that is not one of the items, the selected index is -1. The
	 * method then reselects the previously deselected item, replaces it at its index with the
	 * typed value and selects that. For [a,b,c] with b selected and "d" typed, the list becomes
	 * [a,d,c].
	 */
	public void UpdList() {
		// The fields are copied first because setSelectedItem and setSelectedIndex fire the item
		// listener, which overwrites ObjA and ObjB.
		Object tObjB = ObjB;
		Object tObjA = ObjA;

		if (   (tObjA != tObjB)
		    && ListUpd == true ) {
			if (JCpBox.getSelectedIndex() < 0) {
		        JCpBox.setSelectedItem(tObjB);
		        SelIx = JCpBox.getSelectedIndex();
		        if (SelIx >= 0) {
		       	JCpBox.removeItemAt(SelIx);
		       	JCpBox.insertItemAt(tObjA,SelIx);
		       	JCpBox.setSelectedIndex(SelIx);
		        }
		        // Making both fields equal, and then clearing ListUpd, makes a second call do
		        // nothing until a new selection happens.
		        ObjB = tObjA;
		        ObjA = tObjA;
			}
		}
		ListUpd = false;
	}


    public void itemStateChanged(java.awt.event.ItemEvent e) {
	}

	public static void main(String[] args) {

		new Propmap();
	}
}
