/**
 * Reformats one SQL statement into indented lines. Comments stripped by RemComm are written first,
 * then ParseSQL prepares the text and cuts it at spaces, and FormatSQL places each word in one
 * pass. The current line grows in rad. SkrivRad moves it into utSQL whenever a clause keyword,
 * leading comma, CASE branch or subquery boundary needs a break, and starts the next line with the
 * SelSp indent. Local flags and counters track CASE, CAST, BETWEEN, ON, INSERT and parenthesis
 * depth. ColSp, ASpos and EQpos keep commas, AS and comparison operators in line with earlier
 * lines.
 */
public class FormatSQL
{
  /**
   * Finished output; SkrivRad appends each completed line here, after the comment lines written at
   * the start of FormatSQL.
   */
  private static String utSQL ="";
  /**
   * Line under construction; SkrivRad resets it to the SelSp indent after each flush.
   */
  private static String rad   ="";
  /**
   * Indent that each new line starts with. It grows by four spaces per subquery and by six after
   * an INSERT column list, is set to six at VALUES, and shrinks by four when a subquery's closing
   * parenthesis is reached.
   */
  private static String SelSp ="";
  /**
   * Line feed (character 10). It ends every output line and is replaced by a space in the input,
   * so only the formatter decides where lines break.
   */
  private static final char radslut = 10;
  /**
   * Set when the input held double quotes; they become single quotes for parsing, and every single
   * quote in the result is turned back into a double quote.
   */
  private static boolean dubbel = false;
 
  public FormatSQL()
  {
  }
  
