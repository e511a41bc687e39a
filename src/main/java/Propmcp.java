/*
 * Builds a titled panel of class path controls that works like the Propmap dialog but has no Apply
 * or Cancel buttons. UpdList both commits a typed edit and stores and loads every entry. The
 * controls are created by lazy getters, and the combo box getter fills itself from the
 * SUI.CLASSPATH.n keys until the first missing one. The controls are placed in the inner panel
 * returned by getCpPanel, not in this panel itself. An item listener tracks the last deselected
 * and selected items for UpdList.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class Propmcp extends JPanel {
	private static final long serialVersionUID = 1L;
	private Object  ObjB = new Object();
	private Object  ObjA = new Object();
	private boolean ListUpd = false;
	private final ImageIcon leftI,downI,upI,delI;
	private JButton       BU_Left;
	private JButton       BU_Del;
	private JButton       BU_Up;
	private JButton       BU_Down;
	private final JPanel CpPanel = new JPanel();
	private javax.swing.JComboBox<Object> CpBox;


	Propmcp() {
	
		// The icons are loaded first because each getter builds its button with an icon on first
		// access.
		GetImageIcon iconLoader = new GetImageIcon();
		leftI=iconLoader.GetImageIcon("open.png");
		downI=iconLoader.GetImageIcon("down.png");
		upI=iconLoader.GetImageIcon("up.png");
		delI=iconLoader.GetImageIcon("cancel.png");
		
		GridBagLayout      gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		CpPanel.setLayout(gb);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		CpPanel.setLayout(gb);
		gbc.gridy=0;
		gbc.gridx=0;
		CpPanel.add(getBU_Up(),gbc);
		gbc.gridy=0;
		gbc.gridx=1;CpPanel.add(getBU_Del(),gbc);
		gbc.gridy=0;
		gbc.gridx=2;CpPanel.add(getCpBox(),gbc);
		gbc.gridy=0;
		gbc.gridx=3;CpPanel.add(getBU_Left(),gbc);
		gbc.gridy=1;
		gbc.gridx=0;CpPanel.add(getBU_Down(),gbc);
		CpPanel.setBorder(BorderFactory.createTitledBorder("Class path preferences"));

		// The CpBox field is used directly here and in the handlers below, which works only
		// because getCpBox created it above. The listener records the old and new items so UpdList
		// can turn typed text into an edit.
		CpBox.addItemListener(e -> {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					ObjB=e.getItem();
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ObjA=e.getItem();
					ListUpd = true;
				}
		});
	
	    // Removes the entry from the combo box only; the stored keys change only when UpdList
	    // runs.
	    getBU_Del().addActionListener(e -> {
	    	int i = CpBox.getSelectedIndex();
        	if (i < 0) {
				JOptionPane.showInternalMessageDialog(Sui.getCont(),
						"No row Selected, Delete not possible", "No row Selected",
						JOptionPane.INFORMATION_MESSAGE);
        	} else {
        		CpBox.removeItemAt(i);
        	}
    });
 
    getBU_Down().addActionListener(e -> {
    	int i = CpBox.getSelectedIndex();
	    if (i < 0) {
				JOptionPane.showInternalMessageDialog(Sui.getCont(),
						"No row Selected, Row can not be moved", "No row Selected",
						JOptionPane.INFORMATION_MESSAGE);
	    } else {
	    	int j = CpBox.getItemCount()-1;
	    	// j is the last index; a selection there has no row below to swap with.
	    	if (j <= i) {
					JOptionPane.showInternalMessageDialog(Sui.getCont(),
							"Row is already at bottom, can not be moved further down", "Move not possible",
							JOptionPane.INFORMATION_MESSAGE);
	    	} else {
	    		// Swap example: for [a,b,c] with i=1, removing index 1 twice leaves [a], inserting
	    		// c at 1 and b at 2 gives [a,c,b], and index 2 (b) is selected.
	    		String tm1 = (String) CpBox.getItemAt(i);    
	    		String tm2 = (String) CpBox.getItemAt(i+1);    
	    		CpBox.removeItemAt(i);
	    		CpBox.removeItemAt(i);
	    		CpBox.insertItemAt(tm2,i);
	    		CpBox.insertItemAt(tm1,i+1);
	    		CpBox.setSelectedIndex(i+1);
    	    }
	    }
    });
 
    getBU_Up().addActionListener(e -> {
        	 int i = CpBox.getSelectedIndex();
      	if (i < 0) {
					JOptionPane.showInternalMessageDialog(Sui.getCont(),
							"No row Selected, Row can not be moved", "No row Selected",
							JOptionPane.INFORMATION_MESSAGE);
      	} else {
      	    // After the i<0 check, this only matches i == 0.
      	    if (i <= 0) {
						JOptionPane.showInternalMessageDialog(Sui.getCont(),
								"Row is already at top, can not be moved further up", "Move not possible",
								JOptionPane.INFORMATION_MESSAGE);
      	    } else {
       	    		// For [a,b,c] with i=1, removing index 1 and then 0 leaves [c], inserting b at
       	    		// 0 and a at 1 gives [b,a,c], and index 0 (b) is selected.
       	    		String tm1 = (String) CpBox.getItemAt(i);    
       	    		String tm2 = (String) CpBox.getItemAt(i-1);    
       	    		CpBox.removeItemAt(i);
       	    		CpBox.removeItemAt(i-1);
       	    		CpBox.insertItemAt(tm1,i-1);
       	    		CpBox.insertItemAt(tm2,i);
       	    		CpBox.setSelectedIndex(i-1);
      	    }
      	}
	    });

	    getBU_Left().addActionListener(e -> {
	          // SUI.JARFOLDER is later set to the chosen jar's full path. JFileChooser moves up to
	          // the nearest folder when it is given a file, so the next dialog opens where the
	          // last jar was picked.
	          JFileChooser fd = new JFileChooser(Sui.GetTmpProp2("SUI.JARFOLDER", Sui.GetDefPath()));
	          fd.setFileFilter(new FileSuff("jar", "Query Filter (*.jar)"));
	          int rc = fd.showOpenDialog( null );
	          if( rc != JFileChooser.APPROVE_OPTION )
	              return;
	          String fi = fd.getSelectedFile().toString();
	          CpBox.addItem(fi);
	          Sui.PutTmpProp2("SUI.JARFOLDER",fd.getSelectedFile().toString());
          System.out.println(Sui.GetTmpProp2("SUI.JARFOLDER","X"));

	    });


	}


	/**
	 * First replaces the previously selected entry with the typed text, using the same steps as
	 * Propmap.UpdList. It then clears keys 0 to 29, loads every entry through ClassLoad.addFile
	 * and stores each one under a contiguous index so getCpBox can read them back.
	 */
	void UpdList() {
		// The fields are copied because the selection calls below fire the item listener and
		// overwrite them.
		Object tObjB = ObjB;
		Object tObjA = ObjA;

		if (   (tObjA != tObjB)
		    && ListUpd == true ) {
			if (CpBox.getSelectedIndex() < 0) {
		        CpBox.setSelectedItem(tObjB);
		        int SelIx = CpBox.getSelectedIndex();
		        if (SelIx >= 0) {
		        	CpBox.removeItemAt(SelIx);
		        	CpBox.insertItemAt(tObjA,SelIx);
		          	CpBox.setSelectedIndex(SelIx);
		         }
		         ObjB = tObjA;
		         ObjA = tObjA;
			}
		}
		ListUpd = false;
        for(int j=0;j<30;j++){
           Sui.RemCPProp("SUI.CLASSPATH."+j);
        }
        for (int i=0;i< CpBox.getItemCount();i++) {
           // Selecting each entry in order to read it fires the item listener and leaves the last
           // entry selected.
           CpBox.setSelectedIndex(i);
           // A jar that fails to load is reported and still stored.
           try {
               ClassLoad.addFile((String) CpBox.getSelectedItem());
           }
           catch (Exception cnfe) {
               Sui.SetMsg("Jar could not be loaded: " + CpBox.getSelectedItem() + " (" + cnfe + ")");
           }
    	   Sui.PutCPProp("SUI.CLASSPATH."+i,(String) CpBox.getSelectedItem());

        }
        // With an empty list nothing is selected. If entries remain and none is selected, the
        // first one is selected.
        if (CpBox.getSelectedIndex() < 0 &&  CpBox.getItemCount() > 0) {
        	CpBox.setSelectedIndex(0);
        }
	}


	/**
	 * Callers must add this inner panel, since it holds all the controls.
	 */
	JPanel getCpPanel() {
		return CpPanel;
	}
	
	/**
	 * Each getter builds its button once and returns the same instance afterwards.
	 */
	private JButton getBU_Up() {
		if (BU_Up == null) {
			BU_Up = new JButton(upI);
			BU_Up.setPreferredSize(new Dimension(25,25));
			BU_Up.setToolTipText("Move selected classpath up");
		}	
		return BU_Up;
	}

	private JButton getBU_Down() {
		if (BU_Down == null) {
			BU_Down = new JButton(downI);
			BU_Down.setPreferredSize(new Dimension(25,25));
			BU_Down.setToolTipText("Move selected classpath down");
		}	
		return BU_Down;
	}
	
	private JButton getBU_Left() {
		if (BU_Left == null) {
			BU_Left = new JButton(leftI);
			BU_Left.setPreferredSize(new Dimension(25,25));
			BU_Left.setToolTipText("Add selected classpath");
		}	
		return BU_Left;
	}
	
	private JButton getBU_Del() {
		if (BU_Del == null) {
			BU_Del= new JButton(delI);
			BU_Del.setPreferredSize(new Dimension(25,25));
			BU_Del.setToolTipText("Remove selected classpath");
		}	
		return BU_Del;
	}
	
	/**
	 * When the first item is added to an empty default combo box model, the model selects it, so
	 * the list starts with entry 0 selected.
	 */
	private javax.swing.JComboBox<Object> getCpBox() {
		if (CpBox == null) {
			CpBox = new javax.swing.JComboBox<Object>();
			CpBox.setFont(new Font("Dialog",Font.PLAIN,10));
			CpBox.setPreferredSize(new Dimension(300,25));
			CpBox.setMinimumSize(new Dimension(300,25));
			CpBox.setMinimumSize(new Dimension(300,25));
			CpBox.setEditable(true);
			boolean bryt = false;
			// Stops at the first missing index, the same rule as Propmap's read loop.
			for(int i=0;!bryt;i++){
				   String cp = Sui.GetCPProp("SUI.CLASSPATH."+i);
				   if (cp==null) {
					   bryt = true;
				   } else {
					   CpBox.addItem(cp);
				   }
			}	
		}	
		return CpBox;
	}
}
