/*
 * Shows another TableModel in sorted order without moving its data: ix maps each view row to a
 * model row, and reads and writes go through that map. sort reorders ix for one column. Whenever
 * the wrapped model reports a change while it has rows, the adapter rebuilds ix in model order,
 * which discards any sort.
 */
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class SuiSortAdapter implements TableModel, TableModelListener
{
   
private TableModel realModel;
private int[] ix;
private Class<?> Ctp;

SuiSortAdapter(TableModel model)
{
	if (model == null)
		throw new IllegalArgumentException("Null Models not OK");
	realModel = model;
	realModel.addTableModelListener(this);
	allocate();
}

@Override
public Object getValueAt(int row, int col)
{
	return realModel.getValueAt(ix[row], col);
}

 @Override
public void setValueAt(Object a, int row, int col)
{
	realModel.setValueAt(a, ix[row], col);
}

@Override
public void tableChanged(TableModelEvent t)
{
	if (getRowCount() > 0)
		allocate();
}

/**
 * Exchange sort that compares each position with every later one, so its cost grows with the
 * square of the row count. tp 0 sorts ascending and tp 1 descending. For tp 0, the values 3, 1
 * give comp -1 and swap to 1, 3. Any other tp leaves ix unchanged.
 */
void sort(int col, int tp)
{
 int i, j;
 
 int rows = getRowCount();
 Ctp = getColumnClass(col);
 
 for (i = 0;i < rows;i++)
 {
	 for (j = i+1;j < rows;j++)
	 {
                if (tp == 0)
                {
                    if (comp(ix[i], ix[j], col) < 0)   
                    {
                            swap(i,  j);
                    }
                }    
                if (tp == 1)
                {
                    if (comp(ix[i], ix[j], col) > 0)   
                    {
                            swap(i,  j);
                    }
                }    
	 }
 }
}

/**
 * The model row shown at view row row.
 */
int getModelRow(int row)
{
	return ix[row];
}

private void swap(int i, int j)
{
	int t = ix[i];
	ix[i] = ix[j];
	ix[j] = t;
}

/**
 * Returns -1, 0 or 1 for the value at model row j against the value at model row i. A "?" cell
 * counts as smallest, so it sorts first ascending and last descending. Classes directly extending
 * Number, such as Integer and BigDecimal, are parsed as doubles with commas read as points, so
 * "1,5" is 1.5. Other classes compare as strings.
 */
private int comp(int i, int j, int col)
{
    int c;
  
	Object io = realModel.getValueAt(i, col);
	Object jo = realModel.getValueAt(j, col);

        if (jo.toString().trim().compareTo("?") == 0 || io.toString().trim().compareTo("?") == 0)
        {
            if (jo.toString().trim().compareTo("?") == 0 && io.toString().trim().compareTo("?") == 0)
                return 0;
            else
            {
                if (jo.toString().trim().compareTo("?") == 0)
                    return -1;
                else
                {
                    if (io.toString().trim().compareTo("?") == 0)    
                        return 1;
                }    
            }    
        }  
        if (Ctp.getSuperclass() == Number.class)
        {
            double d1 = Double.parseDouble(io.toString().replace(',','.'));
            double d2 = Double.parseDouble(jo.toString().replace(',','.'));
            return Double.compare(d2, d1);
        }   
        c = jo.toString().compareTo(io.toString());     
        return Integer.compare(c, 0);
}


private void allocate()
{
	 ix = new int[getRowCount()];
	 for (int i = 0;i < ix.length;i++)
	 {
		 ix[i] = i;
	 }
}

@Override
public String getColumnName(int col)
{
	return realModel.getColumnName(col);
}

@Override
public Class<?> getColumnClass(int col)
 {
  return realModel.getColumnClass(col);
 }

@Override
public boolean isCellEditable(int row, int column)
{
  return false;
 }

@Override
public int getColumnCount()
  {
	return realModel.getColumnCount();
 }

@Override
public int getRowCount()
  {
	return realModel.getRowCount();
 }

/**
 * Listeners are registered on the wrapped model, so they receive that model's events directly.
 */
@Override
public void addTableModelListener(TableModelListener l)
  {
	realModel.addTableModelListener(l);
  }

@Override
public void removeTableModelListener(TableModelListener l)
  {
	realModel.removeTableModelListener(l);
  }




}