  public static String FormatSQL(String SQL)
  {
   // The static state is cleared first because it would otherwise carry over from the previous
   // call.
   utSQL="";
   rad  ="";
   SelSp="";
   dubbel=false;
   // caseInd marks the words between CASE and END, where WHEN, THEN and ELSE start their own
   // lines.
   boolean caseInd = false;
   // betw is set by BETWEEN and cleared by the next AND, so that AND does not break the line.
   boolean betw = false;
   boolean brytord =false;
   boolean funk =false;
   // OrCnt records whether the last opening parenthesis was a grouping one, counted in OrPar,
   // rather than a function call, counted in FunkPar.
   boolean OrCnt = false;
   boolean OnInd = false;
   boolean WithInd = false;
   boolean castInd = false;
   boolean InsInd = false;
   boolean OptInd = false;
   // While FunkPar is above zero, sp is empty, so arguments are written without spaces and leading
   // commas do not break the line.
   int FunkPar =0;
   int OrPar =0;
   int SelPar =0;
   // ASpos and EQpos hold the column of AS and of the first comparison on the latest line; Posix
   // is where the search for commas outside quoted text starts.
   int ASpos =0;
   int EQpos =0;
   int Posix =0;
   String sp = " ";
   // Indent for a line that starts with a comma, chosen per clause so the item after ", " lands in
   // the same column as the first item after the keyword; WHERE uses four spaces, so "WHERE " and
   // "    , " both end at column 6.
   String ColSp = "     ";
   // Padding source; the EQpos and ASpos checks below take at most 29 characters from it.
   String blankt="                                                                                ";
   String rest =""; 
   String val =null;
   String[] comm;
   RemComm ReCo = new RemComm(); 
   SQL =ReCo.Remove(SQL,Sui.getCommentString());
        
   comm = ReCo.Comments();       
   // Comments() must return at least ten slots; null slots are skipped and every other entry
   // becomes its own output line.
   for(int i =0;i<10;i++)
   {  if(comm[i] !=null)
      {       
       utSQL += comm[i] +radslut; 
      }
   }    
   val = ReCo.getVal("PANEL");
   // A PANEL value, when present, is written as a PANEL=value: line after the comments.
   if(val != null) utSQL = utSQL+"PANEL="+val+":"+radslut;
   // Existing line breaks are discarded, so only the rules below decide where lines break.
   SQL = SQL.replace(radslut,' ');      
      
   if(SQL.indexOf('"')>-1)
     {
      SQL = SQL.replace('"','\'');
      dubbel=true; 
     }          
   ParseSQL PSQL        = new ParseSQL();
   String  InSQL = PSQL.SqlUpper(SQL,1);
   String [] ord = PSQL.SqlSplit(InSQL," ");
 
   int ordCnt = ord.length;   
   int ordix=0;
   // a word is reprocessed in place while split-off text remains in rest
   while(ordix<ordCnt)
     {
      // Words are trimmed because rest is stored with surrounding spaces; a word that trims to
      // empty is skipped.
      ord[ordix] = ord[ordix].trim();    
      if(ord[ordix].equals("")) {ordix++; continue;}
      // Clause keywords start a new line. AND after BETWEEN does not. JOIN breaks only when no
      // LEFT, RIGHT, INNER or OUTER before it has already broken the line. FOR breaks unless it
      // follows OPTIMIZE.
      if (ord[ordix].equals("FROM") || ord[ordix].equals("WHERE") || 
          ord[ordix].equals("SET")  || ord[ordix].equals("GROUP") ||
          ord[ordix].equals("ORDER")|| (ord[ordix].equals("AND") && !betw) ||  ord[ordix].equals("OR") ||
          ord[ordix].equals("LEFT") || ord[ordix].equals("RIGHT")||
          ord[ordix].equals("FULL") || (ord[ordix].equals("JOIN")&& !ord[ordix-1].equals("RIGHT") && !ord[ordix-1].equals("LEFT") 
                                    && !ord[ordix-1].equals("INNER") && !ord[ordix-1].equals("OUTER")) ||
          ord[ordix].equals("ON")   || ord[ordix].equals("UNION") ||  ord[ordix].equals("INNER")||
          ord[ordix].equals("HAVING")|| (ord[ordix].equals("FOR") && !OptInd)        || ord[ordix].equals("OPTIMIZE") ||
          ord[ordix].equals("VALUES"))
      {
       SkrivRad();
       brytord =true;              
       InsInd = false;
       // ON, AND and OR keep OnInd, so the conditions after ON stay indented under it; any other
       // break keyword ends the ON block.
       if(ord[ordix].equals("ON") || ord[ordix].equals("AND") || ord[ordix].equals("OR")) 
       {}
       else
        OnInd = false;
      // Inside CASE, FROM leaves ColSp unchanged.
      if(!caseInd) 
      { 
 
        if(ord[ordix].equals("FROM")) 
         ColSp="   ";
      }
 
        // WHERE and SET start a new comparison block, so EQpos is cleared and the first operator
        // is not padded toward a column from the previous clause.
        if(ord[ordix].equals("WHERE"))
        {      
          ColSp="    ";
          EQpos =0;
        }
        if(ord[ordix].equals("SET"))
        {      
          ColSp="  ";
          EQpos =0;
        }
        
        if(ord[ordix].equals("ORDER"))
         ColSp="       ";
        
        if(ord[ordix].equals("GROUP"))
            ColSp="       ";
         
        // AND and OR are padded so the next word starts where it does after WHERE: "  AND " and "
        // OR " both put it at column 6, like "WHERE ". After ON, " AND " and "  OR " match the
        // column 5 of "  ON ".
        if(ord[ordix].equals("AND"))
        {
           if(!OnInd)
             ord[ordix]="  AND";
           else
             ord[ordix]=" AND";
        }                
        if(ord[ordix].equals("OR")) 
        {
         if(OnInd) 
           ord[ordix]="  OR";                     
         else 
           ord[ordix]="   OR";                     
         if(OrCnt)
             ord[ordix]+=" ";
         }
        if(ord[ordix].equals("ON"))
        {
           ord[ordix]="  ON";
           OnInd = true;
        }
        
       
       // VALUES drops the indent SkrivRad has just set, and later lines start with six spaces.
       if(ord[ordix].equals("VALUES"))
       {       
        rad="";
        SelSp ="      ";
       }
               
        // OPTIMIZE sets OptInd so the FOR after it stays on the same line; that FOR clears it, and
        // a later FOR breaks again.
        if(ord[ordix].equals("OPTIMIZE"))
        {
          OptInd=true;
        } 
     }  
      if(ord[ordix].equals("FOR"))
        {
         OptInd = false;
        } 
        // Statement keywords start a new line. When the line so far ends with "(", the keyword
        // opens a subquery: the parenthesis moves to its own line as "   (", later lines get four
        // more spaces, and the count the parenthesis added is taken back so the matching ")" can
        // close the subquery.
        if(ord[ordix].equals("SELECT") || ord[ordix].equals("WITH")   || ord[ordix].equals("UPDATE") ||
            ord[ordix].equals("INSERT") || ord[ordix].equals("DELETE"))
          {      
            WithInd = ord[ordix].equals("WITH");
            InsInd = ord[ordix].equals("INSERT");
            if(rad.length() >0 && rad.substring(rad.length()-1).equals("("))
              {
               rad = rad.substring(0,rad.length()-1);     
               SkrivRad();
               rad += "   (";
               SelSp +="    ";
               SelPar++;               
               if (OrCnt)
                 OrPar--;
               else
                 FunkPar--;               
               sp=" ";
              }
            else 
              { 
               SkrivRad();
              }              
              // Commas now indent by five spaces, so items line up under the first one after
              // "SELECT ", and AS alignment starts again.
              ColSp="     ";
              ASpos =0;
              brytord=true;              
          }
        // While InsInd holds, which is until the next break keyword, a "(" ending the line moves
        // to its own line indented seven spaces and later lines get six more spaces.
        if(InsInd)
         {
          if(rad.length() >0 && rad.substring(rad.length()-1).equals("("))
            {
             rad = rad.substring(0,rad.length()-1);     
             SkrivRad();
             rad += "       (";
             SelSp +="      ";
             SelPar++;               
             sp=" ";
            }    
           ColSp="";
           ASpos =0;
           brytord=true;              
         }
           // Comparison operators are cut off into words of their own. Two-character operators are
           // tested before the one-character ones they contain, so A<=B splits into A and <=B,
           // never at < or =. On the next pass <=B starts with the operator and splits into <= and
           // B.
           if(ord[ordix].indexOf("<=") !=0 && ord[ordix].indexOf("<>") !=0 && ord[ordix].indexOf(">=") !=0 && ord[ordix].indexOf("^=") !=0)
            {     
             if(ord[ordix].indexOf("=") !=0 && ord[ordix].indexOf("<") !=0 && ord[ordix].indexOf(">") !=0)
              {
               if(ord[ordix].indexOf("<=") > 0)
               {
                // Each cut prepends the tail to rest, so pieces come back in their original order;
                // F(A,B) is cut at the comma first (rest ,B)) and then at "(" (rest (A ,B)),
                // leaving F here.
                rest = ord[ordix].substring(ord[ordix].indexOf("<=")) + " "+rest.trim();    
                ord[ordix] = ord[ordix].substring(0,ord[ordix].indexOf("<="));
               }
               else      
                 if(ord[ordix].indexOf(">=") > 0)
                 {
                  rest = ord[ordix].substring(ord[ordix].indexOf(">=")) + " "+rest.trim();    
                  ord[ordix] = ord[ordix].substring(0,ord[ordix].indexOf(">="));
                 }
                 else      
                   if(ord[ordix].indexOf("<>") > 0)
                   {
                    rest = ord[ordix].substring(ord[ordix].indexOf("<>")) + " "+rest.trim();    
                    ord[ordix] = ord[ordix].substring(0,ord[ordix].indexOf("<>"));
                   }
                   else      
                     if(ord[ordix].indexOf("^=") > 0)
                     {
                      rest = ord[ordix].substring(ord[ordix].indexOf("^=")) + " "+rest.trim();    
                      ord[ordix] = ord[ordix].substring(0,ord[ordix].indexOf("^="));
                     }
                     else      
                       if(ord[ordix].indexOf("=") > 0)
                       {
                        rest = ord[ordix].substring(ord[ordix].indexOf("=")) + " "+rest.trim();    
                        ord[ordix] = ord[ordix].substring(0,ord[ordix].indexOf("="));
                       }
                       else
                         if(ord[ordix].indexOf(">") > 0)
                         {
                          rest = ord[ordix].substring(ord[ordix].indexOf(">")) + " "+rest.trim();    
                          ord[ordix] = ord[ordix].substring(0,ord[ordix].indexOf(">"));
                         }
                         else
                           if(ord[ordix].indexOf("<") > 0)
                           {
                            rest = ord[ordix].substring(ord[ordix].indexOf("<")) + " "+rest.trim();    
                            ord[ordix] = ord[ordix].substring(0,ord[ordix].indexOf("<"));
                           }
              }
             else
              {            
               // A single leading =, < or > is split off. A lone = leaves rest as one space, which
               // becomes an empty word and is skipped.
               rest = ord[ordix].substring(1) + " "+rest.trim();    
               ord[ordix] = ord[ordix].substring(0,1);
              }
           }
           else
            { 
             // The word starts with <=, <>, >= or ^=, and those two characters become the word.
             rest = ord[ordix].substring(2) + " "+rest.trim();    
             ord[ordix] = ord[ordix].substring(0,2);
            }     
          // A comma after the start ends the word there. Without quotes the first comma is used.
          // With quotes, Posix skips over literals: in 'A,B',C the comma at 2 lies between the
          // quotes at 0 and 4, so Posix jumps to 5, the cut happens there and 'A,B' stays whole.
          if (ord[ordix].indexOf(",")>0)
           {               
            if (!ord[ordix].contains("'"))
            {
             rest = ord[ordix].substring(ord[ordix].indexOf(",")) + " "+rest.trim();
             ord[ordix]=ord[ordix].substring(0,ord[ordix].indexOf(",")).trim();
            }
            else
               Posix = 0;
            
            // After a cut, Posix equals the word's length, so no comma is found and the loop ends.
            while (ord[ordix].indexOf(",",Posix)>=0)
            {
             if ( (ord[ordix].indexOf("'",Posix)<ord[ordix].indexOf(",",Posix)) && 
             (ord[ordix].indexOf("'",ord[ordix].indexOf("'",Posix)+1)>ord[ordix].indexOf(",",Posix)))
             {
              Posix = ord[ordix].indexOf("'",ord[ordix].indexOf("'",Posix)+1)+1;
              continue;
             }
            else  
            {
             rest = ord[ordix].substring(ord[ordix].indexOf(",",Posix)) + " "+rest.trim();
             ord[ordix]=ord[ordix].substring(0,ord[ordix].indexOf(",",Posix)).trim();
             Posix = ord[ordix].length();                  
            }
           } 
          }
          else
           if (ord[ordix].indexOf(",")==0)
            {
             // A leading comma becomes its own word and sets brytord; below, it breaks the line
             // unless it is inside function arguments.
             rest = ord[ordix].substring(1) + " "+rest.trim();
             ord[ordix]=ord[ordix].substring(0,1);
             brytord=true;
            }
             
        // Text before "(" is cut off, so a name such as COUNT is written first and the parenthesis
        // is handled as a word of its own.
        if (ord[ordix].indexOf("(")>0)
         {
          rest = ord[ordix].substring(ord[ordix].indexOf("(")) + " " + rest.trim();   
          ord[ordix]=ord[ordix].substring(0,ord[ordix].indexOf("("));
         }
        else
          if (ord[ordix].indexOf("(")==0)
           {                        
            // A "(" counts as a function parenthesis unless the line ends with WHEN, OR, AND,
            // WHERE or another "(", where it groups conditions. For a function the space before it
            // is removed, so COUNT ( becomes COUNT(; after IN the space stays.
            rest = ord[ordix].substring(1) + " " + rest.trim();            
            ord[ordix]=ord[ordix].substring(0,1);                    
            funk = true;
            if (rad.endsWith("WHEN ") || rad.endsWith("OR ") || rad.endsWith("AND ") || rad.endsWith("(") || rad.endsWith("WHERE "))
               funk = false;
            if(funk &&  rad.endsWith(" ") && !rad.endsWith("IN "))            
              rad = rad.substring(0,rad.length()-1);
           }  
       // ")" is always cut into a word of its own and ends function mode.
       if (ord[ordix].indexOf(")")>0)
         {
          rest = ord[ordix].substring(ord[ordix].indexOf(")")) + " " +rest.trim();   
          ord[ordix]=ord[ordix].substring(0,ord[ordix].indexOf(")"));
         }
       else
         if (ord[ordix].indexOf(")")==0)
           {      
           rest = ord[ordix].substring(1) + " " +rest.trim();         
           ord[ordix]=ord[ordix].substring(0,1);          
           funk = false;
           }
       // Each "(" raises FunkPar, with sp emptied so arguments are written closely, or raises
       // OrPar for grouping.
       if (ord[ordix].contains("(")) 
        if (funk)
        {
          FunkPar++;        
          sp = "";
          OrCnt =false;
        }
        else
        {
          OrPar++;
          OrCnt = true;
        }   
   // A ")" first closes a function level. If none is open, FunkPar dips below zero and a level in
   // OrPar is closed instead; if OrPar also runs out, the ")" ends a subquery, the line is flushed
   // and SelSp loses four spaces. In IN (SELECT A FROM T), "(" raises FunkPar to 1 and SELECT
   // takes it back to 0, so ")" drives both counters to -1.
   if(ord[ordix].contains(")"))
       if ( --FunkPar ==0)
         sp =" ";
   if (FunkPar <0) {FunkPar=0;
                 if(--OrPar<0) { OrPar = 0;
                             SkrivRad();
                             SelPar--;
                             SelSp = SelSp.substring(0,SelSp.length()-4);
                            };
                };
   
   // A leading comma outside function arguments starts a new line indented by ColSp, so each list
   // item gets its own line.
   if (ord[ordix].indexOf(",")==0 && FunkPar == 0)   
          {
           SkrivRad();           
           rad=rad+ColSp;
           }               
        
       // Inside CASE, WHEN, THEN and ELSE start lines five spaces past ColSp, and AND and OR are
       // placed four spaces past it. END closes the block two spaces past ColSp.
       if (ord[ordix].equals("CASE")) 
           caseInd = true;
       if (caseInd)
           {
           if ((ord[ordix].equals("WHEN")) || ord[ordix].equals("THEN") || ord[ordix].equals("ELSE")) 
            {
              SkrivRad();
              rad += ColSp+"     ";
            }
          if ((ord[ordix].trim().equals("AND") || ord[ordix].trim().equals("OR")) && !betw)
             rad += ColSp+"    ";
          if (ord[ordix].equals("END")) 
          {
             SkrivRad();
             rad += ColSp+"  ";
             caseInd = false;
          }  
        }
     // Inside CAST, AS gets spaces on both sides because sp adds none within the function
     // parentheses; a comma word ends the CAST.
     if (castInd)
     {   
      if (ord[ordix].equals("AS"))   
         ord[ordix] = " "+ord[ordix] + " ";
      if (ord[ordix].equals(","))
          castInd = false;
     }
     if (ord[ordix].equals("CAST"))   
        castInd = true;      
      
   // BETWEEN sets betw after the keyword test at the loop top, and the next AND clears it only
   // after that test has let it pass without a break.
   if (ord[ordix].equals("BETWEEN"))    
          betw = true;
   if (ord[ordix].equals("AND"))   
          betw = false;          
   // An alias AS is padded to the column of the AS on the previous line when that column is at
   // most ten characters ahead; otherwise five spaces go before it. ASpos 16 and a line of length
   // 10 give six blanks. After WITH, AS starts a new line.
   if (ord[ordix].equals("AS") && !castInd)            
       {               
              if(WithInd)               
                {   
                 SkrivRad();
                 brytord=true;
                }
               if (rad.length()<=ASpos  && (ASpos - rad.length()) <=10)     
                 ord[ordix] = blankt.substring(0,ASpos - rad.length()) + ord[ordix];
               else               
                 ord[ordix] = "     "+ ord[ordix];                                          
       }      
       // Comparison words are padded to start under the operator found on the previous line, if
       // this line is shorter than that column and the column is below 30.
       if (ord[ordix].equals("=") || ord[ordix].equals("<") || ord[ordix].equals(">") || 
           ord[ordix].equals("<=")|| ord[ordix].equals(">=")|| ord[ordix].equals("<>")|| ord[ordix].equals("^=") ||
           ord[ordix].equals("NOT")|| ord[ordix].equals("IN") || ord[ordix].equals("BETWEEN") )
       {          
         
         if (ord[ordix].equals("IN"))
          ord[ordix] = "IN ";
        
         if (rad.length()<EQpos && EQpos < 30)     
                 ord[ordix] = blankt.substring(0,EQpos - rad.length()) + ord[ordix];               
       }    
       // CONCAT gets a leading space, and inside functions also a trailing one below, so it stays
       // separated when sp is empty.
       if (ord[ordix].equals("CONCAT"))
         ord[ordix] = " "+ord[ordix];
       // The space before ")" is removed, so the parenthesis follows the last word directly.
       if (ord[ordix].equals(")")) 
          {
          if(rad.substring(rad.length()-1).equals(" "))
          rad = rad.substring(0,rad.length()-1);   
          }
       // "(" gets no separator, so the next word follows it directly; CURRENT, DISTINCT and CONCAT
       // keep a trailing space even inside functions.
       if (ord[ordix].equals("(")) 
            rad+=ord[ordix];                    
       else
         if((ord[ordix].equals("CURRENT") ||  ord[ordix].equals("DISTINCT")|| ord[ordix].equals(" CONCAT")) && sp.equals(""))   
             rad+=ord[ordix]+" ";      
         else
         {
            // Inside functions, a number followed by a unit such as DAY keeps its space, as in 1
            // DAY; the bounds check keeps ord[ordix+1] inside the array.
            if(ordix<ordCnt-1)            
            if((ord[ordix].endsWith("0") ||  ord[ordix].endsWith("1")|| ord[ordix].endsWith("2") ||
                 ord[ordix].endsWith("3") ||  ord[ordix].endsWith("4")|| ord[ordix].endsWith("5") ||
                 ord[ordix].endsWith("6") ||  ord[ordix].endsWith("7")|| ord[ordix].endsWith("8") ||
                 ord[ordix].endsWith("9")) && 
                (ord[ordix+1].startsWith("YEAR")   ||  ord[ordix+1].startsWith("MONTH")|| ord[ordix+1].startsWith("DAY") ||
                 ord[ordix+1].startsWith("HOUR")   ||  ord[ordix+1].startsWith("MINUTE")|| ord[ordix+1].startsWith("SECOND"))&& sp.equals(""))
             rad+=ord[ordix]+" ";
              else  
               rad+=ord[ordix]+sp;
            else
              rad+=ord[ordix]+sp;
         }
        // Padding and separators can leave two trailing spaces, and one of them is removed.
        if (rad.endsWith("  "))        
          rad = rad.substring(0,rad.length()-1);
        // The operators are searched in the fixed order <, >, ^, =, NOT, IN, BETWEEN, and the
        // first one present sets EQpos, not the leftmost.
        if (rad.contains("AS "))
          ASpos = rad.indexOf("AS ");
        if (rad.contains("<"))
          EQpos = rad.indexOf("<");
        else if (rad.contains(">"))
          EQpos = rad.indexOf(">");
        else if (rad.contains("^"))
          EQpos = rad.indexOf("^");
        else if (rad.contains("="))
          EQpos = rad.indexOf("=");
        else if(rad.contains("NOT"))
          EQpos = rad.indexOf("NOT");
        else if(rad.contains("IN"))
          EQpos = rad.indexOf("IN");
        else if(rad.contains("BETWEEN"))
          EQpos = rad.indexOf("BETWEEN");
        
        // After a break keyword, funk is cleared for the words that follow.
        if (brytord || (ord[ordix].equals("(") && !funk))                  
        {
         brytord=false;
         funk = false;
        }
        if(rest.equals(""))
          {ordix++; continue;}
        ord[ordix] = rest.trim();
        rest = "";        
     }     
    // The last line has no keyword after it, so it is flushed here.
    SkrivRad(); 
    if (dubbel)
     utSQL = utSQL.replace('\'','"');
   return utSQL;
  }    
  
  /**
   * Appends a non-empty rad to utSQL with a line feed and starts the next line with SelSp; an
   * empty rad writes nothing.
   */
  private static void SkrivRad()
  {    
   if (rad.length()>0)
   {
    rad+= radslut;
    utSQL+=rad; 
    rad  =SelSp;
   }
  } 
 
}
