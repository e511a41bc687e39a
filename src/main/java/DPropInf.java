/*
 * Builds a two-column table of every Java system property plus processor and memory figures, then
 * shows it in a QueryRep window, recording it with Sui.ConcQueries and QryMon.
 */
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Properties;

/**
 * DPropInf - Disp Java properties
 */

class DPropInf extends Frame {
	private static final long serialVersionUID = 1L;

	public DPropInf() {
		int Col = 0;
		int Row = 0;
		int[] cLen = new int[3];
		String[] cLab = new String[3];
		int[] cTyp = new int[3];
		String[] cTypn = new String[3];
		String[][] cDat = new String[100][3];
		int i = 0;

		Properties p = System.getProperties();
		Enumeration<?> e = p.propertyNames();

		int r = Sui.ConcQueries("I", 0);

		// One row per property; cDat has 100 rows, so with the blank row and four runtime rows at
		// most 95 properties fit.
		while (e.hasMoreElements()) {
			String Prop = (String) e.nextElement();
			cDat[i][0] = Prop;
			cDat[i][1] = System.getProperty(Prop, " ");
			i++;
		}
		// Skipping one index leaves an empty separator row: with 50 properties, rows 0-49 hold
		// properties, row 50 is blank, rows 51-54 hold the runtime figures and Row becomes 55.
		i++;
		cDat[i][0] = "Number of processors";
		cDat[i][1] = String.valueOf(Runtime.getRuntime().availableProcessors());
		i++;
		cDat[i][0] = "Free Memory";
		cDat[i][1] = String.valueOf(Runtime.getRuntime().freeMemory());
		i++;
		cDat[i][0] = "Total Memory";
		cDat[i][1] = String.valueOf(Runtime.getRuntime().totalMemory());
		// Requests garbage collection before free memory is read again.
		Runtime.getRuntime().gc();
		i++;
		cDat[i][0] = "Free Memory after gc";
		cDat[i][1] = String.valueOf(Runtime.getRuntime().freeMemory());

		cLab[0] = "Property";
		cLab[1] = "Value";

		Col = 2;
		Row = i + 1;
		cLen[0] = 40;
		cLen[1] = 40;
		cTyp[0] = java.sql.Types.CHAR;
		cTyp[1] = java.sql.Types.CHAR;
		cTypn[0] = "Character";
		cTypn[1] = "Character";
		int Width = 600;
		int Height = 700;
		String CName = "Java Properties";

		r = Sui.ConcQueries("F", r);
		QueryRep tx = new QueryRep(Col, Row, cLab, cDat, cTyp, cTypn, cLen, CName, Width, Height, null, "E", 0);
		r = Sui.ConcQueries("R", r);
		r = Sui.ConcQueries("C", r);
		QryMon.PanStat(r, "OPEN");
		QryMon.QryString("Java Properties", r);
		tx.show();
	}

}
