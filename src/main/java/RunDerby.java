/*
 * Copies the result of one query from the main connection into a table over a second JDBC
 * connection, or only builds and shows the CREATE statement for it. The constructor reads
 * settings; run() opens the source connection, rejects empty or multiple statements, lets the user
 * fill in symbols if enabled, registers the statement with the query monitor and executes it.
 * Setup then picks one of three modes. BuildDDL derives CREATE and DROP text from the result
 * metadata, and cpTable creates the target table and batch-inserts rows until the monitor reports
 * a kill. Outcomes go to Sui.SetMsg and to ConcQueries calls keyed by the monitor index x.
 */
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class RunDerby implements Runnable{
	private Connection conn;
	private ResultSet result;
	private Connection ConnDerby=null;
	private Statement DerbyStmt=null;
	private int x=0;
	private final String query;
	private String emsg="";
	private Statement stmt;
	private final QryMon  qm;
	private ConnDB cDB;
	private ConnDB cd;
	
	private int Row;
	private String TbNm;
	private String DBNm;
	private String TbSc;
	private final String MxRo;
	private final String ReTb;
	private String Uid;
	private String Pw;
	private String url=null;  
	private String App;
	private final String DDLS;
    private String CreateStmt="";
	private String DropStmt="";
	private Boolean Create=false;
	private Boolean DDL=false;
	private Boolean Drop=false;
	private Boolean Copy=true;
	/**
	 * Settings are read once here with defaults; only DERAPP is read again later, in Setup.
	 */
	RunDerby(String qry){
		qm=Sui.Getqm();
		query=qry;
        TbNm = Sui.GetTmpProp("DERTB", "DefTab");
        DBNm = Sui.GetTmpProp("DERDB", "DefaultDB");
        TbSc = Sui.GetTmpProp("DERSC", "APP");
		MxRo = Sui.GetTmpProp("DERMR","1000");
		ReTb = Sui.GetTmpProp("DERRE","N");
		App = Sui.GetTmpProp("DERAPP","N");
		DDLS = Sui.GetTmpProp("DERDDL","N");
	}
	
	/**
	 * The embedded URL carries create=true, so a missing database is created; an existing table is
	 * dropped and recreated only when DERRE is Y.
	 */
	private void SetUpDerby()
	{  
		Uid="";
		Pw="";
		url="jdbc:derby:".concat(DBNm).concat(";create=true");
		Create=true;
		if (ReTb.equals("Y")){Drop=true;}
		else{Drop=false;}
		DDL=false;
		Copy=true;
	}
	/**
	 * The target comes from DERURL, DERUSER and DERPW, and Create is false, so cpTable inserts
	 * into a table that must already exist.
	 */
	private void SetUpApp()
	{
		url=Sui.GetTmpProp("DERURL","");
		Uid=Sui.GetTmpProp("DERUSER","");
		Pw=Sui.GetTmpProp("DERPW","");
		DBNm=" (Not Applicable)";
		Create=false;
		Drop=false;
		DDL=false;
		Copy=true;
	}
    
    /**
     * No rows are copied in this mode; the "?" names are what the generated CREATE statement will
     * carry.
     */
    private void SetUpDDL()
    {
        Create=false;
        Drop=false;
        DDL=true;
        Copy=false;
		TbNm="?";
		TbSc="?";
    }

	public void run(){
		try{
			cDB=new ConnDB(Sui.Geturl(),Sui.GetUid(),Sui.GetPw());
			conn=cDB.getConn();
		}catch(java.lang.NullPointerException q){
			emsg=q.toString();
			Sui.SetMsg("run failed in Copy data function"+emsg,"E","E");

			q.printStackTrace();
			return;
		}
		catch(java.sql.SQLException z){
			emsg=z.toString();
			Sui.SetMsg("SQLException "+emsg,"E","E");
			return;
		}catch(java.lang.UnsupportedClassVersionError e){
			e.printStackTrace();
		}
		try{
			int tmp;
			try{
				// Without an isolation setting 0 is passed, and if the driver rejects the level
				// the connection keeps its default.
				tmp=Sui.getIsoLev();
			}catch(java.lang.NullPointerException a){tmp=0;}
			try{
				conn.setTransactionIsolation(tmp);
			}catch(SQLException e){System.out.println("Running default Isolation");}

			String StmtDel = Sui.getSQLEndStmt();
			int i=0;
			ParseSQL ps=new ParseSQL();
			String [] qry = ps.SqlSplit(query, StmtDel);
			// Only the first split part is run. A second part of five characters or fewer after
			// trimming is tolerated; anything longer fails. Both failures are thrown so that the
			// outer catch reports them.
			if (qry[i]==null||("".equals(qry[i].trim())) || (qry.length>1 && qry[1].trim().length()>5)){
				if (qry.length>1){throw new java.lang.NullPointerException("Multiple queries not supported in this function");}
				else{throw new java.lang.NullPointerException ("Empty Query Ignored");}
			} 
			// The dialog is polled every 200 ms until closed, which blocks this worker thread
			// while the user enters values.
			if (Sui.GetSymbRes()){	
				SymbRes Sr=new SymbRes(qry[i]);
				if (Sr.getVars()>0){
					Sr.setLocation(130,130);Sr.show(); 
					while(Sr.Open()){
						try{Thread.sleep(200);}
						catch(InterruptedException e){System.out.println("Thread Sleep failed");}
					}
					qry[i]=Sr.getString();
				}
			}
			// Created first, so that the monitor holds the statement it can cancel.
			stmt=conn.createStatement();
			if (qry[i]!=null){
				// The index x returned here keys every later ConcQueries and QryMon call for this
				// run.
				x=Sui.ConcQueries("I",0);
				QryMon.QryString(query,x);
				QryMon.SqlStmt(stmt, x);
			}
			// A limit of 0 or less means no limit; a non-numeric DERMR throws and ends in the
			// outer catch.
			if (Integer.valueOf(MxRo).intValue()>0){stmt.setMaxRows(Integer.valueOf(MxRo));}
			boolean more_rs = stmt.execute(qry[i]);    
			if (!more_rs){throw new SQLException("Copy data function must return a resultset");}
			result = stmt.getResultSet(); 
			try{
				long start=System.currentTimeMillis();
				// Setup must precede BuildDDL because DDL mode replaces the table and schema names
				// with "?".
				Setup();
				boolean Cancel=false;
			    conn.setReadOnly(true);
			    if (DDL){conn.setAutoCommit(true);}			    
				if (DDL||Copy){BuildDDL(result);}
				if (!DDL){Cancel=cpTable(result);}
				long end=System.currentTimeMillis();
			    try{ 
			    	// Rollback or commit here applies to the source connection only; DDL mode runs
			    	// in autocommit, where there is nothing to commit.
			    	if (Cancel){conn.rollback();}
			    	else if (!conn.getAutoCommit()){conn.commit();}
						try{stmt.close();} catch(SQLException o){o.printStackTrace();} 	
						result.close();
			    	cDB.closeConn();
			    }catch(Exception eClos){System.out.println(eClos.getMessage());eClos.printStackTrace();}
				// Success ends with F, R, C; the error paths use F, R, E instead.
				x=Sui.ConcQueries("F",x);
				x=Sui.ConcQueries("R",x);
				x=Sui.ConcQueries("C",x);
				if (!DDL){
					if (Cancel){Sui.SetMsg("Query canceled by user, Derby table is in an unknown state " 
			   		 + "  Table "+TbSc+"."+ TbNm+" in Database "+ DBNm +" Number of rows="+Row+" Elapsed time in Ms= "+(end-start),"E","E");
	    		}else if(Row>=Integer.valueOf(MxRo).intValue()&&Integer.valueOf(MxRo).intValue()>0){
					Sui.SetMsg(" Table "+TbSc+"."+ TbNm+" in Database "+ DBNm +" "+"Number of rows="+Row+" Rows in the DB is limited by the current setting of Maxrows ("+ MxRo+" ) Elapsed time in Ms= "+(end-start),"E","I");
	    		}
	    		else{Sui.SetMsg("Table "+TbSc+"."+ TbNm+" in Database "+ DBNm + " Number of rows="+Row+" Elapsed time in Ms= "+(end-start),"E","I");}
	    	}else{
				new ShowSQL (CreateStmt,true);
            }
			}catch(java.sql.SQLException e){
				String Emsg="";
				boolean MoreExceptions=true;
				e.printStackTrace();
				SQLException current = e;
				int ix=0;
				// Chained exceptions are collected until getNextException yields null, which makes
				// the next printStackTrace throw and end the loop; at most seven messages are
				// gathered.
				while(MoreExceptions){
				    try{
						current.printStackTrace();
						System.out.println("Try SQLCCA");
						DB2SQLCA Ds= new DB2SQLCA();
						String AddErr;
						try{System.out.println("Try AddErr");
						if (Ds.GetErroMsg(current)!=null){AddErr=Ds.GetErroMsg(current);}
						else{AddErr=current.getMessage();}
						}catch(Exception cc){AddErr=current.getMessage();cc.printStackTrace();}
		   				Emsg =Emsg.concat(AddErr).concat("\n");
			    		current = current.getNextException();
				    }
				    catch(java.lang.NullPointerException zz){MoreExceptions=false;System.out.println("falsifierar");}
					if (ix>5){MoreExceptions=false;}
					ix++;
				}
				Sui.SetMsg(Emsg,"E","E");
				x=Sui.ConcQueries("F",x);
				x=Sui.ConcQueries("R",x);
				x=Sui.ConcQueries("E",x);
				System.out.println("Rolling back");
				System.out.println("Attempt to Rollb");
				conn.rollback();
				System.out.println("Attempt to Close RS");
				result.close();
				System.out.println("Attempt to Close CONN");
				cDB.closeConn(); 
				// Kept in its own try because the target fields are still null when the failure
				// came before cpTable.
				try{
					ConnDerby.rollback();
					DerbyStmt.close();
					cd.closeConn();
				}catch(Exception z){z.printStackTrace();}
			}
		}catch(Exception y){
			emsg=y.toString();
			y.printStackTrace();
			DB2SQLCA Ds= new DB2SQLCA();
			String AddErr;
			try{
				// The cast fails for exceptions that are not SQLExceptions, and the toString text
				// is kept.
				AddErr=Ds.GetErroMsg((SQLException)y);
			}catch(java.lang.ClassCastException cc){AddErr=null;cc.printStackTrace();}
			if (AddErr!=null){emsg=AddErr;}
			QryMon.ErrString(emsg,x);
			try{				    			    	
				try{
					conn.rollback();
				}catch(Exception y1){System.out.println("Comm failed");
					x=Sui.ConcQueries("F",x);
					x=Sui.ConcQueries("R",x);
					x=Sui.ConcQueries("E",x);
				}    
				try{    	 
					result.close();
				}catch(Exception y2){System.out.println("Result Close failed");
					x=Sui.ConcQueries("F",x);
					x=Sui.ConcQueries("R",x);
					x=Sui.ConcQueries("E",x);
				} 
				cDB.closeConn();
				x=Sui.ConcQueries("F",x);
    			x=Sui.ConcQueries("R",x);
    			x=Sui.ConcQueries("E",x);
			}catch(Exception y3){System.out.println("Close Conn Failed");
				x=Sui.ConcQueries("F",x);
				x=Sui.ConcQueries("R",x);
				x=Sui.ConcQueries("E",x);
			}
			Sui.SetMsg("Exception "+  emsg,"E","E");
			x=Sui.ConcQueries("F",x);
			x=Sui.ConcQueries("R",x);
			x=Sui.ConcQueries("E",x);
		}
	}

	/**
	 * Because DERAPP is read again here, a change made after construction still applies; DERAPP Y
	 * takes priority over DERDDL.
	 */
	private void Setup(){
		App = Sui.GetTmpProp("DERAPP","N");
		if (App.equals("Y")){SetUpApp();}
		else if (DDLS.equals("N")){SetUpDerby();}
		else {SetUpDDL();}
	}
    
    /**
     * An empty CREATE text means the metadata could not be mapped, and the copy is stopped before
     * any table is touched.
     */
    private void BuildDDL(ResultSet rs) throws SQLException, NullPointerException{
        ResultSetMetaData md = rs.getMetaData();
        CreateDDL cDDL=new CreateDDL();
        CreateStmt=cDDL.CreateTBLDDL(md, TbNm, TbSc);
        if( CreateStmt.equals("")){throw new SQLException("Create Statement can not be built for this SQL");}
        DropStmt=cDDL.getDropStmt();
    }

    private boolean cpTable(ResultSet rs) throws SQLException, NullPointerException{
			boolean killed=false;
            ResultSetMetaData md = rs.getMetaData();
            String Dmsg="";    
			cd=new ConnDB(url,Uid,Pw);
            ConnDerby=cd.getConn();
            DerbyStmt=ConnDerby.createStatement();
			// An "already exists" failure leads to drop and recreate only when Drop is set;
			// otherwise that failure, like any other, ends in an exception.
			if (Create){
				try{
					DerbyStmt.execute(CreateStmt);
				}catch(SQLException DerEx){Dmsg=DerEx.toString();System.out.println(Dmsg);System.out.println(CreateStmt);}
				if (Dmsg.contains("already exists")&&Drop){
					try{
						DerbyStmt.execute(DropStmt );	
						DerbyStmt.execute(CreateStmt);
					}catch(SQLException DerEx){Dmsg=DerEx.toString();throw new SQLException ("Error occured when creating the table"+Dmsg);}
				}else if(!Dmsg.equals("")){ConnDerby.rollback();throw new SQLException ("Error occured when creating the table"+Dmsg);};
				ConnDerby.commit();
				DerbyStmt.close();
			}
			if (Copy){
				// With columns A and B this yields "Insert into SC.TB ( A,B) Values ( ?,?)".
				String InsP1="Insert into ".concat(TbSc).concat(".").concat(TbNm).concat(" \n");
				int col = md.getColumnCount();
				int BatchCnt=0;
				String InsStmt="";
				String ColNames="";
				String Komma;
				for(int i=1; i<=md.getColumnCount();i++){
					if (i>1){Komma=",";}else{Komma=" ";}
					InsStmt=InsStmt.concat(Komma).concat("?");
					ColNames=ColNames.concat(Komma).concat(md.getColumnName(i));	
				}
				ColNames=" (".concat(ColNames).concat(") ");
				InsStmt=" (".concat(InsStmt).concat(") ");
				InsStmt=InsP1+ColNames+" Values "+InsStmt;
				PreparedStatement DerbyInsStmt = ConnDerby.prepareStatement(InsStmt);
				// Rows are flushed every 7000; for 15000 rows batches run at 7000 and 14000 and
				// the last 1000 go after the loop. The kill flag is checked after each row.
				while(rs.next()&&!killed){
					Row++;
					Object dta;
					for(int j=1; j<=col;j++){
						dta=rs.getObject(j);
						DerbyInsStmt.setObject(j, dta);
					}
					DerbyInsStmt.addBatch();
					BatchCnt++;
					if (BatchCnt%7000==0){
						DerbyInsStmt.executeBatch();
						System.out.println("7 000 Rows Inserted"); 
					}
					killed = qm.GetKilled(x);
				}
				System.out.println(" about to insert: " + BatchCnt);
				if (BatchCnt%7000!=0){
					DerbyInsStmt .executeBatch();
					System.out.println(BatchCnt+" Rows Inserted");
				} 
				// Commit happens even after a kill, so rows already batched stay in the table.
				ConnDerby.commit();
				ConnDerby.close();	
			}
		return killed;
		}
}
