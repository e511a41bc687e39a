/*
 * Swing frame that turns one sheet of an Excel workbook into SQL INSERT statements for a chosen
 * schema and table. The constructor builds the form through getImpPan, which also places the OK,
 * Apply and Cancel row, and then attaches the listeners; OK and Apply both run DoIt. DoIt picks
 * SuiImpXLSX or SuiImpXLS from the path suffix and takes column names from row 0. It emits one
 * statement per later row into a text buffer and sends that buffer to the clipboard or, when Write
 * to File is checked, to a file. Schema, table and empty-cell text are kept as Sui temporary
 * properties, which the field getters read back to prefill the form.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A program for Excel Creation of insert Statements
 */
public class ImpXLS extends JFrame {
	private static final long serialVersionUID = 1L;
	boolean fComponentsAdjusted = false;
	private Container cont;

	private JPanel ButtPanel;
	private JPanel ImpPan;
	private JButton BU_Apply;
	private JButton BU_OK;
	private JButton BU_Cancel;
	private JButton BU_Files;
	private JButton BU_SFiles;
	private JLabel L_Excel = new JLabel("Spread sheet  ");;
	private JLabel L_TrgtS = new JLabel("Target Schema ");;
	private JLabel L_TrgtT = new JLabel("Target Table  ");;
	private JLabel L_SheetNm = new JLabel("Sheet Number  ");;
	private JLabel L_SFile = new JLabel("File with inserts");;
	private JLabel L_Empty = new JLabel("Treat Empty string as  ");;
	private JTextField T_Excel;
	private JTextField T_TrgtS;
	private JTextField T_TrgtT;
	private JTextField T_TrgtF;
	private JTextField T_EmptyT;
	/**
	 * Decides where DoIt sends the statements: checked means WriteText to the path in T_TrgtF,
	 * unchecked means the system clipboard.
	 */
	private JCheckBox CH_File;
	/**
	 * Its selected index, 0 to 4 for the labels 1 to 5, is passed as the sheet index to every
	 * reader call.
	 */
	private javax.swing.JComboBox<String> B_Sheets;
	String SaveFile;

