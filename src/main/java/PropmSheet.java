/*
 * Shows login, connection and SQL settings on one page for PropmSheetA. Each panel builder calls
 * getters that create a control, keep it in a field and preload it from Sui.GetAppProp, so the
 * constructor is what makes the fields AppPropmSheet reads non-null. The SQL controls use the same
 * keys and value forms as PropmSQL, so applying either page changes what the other loads next
 * time.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Login, connection and SQL preferences page, stacked north, center and south in QryPan. As in
 * PropmSQL, its login and SQL controls are filled from the SUI properties, and AppPropmSheet
 * writes them back; the Driver and URL boxes are neither.
 */
public class PropmSheet extends javax.swing.JPanel {

	private static final long serialVersionUID = 1L;
	boolean fComponentsAdjusted = false;
	private JCheckBox ChSQLToUcase;
	private JCheckBox ChVarSubs;
	private JCheckBox ChExMarkedSqlO;
	private JCheckBox ChAutoc;
	private JLabel LUid;
	private JLabel LPw;
	private JTextField TUid;
	private JPasswordField TPw;
	private JLabel LIsoLev;
	private JLabel LSQLDelim;
	private JLabel LCommStrt;
	private javax.swing.JComboBox<String> BIsoLev;
	private JTextField TSQLDelim;
	private JTextField TCommStrt;
	private JPanel SQLPanel;
    /**
     * Only QryPan receives the three panels; the PropmSheet panel itself stays empty, and
     * PropmSheetA places QryPan in its tab.
     */
    public JPanel QryPan = new JPanel();
    private JPanel LoginPanel;
    private JPanel ConnectionPanel;
    private javax.swing.JComboBox<String> UrlBox;
    private javax.swing.JComboBox<String> DriverBox;
    private JLabel LDriver;
    private JLabel LURL;


    public PropmSheet() // constructor
	{
      super();
      QryPan.setLayout(new BorderLayout()); // Main settings content
  	  // BorderLayout gives the north and south panels their preferred heights and leaves the
  	  // remaining space to the centre panel.
  	  QryPan.add("North", getLoginPanel());  // Top panel with login info
  	  QryPan.add("Center", getConnectionPanel());  // Center panel with connection info
  	  QryPan.add("South", getSQLPanel());    // Bottom panel with SQL info
	}

    public JPanel getQryPan() {
		return QryPan;
	}

	private JPanel getLoginPanel() { // login panel
	  LoginPanel = new JPanel(new GridBagLayout());
	  GridBagLayout gb = new GridBagLayout();
	  GridBagConstraints gbc = new GridBagConstraints();
      LoginPanel.setLayout(gb);

      gbc.anchor = GridBagConstraints.NORTHWEST;

      // Labels go in column 0 and fields in column 1; the Auto connect box takes column 2 on the
      // password row.
      gbc.gridx = 0; gbc.gridy = 0;
      LoginPanel.add( getLUid(),gbc);
      gbc.gridx = 1; gbc.gridy = 0;
      LoginPanel.add( getTUid(),gbc);

      gbc.gridx = 0; gbc.gridy = 1;
      LoginPanel.add( getLPw(),gbc);
      gbc.gridx = 1; gbc.gridy = 1;
      LoginPanel.add( getTPw(),gbc);

      gbc.gridx = 2;  gbc.gridy = 1;
      LoginPanel.add( getChAutoc(),gbc);

      LoginPanel.setBorder(BorderFactory.createTitledBorder("Login StartUp Preferences"));
      return LoginPanel;
	} // end login panel

	private JPanel getConnectionPanel() { // connection panel
		  ConnectionPanel = new JPanel(new GridBagLayout());
		  GridBagLayout gb = new GridBagLayout();
		  GridBagConstraints gbc = new GridBagConstraints();
	      ConnectionPanel.setLayout(gb);

	      gbc.anchor = GridBagConstraints.NORTHWEST;

	      // Driver and URL share row 0 as four columns: label, box, label, box.
	      gbc.gridx = 0; gbc.gridy = 0;
	      ConnectionPanel.add( getLDriver(),gbc);
	      gbc.gridx = 1; gbc.gridy = 0;
	      ConnectionPanel.add( getDriverBox(),gbc);

	      gbc.gridx = 2; gbc.gridy = 0;
	      ConnectionPanel.add( getLURL(),gbc);
	      gbc.gridx = 3;  gbc.gridy = 0;
	      ConnectionPanel.add( getURLBox(),gbc);


          ConnectionPanel.setBorder(BorderFactory.createTitledBorder("Connection Preferences"));
	      return ConnectionPanel;
		} // end connection panel


