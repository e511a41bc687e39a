/*
 * Copies every file with the given suffix found anywhere under a source folder into an empty
 * target folder, renaming them 1.suffix, 2.suffix and so on in the order FileUtils.listFiles
 * returns them. index.txt in the target records each new name with its original absolute path.
 * main opens the index into the shared static writer, then calls LoggWriter before CopyFile for
 * each file, and ends with CloseLogg. Any failure inside these helpers prints a banner and exits
 * with status 12.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.io.FileUtils;

public class DirectoryReader  {

	/**
	 * Index writer state shared by main, LoggWriter and CloseLogg; main must open it before either
	 * helper runs.
	 */
	static FileWriter fstream;
	static BufferedWriter out = null;

	/**
	 * Reads file from subfolders and its subfolders and copies the files to 
	 * destination folder using new sequential filenames. An index file, index.txt
	 * is created in the destination folder, containing old and new file names.
	 * The new directories can now be used by DirectoryWriter
	 * 
	 */
	
	public static void main(String[] args) {

		// Exactly three arguments are needed: target folder, source folder and a suffix given
		// without its dot, such as txt.
		if (args.length != 3) {
			System.out.println("*******************************************************************");
			System.out.println("Invalid command format, format must be:");
			System.out.println("DirectoryReader TrgtFolder SrceFolder FileSuffix");
			System.out.println("*******************************************************************");
        	System.exit(12);
		}

		String TrgtFolder  = args[0];
		String SrceFolder  = args[1];
		String FileSuff = args[2];
		
		System.out.println("TargetFolder = " + TrgtFolder);
        File TrgtFile = new File(TrgtFolder);
        
        // The target must be an existing, empty directory, so the numbered copies and index.txt
        // never land among existing files.
        if(TrgtFile.isDirectory())
        {
        	String[] files = TrgtFile.list();
        	// list returns null on an I/O error; this check runs only when assertions are enabled.
        	assert files != null;
            if(files.length>0)
            {
    			System.out.println("*******************************************************************");
            	System.out.println("The " + TrgtFile.getPath() + " is not empty Folder");
    			System.out.println("The Processing trminates with RC=12 ");
    			System.out.println("*******************************************************************");
            	System.exit(12);
            }
        }
        else
        {
			System.out.println("*******************************************************************");
        	System.out.println("The " + TrgtFile.getPath() + " is not a Folder");
			System.out.println("The Processing trminates with RC=12 ");
			System.out.println("*******************************************************************");
        	System.exit(12);
        }
        
        // DirectoryWriter looks for index.txt under the same name.
        String ix = TrgtFile.getPath() + File.separator + "index.txt";
        
        try {
			fstream = new FileWriter(ix);
			out = new BufferedWriter(fstream);
		} catch (IOException e) {
			System.out.println("*******************************************************************");
        	System.out.println("Error creating the index file: ");
			System.out.println(ix);
        	System.out.println("The Processing trminates with RC=12 ");
        	e.printStackTrace();
			System.out.println("*******************************************************************");
			System.exit(12);
		}
        
        // The counter is increased before use, so the first file becomes 1.suffix.
        int k=0;
        File root = new File(SrceFolder);
        try {
        	String[] extensions = new String[] {FileSuff};

        	// The search is recursive (true) and matches names ending in '.' plus the suffix; with
        	// txt, both a.txt and sub/b.txt match.
        	Collection<File> files = FileUtils.listFiles(root, extensions, true);

            for (File file : files) {
                k++;

        		// Each index line is the new name, then ';', then the absolute source path.
        		// DirectoryWriter splits at the first ';' to get both parts back.
        		String txt = k + "." + FileSuff + ";" + file.getAbsoluteFile();
            	LoggWriter(txt);
            	
                // The copy gets the same name just written to the index, so index line k always
                // describes file k.
                CopyFile(file.getAbsoluteFile(),TrgtFile.getPath() + "/" + k + "." + FileSuff);
            }
            
            // Closing flushes the buffered index lines to disk; it is reached only after the whole
            // loop finishes.
            CloseLogg();
			
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    static void LoggWriter(String Txt)
    {
    	try {
			// Lines end in a bare \n, which BufferedReader.readLine in DirectoryWriter accepts on
			// any platform.
			out.write(Txt + "\n");

		} catch (IOException e) {
			System.out.println("*******************************************************************");
        	System.out.println("Error wrting to the index file: ");
			System.out.println("The Processing trminates with RC=12 ");
			System.out.println("*******************************************************************");
			System.exit(12);
		}
    }
    static void CloseLogg()
    {
    	try {
			out.close();
		} catch (IOException e) {
			System.out.println("*******************************************************************");
        	System.out.println("Error wrting closing index file: ");
			System.out.println("The Processing trminates with RC=12 ");
			System.out.println("*******************************************************************");
			System.exit(12);
		}
    }
    static void CopyFile(File Srce,String TrgtString)
    {
    	File Trgt=null;
    	try {
   
    		Trgt = new File(TrgtString);
        	System.out.println("Copying " + Srce.toString() + " file to " + Trgt.toString());
 
        	FileUtils.copyFile(Srce,Trgt); 
                 
        } catch (IOException e) {
			System.out.println("*******************************************************************");
        	System.out.println("Error Copying file: " + Srce.getAbsoluteFile() + " To " + Trgt.getAbsoluteFile());
			System.out.println("The Processing trminates with RC=12 ");
			System.out.println("*******************************************************************");
            System.exit(12);
    }
    }

	
}
