/*
 * Collects the target database, table and row limit for appending the result of the query given to
 * the constructor. The driver and URL lists are filled from numbered Sui connection properties.
 * Userid and password are prefilled from temporary properties keyed by the selected URL, and they
 * are looked up again whenever the URL changes. On OK every field is stored as a DER* temporary
 * property, with the append flag set and DDL turned off. A low-priority RunDerby thread is then
 * started on the query and the frame closes. Cancel just closes the frame.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class AppendToTable extends JFrame {

  private static final long serialVersionUID = 1L;

  //basic rendering properties
  boolean fComponentsAdjusted= false;
  
   /**
    * Passed unchanged to RunDerby when OK is pressed.
    */
   private final String Query;  
  // constructor for Table Append object
  AppendToTable(String q) {
    super("Append resultset to a table");
    Query= q;
    DoRest();
  }
  
  /**
   * getCopyPan must build B_URL before T_Userid and T_Userid before T_PW, because getTUserid reads
   * B_URL and getTPW reads both.
   */
  private void DoRest() {

  //layout components of top level window
  Container cont = this.getContentPane();
  cont.setLayout(new BorderLayout());

  //don't allow any frame resizing
  this.setResizable(false);

  //TOP LEVEL PANEL CONTAINER
  
  JPanel appendPan = new JPanel();
  appendPan.setLayout(new BorderLayout());
  // getButtPanel creates the OK and Cancel buttons here; the later getBU_OK and getBU_Cancel calls
  // return those same instances for the listeners.
  appendPan.add("North", this.getCopyPan());
  appendPan.add("Center", this.getOptPan());
  appendPan.add("South", this.getButtPanel());

  //put all the layed out components on the screen
  cont.add(appendPan);

  getBU_OK().addActionListener((ActionEvent e) -> {
        // Every value is written to the temporary properties before the thread is created, so all
        // of them are in place by the time the thread starts.
        Sui.PutTmpProp("DERDRIV", (String)B_Driver.getSelectedItem());
        Sui.PutTmpProp("DERURL", (String)B_URL.getSelectedItem());
        Sui.PutTmpProp("DERUSER", T_Userid    .getText());
        Sui.PutTmpProp("DERPW", T_PW    .getText());
        // Table and schema are stored under the same keys that getTTable and getTSchema read, so
        // the next dialog opens with the last target filled in.
        Sui.PutTmpProp("DERTB", T_Table    .getText());
        Sui.PutTmpProp("DERSC", T_Schema    .getText());
        Sui.PutTmpProp("DERAPP", "Y");            // Append to table
        Sui.PutTmpProp("DERDDL", "N");            // No DDL requested
        Sui.PutTmpProp("DERMR", T_MaxRows .getText());

        //run the insert in a separate thread with low priority
        Thread r= new Thread(new RunDerby(Query));
        // Low priority keeps the insert from competing with the user interface; the frame is
        // disposed right away without waiting for the thread to finish.
        r.setPriority(Thread.MIN_PRIORITY);
        r.start();
         
        this.dispose();
      });

  getBU_Cancel().addActionListener((ActionEvent e) -> {
        AppendToTable.this.dispose();
      });

  }  // end DoRest

  private final JLabel L_Driver= new JLabel("Target Database Driver   ");
  private final JLabel L_URL   = new JLabel("Target Database URL      ");
  private final JLabel L_Userid= new JLabel("Target Database Userid   ");
  private final JLabel L_PW    = new JLabel("Target Database Password ");
  private final JLabel L_Table = new JLabel("Target Table Name        ");
  private final JLabel L_Schema= new JLabel("Target Table Schema      ");
  private final JLabel L_MaxRows= new JLabel("Max rows to insert       " );
  private JComboBox<Object> B_Driver;
  private JComboBox<Object> B_URL;
  private JTextField T_Userid;
  private JPasswordField T_PW; 
  private JTextField T_Table;
  private JTextField T_Schema;
  private InNumericTextField T_MaxRows;

  private JButton BU_OK;
  private JButton BU_Cancel;

  private JPanel getCopyPan() {
    JPanel copyPan = new JPanel(new GridBagLayout());
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    copyPan.setLayout(gb);

    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets= new Insets(1, 1, 1, 1);
    gbc.gridx= 0;
    gbc.gridy= 0;
    copyPan.add(L_Driver, gbc);
    gbc.gridx= 1;
    gbc.gridy= 0;
    copyPan.add(this.getBDriver(), gbc);
    
    gbc.gridx= 0;
    gbc.gridy= 1;
    copyPan.add(L_URL, gbc);
    gbc.gridx= 1;
    gbc.gridy= 1;
    copyPan.add(this.getBURL(), gbc);
    
    gbc.gridx= 0;
    gbc.gridy= 2;
    copyPan.add(L_Userid, gbc);
    gbc.gridx= 1;
    gbc.gridy= 2;
    copyPan.add(this.getTUserid(), gbc);
    
    gbc.gridx= 0;
    gbc.gridy= 3;
    copyPan.add(L_PW, gbc);
    gbc.gridx= 1;
    gbc.gridy= 3;
    copyPan.add(this.getTPW(), gbc);
    
    // Schema is placed in row 4 and table in row 5, so schema appears above table on screen.
    gbc.gridx= 0;
    gbc.gridy= 4;
    copyPan.add(L_Schema, gbc);
    gbc.gridx= 1;
    gbc.gridy= 4;
    copyPan.add(this.getTSchema(), gbc);

    gbc.gridx= 0;
    gbc.gridy= 5;
    copyPan.add(L_Table, gbc);
    gbc.gridx= 1;
    gbc.gridy= 5;
    copyPan.add(this.getTTable(), gbc);

    copyPan.setBorder(BorderFactory.createTitledBorder("Database options, Target database"));

    return copyPan;

  } //end getCopyPan


  private JPanel getOptPan() {
    JPanel optPan = new JPanel(new GridBagLayout());
    GridBagLayout gb= new GridBagLayout();
    GridBagConstraints gbc= new GridBagConstraints();
    
    optPan.setLayout(gb);

    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets= new Insets(0, 0, 0, 0);

    gbc.gridx= 0;
    gbc.gridy= 0;
    optPan.add(L_MaxRows, gbc);    
    gbc.gridx= 1;
    gbc.gridy= 0;
    optPan.add(this.getTMaxRows(), gbc);
    
    optPan.setBorder(BorderFactory.createTitledBorder("Append Options"));

    return optPan;

  }

  private JPanel getButtPanel() {
    JPanel buttPanel = new JPanel(new GridBagLayout());
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc= new GridBagConstraints();
    
    buttPanel.setLayout(gb);

    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.left= 12;
    gbc.insets.right= 12;
    gbc.insets.bottom= 6;
    gbc.insets.top= 6;
    gbc.gridx= 0;
    gbc.gridy= 0;
    buttPanel.add(this.getBU_OK(), gbc);
    
    gbc.gridx= 1;
    gbc.gridy= 0;
    // Only gridx 2 takes effect; column 1 stays empty, so Cancel sits next to OK with just the
    // 12-pixel insets between them.
    gbc.gridx= 2;
    buttPanel.add(getBU_Cancel(), gbc);
    
    return buttPanel;

  }  // getButtPanel

  private JComboBox<Object> getBDriver() {
	  String tdriv;

	  B_Driver = new JComboBox<>();
	  B_Driver.setFont(new Font("Dialog", Font.PLAIN, 10));
	  B_Driver.setPreferredSize(new Dimension(190,25));
      int j= 0;
      while (true) {
          // Reads SUI.DBDRIVER.0, .1, ... until a value is null or blank, or the index reaches 25,
          // so at most 25 drivers are listed; for example, with entries 0 to 2 set and entry 3
          // blank, three drivers are shown.
          tdriv= Sui.GetConnProp("SUI.DBDRIVER." + j, "");
          if (tdriv==null || j==25 || tdriv.trim().equals("")) {break;}
          B_Driver.addItem(tdriv);
          // Editable is set inside the loop, so the driver box becomes editable only when at least
          // one driver was found.
          B_Driver.setEditable(true);
	      j++;
	  	}
	  return B_Driver;
     } // getBDriver


  private JComboBox<Object> getBURL() {
	  String turl;

	  B_URL = new JComboBox<>();
	  B_URL.setFont(new Font("Dialog", Font.PLAIN, 10));
	  B_URL.setPreferredSize(new Dimension(190,25));
      int j= 0;
      while (true) {
          // Same scan and limit of 25 as the driver list, over the URLs numbered under
          // SUI.JDBCURL.0.
          turl= Sui.GetConnProp("SUI.JDBCURL.0." + j, "");
          if (turl==null || j==25 || turl.trim().equals("")) {break;}
          B_URL.addItem(turl);
	      j++;
	  	}
	  B_URL.setEditable(true);
	  // The password is looked up with the userid still in the field, using the key
	  // SUI.PW.<userid>.<url>; only afterwards is the userid replaced with the one stored for the
	  // new URL.
	  B_URL.addItemListener(e -> {
          
			String xurl= (String)B_URL.getSelectedItem();
		    String xuid= T_Userid.getText();

			T_PW.setText(Sui.GetTmpProp2("SUI.PW."+xuid+"."+xurl, ""));
			T_Userid.setText(Sui.GetTmpProp("SUI.USERID."+xurl, ""));
	     });
	  return B_URL;
     }


  private JTextField getTUserid() {

    T_Userid = new JTextField("");
    // Item 0 is also the initial selection; when the URL list is empty getItemAt returns null, and
    // the lookup key becomes "SUI.USERID.null".
    String xurl= (String)B_URL.getItemAt(0);
    T_Userid.setText(Sui.GetTmpProp("SUI.USERID."+xurl, ""));
    T_Userid.setFont(new Font("Dialog", Font.PLAIN, 10));
    T_Userid.setPreferredSize(new Dimension(150,20));
    T_Userid.setMinimumSize(new Dimension(150,20));


    return T_Userid;
  }

  private JPasswordField getTPW() {

      T_PW = new JPasswordField("");
      String xurl= (String)B_URL.getSelectedItem();
      String xuid= T_Userid.getText();
	  T_PW.setText(Sui.GetTmpProp2("SUI.PW."+xuid+"."+xurl, ""));
      T_PW.setFont(new Font("Dialog", Font.PLAIN, 10));
      T_PW.setPreferredSize(new Dimension(150,20));
      T_PW.setMinimumSize(new Dimension(150,20));

      return T_PW;
    }

  private JTextField getTTable() {

      T_Table = new JTextField("");
	  T_Table.setText(Sui.GetTmpProp("DERTB", ""));
      T_Table.setFont(new Font("Dialog", Font.PLAIN, 10));
      T_Table.setPreferredSize(new Dimension(150,20));
      T_Table.setMinimumSize(new Dimension(150,20));

      return T_Table;
    }

  private JTextField getTSchema() {

      T_Schema = new JTextField("");
	  T_Schema.setText(Sui.GetTmpProp("DERSC", ""));
      T_Schema.setFont(new Font("Dialog", Font.PLAIN, 10));
      T_Schema.setPreferredSize(new Dimension(150,20));
      T_Schema.setMinimumSize(new Dimension(150,20));
      return T_Schema;
    }

  private JTextField getTMaxRows() {

    T_MaxRows = new InNumericTextField("", 6);
    // The row limit starts at the value returned by Sui.GetMaxSel.
    String cur= Sui.GetMaxSel();
    T_MaxRows.setText(cur);
    T_MaxRows.setFont(new Font("Dialog", Font.PLAIN, 10));
    T_MaxRows.setPreferredSize(new Dimension(150,20));
    T_MaxRows.setMinimumSize(new Dimension(150,20));
    return T_MaxRows;
  }

  private JButton getBU_OK() {

    // Created once, so every call returns the same button and the listener added in DoRest stays
    // attached to the button that is shown.
    if (BU_OK== null) {
      BU_OK= new JButton("OK   ");
      BU_OK.setPreferredSize(new Dimension(75, 20));
    }

    return BU_OK;
  }

  private JButton getBU_Cancel() {

    if (BU_Cancel== null) {
      BU_Cancel= new JButton("Cancel");
      BU_Cancel.setPreferredSize(new Dimension(75, 20));
    }

    return BU_Cancel;
  }
  
}