	private JPanel getSQLPanel(){ // SQL Panel
		  SQLPanel = new JPanel(new GridBagLayout());
		  GridBagLayout gb = new GridBagLayout();
		  GridBagConstraints gbc = new GridBagConstraints();
	      SQLPanel.setLayout(gb);

	      gbc.anchor = GridBagConstraints.WEST;
	      gbc.insets = new Insets(0,0,0,0);  // space around for this component :top left bottom right

	      // The upper-case and substitution boxes share row 0; the rows below pair a label in
	      // column 0 with its editor in column 1.
	      gbc.gridx = 0;                    gbc.gridy = 0;
	      gbc.anchor = GridBagConstraints.WEST;
	      SQLPanel.add( getChSQLToUcase(),gbc);

	      gbc.gridx = 1;                    gbc.gridy = 0;
	      SQLPanel.add( getChVarSubs(),gbc);

	      gbc.gridx = 0;                    gbc.gridy = 1;
	      SQLPanel.add( getChExMarkedSqlO(),gbc);

	      gbc.gridx = 0;                    gbc.gridy = 2;
	      SQLPanel.add( getLIsoLev(), gbc);

	      gbc.gridx = 1;                    gbc.gridy = 2;
	      SQLPanel.add( getBIsoLev(), gbc);

	      gbc.gridx = 0;                    gbc.gridy = 3;
	      SQLPanel.add( getLSQLDelim(), gbc);
	      gbc.gridx = 1;                    gbc.gridy = 3;
	      SQLPanel.add( getTSQLDelim(), gbc);

	      gbc.gridx = 0;                    gbc.gridy = 4;
	      SQLPanel.add( getLCommStrt(), gbc);
	      gbc.gridx = 1;                    gbc.gridy = 4;
	      SQLPanel.add( getTCommStrt(), gbc);

	      SQLPanel.setBorder(BorderFactory.createTitledBorder("SQL Preferences"));
	      return SQLPanel;
	}    // end SQL Panel

	/**
	 * Stores each control under the SUI property its getter reads. The OK and Apply buttons of
	 * PropmSheetA call this.
	 */
	public void AppPropmSheet() { // Apply sheet settings
		// The id is written exactly as shown, so an id that getTUid filled in from user.name
		// becomes the stored SUI.USERID after an apply.
		Sui.PutAppProp("SUI.USERID",TUid.getText());
		// getPassword returns a char array, which is turned into a String for the property store.
		Sui.PutAppProp("SUI.PW",new String(TPw.getPassword()));
		Sui.PutAppProp("SUI.ENDSQLSTMT",TSQLDelim.getText());
		Sui.PutAppProp("SUI.COMMENTSTRING",TCommStrt.getText());
		Sui.PutAppProp("SUI.ISOLEV",(String)BIsoLev.getSelectedItem());
		// Each flag is written as "Y" or "N"; the getters check a box only for "Y".
		Sui.PutAppProp("SUI.AUTOC",ChAutoc.isSelected() ? "Y" : "N");
		Sui.PutAppProp("SUI.SQLTOUCASE",ChSQLToUcase.isSelected() ? "Y" : "N");
		Sui.PutAppProp("SUI.EXECUTEMARKEDSQLONLY",ChExMarkedSqlO.isSelected() ? "Y" : "N");
		Sui.PutAppProp("SUI.VARSUBS",ChVarSubs.isSelected() ? "Y" : "N");
	}


	private JCheckBox getChAutoc() {
		ChAutoc = new JCheckBox("Auto connect");
		ChAutoc.setFont(new Font("Dialog", Font.PLAIN, 10));
		ChAutoc.setPreferredSize(new Dimension(90,25));
		try {
		// A null result makes trim throw NullPointerException, which is caught to leave Auto
		// connect unchecked; unlike the SQL checkboxes further down, no default value is passed
		// here.
		if (Sui.GetAppProp("SUI.AUTOC").trim().equals("Y"))
			ChAutoc.setSelected(true);
		}catch (NullPointerException x) {
			ChAutoc.setSelected(false);
		}
		return ChAutoc;
	}

	private javax.swing.JTextField getTUid(){
		  String ui;
	     // The 70-column width hint is overridden by the explicit 90 by 20 sizes set below.
	     TUid = new JTextField(70);
	     ui = Sui.GetAppProp("SUI.USERID","");
	     // A stored id that is empty, or equal to the literal sxxxxx, is replaced by the user.name
	     // system property, and by "" when that property is absent.
	     if ("".equals(ui) || "sxxxxx".equals(ui))
	    	 ui = System.getProperty("user.name","");
	     TUid.setText( ui);
	     TUid.setMinimumSize(  new Dimension(90,20)  );
	     TUid.setMaximumSize(  new Dimension(90,20)  );
	     TUid.setPreferredSize(new Dimension(90,20)  );
		 return TUid;
	}

	private JPasswordField getTPw(){
	     TPw = new JPasswordField(8);
	     // The stored password, with an empty default, is loaded into the masked field.
	     TPw.setText(                            Sui.GetAppProp("SUI.PW",""));
	     TPw.setMinimumSize(  new Dimension(90,20)  );
	     TPw.setMaximumSize(  new Dimension(90,20)  );
	     TPw.setPreferredSize(new Dimension(90,20)  );
		 return TPw;
	}

	private JLabel getLUid() {
	      // The trailing spaces widen the label and so widen column 0 of the login grid.
	      LUid = new JLabel("Userid:               ");
	      LUid.setFont(new Font("Dialog", Font.PLAIN, 10));
		  return LUid;
	}

