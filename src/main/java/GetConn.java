import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class GetConn
{
  Connection conn;
  String Uid;
  String Pw;
  String url;
  String Dr;

 public GetConn(String User,String Pass,String URL,String Driver)
  {
    this.Uid=User;
    this.Pw=Pass;
    this.url=URL;
    this.Dr=Driver;
  }


   public  Connection EstabConn() throws SQLException, ClassNotFoundException, UnsupportedClassVersionError
   {
   try
   { 
    // A driver built for a newer Java version is only printed here. A missing driver class is
    // thrown to the caller. The context class loader also sees the jars of the class path setting.
    Class.forName(Dr, true, Thread.currentThread().getContextClassLoader());
   }
   catch (UnsupportedClassVersionError x )
   { 
    x.printStackTrace();
   }  
     try
     {   
      // When both user and password are empty, only the URL is used to connect.
      if (Uid.equals("") && Pw.equals(""))
       conn = DriverManager.getConnection(url);
      else
       conn = DriverManager.getConnection(url,Uid,Pw);
           try
            {        
              // Auto-commit is off, so the caller must commit or roll back.
              conn.setAutoCommit(false); 
            }    
             catch(SQLException f)
              { throw f;}        
     }
      catch(SQLException e)
       { 
         throw e;
       }  
     return conn;
   }

 
   public void closeConn() throws SQLException
    {
       try 
       {
         // Closing a connection that is already closed does nothing.
         if (!conn.isClosed())
           try
           {
             conn.close();
           }
            catch(Error e)
          {
           throw e;
          }
       }
       catch(SQLException f)
        {
         throw f;
        }   
    }
   
}
