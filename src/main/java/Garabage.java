/*
 * Loops in the background, sleeping Mil milliseconds per pass, then calling System.gc. It counts
 * the QryMon slots whose status is F or I, lights Sui's stop lamp while any exist and warns when
 * one has run past 7.5 minutes. Every 15 passes it calls Sui.StoreProf. Every 60 passes it makes
 * sure the backup folder exists and calls CopyDir. The loop ends once the sleep is interrupted.
 */
import java.io.File;

public class Garabage implements Runnable
{
 final int Mil;
 /**
  * Set only by an interrupted sleep; the rest of that pass still runs before the loop stops.
  */
 boolean Cancel =false;
 
 public Garabage(int Millis) {Mil = Millis;}
 
 public void run()
 {
  int i=0;
  int k=0;
  while(!Cancel)
  {   
   try
   {
    Thread.currentThread().sleep(Mil);
   }
   catch (InterruptedException e)
   {
    System.out.println("Utility thread is being interupted");    
    Cancel=true;    
   }
    System.gc();
    i++;
    k++;
     
    if (i%15==0)
      {
       Sui.StoreProf();         
       System.out.println(".pro files saved");
       i=0;
      }   
     System.out.println("checking");
     boolean	running = false;
     int runq=0;
     for(int q=0;q<100;q++)
       {
        if(QryMon.GetStartTmL(q)>0) 
         if (QryMon.GetQueryStatus(q).equals("F") || QryMon.GetQueryStatus(q).equals("I"))
          {
            // 1000*60*7.5 is 450000 ms, which is seven and a half minutes.
            if (QryMon.GetExexTmL(q)>(1000*60*7.5))
                running = true;  
             runq++;            
          }        
       }    
     if (runq > 0)
       Sui.SetStopLamp(true);
     else
       Sui.SetStopLamp(false);     
       if(running)
         Sui.SetMsg("You have a query that have been executed for more then 7 minutes, please consider canceling your query using the cancel query button","E","W");
       
      if (k%60 == 0)
       {
       File Folder;    
       Folder = new File(Sui.GetSuiHome().concat("/SuiBup"));  
       if (!Folder.exists())
       {
        System.out.println("Backup Directory dont Exist");
        if (Folder.mkdir() == true)
         System.out.println("Backup Folder created");
       }
       new CopyDir(Sui.GetSuiHome(),Sui.GetSuiHome().concat("SuiBup"),".pro");       
       k =0;
      }
    
   }
  System.out.println("Utility thread Gracefully dies, Cancel =true");   
 }  
}
