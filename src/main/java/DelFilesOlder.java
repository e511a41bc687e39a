/*
 * Deletes files ending in ".pro" from one folder when their last modification is more than
 * daysBack days old, printing a log of each old file to standard output.
 */
import java.io.File;

/***
 * DelFilesOlder - Delete .pro files older than daysBack days
 * from folder dir
 * 
 */
class DelFilesOlder {

	
	DelFilesOlder(long daysBack, String dir) {

		 System.out.println(dir);
		 System.out.println(daysBack);
        File folder = new File(dir);
        File[] listFiles = folder.listFiles();
        // daysBack is long, so the product is computed in long; 7 days gives 604,800,000
        // milliseconds before now.
        long purgeTime = System.currentTimeMillis() - (daysBack * 24 * 60 * 60 * 1000);
        System.out.println("******************************************************************'");
        System.out.println("Clean up of backup files initiated ");
        System.out.println(".pro files older than "+ daysBack +" is to be deleted");
        System.out.println("p=" + purgeTime);
        for (File listFile : listFiles) {
            // Every old file is printed, whatever its name; the extension test below decides
            // deletion.
            if (listFile.lastModified() < purgeTime) {
                    System.out.println("f=" + listFile.getName() + "cd=" + listFile.lastModified() );
                    // Only old files whose name ends with ".pro" are deleted.
                    if (listFile.getName().endsWith(".pro"))
                    	listFile.delete(); 
                
            }
        }
        System.out.println("******************************************************************'");
    }
	

}
