/*
 * Builds the right-click menu for a piece of SQL text, offering ways to run or export it, editor
 * toggles, temp-file cleanup and clipboard actions. Two constructors choose between a file
 * variant, whose top entries open, show, launch or delete the given file, and an editor variant
 * with formatting, cleanup and view toggles. Both delegate to QryPopDo, which creates the items,
 * adds those that apply and wires each one to a lambda. Most actions call static methods of Sui,
 * so flags such as BLOBQUERY and the highlighting, tree and toolbar state live there and are
 * shared with the rest of the program.
 */
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.sql.Types;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

class QryPop extends JPopupMenu 
{
	private static final long serialVersionUID = 1L;
	/**
	 * The SQL every run and export action uses; the lambdas read this field when clicked.
	 */
	private String Query;
	/**
	 * The file behind the file-variant actions; stays null when the one-argument constructor is
	 * used.
	 */
	private File f=null;
	/**
	 * True only for the two-argument constructor; fixed for the menu's lifetime and decides which
	 * entries are added.
	 */
	private final boolean FileEx;
	private final GetImageIcon iconLoader=new GetImageIcon();
	
	/**
	 * Menu for a query tied to a file, so Open, Show SQL, Launch and Delete come first.
	 */
	QryPop(String Qry,File fin)
	{ f=fin;
	  FileEx=true;
	  QryPopDo(Qry);
	}
	
	/**
	 * Menu for editor text with no file; the editor-only entries are added instead of the file
	 * ones.
	 */
	QryPop(String Qry)
	{  FileEx=false;
	  QryPopDo(Qry);
	}
	