	private JLabel getLPw() {
	      LPw = new JLabel("Password:              ");
	      LPw.setFont(new Font("Dialog", Font.PLAIN, 10));
		  return LPw;
	}

	private javax.swing.JCheckBox getChSQLToUcase() {
		ChSQLToUcase = new JCheckBox("SQL to upper case");
		ChSQLToUcase.setFont(new Font("Dialog", Font.PLAIN, 10));
		ChSQLToUcase.setPreferredSize(new Dimension(190,25));
		// Passing "N" as the default means trim is called on the returned value without a try
		// block; only a value equal to "Y" after trimming checks the box.
		ChSQLToUcase.setSelected("Y".equals(Sui.GetAppProp("SUI.SQLTOUCASE","N").trim()));
		return ChSQLToUcase;
	}

	private JCheckBox getChVarSubs() {
		ChVarSubs = new JCheckBox("Variable Substitution");
		ChVarSubs.setFont(new Font("Dialog", Font.PLAIN, 10));
		ChVarSubs.setPreferredSize(new Dimension(190,25));
		ChVarSubs.setSelected("Y".equals(Sui.GetAppProp("SUI.VARSUBS","N").trim()));
		return ChVarSubs;
	}

	private JCheckBox getChExMarkedSqlO() {
		ChExMarkedSqlO = new JCheckBox("Selected SQL only");
		ChExMarkedSqlO.setFont(new Font("Dialog", Font.PLAIN, 10));
		ChExMarkedSqlO.setPreferredSize(new Dimension(190,25));
		ChExMarkedSqlO.setSelected("Y".equals(Sui.GetAppProp("SUI.EXECUTEMARKEDSQLONLY","N").trim()));
		return ChExMarkedSqlO;
	}

	private JTextField getTSQLDelim() {
	      TSQLDelim = new JTextField(4);
	      TSQLDelim.setMinimumSize(  new Dimension(30,20)  );
	      TSQLDelim.setMaximumSize(  new Dimension(30,20)  );
	      TSQLDelim.setPreferredSize(new Dimension(30,20)  );
	      // The text is set after sizing, with the same ";" default that PropmSQL uses.
	      TSQLDelim.setText(Sui.GetAppProp("SUI.ENDSQLSTMT",";"));
		  return TSQLDelim;
	}

	private JTextField getTCommStrt() {
	      TCommStrt = new JTextField(4);
	      TCommStrt.setMinimumSize(  new Dimension(30,20)  );
	      TCommStrt.setMaximumSize(  new Dimension(30,20)  );
	      TCommStrt.setPreferredSize(new Dimension(30,20)  );
	      TCommStrt.setText(Sui.GetAppProp("SUI.COMMENTSTRING","--"));
		  return TCommStrt;
	}

	private JLabel getLIsoLev() {
	      LIsoLev = new JLabel("Isolation level:");
	      LIsoLev.setFont(new Font("Dialog", Font.PLAIN, 10));
		  return LIsoLev;
	}

	private javax.swing.JComboBox<String> getBIsoLev(){
	  String tStr;
      BIsoLev = new javax.swing.JComboBox<String>();
      BIsoLev.addItem("None");
      BIsoLev.addItem("Uncommitted read");
      BIsoLev.addItem("Committed read");
      BIsoLev.addItem("Repeatable read");
      BIsoLev.addItem("Serializable txn");
      BIsoLev.setSelectedIndex(0);
      tStr = Sui.GetAppProp("SUI.ISOLEV","None");
      // As in PropmSQL, the bound 5 must equal the item count, and a stored value that matches no
      // item leaves "None" selected.
      for (int j=0 ; j < 5 ; j++)
      	if (BIsoLev.getItemAt(j).equals(tStr))
      		BIsoLev.setSelectedIndex(j);
	  return BIsoLev;
	}

    /**
     * Built with the single entry "None"; no code here adds further items or changes the
     * selection.
     */
    private javax.swing.JComboBox<String> getDriverBox(){

    	DriverBox = new javax.swing.JComboBox<String>();
    	DriverBox.addItem("None");
  	  return DriverBox;
  	}


	private JLabel getLDriver() {
	      LDriver = new JLabel("   Driver :");
	      LDriver.setFont(new Font("Dialog", Font.PLAIN, 10));
		  return LDriver;
	}

	private JLabel getLURL() {
	      LURL = new JLabel("  URL:");
	      LURL.setFont(new Font("Dialog", Font.PLAIN, 10));
		  return LURL;
	}

	private javax.swing.JComboBox<String> getURLBox(){

       UrlBox =   new javax.swing.JComboBox<String>();
       UrlBox .addItem("None");
 	  return UrlBox;
 	}



	private JLabel getLSQLDelim(){
	      LSQLDelim = new JLabel("SQL delimeter:");
	      LSQLDelim.setFont(new Font("Dialog", Font.PLAIN, 10));
		  return LSQLDelim;
	}

	private JLabel getLCommStrt(){
	      LCommStrt = new JLabel("SQL comment start:");
	      LCommStrt.setFont(new Font("Dialog", Font.PLAIN, 10));
		  return LCommStrt;
	}
}
