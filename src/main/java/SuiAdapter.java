/*
 * Serves a fixed grid of strings to a Swing table as a read-only model whose visible rows can be
 * narrowed by per-column filters. The constructor copies every Data row into the rows vector.
 * filter later clears that vector and rebuilds it from Data, keeping a row only when each filtered
 * column passes FilterCell. getColumnClass turns each column's java.sql.Types code into Integer,
 * BigDecimal or String, and filter uses that class to choose numeric or text comparison. Rows is
 * what getRowCount reports, so it must change in step with the rows vector.
 */
import java.math.BigDecimal;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class SuiAdapter extends AbstractTableModel
{
 private static final long serialVersionUID = 1L;   
 /**
  * Number of rows currently in the rows vector. The constructor sets it, removeRow lowers it, and
  * filter resets it to the number of rows that passed.
  */
 private int Rows;	
 /**
  * Row count given at construction. Every filter call walks Data rows 0 to Rowo-1, so Data must
  * keep at least this many rows.
  */
 private final int Rowo;
 /**
  * Column count given at construction. Each Data row and the Labels, Types and Length arrays are
  * indexed up to it.
  */
 private final int Cols;

 /**
  * Source grid, never changed here. filter always reads from it, not from the visible rows.
  */
 private final String[][] Data;
 private final String[] Labels;
 private final int[] Types;
 private final int[] Length;
 /**
  * Visible rows, one Vector of cell strings per row. getValueAt reads from here, so row indexes
  * are positions after filtering.
  */
 private final Vector<Vector<Object>> rows;


 /**
  * Keeps the given arrays by reference and fills rows with one Vector per Data row. Da needs at
  * least Row rows of Col cells each, or the copy loop throws an index error. Lab, Type and Len
  * need at least Col entries for the column methods.
  */
 SuiAdapter(String[][] Da, int Row, int Col, String[] Lab, int[] Type, int[] Len)
	{
		int i, j;
		Data = Da;
		Labels = Lab;
		Types = Type;
		Rows = Row;
		Cols = Col;
		Length = Len;
		Rowo = Row;
                rows = new Vector<>();

		for (i = 0; i < Rows; i++)
		{
                    Vector<Object> newRow = new Vector<>();
                    for (j = 0; j < Cols; j++)
                    {
			newRow.addElement(Data[i][j]);     
                    }     
                    rows.addElement(newRow);     
		} 
               // The event passed to listeners is null, so they get no row range and must treat it
               // as a change to the whole table.
               fireTableChanged(null);
	} 

 /**
  * Drops one visible row by its position in rows, not by its Data index; Data keeps the row. Rows
  * is lowered to match. Listeners then get a delete event for that index followed by a full
  * data-changed event.
  */
 void removeRow(int row) 
 {
          rows.removeElementAt(row);
          Rows--;
          fireTableRowsDeleted(row, row);
          fireTableDataChanged();  
 }

 public void filter(String[] Fi, String[] Fi2, String[] Op)
	{   
            int i,j,scol = 0,FltTp;
            boolean skiprow = false;
            // The visible set is rebuilt from scratch on each call. Each filter call therefore
            // replaces the previous one rather than narrowing it further.
            rows.clear();
            int Rowt = 0;
    

            // A row is kept only when all filtered columns pass, so filters on several columns
            // combine with AND. For example, "=" with "5" on one column and "LIKE" with "A" on
            // another keep a row only if both match.
            for (i = 0; i < Rowo; i++)
            {	
                    Vector<Object> newRow = new Vector<>();     
                    for (j = 0; j < getColumnCount(); j++)
                    {
                        // Integer and BigDecimal columns get FltTp 2, which lets FilterCell try a
                        // numeric compare. Every other class gets 1 and compares as text.
                        Class<?> Tp = getColumnClass(j);
                        
                        if (Tp == Integer.class ||  Tp == BigDecimal.class)
                            FltTp = 2;
                        else
                            FltTp = 1;                         
                        
                        // A column is filtered only when its Length is under 250, its class is
                        // String, Integer or BigDecimal, and its Fi entry is not blank. Wide
                        // columns are always copied through unchanged.
                        if (Length[j] < 250 && (Tp == String.class ||  Tp == Integer.class || Tp == BigDecimal.class) && !Fi[j].trim().equals(""))
                        {
                            // FilterCell returns 1 to keep the cell and 0 to reject it. Fi, Fi2
                            // and Op need an entry for each column. Fi[j] is trimmed in the test
                            // before this call, so it must not be null.
                            scol = FilterCell(Data[i][j], Fi[j], Fi2[j], Op[j], FltTp);
                            if (scol > 0)
                                newRow.addElement(Data[i][j]);
                            else
                                skiprow = true;
                        }
                        else
                        {
                            newRow.addElement(Data[i][j]);
                        }    
                    } 
                    // Any column may have set skiprow. The remaining columns are still evaluated
                    // and copied, but the row is dropped here.
                    if (!skiprow)
                    {
                            Rowt++;
                            rows.addElement(newRow);     
                    }

                    // Reset so that one rejected row does not drop the rows after it.
                    skiprow = false;
            } 
            // Rows now equals the size of rows, so getRowCount agrees with getValueAt.
            Rows = Rowt;
            fireTableChanged(null);
	} 

   @Override
 protected void finalize() throws Throwable
	{
		super.finalize();
	}
        
        
   /**
    * Decides whether one cell passes one column filter, returning 1 to keep it and 0 to reject it.
    * A cell that is empty after trimming, or is exactly "?", counts as null. IS NULL and IS NOT
    * NULL are settled by that alone, and for other operators a null cell passes only with <> or
    * NOT LIKE. Non-null cells go to IN and NOT IN, then to =, <>, >, <, BETWEEN, LIKE and NOT
    * LIKE. These compare as numbers when Tp is above 1 and all needed values parse, otherwise as
    * text.
    */
   private static int FilterCell(String Text, String Filter1, String Filter2, String Oper, int Tp)
	{
		 // Stays 0 unless a branch below sets it, so an operator not matched below rejects the
		 // cell.
		 int filterpos = 0;
		 BigDecimal IntText = null;
		 BigDecimal IntFilt1 = null;
		 BigDecimal IntFilt2 = null;
		 
                 try
                 {
                     Text = Text.trim();
                     Filter1 = Filter1.trim();
                     Filter2 = Filter2.trim();
                 }
                 catch (java.lang.NullPointerException e)
                 {
                     System.out.println("oops");
                 }        
                 // Only a non-empty cell that is not "?" takes this branch. "?" is treated the
                 // same as an empty cell throughout this method.
                 if (Text.length() >= 1 && !Text.equals("?"))
                 {
                     if (Oper.equals("IS NULL"))
                     {
                        return 0;
                     }   
                     else
                     {
                         if (Oper.equals("IS NOT NULL"))
                             return 1;
                     }    
                 }
                 else
                 {
                     if (Oper.equals("IS NULL"))
                     {	  
                        return 1;
                     }   
                     else
                     {
                         if (Oper.equals("IS NOT NULL"))
                             return 0;
                     }    
                 }   
                // An empty first filter value passes any cell whose operator was not IS NULL or IS
                // NOT NULL.
                if (Filter1.length() < 1)
                    return 1;

                if (Text.length() >= 1 && !Text.equals("?"))
                {
                     // IN splits Filter1 on commas and needs an exact, case-sensitive match with
                     // one token. The tokens are not trimmed. For example, Filter1 "A,B" keeps
                     // cell "B", but "A, B" yields the token " B" and does not.
                     if (Oper.equals("IN"))
                     {	   
                         StringTokenizer st = new StringTokenizer(Filter1, ",");     
                         while (st.hasMoreTokens())
                         {
                            if (Text.equals(st.nextToken()))
                                return 1;
                         }    
                         return 0;
                     }     
                     else
                     {
                         // NOT IN is the reverse: a match with any token rejects the cell, and no
                         // match keeps it.
                         if (Oper.equals("NOT IN"))
                         {
                             StringTokenizer st = new StringTokenizer(Filter1, ",");     
                             while (st.hasMoreTokens())
                             {
                                 if (Text.equals(st.nextToken()))
                                     return 0;
                             }    
                             return 1;
                         }    
                     } 
                     // The numeric path needs Text, Filter1 and (for BETWEEN) Filter2 all to parse
                     // as BigDecimal, so large and long numbers compare exactly. If any of them
                     // fails, this call falls back to text comparison. For example, cell "12"
                     // against filter "abc" compares as strings.
                     if (Tp > 1)
                     {
                         try
                         {
                             IntText = new BigDecimal(Text);
                             IntFilt1 = new BigDecimal(Filter1);

                             // Filter2 is parsed only for BETWEEN, so a non-numeric Filter2 does
                             // not force text comparison for the other operators.
                             if (Oper.equals("BETWEEN"))
                                 IntFilt2 = new BigDecimal(Filter2);
                         }
                         catch (NumberFormatException x)
                         {
                             Tp = 1;
                         }    
                     }    
                     // Numeric equality uses compareTo, which ignores scale, so cell "5.0" equals
                     // filter "5". As text the two differ.
                     if(Oper.equals("="))
                     {
                          if (Tp > 1)
                          {
                              if(IntText.compareTo(IntFilt1) == 0)
                                  filterpos = 1;
                          }
                          else
                          {
                              if(Text.equals(Filter1))
                                  filterpos = 1;
                          }    
                     } 
                     else
                     {
                          if(Oper.equals("<>"))
                          {
                              if (Tp > 1)
                              {
                                  if(IntText.compareTo(IntFilt1) != 0)
                                      filterpos = 1;
                              }    
                              else
                              {
                                  if(!Text.equals(Filter1))
                                      filterpos = 1;
                              }     
                          }  
                          else
                          {
                            // As text, > and < use String.compareTo, which orders character by
                            // character. "9" > "10" is therefore true as text but false as
                            // numbers.
                            if(Oper.equals(">"))
                            {  
                                  if (Tp > 1)
                                  {
                                      if(IntText.compareTo(IntFilt1) > 0)
                                          filterpos = 1;
                                  }
                                  else
                                  {               
                                      if(Text.compareTo(Filter1) > 0)
                                          filterpos = 1;
                                  }    
                            }  
                            else
                            {
                                 if(Oper.equals("<"))
                                 {
                                       if (Tp > 1)
                                       {
                                             if(IntText.compareTo(IntFilt1) < 0)
                                                 filterpos = 1;
                                       }
                                       else
                                       {           
                                            if(Text.compareTo(Filter1) < 0)
                                                filterpos = 1;
                                       }    
                                 }  
                                 else
                                 {
                                      // BETWEEN includes both ends. As numbers, Filter1 "1" and
                                      // Filter2 "10" keep cell "10". As text, cell "2" fails
                                      // because "2" sorts after "10".
                                      if(Oper.equals("BETWEEN"))
                                      {
                                            if (Tp > 1)
                                            {
                                                  if (IntText.compareTo(IntFilt1) >= 0 && IntText.compareTo(IntFilt2) <= 0)
                                                      filterpos = 1;
                                                  else
                                                      filterpos = 0;
                                            }
                                            else
                                            {               
                                                 if(Text.compareTo(Filter1) >= 0  && Text.compareTo(Filter2) <= 0)
                                                     filterpos = 1;    
                                                 else
                                                     filterpos = 0;
                                            }     
                                      }  
                                      else
                                      {
                                        // LIKE honours a single % position only. "%" alone keeps
                                        // every cell, and a pattern with no % needs an exact
                                        // match. A % after the first character keeps cells
                                        // starting with the text before the first %, so "ab%cd"
                                        // keeps any cell beginning with "ab". "%x%" keeps cells
                                        // containing x, and "%x" keeps cells ending in x.
                                        if(Oper.equals("LIKE"))
                                        {
                                           String filtTxt;  
                                           if (Filter1.equals("%"))
                                           {
                                                filterpos = 1;
                                           }
                                           else
                                           {
                                                if (!Filter1.contains("%"))
                                                {
                                                    if (Text.equals(Filter1))
                                                        filterpos = 1;
                                                    else
                                                        filterpos = 0;
                                                }
                                                else
                                                {
                                                        if (Filter1.indexOf("%") > 0)
                                                        {
                                                            filtTxt=Filter1.substring(0,Filter1.indexOf("%"));
                                                            if (Text.indexOf(filtTxt) == 0)
                                                                filterpos = 1;
                                                            else
                                                                filterpos = 0;
                                                        }
                                                        else
                                                        {
                                                            if (Filter1.endsWith("%"))
                                                            {
                                                               filtTxt=Filter1.substring(1,Filter1.lastIndexOf("%"));
                                                               if (Text.contains(filtTxt))
                                                                    filterpos = 1;
                                                               else
                                                                    filterpos = 0;
                                                            }
                                                            else
                                                            {
                                                               filtTxt=Filter1.substring(1);
                                                               if (Text.endsWith(filtTxt))
                                                                   filterpos = 1;
                                                               else
                                                                   filterpos = 0;
                                                            }
                                                        }      
                                                 }         
                                           }                     
                                       } 
                                     else
                                     {
                                            // NOT LIKE uses the same pattern cases as LIKE with
                                            // the result inverted. The exception is "%" alone,
                                            // which returns filterpos, still 0, so every non-null
                                            // cell is rejected.
                                            if(Oper.equals("NOT LIKE"))
                                            {
                                               String filtTxt;  
                                                if (Filter1.equals("%"))
                                                   return filterpos;

                                                if (!Filter1.contains("%"))
                                                {
                                                    if (Text.equals(Filter1))
                                                        filterpos = 0;
                                                    else
                                                        filterpos = 1;
                                                }
                                                else
                                                {
                                                    if (Filter1.indexOf("%") > 0)
                                                    {
                                                        filtTxt=Filter1.substring(0,Filter1.indexOf("%"));
                                                        if (Text.indexOf(filtTxt) == 0)
                                                            filterpos = 0;
                                                        else
                                                            filterpos = 1;
                                                    }
                                                    else
                                                    {
                                                              if (Filter1.endsWith("%"))
                                                              {
                                                                     filtTxt=Filter1.substring(1,Filter1.lastIndexOf("%"));
                                                                     if (Text.contains(filtTxt))
                                                                         filterpos = 0;
                                                                     else
                                                                         filterpos = 1;
                                                              }
                                                              else
                                                              {
                                                                    filtTxt=Filter1.substring(1);
                                                                    if (Text.endsWith(filtTxt))
                                                                        filterpos = 0;
                                                                    else
                                                                        filterpos = 1;
                                                              }
                                                    }
                                                }                    
                                            }  
                                     }                      
                               } 
                           }    
                       }      
                  }     
              }  
                       return filterpos;		 
              }  
              else   
              {            
                  // A null cell passes only for <> and NOT LIKE. For =, <, >, BETWEEN, LIKE, IN
                  // and NOT IN it is rejected.
                  if (Oper.equals("<>") || Oper.equals("NOT LIKE"))
                  {
                      return 1;
                  }    
              }      
              return 0;
	}

  @Override
 public String getColumnName(int column)
  {
     // A missing label shows as an empty header rather than null.
     if (Labels[column] != null)
         return Labels[column];
     else
         return "";      
  }

  @Override
  public Class<?> getColumnClass(int column) 
  {
        // Types needs an entry for the column. The class returned decides filter's numeric or text
        // path, while the cell values themselves stay Strings.
        int type = Types[column];
        switch (type) 
        {
          case java.sql.Types.BIT:
                // The cell holds the driver's text, not a Boolean.
                return String.class;
          // All four integer codes, BIGINT included, map to Integer.class. Values are never
          // converted, so this only marks the column numeric.
          case java.sql.Types.TINYINT: 
          case java.sql.Types.SMALLINT:
          case java.sql.Types.INTEGER :
           case java.sql.Types.BIGINT :
                return Integer.class;
          case java.sql.Types.NUMERIC :
          case java.sql.Types.DECIMAL:
                return BigDecimal.class;
          // These codes fall through to the default and, like any unlisted code, report
          // String.class.
          case java.sql.Types.VARCHAR :
          case java.sql.Types.CHAR :    
          case java.sql.Types.LONGVARCHAR :
          case java.sql.Types.DATE :
             
            default:
                return String.class;
        }
  }

  @Override
  public boolean isCellEditable(int row, int column) 
  {
        return false;
  }

  @Override
  public int getColumnCount() 
  {
    return Cols;
  }

  @Override
  public int getRowCount()
  {
        // Reports the visible count, which filter and removeRow update, not the original Rowo.
        return Rows;
  }

  @Override
  public Object getValueAt(int aRow, int aColumn) 
  {
     // aRow indexes the filtered rows vector, so the same index can give a different Data row
     // after each filter call.
     Vector<?> row = rows.elementAt(aRow);   
     return row.elementAt(aColumn);
   
  }


}