	/**
	 * Both constructors assign FileEx before calling this, which it needs because every branch
	 * below reads it.
	 */
	private void QryPopDo(String Qry)
	{
		ImageIcon runI=iconLoader.GetImageIcon("run.png");
		ImageIcon expxI=iconLoader.GetImageIcon("excel.png");
		ImageIcon expI=iconLoader.GetImageIcon("excsv.png");
		ImageIcon insI=iconLoader.GetImageIcon("plus.png");
		ImageIcon forI=iconLoader.GetImageIcon("format.png");
		ImageIcon for2I=iconLoader.GetImageIcon("format.png");
		ImageIcon cutI=iconLoader.GetImageIcon("cut.png");
		ImageIcon copyI=iconLoader.GetImageIcon("copy.png");
		ImageIcon pasteI=iconLoader.GetImageIcon("paste.png");
		ImageIcon qboxI=iconLoader.GetImageIcon("qbox.png");
		ImageIcon highI=iconLoader.GetImageIcon("highlight.png");
		

		Query = Qry;
		JMenuItem Run = new JMenuItem("Execute query",runI);
		JMenuItem XRun = new JMenuItem("Exec. -> XLS",expxI);
		JMenuItem XRunX = new JMenuItem("Exec. -> XLSX",expxI);
		
		JMenuItem XCSV=new JMenuItem("Exec. -> CSV",expI);
		JMenuItem XIns = new JMenuItem("Exec. -> Insert Stmts",insI);
		JMenuItem XBlob = new JMenuItem("Exec. -> LOB Query",runI);
		JMenuItem XDerby = new JMenuItem("Exec. -> Derby");
		JMenuItem XAppend = new JMenuItem("Exec. -> Append");
		JMenuItem XDDL = new JMenuItem("Exec. -> Create DDL");
		JSeparator js1 = new JSeparator();
		JMenuItem SQLc=new JMenuItem("SQL Query Compare");
		
		JSeparator js3 = new JSeparator();
		JMenuItem For = new JMenuItem("Format SQL",forI);
		
		JMenuItem For2 = new JMenuItem("Ext Format SQL",for2I);
		JMenuItem Par = new JMenuItem("Syntax Validate",for2I);
		JMenuItem Pre = new JMenuItem("Sheet Preferences");
		JMenuItem Rem = new JMenuItem("Remove Intial numerics from SQL");
		JSeparator  js4 = new JSeparator();
		JMenuItem dCSV= new JMenuItem("Del CSV files");
		JMenuItem dXLS= new JMenuItem("Del XLS files");

		JMenuItem dTmp= new JMenuItem("List tmp files");
		JSeparator js5 = new JSeparator();
		JMenuItem Box = new JMenuItem("Query Box Viewer",qboxI);
		JMenuItem Hig = new JMenuItem("Disable HighLighting",highI);
		JMenuItem Imp = new JMenuItem("Excel Import");
		JSeparator js9 = new JSeparator();
		JMenuItem Copy = new JMenuItem("Copy",copyI);
		JMenuItem Cut = new JMenuItem("Cut",cutI);
		JMenuItem Paste = new JMenuItem("Paste",pasteI);
		JMenuItem Undo = new JMenuItem("Paste",highI);
		JMenuItem Open = new JMenuItem("Open in Sui");
		JMenuItem Launch = new JMenuItem("Launch file");
		JMenuItem Delete = new JMenuItem("Delete file");
		JMenuItem ShowS = new JMenuItem("Show SQL");
		JMenuItem HideQ = new JMenuItem("Hide QueryTree");
		JMenuItem ShowQ = new JMenuItem("Show QueryTree");
		JMenuItem LineNoEna = new JMenuItem("Show Line Numbers");
		JMenuItem LineNoDis = new JMenuItem("Hide Line Numbers");
		JMenuItem QTBEna = new JMenuItem("Show Query Toolbar");
		JMenuItem QTBDis = new JMenuItem("Hide Query Toolbar");

		System.out.println(FileEx);
		// File entries go above the run items, with js1 separating them.
		if (FileEx)
		{   add(Open);
		    add(ShowS);
		    add(Launch);
		    add(Delete);
		    add(js1);
		}
		add(Run);
		add(XRun);
		add(XCSV);
		add(XIns);
		add(XBlob);
		add(XDerby);
		add(XAppend);
		add(XDDL);
		add(SQLc);
		// Editor menus put js1 below the run items instead, so it is added in exactly one of the
		// two branches.
		if (!FileEx)
		{   add(js1);
		    add(For);
		    // Optional entries are only offered when their parser library is on the classpath
		    CheckJar cf = new CheckJar("gudusoft.gsqlparser.pp.para.styleenums.TLinefeedsCommaOption");
		    if (cf.IsAvailable()) add(For2);
		    CheckJar cp = new CheckJar("com.foundationdb.sql.parser.ParseException");
		    if (cp.IsAvailable())
		    {
		       add(Par);
		    }
		    add(Rem);
		    add(js3);
		    add(dCSV);
		    add(dXLS);
		    add(dTmp);
		    // A separator of its own: adding js1 again would move it from its place above.
		    add(new JSeparator());
		    // Toggle labels and the choice between Show and Hide items reflect Sui's state when
		    // the menu is built; they are not updated while this menu exists.
		    if (Sui.getHighLightOn()) Hig.setText("Disable HighLighting");
		    else Hig.setText("Enable HighLighting");
		    add(Hig);
		    if (Sui.getjif().isVisible()) add(HideQ);
		    else add(ShowQ);
		    if (Sui.chkRowNum()) add(LineNoDis);
		    else add(LineNoEna);
		    if (Sui.ChkfavbarOn()) add(QTBDis);
		    else add(QTBEna);
		    add(js4);
		    add(Box);
		    add(Imp);
		    add(js5);
		    add(Copy);
		    add(Cut);
		    add(Paste);
		}

		// The Derby item has already been added; hiding it keeps it out of view without shifting
		// the other entries.
		if (!Sui.ChkDerby())
		{
			XDerby.setVisible(false);
			XDerby.setToolTipText("The Jar file for Apache Derby is not available in class path");
		}
		// Each execute item clears the LOB flag, rejects queries that are empty after trimming,
		// starts RunSql with its own mode string and stores the query through saveBox.
		Run.addActionListener(e -> {

			Sui.PutTmpProp2("Sui.BLOBQUERY","N");
			if (Query.trim().equals(""))
			{
				Sui.SetMsg("Empty query ignored", "E", "E");
			}
			else
			{
				new RunSql(Query,"S");
				Sui.saveBox(Query);
			}
		});

		// Opens the InsStmt dialog at 440x150, placed at (150,100), for the query.
		XIns.addActionListener(e -> {

			Sui.PutTmpProp2("Sui.BLOBQUERY","N");
			if (Query.trim().equals(""))
			{
				Sui.SetMsg("Empty query ignored", "E", "E");
			}
			else
			{
				System.out.println("Exec To Insert");
				InsStmt is = new InsStmt(Query);
				is.setSize(440, 150);
				is.setLocation(150, 100);
				is.show();
				Sui.saveBox(Query);
			}
		});
		
		// Unlike the execute items, this runs without an empty-query check.
		XDerby.addActionListener(e -> {
			Sui.PutTmpProp2("Sui.BLOBQUERY","N");
			CopyToDerby cd = new CopyToDerby(Query);
			Sui.saveBox(Query);
			cd.setSize(440, 250);
			cd.setLocation(150, 100);
			cd.show();
		});
		
		XAppend.addActionListener(e -> {
			AppendToTable at = new AppendToTable(Query);
			Sui.saveBox(Query);
			at.setSize(440, 300);
			at.setLocation(150, 100);
			at.show();
		});
		
		SQLc.addActionListener(e -> {
			SQLSeqComp SQLc1 = new SQLSeqComp();
			SQLc1.setSize(600, 700);
			SQLc1.setLocation(150, 10);
			SQLc1.show();
		});
		// Marks a DDL-only Derby run (DERDDL Y, DERRE and DERAPP N), then starts RunDerby on a
		// minimum-priority thread so the click returns at once; the properties are written before
		// start, so they are in place when the thread begins.
		XDDL.addActionListener(e -> {
			Sui.PutTmpProp2("Sui.BLOBQUERY","N");
			Sui.PutTmpProp("DERRE","N");
			Sui.PutTmpProp("DERAPP","N");
			Sui.PutTmpProp("DERDDL","Y");
			Thread Thd = new Thread(new RunDerby(Query));
			Thd.setPriority(java.lang.Thread.MIN_PRIORITY);
			Thd.start();
		});
		XRun.addActionListener(e -> {
			Sui.PutTmpProp2("Sui.BLOBQUERY","N");
			if (Query.trim().equals(""))
			{
				Sui.SetMsg("Empty query ignored", "E", "E");
			}
			else
			{
				new RunSql(Query,"F");
				Sui.saveBox(Query);
			}
		});
		// Only this item sets BLOBQUERY to Y, and it sets it back to N after RunSql's constructor
		// returns; the other run items write N first, so a Y never carries into them.
		XBlob.addActionListener(e -> {
			Sui.PutTmpProp2("Sui.BLOBQUERY","Y");
			if (Query.trim().equals(""))
			{
				Sui.SetMsg("Empty query ignored", "E", "E");
			}
			else
			{
				new RunSql(Query,"%");
				Sui.saveBox(Query);
			}
			Sui.PutTmpProp2("Sui.BLOBQUERY","N");
		});
		XRunX.addActionListener(e -> {
			Sui.PutTmpProp2("Sui.BLOBQUERY","N");
			if (Query.trim().equals(""))
			{
				Sui.SetMsg("Empty query ignored", "E", "E");
			}
			else
			{
				new RunSql(Query,"-");
				Sui.saveBox(Query);
			}
		});
		XCSV.addActionListener(e -> {
			Sui.PutTmpProp2("Sui.BLOBQUERY","N");
			if (Query.trim().equals(""))
			{
				Sui.SetMsg("Empty query ignored", "E", "E");
			}
			else
			{
				new RunSql(Query,"G");
				Sui.saveBox(Query);
			}
		});
		// Hands the query text to Sui's editor.
		Open.addActionListener(e -> Sui.setSQL(Query));
		// Reports a failure when Desktop is unsupported. When the desktop has no program for the file,
		// SUI.XLSLAUNCHCMD launches it, as it does the Excel files.
		Launch.addActionListener(e -> {
			if (Desktop.isDesktopSupported())
			{
				try
				{
					Desktop.getDesktop().open(f);
				}
				catch (IOException e1)
				{
					try
					{ Runtime.getRuntime().exec(Sui.GetAppProp("SUI.XLSLAUNCHCMD", "cmd /c start").trim() + " " + f);
					} catch (IOException e2)
					{ Sui.SetMsg("Launch of " + f + " failed " + e2.getMessage(), "E", "E");}
				}
			}
			else Sui.SetMsg("Launch of " + f + " failed: no desktop to open it", "E", "E");
		});
		Delete.addActionListener(e -> f.delete());
		ShowS.addActionListener(e -> new ShowSQL(Query,true));
		// Shows the query tree and restores the split position from SUI.DSIZEFV.
		ShowQ.addActionListener(e -> {
			Sui.getjif().setVisible(true);
			String iw = Sui.GetAppProp("SUI.DSIZEFV", "200");
			// Throws NumberFormatException on a non-numeric property; the default "200" gives a
			// divider at 200 pixels.
			int iwi = Integer.parseInt(iw);
			Sui.getMainPan().setDividerLocation(iwi);
			System.out.println("Trying to Show");
			Sui.getMainPan().updateUI();
			// Applied again after updateUI so the refreshed layout ends at the configured
			// position.
			Sui.getMainPan().setDividerLocation(iwi);
		});

		HideQ.addActionListener(e -> Sui.getjif().setVisible(false));
		LineNoEna.addActionListener(e -> Sui.setRowNum());
		LineNoDis.addActionListener(e -> Sui.disRowNum());
		QTBEna.addActionListener(e -> Sui.AddFavBar());
		// The UI is refreshed after removing the toolbar so the layout closes the gap.
		QTBDis.addActionListener(e -> {
			Sui.RemoveFav();
			Sui.getMainPan().updateUI();
		});
		For.addActionListener(e -> Sui.FormatSQL());
		// Formats only the selected text; on a successful parse it replaces the selection,
		// otherwise FormSQL2's error is shown.
		For2.addActionListener(e -> {
			FormSQL2 Fs2 = new FormSQL2(Sui.geTextAreaSelected());
			if (Fs2.DoParse())
				Sui.ReplaceSelSQL(Fs2.GetFormatSQL());
			else
				Sui.SetMsg(Fs2.GetErrorMsg());
		});
		// Passes the selected text to TableSplitter, which lists its tables.
		Par.addActionListener(e -> {
			TableSplitter ts = new TableSplitter();
			ts.ListTables(Sui.geTextAreaSelected());
		});
		Pre.addActionListener(e -> new PropmSheetA());
		Rem.addActionListener(e -> Sui.RemLineNo());
		// Runs six delete commands: t1, t2 and t0 patterns in the working directory, then the same
		// in GetDefEPath. With the default, the first is "cmd /c del t1*.xls". Each exec starts a
		// process without waiting; an exception stops the rest and is reported.
		dXLS.addActionListener(e -> {
			try
			{
				Runtime.getRuntime().exec(Sui.GetAppProp("SUI.TMPDELCMD", "cmd /c del".trim()) + " t1*.xls");
				Runtime.getRuntime().exec(Sui.GetAppProp("SUI.TMPDELCMD", "cmd /c del".trim()) + " t2*.xls");
				Runtime.getRuntime().exec(Sui.GetAppProp("SUI.TMPDELCMD", "cmd /c del".trim()) + " t0*.xls");
				Runtime.getRuntime().exec(
						Sui.GetAppProp("SUI.TMPDELCMD", "cmd /c del ".trim()) + " " + Sui.GetDefEPath() + File.separator + "t1*.xls");
				Runtime.getRuntime().exec(
						Sui.GetAppProp("SUI.TMPDELCMD", "cmd /c del".trim()) + " " + Sui.GetDefEPath() + File.separator + "t2*.xls");
				Runtime.getRuntime().exec(
						Sui.GetAppProp("SUI.TMPDELCMD", "cmd /c del".trim()) + " " + Sui.GetDefEPath() + File.separator + "t0*.xls");
			} catch (Exception f)
			{ Sui.SetMsg("Delete of Excel files failed" + f.getMessage(), "E", "E");}

		});
		// Same six deletes as the XLS item, but the extension comes from SUI.CSVFILESUFF; by
		// default this gives "cmd /c del t1*.CSV".
		dCSV.addActionListener(e -> {
			try
			{
				Runtime.getRuntime().exec(Sui.GetAppProp("SUI.TMPDELCMD", "cmd /c del") + " t1*."
						+ Sui.GetAppProp("SUI.CSVFILESUFF", "CSV"));
				Runtime.getRuntime().exec(Sui.GetAppProp("SUI.TMPDELCMD", "cmd /c del ") + " t2*."
						+ Sui.GetAppProp("SUI.CSVFILESUFF", "CSV"));
				Runtime.getRuntime().exec(Sui.GetAppProp("SUI.TMPDELCMD", "cmd /c del ") + " t0*."
						+ Sui.GetAppProp("SUI.CSVFILESUFF", "CSV"));
				Runtime.getRuntime().exec(Sui.GetAppProp("SUI.TMPDELCMD", "cmd /c del") + " " + Sui.GetDefEPath()
						+ File.separator + "t1*." + Sui.GetAppProp("SUI.CSVFILESUFF", "CSV"));
				Runtime.getRuntime().exec(Sui.GetAppProp("SUI.TMPDELCMD", "cmd /c del") + " " + Sui.GetDefEPath()
						+ File.separator + "t0*." + Sui.GetAppProp("SUI.CSVFILESUFF", "CSV"));
				Runtime.getRuntime().exec(Sui.GetAppProp("SUI.TMPDELCMD", "cmd /c del ") + " " + Sui.GetDefEPath()
						+ File.separator + "t2*." + Sui.GetAppProp("SUI.CSVFILESUFF", "CSV"));
			} catch (Exception f)
			{ Sui.SetMsg("Delete of CSV files failed" + f.getMessage(), "E", "E");}

		});
		// Lists candidate temp files from GetDefPath, or from the current directory, in a
		// one-column report.
		dTmp.addActionListener(e -> {

			String suff="";
			File file = new File(".");
			try
			{
				String pa=Sui.GetDefPath();
				File filex = new File(pa);
				// The default path is used only when it names a directory; otherwise, or if
				// GetDefPath throws, the listing stays on "." with no prefix.
				if (filex.isDirectory())
				{  file=filex;
				   suff=pa+File.separator;
				}
				
			}catch (Exception e1)
			{
			}
			int j = 0;
			boolean tmp = false;
			// Names come back without a directory; suff adds the path back for display.
			String[] gs = file.list();
			assert gs != null;
			if (gs.length <= 0)
			{
				Sui.SetMsg("No temporary files exist", "E", "E");
			}
			else
			{
				int[] cLength = new int[2];
				String[] cLabel = new String[2];
				int[] cType = new int[2];
				String[] cTypeN = new String[2];
				String[][] cData = new String[501][2];
				cLength[0] = 255;
				cLabel[0] = "Temp. file";
				cType[0] = Types.VARCHAR;
				cTypeN[0] = "Character";
							
				// Only the first 500 listed names are examined, so j never exceeds 500 and fits
				// the 501 rows of cData.
				for (int i = 0; i < gs.length; i++)
				{
					if (i >= 500) break;
					// Names starting with t1 or t2 match, as do names with ".MDB" in any case
					// after the first character: "data.mdb" matches, but ".mdb" does not, since
					// its index is 0.
					if (gs[i].startsWith("t1") || gs[i].toUpperCase().indexOf(".MDB") > 0 || gs[i].startsWith("t2"))
					{
						cData[j][0] = suff + gs[i];
						tmp = true;
						j++;
					}
				}
				if (!tmp)
				{
					Sui.SetMsg("No temporary files exist", "E", "E");
				}
				else
				{
					// Reports one column and j rows; only column 0 of the arrays is filled.
					QueryRep qr=new QueryRep( 1, j, cLabel, cData, cType, cTypeN, cLength,"Temp. files",705,320,null,"9",0L );
					qr.show();
				}
			}
		});
		// A NullPointerException from fetching or showing box 0 is caught, so nothing opens.
		Box.addActionListener(e -> {
			try
			{
				new ShowQryBox(Sui.GetQryBox(0));
			}
			catch (NullPointerException e1)
			{
			}
		});
		// Flips highlighting and saves SUI.HIGHL as ON or OFF, so the choice is persisted through
		// Sui.
		Hig.addActionListener(e -> {
			try
			{
				if (Sui.getHighLightOn()){ Sui.setHighLightOn(false);Sui.PutAppProp("SUI.HIGHL", "OFF");}
				else {Sui.setHighLightOn(true); Sui.PutAppProp("SUI.HIGHL", "ON");}
			}
			catch (NullPointerException e1)
			{
			}
		});
		Imp.addActionListener(e -> {
			try
			{	ImpXLS xl=new ImpXLS();
				xl.setSize(500,300);
				xl.setLocation(150, 100);
				xl.show();
			}catch(Exception x)
			{
				x.printStackTrace();
			}
		});
		// Clipboard items act on Sui's text area; any exception is dropped without a message.
		Copy.addActionListener(e -> {
			try
			{ Sui.getTextArea().copy();
			} catch (Exception e1)
			{ }
		});
		Cut.addActionListener(e -> {
			try
			{ Sui.getTextArea().cut();
			} catch (Exception e1)
			{ }
		});
		Paste.addActionListener(e -> {
			try
			{ Sui.getTextArea().paste();
			} catch (Exception e1)
			{ }
		});
	}

}
