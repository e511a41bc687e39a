/*
 * Builds a two-column report of JDBC database metadata for the connection described by Sui's
 * current URL, user and password, and shows it in a QueryRep window. All the work runs inside the
 * constructor: it registers with Sui.ConcQueries, connects through ConnDB, fills a fixed table of
 * 76 description rows with values from DatabaseMetaData, rolls back and closes the connection,
 * then shows the report and updates QryMon. A connect or metadata failure is reported through
 * Sui.SetMsg and ends the query with code "E".
 */
import java.awt.Frame;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

class DConnInf extends Frame {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the text of the last connect failure; being static, it is shared by every instance.
	 */
	static String emsg;

	DConnInf() throws UnsupportedClassVersionError {
		// The number returned here is passed to the later ConcQueries calls, and most of them
		// replace it with their result.
		int r = Sui.ConcQueries("I", 0);
		ConnDB cDB;
		Connection conn;
		try {
			// A null value from Sui makes ConnDB throw NullPointerException, which is caught below
			// like a failed connect.
			cDB = new ConnDB(Sui.Geturl(), Sui.GetUid(), Sui.GetPw());
			conn = cDB.getConn();
		} catch (NullPointerException | SQLException q) { // ALL NOT YET CONNECTED ERRORS
			// On failure no window is built: the message is shown as an error, the query is ended
			// with "E" and the constructor returns.
			emsg = q.toString();
			Sui.SetMsg(emsg, "E", "E");
			Sui.ConcQueries("E", r);
			return;
		}

		// Row limit taken from Sui, shown only as a report value.
		int MaxRows = Sui.GetRows();
		int Col = 0;
		// Matches the 76 filled rows, indices 0 to 75; cDat has room for 100.
		int Row = 76;
		// The column arrays have three slots, but with Col = 2 only indices 0 and 1 are described
		// and filled.
		int[] cLen = new int[3];
		String[] cLab = new String[3];
		int[] cTyp = new int[3];
		String[] cTypn = new String[3];
		String[][] cDat = new String[100][3]; // Coded 3 here
		int xx = 0;

		// Column 0 holds the descriptions; the description texts for rows 0 to 75 are written
		// between the two column setups, but all of them land in cDat column 0.
		Col = 2;
		cLen[xx] = 25;
		cTyp[xx] = java.sql.Types.CHAR;
		cTypn[xx] = "Character";
		cLab[xx] = "Description";
		cDat[xx][0] = "Connected userid";
		cDat[1][0] = "DBMS";
		cDat[2][0] = "DBMS Ver";
		cDat[3][0] = "URL";

		xx++;
		// Column 1 holds the values and is 15 wide, against 25 for the descriptions.
		cLen[xx] = 15;
		cTyp[xx] = java.sql.Types.CHAR;
		cTypn[xx] = "Character";
		cLab[xx] = "Value";
		cDat[4][0] = "Max Selection Rows";
		cDat[5][0] = "JDBC Driver";
		cDat[6][0] = "JDBC Driver Version";
		cDat[7][0] = "JDBC Driver Major version";
		cDat[8][0] = "JDBC Driver Minor version";
		cDat[9][0] = "Database is read-only";
		cDat[10][0] = "Max Number of Connections";
		cDat[11][0] = "Max Schema Name Length";
		cDat[12][0] = "Max Table Name Length";
		cDat[13][0] = "Max cursor name length";
		cDat[14][0] = "Max index length";
		cDat[15][0] = "Max procedure name length";
		cDat[16][0] = "Max row size";
		cDat[17][0] = "Max statement length";
		cDat[18][0] = "Max open statements";
		cDat[19][0] = "Max table name length";
		cDat[20][0] = "Max tables in select";
		cDat[21][0] = "Max user name length";
		cDat[22][0] = "Max Binary length is";
		cDat[23][0] = "Max character literal length is";
		cDat[24][0] = "Max column name length is";
		cDat[25][0] = "Max columns in group by";
		cDat[26][0] = "Max columns in order by";
		cDat[27][0] = "Max columns in index";
		cDat[28][0] = "Max columns in select";
		cDat[29][0] = "Max columns in table";
		cDat[30][0] = "Supports minimum SQL Grammar";
		cDat[31][0] = "Supports core SQL Grammar";
		cDat[32][0] = "Supports Extended SQL Grammar";
		cDat[33][0] = "Supports Ansi 92 Entry level";
		cDat[34][0] = "Supports Ansi 92 Intermediate level";
		cDat[35][0] = "Supports Ansi 92 Full level";
		cDat[36][0] = "Supports Stored Procedures";
		cDat[37][0] = "Supports Schemas in data Manipulation";
		cDat[38][0] = "Supports Schemas in Procedure Calls";
		cDat[39][0] = "Supports Schemas in Tabble Definitions";
		cDat[40][0] = "Supports Schemas in Index Definitions";
		cDat[41][0] = "Supports Outer Joins";
		cDat[42][0] = "Supports Full outer Joins";
		cDat[43][0] = "Supports Limited outer Joins";
		cDat[44][0] = "Supports Positioned Delete";
		cDat[45][0] = "Supports Positioned Update";
		cDat[46][0] = "Supports Select for Update";
		cDat[47][0] = "Supports Union";
		cDat[48][0] = "Supports Union All";
		cDat[49][0] = "Supports group by";
		cDat[50][0] = "Supports unrelated group by";
		cDat[51][0] = "Supports transactions";
		cDat[52][0] = "Supports open Cursor Across Commit";
		cDat[53][0] = "Supports Open Cursor Across Rollback";
		cDat[54][0] = "Supports Multiple Result Sets";
		cDat[55][0] = "Supports Multiple Transactions";
		cDat[56][0] = "Supports Non Nullable Columns";
		cDat[57][0] = "Supports alter table with add column";
		cDat[58][0] = "Supports alter table with drop column";
		cDat[59][0] = "Supports batch updates";
		cDat[60][0] = "Nulls are sorted at end";
		cDat[61][0] = "Nulls are sorted at start";
		cDat[62][0] = "Nulls are sorted high";
		cDat[63][0] = "Nulls are sorted low";
		cDat[64][0] = "A procedure is called";
		cDat[65][0] = "A Schema is called";
		cDat[66][0] = "A catalog is called";
		cDat[67][0] = "User can see all procedures";
		cDat[68][0] = "User can see all tables";
		cDat[69][0] = "Default transaction level";
		cDat[70][0] = "String Functions";
		cDat[71][0] = "Numeric Functions";
		cDat[72][0] = "System functions";
		cDat[73][0] = "Date/Time functions";
		cDat[74][0] = "SQL Keywords";
		cDat[75][0] = "Supports row id";

		// Window size handed to QueryRep.
		int Width = 600;
		int Height = 700;
		QueryRep tx;

		try {
			// Every value below is read from this one DatabaseMetaData object; the first
			// SQLException jumps to the catch, and no report is shown.
			DatabaseMetaData mD = conn.getMetaData();
			// String.valueOf turns a null metadata string into the text "null" rather than
			// failing.
			cDat[0][1] = String.valueOf(mD.getUserName());
			cDat[1][1] = String.valueOf(mD.getDatabaseProductName());
			cDat[2][1] = String.valueOf(mD.getDatabaseProductVersion());
			cDat[3][1] = String.valueOf(mD.getURL());
			cDat[4][1] = String.valueOf(MaxRows);
			cDat[5][1] = String.valueOf(mD.getDriverName());
			cDat[6][1] = String.valueOf(mD.getDriverVersion());
			cDat[7][1] = String.valueOf(mD.getDriverMajorVersion());
			cDat[8][1] = String.valueOf(mD.getDriverMinorVersion());
			// Each boolean capability is turned into the text "Yes" or "No".
			if (mD.isReadOnly())
				cDat[9][1] = "Yes";
			else
				cDat[9][1] = "No";
			// Integer limits are shown as returned; JDBC uses 0 for a limit that is absent or
			// unknown.
			cDat[10][1] = String.valueOf(mD.getMaxConnections());
			cDat[11][1] = String.valueOf(mD.getMaxSchemaNameLength());
			cDat[12][1] = String.valueOf(mD.getMaxTableNameLength());
			cDat[13][1] = String.valueOf(mD.getMaxCursorNameLength());
			cDat[14][1] = String.valueOf(mD.getMaxIndexLength());
			cDat[15][1] = String.valueOf(mD.getMaxProcedureNameLength());
			cDat[16][1] = String.valueOf(mD.getMaxRowSize());
			cDat[17][1] = String.valueOf(mD.getMaxStatementLength());
			cDat[18][1] = String.valueOf(mD.getMaxStatements());
			// Row 19 repeats the same getMaxTableNameLength call as row 12.
			cDat[19][1] = String.valueOf(mD.getMaxTableNameLength());
			cDat[20][1] = String.valueOf(mD.getMaxTablesInSelect());
			cDat[21][1] = String.valueOf(mD.getMaxUserNameLength());
			cDat[22][1] = String.valueOf(mD.getMaxBinaryLiteralLength());
			cDat[23][1] = String.valueOf(mD.getMaxCharLiteralLength());
			cDat[24][1] = String.valueOf(mD.getMaxColumnNameLength());
			cDat[25][1] = String.valueOf(mD.getMaxColumnsInGroupBy());
			cDat[26][1] = String.valueOf(mD.getMaxColumnsInOrderBy());
			cDat[27][1] = String.valueOf(mD.getMaxColumnsInIndex());
			cDat[28][1] = String.valueOf(mD.getMaxColumnsInSelect());
			cDat[29][1] = String.valueOf(mD.getMaxColumnsInTable());
			if (mD.supportsMinimumSQLGrammar())
				cDat[30][1] = "Yes";
			else
				cDat[30][1] = "No";
			if (mD.supportsCoreSQLGrammar())
				cDat[31][1] = "Yes";
			else
				cDat[31][1] = "No";
			if (mD.supportsExtendedSQLGrammar())
				cDat[32][1] = "Yes";
			else
				cDat[32][1] = "No";
			if (mD.supportsANSI92EntryLevelSQL())
				cDat[33][1] = "Yes";
			else
				cDat[33][1] = "No";
			if (mD.supportsANSI92IntermediateSQL())
				cDat[34][1] = "Yes";
			else
				cDat[34][1] = "No";
			if (mD.supportsANSI92FullSQL())
				cDat[35][1] = "Yes";
			else
				cDat[35][1] = "No";
			if (mD.supportsStoredProcedures())
				cDat[36][1] = "Yes";
			else
				cDat[36][1] = "No";
			if (mD.supportsSchemasInDataManipulation())
				cDat[37][1] = "Yes";
			else
				cDat[37][1] = "No";
			if (mD.supportsSchemasInProcedureCalls())
				cDat[38][1] = "Yes";
			else
				cDat[38][1] = "No";
			if (mD.supportsSchemasInTableDefinitions())
				cDat[39][1] = "Yes";
			else
				cDat[39][1] = "No";
			if (mD.supportsSchemasInIndexDefinitions())
				cDat[40][1] = "Yes";
			else
				cDat[40][1] = "No";
			if (mD.supportsOuterJoins())
				cDat[41][1] = "Yes";
			else
				cDat[41][1] = "No";
			if (mD.supportsFullOuterJoins())
				cDat[42][1] = "Yes";
			else
				cDat[42][1] = "No";
			if (mD.supportsLimitedOuterJoins())
				cDat[43][1] = "Yes";
			else
				cDat[43][1] = "No";
			if (mD.supportsPositionedDelete())
				cDat[44][1] = "Yes";
			else
				cDat[44][1] = "No";
			if (mD.supportsPositionedUpdate())
				cDat[45][1] = "Yes";
			else
				cDat[45][1] = "No";
			if (mD.supportsSelectForUpdate())
				cDat[46][1] = "Yes";
			else
				cDat[46][1] = "No";
			if (mD.supportsUnion())
				cDat[47][1] = "Yes";
			else
				cDat[47][1] = "No";
			if (mD.supportsUnionAll())
				cDat[48][1] = "Yes";
			else
				cDat[48][1] = "No";
			if (mD.supportsGroupBy())
				cDat[49][1] = "Yes";
			else
				cDat[49][1] = "No";
			if (mD.supportsGroupByUnrelated())
				cDat[50][1] = "Yes";
			else
				cDat[50][1] = "No";
			if (mD.supportsTransactions())
				cDat[51][1] = "Yes";
			else
				cDat[51][1] = "No";
			if (mD.supportsOpenCursorsAcrossCommit())
				cDat[52][1] = "Yes";
			else
				cDat[52][1] = "No";
			if (mD.supportsOpenCursorsAcrossRollback())
				cDat[53][1] = "Yes";
			else
				cDat[53][1] = "No";

			if (mD.supportsMultipleResultSets())
				cDat[54][1] = "Yes";
			else
				cDat[54][1] = "No";
			if (mD.supportsMultipleTransactions())
				cDat[55][1] = "Yes";
			else
				cDat[55][1] = "No";
			if (mD.supportsNonNullableColumns())
				cDat[56][1] = "Yes";
			else
				cDat[56][1] = "No";
			if (mD.supportsAlterTableWithAddColumn())
				cDat[57][1] = "Yes";
			else
				cDat[57][1] = "No";
			if (mD.supportsAlterTableWithDropColumn())
				cDat[58][1] = "Yes";
			else
				cDat[58][1] = "No";

			cDat[59][1] = " ";

			if (mD.nullsAreSortedAtEnd())
				cDat[60][1] = "Yes";
			else
				cDat[60][1] = "No";
			if (mD.nullsAreSortedAtStart())
				cDat[61][1] = "Yes";
			else
				cDat[61][1] = "No";
			if (mD.nullsAreSortedHigh())
				cDat[62][1] = "Yes";
			else
				cDat[62][1] = "No";
			if (mD.nullsAreSortedLow())
				cDat[63][1] = "Yes";
			else
				cDat[63][1] = "No";

			// These return the vendor's own terms, such as the word used for a schema.
			cDat[64][1] = String.valueOf(mD.getProcedureTerm());
			cDat[65][1] = String.valueOf(mD.getSchemaTerm());
			cDat[66][1] = String.valueOf(mD.getCatalogTerm());

			if (mD.allProceduresAreCallable())
				cDat[67][1] = "Yes";
			else
				cDat[67][1] = "No";
			if (mD.allTablesAreSelectable())
				cDat[68][1] = "Yes";
			else
				cDat[68][1] = "No";
			// Shown as the raw isolation constant from java.sql.Connection, e.g. 2 for
			// TRANSACTION_READ_COMMITTED.
			cDat[69][1] = String.valueOf(mD.getDefaultTransactionIsolation());
			// These return comma-separated name lists and are stored without String.valueOf, so a
			// null stays null.
			cDat[70][1] = mD.getStringFunctions();
			cDat[71][1] = mD.getNumericFunctions();
			cDat[72][1] = mD.getSystemFunctions();
			cDat[73][1] = mD.getTimeDateFunctions();
			cDat[74][1] = mD.getSQLKeywords();
			// Any lifetime other than ROWID_UNSUPPORTED counts as row id support.
			cDat[75][1] = mD.getRowIdLifetime() != java.sql.RowIdLifetime.ROWID_UNSUPPORTED ? "Yes" : "No";

			// Autocommit is off in ConnDB, so the read-only metadata work is rolled back before
			// the connection is closed; this happens before the report is shown.
			try {
				conn.rollback();
				cDB.closeConn();
			} catch (SQLException c1) {
				// A rollback or close failure only marks the query with "E"; the report is still
				// built and shown.
				r = Sui.ConcQueries("E", r);
			}

			// EXECUTED DETAILS
			r = Sui.ConcQueries("F", r);
			// QueryRep receives the 2 columns and 76 rows prepared above, the window title and the
			// 600 by 700 size.
			tx = new QueryRep(Col, Row, cLab, cDat, cTyp, cTypn, cLen, "Connection Details", Width, Height, null, "E",
					0);
			tx.show();

			// After the window is shown the query number passes through codes "R" and "C", and the
			// final value is what QryMon shows as open.
			r = Sui.ConcQueries("R", r);
			r = Sui.ConcQueries("C", r);
			QryMon.PanStat(r, "OPEN");
			QryMon.QryString("Connection details", r);
		} catch (SQLException e) {
			e.printStackTrace();
			// A failed read is shown, ends the query in E, and releases the connection.
			Sui.SetMsg(e.toString(), "E", "E");
			// The returned query number is not kept here, since nothing after this uses it.
			Sui.ConcQueries("E", r);
			// Rollback comes before close for the same autocommit reason as in the success path; a
			// failure here is only printed.
			try {
				conn.rollback();
				cDB.closeConn();
			} catch (SQLException c1) {
				c1.printStackTrace();
			}
		}
	}

}
