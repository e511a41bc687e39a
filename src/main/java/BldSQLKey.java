/*
 * Command-line tool that turns a word list into a properties file. It reads the file named by the
 * first argument plus ".txt" byte by byte, and each byte becomes one character. From each
 * non-empty line it keeps the first blank-delimited word and stores it as KEYWORD.n = "word,word",
 * with n counting from 1. It writes the result to the argument plus ".pro". A missing argument
 * exits with code 4 and a read error with code 8.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

class BldSQLKey {
    public static void main(String[] args) {
    String ut;
    Properties SQLProp= null;
    int k = 0;
    
    if (args.length < 1) {
    	 System.out.println("File name missing, input file name should be passed as parameter");
    	 System.out.println("The form of the parameter is xxxxx. The program will then attempt");
    	 System.out.println("to read from xxxxx.PRI and write the genrated property file to");
    	 System.out.println("xxxxx.PRO");
    	 System.exit(4);
    }
    System.out.println("Reading keyword file input file from: " + args[0] + ".tc ......");


    // open the file for reading
    try {
      FileInputStream fi= new FileInputStream(args[0] + ".txt");
       //	open property list 
      SQLProp= new Properties();
      StringBuilder str= new StringBuilder();
      int c;
      int len = 0;
      // CR bytes are dropped and only LF ends a line, so text after the last LF is never stored.
      while ((c= fi.read()) != -1) {
        if ((c != 0x0a) &&
      	  (c != 0x0d)) {
        	str.append((char)c);
        	len++; 
        }
        if (c == 0x0a) {
        	 	// Empty lines do not advance k; a line of only blanks does, and after trimming it
        	 	// is stored as ",".
        	 	if (len > 0) {
                k++;
               	str = new StringBuilder(str.toString().trim());
               	int d = str.indexOf(" ");
                // For example, "SELECT columns" becomes "SELECT", which is stored as
                // "SELECT,SELECT".
                if (d > 0) {str = new StringBuilder(str.substring(0, d));}
               	ut = "KEYWORD."+k;
               	str = new StringBuilder(str + "," + str);
         		SQLProp.put(ut, str.toString());
         		str= new StringBuilder();
         		len= 0;
        	} // endif (len > 0)
        } //endif (c ==..)
       } // endwhile
        
      } //endtry
    catch (IOException e) {
      e.printStackTrace();
      System.out.println("Error Reading file ");
      System.exit(8);}

    // write the property file with the collected properties
    try {
      System.out.println("Writing property file to " + args[0]  + ".pro ......");
      try (FileOutputStream fo= new FileOutputStream(args[0]+ ".pro")) {
      //  Store Property
      SQLProp.store(fo,"Sui App Parameters"); } }
    catch (IOException e) {
      e.printStackTrace();
      System.out.println("Could not save file");
    }
     
   }
   
 }
