/** Test driver for ImpXLS */
public class ImpXLSt {
	public static void main(String[] args) {
		try {
			// Opens the import frame at 900 by 750 pixels; construction failures are printed.
			ImpXLS xl = new ImpXLS();
			xl.setSize(900,750);
			xl.show();
		} catch (Exception e) { e.printStackTrace(); }
	}

}
