/*
 * Reverses DirectoryReader by reading index.txt in the given folder and copying each numbered file
 * back to the absolute path recorded for it, optionally changing that path's trailing suffix. main
 * checks the arguments and the index, then LoggCreator opens the shared reader. LoggReader is
 * called until it returns null, and each line passes through ChangeFileSuff and then CopyFile.
 * Targets that already exist are left untouched.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class DirectoryWriter {

	/**
	 * Opened by LoggCreator; LoggReader must not run before it.
	 */
	private static BufferedReader reader;
	private static File ixFile = null;

	/**
	 * Reads file from subfolders and its subfolders and writes the files to 
	 * destination folder using old file names declared in the index file.
	 * 
	 */
	public static void main(String[] args) {
		if (args.length != 3) {
			System.out.println("*******************************************************************");
			System.out.println("Invalid command format, format must be:");
			System.out.println("DirectoryWriter SrceFolder FileSuffixFrom FileSuffixTo");
			System.out.println("*******************************************************************");
			System.exit(12);
		}

		String SrceFolder  = args[0];
		String FileSuffFrom = args[1];
		String FileSuffTo = args[2];
		
		System.out.println("SourceFolder = " + SrceFolder);
        File SrceFileFolder = new File(SrceFolder);
	
        ixFile = new File(SrceFolder + File.separator + "index.txt") ;
        if(SrceFileFolder.isDirectory())
        {
    		 if ( !( ixFile.isFile() ))
    		 {
    			System.out.println("*******************************************************************");
        		System.out.println("The index file, index.txt do not exist in " + SrceFolder);
    			System.out.println("The Processing trminates with RC=12 ");
    			System.out.println("*******************************************************************");
        		System.exit(12);
    		 }
        }
        else
		{
			System.out.println("*******************************************************************");
       		System.out.println("The Source Folder" + SrceFolder + " do not exist");
			System.out.println("The Processing trminates with RC=12 ");
			System.out.println("*******************************************************************");
       		System.exit(12);
	          }

		String line;
		
		// If the index cannot be opened, reader stays null, so readLine throws inside LoggReader,
		// which returns null, and the loop ends without copying anything.
		LoggCreator();
		line = LoggReader();
		
		while (line != null ) 
		{
            // Left of the first ';' is the numbered name and right of it the original path, e.g.
            // "3.txt;C:\data\a.txt".
            String Srce = line.substring(0,line.indexOf(";"));            
            String Trgt = line.substring(line.indexOf(";")+1);
            
           	// With FileSuffFrom txt and FileSuffTo csv, C:\data\a.txt becomes C:\data\a.csv; paths
           	// not ending in txt stay as they are.
           	Trgt = ChangeFileSuff(Trgt,FileSuffFrom,FileSuffTo);
            // The numbered name is resolved inside the source folder, so 3.txt becomes SrceFolder
            // plus separator plus 3.txt.
            Srce = SrceFolder + File.separator + Srce;
           
            CopyFile(Srce,Trgt);
            
			line = LoggReader();
		} 
	}	
	
	private static String LoggReader()
	{
		String line=null;
			try {
				// Returns null at end of file or on any read error; either one stops main's loop.
				line = reader.readLine();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return line;    
	}
	private static void LoggCreator()
	{
		try {
			reader = new BufferedReader(new FileReader(ixFile));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * FileUtils.copyFile creates missing parent folders of the recorded path, so the original
     * folder tree is rebuilt.
     */
    private static void CopyFile(String SrceString,String TrgtString)
    {
     	File Trgt=null;
    	File Srce=null;
    	try {

    		Trgt = new File(TrgtString);
    		Srce = new File(SrceString);
    		
    		// An existing target is never overwritten; only a message is printed.
    		if(Trgt.isFile())
    		{
    			System.out.println("File " + Trgt.getAbsoluteFile() + " Already exists, File not copied ");
    		}
    		else
    		{
    			FileUtils.copyFile(Srce,Trgt);
    			System.out.println("Copying " + Srce.toString() + " file to " + Trgt.toString());
    		}
    	
        } catch (IOException e) {
			System.out.println("*******************************************************************");
        	System.out.println("Error Copying file: " + Srce.getAbsoluteFile() + " To " + Trgt.getAbsoluteFile());
			System.out.println("The Processing trminates with RC=12 ");
			System.out.println("*******************************************************************");
            System.exit(12);
        }
    }
    /**
     * Replaces SuffFrom, taken literally, only where it ends the path.
     */
    private static String ChangeFileSuff(String text,String SuffFrom,String SuffTo)
    {
        // quoteReplacement keeps any $ or \ in SuffTo literal. The match needs no dot, so going
        // from txt to csv also turns a.ftxt into a.fcsv.
        return text.replaceFirst(java.util.regex.Pattern.quote(SuffFrom) + "$", java.util.regex.Matcher.quoteReplacement(SuffTo));
    }
}