	/**
	 * Construct the frame
	 */
	public ImpXLS() throws IOException {
		super("Excel Import");
		// cont must be set before getImpPan runs, because getImpPan adds the button panel to it.
		cont = getContentPane();
		cont.setLayout(new BorderLayout());
		this.setResizable(false);
		this.ImpPan = new JPanel();
		this.ImpPan.setLayout(new BorderLayout());
		// Java evaluates this.ImpPan before calling getImpPan, which then reassigns the field to
		// the new grid panel; so the add on the next line moves that grid panel into the frame's
		// content pane, since a component has only one parent.
		this.ImpPan.add("Center", getImpPan());
		this.add(this.ImpPan);

		// getBU_Files returns the instance getImpPan already created, so the listener attaches to
		// the button that is on screen.
		getBU_Files().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				JFileChooser fd;
				int rc;
				// The chooser opens in the folder from Sui.GetDefEPath; a cancelled dialog leaves
				// the path field unchanged.
				fd = new JFileChooser(Sui.GetDefEPath());
				fd.setFileFilter(new FileSuff("xls", "Excel Files (*.xls, *.xlsx)"));
				rc = fd.showOpenDialog(null);
				if (rc != JFileChooser.APPROVE_OPTION)
					return;
				String fi = fd.getSelectedFile().toString();
				T_Excel.setText(fi);
			}
		});
		getBU_SFiles().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				JFileChooser fd;
				int rc;
				fd = new JFileChooser(Sui.GetDefEPath());
				// An open dialog with no file filter picks the output file; WriteText later
				// creates or overwrites it.
				rc = fd.showOpenDialog(null);
				if (rc != JFileChooser.APPROVE_OPTION)
					return;
				String fi = fd.getSelectedFile().toString();
				T_TrgtF.setText(fi);
			}
		});
		getBU_OK().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {

				// A target file is required only when Write to File is checked; the clipboard path
				// needs none. OK runs the import and then closes the frame, unless it failed.
				if (T_TrgtF.getText().equals("") && CH_File.isSelected())
					JOptionPane.showMessageDialog(cont, "If Copy to file, the file must not be empty");
				else {
					if (DoIt())
						dispose();
				}
			}
		});
		// Keeps the target-file label, field and chooser button enabled exactly while Write to
		// File is checked; getImpPan starts them disabled to match the unchecked box.
		getCH_File().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {

				if (getCH_File().isSelected()) {
						L_SFile.setEnabled(true);
						BU_SFiles.setEnabled(true);
						T_TrgtF.setEnabled(true);
				}
				else {
					L_SFile.setEnabled(false);
					BU_SFiles.setEnabled(false);
					T_TrgtF.setEnabled(false);
				}
			}
		});
		// Same check as OK, but the frame stays open and DoIt's result is ignored, so the form can
		// be reused for another run.
		getBU_Apply().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (T_TrgtF.getText().equals("") && CH_File.isSelected())
					JOptionPane.showMessageDialog(cont, "If Copy to file, the file must not be empty");
				else {
					DoIt();
				}
			}
		});
		getBU_Cancel().addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				dispose();
			}
		});

	}
	/**
	 * create insert 
	 */
	private boolean DoIt()
	{
		// Returns false only when an exception escapes; a sheet index beyond the workbook, or a
		// failed file write, still returns true after showing a message, so OK closes the frame in
		// those cases too.
		SuiImpXLS s= null; //xls
		SuiImpXLSX sx= null; //xlsx
		int SheetCnt=0,ColCnt=0;
		// The combo index is used directly as the zero-based sheet index for every reader call
		// below.
		int ix=B_Sheets.getSelectedIndex();
		// Any exception during the run is printed and shown, the fields are not stored as
		// properties, and false is returned.
		try {
			boolean xlsx;
			// The suffix test ignores case, so Book.XLSX goes to SuiImpXLSX; every other path,
			// including .xls, goes to SuiImpXLS. The xlsx flag then selects the reader for each
			// later call.
			if (T_Excel.getText().toLowerCase().endsWith("xlsx")) {
				sx = new SuiImpXLSX(T_Excel.getText());
				SheetCnt = sx.GetNoOfSheets();
				ColCnt = sx.GetNoOfCols(ix);
				xlsx = true;
			}
			else {
				// xls
				s = new SuiImpXLS(T_Excel.getText());
				SheetCnt = s.GetNoOfSheets();
				ColCnt = s.GetNoOfCols(ix);
				xlsx = false;
			}
			String Sql=null;
			// With schema HR and table EMP this gives INSERT INTO HR.EMP (; the names are copied
			// unquoted, and an empty schema leaves a leading dot.
			String Tb = T_TrgtS.getText() + "." + T_TrgtT.getText();
			Sql = "INSERT INTO "+Tb+" (";

			// cols ends as the zero-based index of the last header column, so -1 means no headers
			// were found.
			int cols=-1;
			String tx= null;

			if (ix >= SheetCnt)
				JOptionPane.showMessageDialog(cont,
						"The spread sheet dont contain specified number of sheets");
			else
			{
				// Reads row 0 from column 0 up to ColCnt inclusive and stops at the first null
				// cell by pushing l past the bound. Example: headers ID and NAME followed by a
				// null at column 2 give cols 1; headers after a gap are not counted.
				for (int l=0;l<=ColCnt;l++)
				{
					if (xlsx)
						tx=sx.GetData(ix, l, 0);
					else
						tx=s.GetData(ix, l, 0);
					if (tx==null)
						l=100000;
					else
						cols++;
				}
				// Joins the header texts with commas, e.g. ID,NAME, giving INSERT INTO HR.EMP
				// (ID,NAME) VALUES (; when cols is -1 the column list is empty.
				for (int l=0;l<=cols;l++)
				{
					if (l >0)
						Sql=Sql.concat(",");
					if (xlsx)
						tx = sx.GetData(ix, l, 0);
					else
						tx = s.GetData(ix, l, 0);
					if (tx == null)
						tx=T_EmptyT.getText();
					Sql=Sql.concat(tx);
				}
				Sql=Sql.concat(") VALUES (");

				String SqlI=null;
				// The JTextArea serves as a string buffer whose copy() reaches the system
				// clipboard; every output starts with the line BATCH=YES;.
				javax.swing.JTextArea dummy = new javax.swing.JTextArea();
				dummy.append("BATCH=YES;\n");
				String txt = "";
				int rowsx = 0;
				if (xlsx)
					rowsx = sx.GetNoOfRows(ix);
				else
					rowsx = s.GetNoOfRows(ix);
				// Row 0 holds the headers, so data starts at row 1 and runs through the
				// GetNoOfRows count inclusive; that same count is reported in the final message.
				for (int i=1;i<=rowsx;i++)
				{
					// Each row reads exactly cols+1 cells, matching the header list even when a
					// data row is longer or shorter.
					SqlI=" ";
					for (int j=0;j<=cols;j++)
					{
						// A NullPointerException while reading a cell is handled like an empty
						// cell and gets the text of the empty-cell field.
						try {
							if (xlsx)
								txt = sx.GetData(ix, j, i);
							else
								txt = s.GetData(ix,j,i);
						}
						catch (NullPointerException f)
						{
							txt=T_EmptyT.getText();
						}
						if (txt == null)
							txt=T_EmptyT.getText();
						if (j>0)
							SqlI=SqlI.concat(",");
						// quotes inside text values are doubled to keep the literal intact
						if (xlsx) {
							// Numeric cells are appended bare and all others quoted, so a row
							// holding 7 and O'Brien becomes INSERT INTO HR.EMP (ID,NAME) VALUES (
							// 7,'O''Brien'); and the empty-cell text is quoted too unless the cell
							// tests numeric.
							if (sx.isNumeric(ix, j, i))
								SqlI = SqlI.concat(txt);
							else
								SqlI = SqlI.concat("'").concat(txt.replace("'", "''")).concat("'");
						} else {
							if (s.isNumeric(ix, j, i))
								SqlI = SqlI.concat(txt);
							else
								SqlI = SqlI.concat("'").concat(txt.replace("'", "''")).concat("'");
						}
					}
					// The header prefix is reused unchanged for every row; each statement ends
					// with ); and a newline.
					dummy.append(Sql.concat(SqlI).concat(");\n"));
				}
				// copy() takes only the selection, which is the whole text.
				dummy.setSelectionStart(0);
				dummy.setSelectionEnd(dummy.getText().length());

				String WriteOK="";
				// WriteText returns an empty string on success and an error text otherwise; only
				// that empty or non-empty distinction is used here.
				if (CH_File.isSelected())
				{
					WriteOK=WriteText(dummy.getText(),T_TrgtF.getText());
					if (!(WriteOK.equals("")))
						JOptionPane.showInternalMessageDialog(cont,
								"Write to file failed ",	"Sui Excel Import",JOptionPane.ERROR_MESSAGE);
				}
				else
					dummy.copy();

				// Stored only after the statements are built, so they prefill the next dialog.
				Sui.PutTmpProp("SCHEMA",T_TrgtS.getText());
				Sui.PutTmpProp("TABLE",T_TrgtT.getText());
				Sui.PutTmpProp("EMPTYSTRING",T_EmptyT.getText());
				// One success message at most: clipboard when unchecked, file when checked and the
				// write worked; a failed write shows only the earlier error.
				if (CH_File.isSelected()==false)
					JOptionPane.showInternalMessageDialog(cont,
						rowsx	+ " insert statements created from spread sheet \n and copied  to clip board",
							"Sui Excel Import",JOptionPane.INFORMATION_MESSAGE);
				else
					if (WriteOK.equals(""))
					JOptionPane.showInternalMessageDialog(cont,
						rowsx + " insert statements created from spread sheet \n and copied  to file " +T_TrgtF.getText(),
							"Sui Excel Import",JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception Ex) {
			Ex.printStackTrace();
			JOptionPane.showMessageDialog(cont, Ex.getMessage(), "Sui Excel Import", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	/**
	 * Lays out the form as a seven-row grid: label in column 0, input in column 1, chooser button
	 * in column 2 where present. The text fields and combo are created anew here, so this must run
	 * only once; calling it again would point the fields at controls not on screen.
	 */
	private JPanel getImpPan() {
		ImpPan = new JPanel(new GridBagLayout());
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		ImpPan.setLayout(gb);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		ImpPan.add(L_Excel, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		ImpPan.add(getTExcel(), gbc);
		gbc.gridx = 2;
		gbc.gridy = 0;
		ImpPan.add(getBU_Files(), gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		ImpPan.add(L_SheetNm, gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		ImpPan.add(getBSheet(), gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		ImpPan.add(L_TrgtS, gbc);
		gbc.gridx = 1;
		gbc.gridy = 2;
		ImpPan.add(getTTrgtS(), gbc);

		gbc.gridx = 0;
		gbc.gridy = 3;
		ImpPan.add(L_TrgtT, gbc);
		gbc.gridx = 1;
		gbc.gridy = 3;
		ImpPan.add(getTTrgtT(), gbc);

		gbc.gridx = 0;
		gbc.gridy = 4;
		ImpPan.add(getCH_File(), gbc);

		gbc.gridx = 0;
		gbc.gridy = 5;
		ImpPan.add(L_Empty, gbc);
		gbc.gridx = 1;
		gbc.gridy = 5;
		ImpPan.add(getTEmptyT(), gbc);

		gbc.gridx = 0;
		gbc.gridy = 6;
		ImpPan.add(L_SFile, gbc);
		gbc.gridx = 1;
		gbc.gridy = 6;
		ImpPan.add(getTTrgtF(), gbc);
		gbc.gridx = 2;
		gbc.gridy = 6;
		ImpPan.add(getBU_SFiles(), gbc);
		L_SFile.setEnabled(false);				// will be enabled if copy to file is selected
		BU_SFiles.setEnabled(false);
		T_TrgtF.setEnabled(false);
		// Side effect: the button row goes to the content pane's south edge, not into the returned
		// panel.
		cont.add("South",getButtPanel());
		return ImpPan;
	}
	/**
	 * Return the ButtPanel
	 * @return
	 */
	private JPanel getButtPanel() {
		// Places OK, Apply and Cancel in one row with 12-pixel side gaps and 6-pixel top and
		// bottom gaps.
		ButtPanel = new JPanel(new GridBagLayout());
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		ButtPanel.setLayout(gb);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.left = 12;
		gbc.insets.right = 12;
		gbc.insets.bottom = 6;
		gbc.insets.top = 6;
		gbc.gridx = 0;
		gbc.gridy = 0;
		ButtPanel.add(getBU_OK(), gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		ButtPanel.add(getBU_Apply(), gbc);
		gbc.gridx = 2;
		gbc.gridy = 0;
		ButtPanel.add(getBU_Cancel(), gbc);
		return ButtPanel;
	}

	/**
	 * Return the TExcel.
	 */
	private JTextField getTExcel() {
		T_Excel = new JTextField();
		T_Excel.setFont(new Font("Dialog", Font.PLAIN, 10));
		T_Excel.setPreferredSize(new java.awt.Dimension(190,25));

		return this.T_Excel;
	}
	/**
	 * Return the TTrgtS - target schema
	 */
	private JTextField getTTrgtS() {
		T_TrgtS = new JTextField();
		// Prefilled from the SCHEMA temporary property that DoIt stores after building statements,
		// or empty when absent.
		T_TrgtS.setText(Sui.GetTmpProp("SCHEMA",""));
		T_TrgtS.setFont(new Font("Dialog", Font.PLAIN, 10));
		T_TrgtS.setMinimumSize(new Dimension(150,25));
		T_TrgtS.setPreferredSize(new java.awt.Dimension(150,25));
		return this.T_TrgtS;
	}
	private JTextField getTTrgtF() {
		T_TrgtF = new JTextField();
		// Prefilled from the TRGTF temporary property, empty when absent.
		T_TrgtF.setText(Sui.GetTmpProp("TRGTF",""));
		T_TrgtF.setFont(new Font("Dialog", Font.PLAIN, 10));
		T_TrgtF.setMinimumSize(new Dimension(190,25));
		T_TrgtF.setPreferredSize(new java.awt.Dimension(190,25));
		return T_TrgtF;
	}
	/**
	 * Return the TTrgtT
	 */
	private JTextField getTTrgtT() {
		T_TrgtT = new JTextField("");
		T_TrgtT.setText(Sui.GetTmpProp("TABLE",""));
		T_TrgtT.setFont(new Font("Dialog", Font.PLAIN, 10));
		T_TrgtT.setPreferredSize(new java.awt.Dimension(150,25));
		T_TrgtT.setMinimumSize(new Dimension(150,25));
		return this.T_TrgtT;
	}
	/**
	 * Return the TEmptyT
	 */
	private JTextField getTEmptyT() {
		T_EmptyT = new JTextField("");
		// Defaults to ? when no EMPTYSTRING property exists; DoIt substitutes this text for null
		// or unreadable cells and for null header cells.
		T_EmptyT.setText(Sui.GetTmpProp("EMPTYSTRING","?"));
		T_EmptyT.setFont(new Font("Dialog", Font.PLAIN, 10));
		T_EmptyT.setPreferredSize(new java.awt.Dimension(150,25));
		T_EmptyT.setMinimumSize(new Dimension(150,25));
		return this.T_EmptyT;
	}

	private javax.swing.JComboBox<String> getBSheet() {
		B_Sheets = new javax.swing.JComboBox<String>();
		B_Sheets.setFont(new Font("Dialog", Font.PLAIN, 10));
		B_Sheets.setPreferredSize(new Dimension(150,25));
		B_Sheets.setMinimumSize(new Dimension(150,25));
		// The labels are one-based while DoIt uses the zero-based index, so label 1 means sheet
		// index 0.
		B_Sheets.addItem("1");
		B_Sheets.addItem("2");
		B_Sheets.addItem("3");
		B_Sheets.addItem("4");
		B_Sheets.addItem("5");
		B_Sheets.setSelectedIndex(0);
		return B_Sheets;
	}
	private JButton getBU_Files() {
		if (this.BU_Files == null) {
			this.BU_Files = new JButton("..   ");
			this.BU_Files.setPreferredSize(new java.awt.Dimension(25,25));
			this.BU_Files.setMinimumSize(new Dimension(150,25));
			this.BU_Files.setToolTipText("Select Excel Files");
		}
		return this.BU_Files;
	}

	private JButton getBU_Apply() {
   	if (this.BU_Apply == null) {
	  			this.BU_Apply = new JButton("Apply");
   		this.BU_Apply.setPreferredSize(new java.awt.Dimension(75,25));

		}
  		return this.BU_Apply;
	}

	private JButton getBU_OK() {
	  	if (this.BU_OK == null) {
		this.BU_OK = new JButton("OK   ");
  		this.BU_OK.setPreferredSize(new java.awt.Dimension(75,25));

		}
  		return this.BU_OK;
	}

	private JButton getBU_Cancel() {
	   	if (this.BU_Cancel == null) {
		this.BU_Cancel = new JButton("Cancel");
   		this.BU_Cancel.setPreferredSize(new java.awt.Dimension(75,25));

  		}
  		return this.BU_Cancel;
	}

	private JCheckBox getCH_File() {
		 if (this.CH_File == null) {
				this.CH_File = new JCheckBox("Write to File");
				this.CH_File.setPreferredSize(new java.awt.Dimension(150,25));
				this.CH_File.setSelected(false);			}
   		return this.CH_File;
	}

	private JButton getBU_SFiles() {
		if (this.BU_SFiles == null) {
			this.BU_SFiles = new JButton("..   ");
			this.BU_SFiles.setPreferredSize(new java.awt.Dimension(25,25));
			this.BU_SFiles.setMinimumSize(new Dimension(150,25));
			this.BU_SFiles.setToolTipText("Save insert statements to file");
		}
		return this.BU_SFiles;
	}

	/**
	 * Writes text to the named file through FileWriter, replacing any existing content; returns an
	 * empty string on success, or, after printing the IOException, a message naming the path in
	 * T_TrgtF.
	 */
	public String WriteText(String text, String File) {
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(File));
			out.write(text);
			out.close();
		} catch (IOException e)
		{
			e.printStackTrace();
			return "Write to file " +T_TrgtF.getText()+ "Failed";
		}
		return "";
	}

};
