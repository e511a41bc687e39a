/*
 * Builds the SQL preferences page. The constructor assembles one titled grid inside QryPan, and
 * each control's getter creates the control, stores it in its field and preloads it through
 * Sui.GetAppProp. AppPropmSQL later reads those same fields and writes each value back under the
 * same key with Sui.PutAppProp, so the getters must run first, and the constructor makes sure they
 * do. Checkboxes are stored as "Y" or "N" and combo boxes as their displayed text, which is what
 * lets a saved choice be found again on the next load.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PropmSQL extends javax.swing.JPanel {

	private static final long serialVersionUID = 1L;
	private JCheckBox ChSQLToUcase;
	private JCheckBox ChVarSubs;
	private JCheckBox ChExMarkedSqlO;
	private javax.swing.JComboBox<String> BFont;
	private javax.swing.JComboBox<String> BFontSz;
	private javax.swing.JComboBox<String> BIsoLev;
	private JTextField TSQLDelim;
	private JTextField TCommStrt;
    /**
     * Content goes into this panel, not into the PropmSQL panel itself, so callers must display
     * QryPan, obtained through getQryPan, to see the controls.
     */
    public final JPanel QryPan = new JPanel();
    /**
     * Chooses which border title getSQLPanel builds at its end.
     */
    private int AltKey;

    public PropmSQL() // constructor
	{
      super();
      QryPan.setLayout(new BorderLayout()); // Main settings content
  	  // Building the grid here is what assigns every control field that AppPropmSQL reads.
  	  QryPan.add("Center", getSQLPanel());   // Center panel with SQL info
	}

    public JPanel getQryPan() {
		return QryPan;
	}

	private JPanel getSQLPanel(){ // SQL Panel
		  JPanel SQLPanel = new JPanel(new GridBagLayout());
		  GridBagLayout gb = new GridBagLayout();
		  GridBagConstraints gbc = new GridBagConstraints();
	      SQLPanel.setLayout(gb);

	      gbc.anchor = GridBagConstraints.WEST;
	      gbc.insets = new Insets(0,0,0,0);  // space around for this component :top left bottom right

	      // Column 0 holds the checkboxes and the labels, and column 1 holds the editor for the
	      // label on the same row; rows 0 to 7 run top to bottom.
	      gbc.gridx = 0;                    gbc.gridy = 0;
	      SQLPanel.add( getChSQLToUcase(),gbc);

	      gbc.gridx = 0;                    gbc.gridy = 1;
	      SQLPanel.add( getChVarSubs(),gbc);

	      gbc.gridx = 0;                    gbc.gridy = 2;
	      SQLPanel.add( getChExMarkedSqlO(),gbc);

	      gbc.gridx = 0;                    gbc.gridy = 3;
	      SQLPanel.add( getLIsoLev(), gbc);
	      gbc.gridx = 1;                    gbc.gridy = 3;
	      SQLPanel.add( getBIsoLev(), gbc);

	      gbc.gridx = 0;                    gbc.gridy = 4;
	      SQLPanel.add( getLFont(), gbc);
	      gbc.gridx = 1;                    gbc.gridy = 4;
	      SQLPanel.add( getBFont(), gbc);

	      gbc.gridx = 0;                    gbc.gridy = 5;
	      SQLPanel.add( getLFontSz(), gbc);
	      gbc.gridx = 1;                    gbc.gridy = 5;
	      SQLPanel.add( getBFontSz(), gbc);

	      gbc.gridx = 0;                    gbc.gridy = 6;
	      SQLPanel.add( getLSQLDelim(), gbc);
	      gbc.gridx = 1;                    gbc.gridy = 6;
	      SQLPanel.add( getTSQLDelim(), gbc);

	      gbc.gridx = 0;                    gbc.gridy = 7;
	      SQLPanel.add( getLCommStrt(), gbc);
	      gbc.gridx = 1;                    gbc.gridy = 7;
	      SQLPanel.add( getTCommStrt(), gbc);

	      // A nonzero AltKey adds the key hint to the title; for example, 3 gives "SQL Preferences
	      // - Alt-3-key".
	      if (AltKey == 0)
	    	  SQLPanel.setBorder(BorderFactory.createTitledBorder("SQL Preferences"));
	      else
	    	  SQLPanel.setBorder(BorderFactory.createTitledBorder("SQL Preferences - Alt-" + AltKey + "-key"));

	      return SQLPanel;
	}    // end SQL Panel

	/**
	 * Saves the current control values, each under the key its getter reads, so reopening the page
	 * shows what was applied.
	 */
	public void AppPropmSQL() { // Apply SQL settings
		Sui.PutAppProp("SUI.ENDSQLSTMT",TSQLDelim.getText());
		Sui.PutAppProp("SUI.COMMENTSTRING",TCommStrt.getText());
		// The casts take the displayed item text, which is the same string the getters compare
		// against when they restore a selection.
		Sui.PutAppProp("SUI.FONT",(String)BFont.getSelectedItem());
		Sui.PutAppProp("SUI.FONTSZ",(String)BFontSz.getSelectedItem());
		Sui.PutAppProp("SUI.ISOLEV",(String)BIsoLev.getSelectedItem());
		// Only a selected box writes "Y"; the getters treat anything other than "Y" as unchecked.
		if (ChSQLToUcase.isSelected())      Sui.PutAppProp("SUI.SQLTOUCASE","Y");
		else                                Sui.PutAppProp("SUI.SQLTOUCASE","N");
		if (ChExMarkedSqlO.isSelected())    Sui.PutAppProp("SUI.EXECUTEMARKEDSQLONLY","Y");
		else                                Sui.PutAppProp("SUI.EXECUTEMARKEDSQLONLY","N");
		if (ChVarSubs.isSelected())         Sui.PutAppProp("SUI.VARSUBS","Y");
		else                                Sui.PutAppProp("SUI.VARSUBS","N");
		return;
	} // end Apply

	private JCheckBox getChSQLToUcase() {
		ChSQLToUcase = new JCheckBox("SQL to upper case");
		ChSQLToUcase.setPreferredSize(new Dimension(190,25));
		try {
		// A null property makes trim throw NullPointerException, and the catch turns that into an
		// unchecked box; because of trim, a stored " Y " still counts as checked.
		if (Sui.GetAppProp("SUI.SQLTOUCASE").trim().equals("Y"))
			ChSQLToUcase.setSelected(true);
		}catch (NullPointerException x) {
			ChSQLToUcase.setSelected(false);
		}
		return ChSQLToUcase;
	}

	private JCheckBox getChVarSubs() {
		ChVarSubs = new JCheckBox("Variable Substitution");
		ChVarSubs.setPreferredSize(new Dimension(190,25));
		try {
			if (Sui.GetAppProp("SUI.VARSUBS").trim().equals("Y"))
			ChVarSubs.setSelected(true);
			}catch (NullPointerException x) {
				ChVarSubs.setSelected(false);
		}
		return ChVarSubs;
	}

	private JCheckBox getChExMarkedSqlO() {
		ChExMarkedSqlO = new JCheckBox("Selected SQL only");
		ChExMarkedSqlO.setPreferredSize(new Dimension(190,25));
		try {
			if (Sui.GetAppProp("SUI.EXECUTEMARKEDSQLONLY").trim().equals("Y"))
			ChExMarkedSqlO.setSelected(true);
			}catch (NullPointerException x) {
			ChExMarkedSqlO.setSelected(false);
		}
		return ChExMarkedSqlO;
	}

	private JTextField getTSQLDelim() {
      TSQLDelim = new JTextField(4);
      // ";" is passed as the default statement delimiter.
      TSQLDelim.setText(Sui.GetAppProp("SUI.ENDSQLSTMT",";"));
      TSQLDelim.setMinimumSize(  new Dimension(30,20)  );
      TSQLDelim.setMaximumSize(  new Dimension(30,20)  );
      TSQLDelim.setPreferredSize(new Dimension(30,20)  );
	  return TSQLDelim;
	}

	private JTextField getTCommStrt() {
	      TCommStrt = new JTextField(4);
	      // "--" is passed as the default comment start.
	      TCommStrt.setText(Sui.GetAppProp("SUI.COMMENTSTRING","--"));
	      TCommStrt.setMinimumSize(  new Dimension(30,20)  );
	      TCommStrt.setMaximumSize(  new Dimension(30,20)  );
	      TCommStrt.setPreferredSize(new Dimension(30,20)  );
		  return TCommStrt;
	}

	private javax.swing.JComboBox<String> getBIsoLev(){
	  String tStr;
      BIsoLev = new javax.swing.JComboBox<String>();
      BIsoLev.addItem("None");
      BIsoLev.addItem("Uncommitted read");
      BIsoLev.addItem("Committed read");
      BIsoLev.addItem("Repeatable read");
      BIsoLev.addItem("Serializable txn");
      // Index 0, "None", stays selected when the stored text matches no item.
      BIsoLev.setSelectedIndex(0);
      tStr = Sui.GetAppProp("SUI.ISOLEV","None");
      // The bound 5 equals the number of items added above and must change with that list; the
      // comparison is exact, so the same words in a different letter case would not match.
      for (int j=0 ; j < 5 ; j++)
      	if (BIsoLev.getItemAt(j).equals(tStr))
      		BIsoLev.setSelectedIndex(j);
	  return BIsoLev;
	}

	private javax.swing.JComboBox<String> getBFontSz(){
  	  String tStr;
      BFontSz = new javax.swing.JComboBox<String>();
	  BFontSz.addItem("4");
	  BFontSz.addItem("6");
	  BFontSz.addItem("8");
	  BFontSz.addItem("10");
	  BFontSz.addItem("12");
	  BFontSz.addItem("14");
	  BFontSz.addItem("16");
	  BFontSz.addItem("18");
	  BFontSz.addItem("20");
	  BFontSz.addItem("22");
	  BFontSz.addItem("24");
	  BFontSz.addItem("28");
	  BFontSz.addItem("32");
	  BFontSz.addItem("36");
	  BFontSz.addItem("44");
	  BFontSz.addItem("48");
	  BFontSz.addItem("52");
	  BFontSz.addItem("56");
	  BFontSz.addItem("60");
	  BFontSz.addItem("88");
	  // Index 3 is "10", the same as the default below, so a stored size that is not listed, such
	  // as "11", leaves 10 selected, while "14" moves the selection to index 5.
	  BFontSz.setSelectedIndex(3);
      tStr = Sui.GetAppProp("SUI.FONTSZ","10");
      for (int j=0 ; j < BFontSz.getItemCount() ; j++)
       	if (BFontSz.getItemAt(j).equals(tStr))
       		BFontSz.setSelectedIndex(j);
	  return BFontSz;
	}

	private javax.swing.JComboBox<String> getBFont(){
	    GraphicsEnvironment ge =
	    		  GraphicsEnvironment.getLocalGraphicsEnvironment();
	      // These are the font family names installed on the running machine, so the list differs
	      // between hosts.
	      String[] Fonts = ge.getAvailableFontFamilyNames();
	      BFont = new javax.swing.JComboBox<String>();
	      int i = 0;
	      try {
	     	// The loop has no end test; reading one past the last font throws
	     	// ArrayIndexOutOfBoundsException, and the catch both ends the loop and does the
	     	// selection, so the selection code runs on every call.
	     	while(true) {
	     	  BFont.addItem(Fonts[i]);
	     	  i++;}
	         } catch (ArrayIndexOutOfBoundsException x) { // force exit at end of fonts
				  // The first family is the fallback; it stays selected when SUI.FONT matches no
				  // family, including when the property is null, since equals(null) is false.
				  BFont.setSelectedIndex(0);
				  for (int i1=0 ; i1 < BFont.getItemCount() ; i1++)
					if (BFont.getItemAt(i1).equals(Sui.GetAppProp("SUI.FONT")))
						BFont.setSelectedIndex(i1);
			  }
		  return BFont;
		}

	private JLabel getLIsoLev() {
	      JLabel LIsoLev = new JLabel("Isolation level:");
		  return LIsoLev;
	}

	private JLabel getLFont(){
	      JLabel LFont = new JLabel("Query font:");
		  return LFont;
	}

	private JLabel getLFontSz(){
	      JLabel LFontSz = new JLabel("Query font size:");
		  return LFontSz;
	}

	private JLabel getLSQLDelim(){
	      JLabel LSQLDelim = new JLabel("SQL delimeter:");
		  return LSQLDelim;
	}

	private JLabel getLCommStrt(){
	      JLabel LCommStrt = new JLabel("SQL comment start:");
		  return LCommStrt;
	}

}
