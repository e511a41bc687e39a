/*
 * Parses SQL text into statements with the FoundationDB SQL parser. For each statement it collects
 * the base tables it names and builds one copy of the statement tree per table, cut down to that
 * table. TableFinder walks the tree and records the tables. TableKeeper walks a fresh copy, strips
 * other tables from FROM lists and replaces comparisons on their columns with TRUE. Offsets and
 * table names go to standard output, and the outcome goes to Sui.SetMsg as a success text, the
 * parser's error text, or an empty-SQL text.
 */
import com.foundationdb.sql.StandardException;
import com.foundationdb.sql.parser.BinaryRelationalOperatorNode;
import com.foundationdb.sql.parser.BooleanConstantNode;
import com.foundationdb.sql.parser.ColumnReference;
import com.foundationdb.sql.parser.FromBaseTable;
import com.foundationdb.sql.parser.FromList;
import com.foundationdb.sql.parser.FromTable;
import com.foundationdb.sql.parser.NodeTypes;
import com.foundationdb.sql.parser.QueryTreeNode;
import com.foundationdb.sql.parser.SQLParser;
import com.foundationdb.sql.parser.StatementNode;
import com.foundationdb.sql.parser.TableName;
import com.foundationdb.sql.parser.ValueNode;
import com.foundationdb.sql.parser.Visitable;
import com.foundationdb.sql.parser.Visitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableSplitter
{ 
    public void ListTables(String s) 
    {
 
        try
        {
            SQLParser parser = new SQLParser();
            // One string may hold several statements. A syntax error in any of them ends the whole
            // call in the StandardException handler.
            List<StatementNode> sn = parser.parseStatements(s);

            for (int i = 0; i < sn.size(); i++) 
            {
                StatementNode stmt = sn.get(i);
                System.out.println(stmt.getBeginOffset());
                System.out.println(stmt.getEndOffset());
                TableFinder finder = new TableFinder();
                stmt.accept(finder);
            
                for (TableName tn : finder.tableNames) 
                {
                     // Each table gets its own copy, so TableKeeper's removals on one copy touch
                     // neither the original nor the other copies.
                     QueryTreeNode copy = parser.getNodeFactory().copyNode(stmt, parser);
                     copy.accept(new TableKeeper(tn));
                }
            }    
             Sui.SetMsg("Syntax validated OK", "E", "I"); 
        }
        catch (StandardException x)
        {
             Sui.SetMsg(x.toString(), "E", "E");   
        }    
        catch (java.lang.NullPointerException np)
        {
             // Any NullPointerException raised in the try block lands here with this fixed
             // message.
             Sui.SetMsg("Empty SQL Can not be validated. Only marked SQL validated", "E", "E");   
        }    
    }

    /**
     * Records the original name of each base table in visit order, so a table named twice is
     * listed twice. Parents are visited before children, and nothing is skipped or stopped, so the
     * whole tree is walked.
     */
    private static class TableFinder implements Visitor 
    {
         public List<TableName> tableNames = new ArrayList<>();
        
         @Override
         public Visitable visit(Visitable node) throws StandardException 
         {
             if (node instanceof FromBaseTable) 
             {
                 FromTable ft = (FromBaseTable) node;
                 System.out.println(ft.getOrigTableName().getSchemaName()+"."+ft.getOrigTableName().getTableName()+" Alias "+ft.getCorrelationName());
                 tableNames.add(ft.getOrigTableName());
             }
             return node;
         }

        @Override
        public boolean visitChildrenFirst(Visitable node) 
        {
            return false;
        }

        @Override
        public boolean stopTraversal() 
        {
            return false;
        }

        @Override
        public boolean skipChildren(Visitable node) throws StandardException 
        {
            return false;
        }

    }

    private static class TableKeeper implements Visitor
    {
        private final TableName keepTable;

        public TableKeeper(TableName keepTable) 
        {
            this.keepTable = keepTable;
        }

        /**
         * True for a column reference whose table name node does not equal keepTable. Any other
         * kind of operand is kept.
         */
        private boolean eliminate(ValueNode valueNode)
        {
            if (valueNode instanceof ColumnReference) 
            {
                return !keepTable.equals(((ColumnReference) valueNode).getTableNameNode());
             }
            return false;
        }

        /**
         * Builds a constant TRUE to stand where a dropped comparison was. The surrounding
         * condition stays well formed, and the dropped test no longer filters anything.
         */
        private ValueNode newTrueNode() throws StandardException 
        {
            BooleanConstantNode boolNode = new BooleanConstantNode();
            boolNode.setNodeType(NodeTypes.BOOLEAN_CONSTANT_NODE);
            boolNode.init(Boolean.TRUE);
            return boolNode;
        }

        @Override
        public Visitable visit(Visitable node) throws StandardException 
        {
            // Entries are removed through the iterator, which avoids a
            // ConcurrentModificationException while the list is being walked.
            if (node instanceof FromList) 
            {
                FromList fl = (FromList) node;
                Iterator<FromTable> it = fl.iterator();
                while (it.hasNext()) 
                {
                     FromTable ft = it.next();
                     if (!keepTable.equals(ft.getTableName())) 
                     {
                         it.remove();
                     }
                }
            } 
            else if (node instanceof BinaryRelationalOperatorNode) 
            {
                BinaryRelationalOperatorNode relNode = (BinaryRelationalOperatorNode) node;
                // A comparison is replaced when either side is a column of another table.
                // Returning the new node from visit puts it in the tree in place of the old one.
                if (eliminate(relNode.getLeftOperand()) || eliminate(relNode.getRightOperand())) 
                {
                     node = newTrueNode();
                }
            }
            return node;
        }

         @Override
        public boolean visitChildrenFirst(Visitable node) 
        {
            return false;
        }

        @Override
        public boolean stopTraversal() 
        {
            return false;
        }

        @Override
        public boolean skipChildren(Visitable node) throws StandardException 
        {
            return false;
        }
    }
}
