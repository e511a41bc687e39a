import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Collects SUI.APPL.name=value statements from a text and saves them to appl.pro in the Sui home
 * directory. A failed save is reported through getMsg.
 */
class ApplComp {
	
	private String msg= "";

	public ApplComp(String In) {

	    Properties appProp = new Properties();
	     
		char[] c = In.toCharArray();
		String str= "";
		int len = 0;
	     
		int lx= In.length();
		
	//collect the SUI.APPL. parameter strings
	     
		for (int i = 0; i < lx; i++) {
	         
			// A "//" comment ends at its line's end.
			if (c[i] == '\n' && str.startsWith("//")) {str= ""; len= 0;}
			// Control characters below 30, line breaks included, become blanks, so a statement may
			// span lines and ends only at ';'.
			if (c[i] < 30) {c[i]= ' ';}
			
			if (len == 0) {	//looking for the start of a keyword
				// A statement starts at an 'S', a comment at "//"; anything before is skipped.
				if (c[i] == 'S' || (c[i] == '/' && i + 1 < lx && c[i + 1] == '/')) {
					str= str+c[i];
					len++;
				}
			} else {
				str= str+c[i];
				len++;
			}
	         
			if (c[i] == ';' && len > 0) {			// end of a param string reeached
				if (str.substring(0,2).contains("//")) {	// comment line, skip
					
				} else {					// trim the line
					int eqpos= str.indexOf("="); // locate the equal sign in the line
					if (eqpos > 0) {
						
						if (!",".equals(str.substring(str.length()-1))) {
							
							if (";".equals(str.substring(str.length()-1))) {
								str= str.substring(0,str.length()-1);
							} else {
								for (int j=0; j < 100; j++) {
									str= ReplString(str);
								} //endfor
							} // endif ';'
							// Key is the text before '=', value the text after it without the ';'.
							// "SUI.APPL.X=abc;" gives SUI.APPL.X -> abc; blanks around '=' stay in
							// key and value.
							if (str.length()>10 && str.substring(0,9).equals("SUI.APPL.")) {
								appProp.put(str.substring(0,eqpos), str.substring(eqpos + 1));
							} // endif str
						} // endif ','
				   } // endif eqpos
				} // endif ("//")
				
				len= 0;
				if (",".equals(str.substring(str.length()-1))) {
					str= str.substring(0,str.length()-1);
				} else {
					str = "";
				} // endif ","
				
			}  // endif ";" 
			
	    }  // end loop search through lines
		
		System.out.println("Writing property file to appl.pro");
		try (FileOutputStream fo= new FileOutputStream(Sui.GetHome()+"appl.pro")) {
		      //  Store Property
		      appProp.store(fo,"Sui App Parameters"); }
		    catch (IOException e) {
		      msg = "File could not be saved";
		      e.printStackTrace();
		    }

	}	// end applComp
	
	/**
	 * Collapses each run of blanks to one: "a   b" gives "a b".
	 */
	private static String ReplString(String Is) {
		int Kwdl = "  ".length();
		String Is2 = Is;
		String Kwd = "  ";

		// collapse double blanks into single ones
		while (true) {
			int Sp = Is2.indexOf(Kwd);
			if (Sp < 0) {break;}
			Is2 = Is2.substring(0, Sp) + " " + Is2.substring(Sp + Kwdl);
		} // endwhile
		return Is2;
	      
	}  // end ReplString

	public String getMsg() {
	    return msg;
	}
}
