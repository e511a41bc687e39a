/**
 * Re-indents XML text, writing one piece per line into utXML through SkrivRad, with two spaces per
 * open element. Each pass trims the remaining input and cuts off the next piece: text starting
 * with <?, <! or </ runs to the next ">", and a closing tag first drops two spaces of indent. An
 * opening tag stands alone when it is self-closing or directly followed by "<"; otherwise its text
 * and the next closing tag stay on its line. Only a line without "</" or "/>" adds indent.
 */
public class FormatXML
{
  private static String utXML =""; 
  private static String rad="";
  private static final char radslut = 10;
 

  public FormatXML()
  {
  }
  
  public static String FormatXML(String XML)
  { 
   utXML=""; 
   rad="";

   int nxt;
   StringBuilder indtxt = new StringBuilder();
   while(XML.length()>0)
   { 
    XML=XML.trim();   
    if(XML.startsWith("<?") || XML.startsWith("<!") || XML.startsWith("</"))
    {
    nxt = XML.indexOf(">",2);    
    rad = XML.substring(0,nxt+1);
    XML = XML.substring(nxt+1);       
    if(rad.startsWith("</"))         
     { 
       indtxt = new StringBuilder(indtxt.substring(2));
       rad  = indtxt + rad;
     }
    }  
    else
     {   
     nxt = XML.indexOf(">",2);    
      if(XML.substring(nxt-1).startsWith("/>")) 
          {
           rad = XML.substring(0,nxt+1);
           XML = XML.substring(nxt+1);      
          }    
        else
          if(XML.substring(nxt+1).startsWith("<"))       
            {
           rad = XML.substring(0,nxt+1);
           XML = XML.substring(nxt+1);
            }
          else
          {      
            nxt = XML.indexOf("</");
            nxt = XML.indexOf(">",nxt);
            rad = XML.substring(0,nxt+1);
            XML = XML.substring(nxt+1);
          }
      rad  = indtxt + rad;
      if (!rad.contains("</") && !rad.contains("/>"))      
        indtxt.append("  ");
     }
     SkrivRad();         
    }          
    return utXML;
  }
 
  private static void SkrivRad()
  {
   if (rad.length()>0)
     {
     rad+= radslut;    
     utXML+=rad;    
     }
   }       
}
