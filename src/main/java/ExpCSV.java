/*
 * Saves a JTable as a delimited text file chosen through a save dialog that opens in the default
 * export path. It writes a heading line and then one line per row. Headings and String-column
 * values are wrapped in Sui's character delimiter, and every field is followed by the field
 * delimiter.
 */
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JFileChooser;
import javax.swing.JTable;

/**
 *  Write resultset to csv-file
 *
 */

public class ExpCSV  {

	public ExpCSV(JTable table,Container Rcont) {

		JFileChooser fd =new JFileChooser(Sui.GetDefEPath());
		String DelChar=Sui.GetDelChar().trim();
		String CDelChar=Sui.GetCDelChar().trim();;
		String Data="";

		int Col,Row;

		Col= table.getColumnCount();
		Row= table.getRowCount();
		fd.setFileFilter(new FileSuff("csv", "Delimited files (*.csv)"));
		fd.setSelectedFile(null);
		// Cancel or close ends here, before any file is written.
		if (fd.showSaveDialog(Rcont) != JFileChooser.APPROVE_OPTION) return;
		File fn=fd.getSelectedFile();
		if (fn==null) return;
			
		String pa= fn.getPath();
		pa= Sui.AddSuff(pa, ".csv");  //put .csv on file if missing

		try {
			File out = new File(pa);
			FileOutputStream fos = new FileOutputStream(out);
			PrintStream pfos = new PrintStream( fos );
			
			//behandlar parameter vid tom fil
			
			System.out.println("Parm=" + Sui.GetAppProp("SUI.CSVEMPTY"));
			// Unless SUI.CSVEMPTY is N, an empty line is written before the headings, since Data
			// is still empty at this point.
			if (Sui.GetAppProp("SUI.CSVEMPTY").trim().equals("N")){
				System.out.println("n");
			} else {
			    pfos.println(Data);
			}
			
			for (int l=0;l<Col;l++) {	    //column headings
				String St=CDelChar.concat(table.getColumnName(l).concat(CDelChar)).trim();
				Data=Data.concat(St.concat(DelChar));
			}
			Data=Data.trim();
			pfos.println(Data);
			for (int k=0;k<Row;k++) {
				Data="";
				for (int j=0;j<Col;j++) {
					String x = table.getValueAt(k, j).toString();
					if (x.trim().equals("?")) x="";   //unknown
					// With CDelChar " and DelChar ; a row holding text abc and number 12 becomes
					// "abc";12; and the trailing delimiter is kept.
					if ("java.lang.String".equals(table.getColumnClass(j).getName().trim())  ) {
						String St=CDelChar.concat(x.concat(CDelChar));
						Data=Data.concat(St.concat(DelChar));
					}
					else Data=Data.concat(x.concat(DelChar));
					
				}
				pfos.println(Data);
			}
			pfos.close();

 		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
