/*
 * Prepares a JDBC call to a stored procedure and later shows its output parameters. Prep looks the
 * procedure up through database metadata and binds the caller's input values by each parameter's
 * reported SQL type. It registers every OUT or INOUT parameter and records their positions, types
 * and names in the shared arrays and the OutParms counter. The caller then executes the returned
 * CallableStatement itself and passes it to showOutParms. That method reads the recorded positions
 * back and lists name and value pairs in a QueryRep window.
 */
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

class SpOut {
    private final Connection conn;
    /**
     * Both counters start at -1 and hold the index of the last entry added, so OutParms + 1 is the
     * number of recorded outputs. Prep never resets them, so showOutParms lists every output
     * recorded since construction.
     */
    private int InParms = -1;
    private int OutParms = -1;
    private final ParseSQL Ps;
    /**
     * Parallel arrays indexed by output number: the name, the 1-based position in the call, and
     * the java.sql.Types code.
     */
    private final String[] OutParmNm = new String[100];
    private final int[]    OutParmOff = new int[100];
    private final int[]    OutParmDt = new int[100];

    SpOut(Connection c) {
        Ps   = new ParseSQL();
        conn = c;
    }

    /**
     * Returns a prepared statement, or null when the text cannot be split into catalog, schema and
     * procedure name, a value cannot be converted, a type is unsupported, pv is too short, or a
     * database call fails. pv holds input values in the order of the input rows only. For a
     * procedure (IN a, OUT b, INOUT c), pv[0] goes to position 1, position 2 is registered as
     * output 0, and pv[1] goes to position 3, which also becomes output 1.
     */
    CallableStatement Prep(String pqry, String[] pv) {
        ResultSet result = null;
        CallableStatement cs = null;
        if (!Ps.SplitSp(pqry)) {
            return null;
        }
        String c = Ps.getCat();
        String s = Ps.getSc();
        String p = Ps.getObj();

        try {
            DatabaseMetaData DBmeta = conn.getMetaData();
            // The % pattern asks for every column row of the procedure. ParmCnt counts all rows,
            // including ones that are neither input nor output, and serves as the parameter index.
            result = DBmeta.getProcedureColumns( c, s, p, "%");
            cs = conn.prepareCall (pqry);
            int Parms  = -1;
            int ParmCnt=  0;

            while (result.next()) {
                int DataType= result.getInt("DATA_TYPE") ;
                int ColumnType=result.getInt("COLUMN_TYPE") ;
                ParmCnt++;
                System.out.println("**************************************************");
                System.out.println("Type of parm " + ParmCnt + "=" + ColumnType);
                // INOUT rows pass both blocks, so they are bound and also registered.
                if (ColumnType == DatabaseMetaData.procedureColumnIn || ColumnType == DatabaseMetaData.procedureColumnInOut) {
                    InParms++;
                    Parms++;
                    System.out.println("Type of Inparm " + ParmCnt + "=" + DataType);
                    // A missing value or a lone question mark binds SQL NULL of the reported type.
                    if (pv[Parms] == null  || pv[Parms].trim().equals("?")) {
                        cs.setNull(ParmCnt, DataType);
                        System.out.println("Inparm       " + ParmCnt + "=null");
                    } else {
                        switch(DataType) {
                            // Parse failures in each case are rethrown as SQLException, so the
                            // outer handler closes both objects and returns null.
                            case Types.DECIMAL:
                                try {
                                    BigDecimal val = new BigDecimal(pv[Parms].trim());
                                    cs.setBigDecimal (ParmCnt,val);
                                } catch (NumberFormatException e) {
                                    throw new SQLException(e.toString());
                                }
                                break;
                            // Timestamp.valueOf, Date.valueOf and Time.valueOf take the JDBC
                            // escape forms yyyy-[m]m-[d]d hh:mm:ss[.f...], yyyy-[m]m-[d]d and
                            // hh:mm:ss. Unlike the numeric cases, these values are not trimmed
                            // first.
                            case Types.TIMESTAMP:
                                try {
                                    cs.setTimestamp (ParmCnt, Timestamp.valueOf(pv[Parms]));
                                } catch (Exception e) {
                                    throw new SQLException(e.toString());
                                }
                                break;
                            case Types.DATE:
                                try {
                                    cs.setDate (ParmCnt, Date.valueOf(pv[Parms]));
                                } catch (Exception e) {
                                    throw new SQLException(e.toString());
                                }
                                break;
                            case Types.TIME:
                                try {
                                    cs.setTime (ParmCnt, Time.valueOf(pv[Parms]));
                                } catch (Exception e) {
                                    throw new SQLException(e.toString());
                                }
                                break;
                            case Types.BIGINT:
                                try {
                                    cs.setLong (ParmCnt, Long.parseLong(pv[Parms].trim()));
                                } catch (NumberFormatException e) {
                                    throw new SQLException(e.toString());
                                }
                                break;
                            case Types.BLOB    :
                                // The string's bytes in the platform default charset become the
                                // BLOB value.
                                System.out.println("Blob Detected");
                                cs.setObject(ParmCnt ,pv[Parms].getBytes(),Types.BLOB);
                                break;
                            case Types.CLOB      :
                                System.out.println("Clob Detected");
                                cs.setObject(ParmCnt , pv[Parms], Types.CLOB);
                                break;
                            case Types.CHAR      :
                            case Types.VARCHAR   :
                                case Types.LONGVARCHAR:
                                try {
                                    cs.setString (ParmCnt,pv[Parms]);
                                } catch (Exception e) {
                                    throw new SQLException(e.toString());
                                }
                                break;
                            case Types.TINYINT:
                            case Types.SMALLINT:
                                try {
                                    // The text is parsed as an int and then narrowed to short.
                                    cs.setShort(ParmCnt,Integer.valueOf(pv[Parms].trim()).shortValue());
                                } catch (NumberFormatException e) {
                                    throw new SQLException(e.toString());
                                }
                                break;
                            case Types.INTEGER   :
                                try {
                                    cs.setInt (ParmCnt, Integer.parseInt(pv[Parms].trim()));
                                } catch (NumberFormatException e) {
                                    throw new SQLException(e.toString());
                                }
                                break;
                            default:
                                // Any other type aborts preparation: the user sees an error
                                // through Sui.SetMsg, and both the result set and the statement
                                // are closed.
                                Sui.SetMsg("Non supported datatype", "E", "E");
                                result.close();
                                cs.close();
                                return null;
                        }
                    }
                } // ColumnType IN / INOUT
                if (ColumnType == DatabaseMetaData.procedureColumnOut || ColumnType == DatabaseMetaData.procedureColumnInOut) {
                    System.out.println("Type of Outparm " + ParmCnt + "=" + DataType);
                    OutParms++;
                    // Position and type are recorded before registration, so a failed registration
                    // still leaves an entry that showOutParms will read.
                    OutParmOff[OutParms]=ParmCnt;
                    OutParmDt[OutParms]=DataType;
                    try {
                        cs.registerOutParameter(ParmCnt, DataType);
                        if (OutParms < 100) {
                            OutParmNm[OutParms] = result.getString("COLUMN_NAME");
                        }
                    } catch(SQLException x9) {
                        // The failure is reported but not rethrown, so the remaining rows are
                        // still processed and the statement is still returned.
                        x9.printStackTrace();
                        Sui.SetMsg(x9.toString(), "E", "E");
                    }
                }
            }
            // end while
            try {
                result.close();
            } catch (SQLException x2) {
                x2.printStackTrace();
                System.out.println("Result close failed i SP-Out");
                System.out.println(x2.toString());
            }
            return cs;
        } catch (SQLException v) {
            v.printStackTrace();
            System.out.println(v.toString());
            try {
                if (result != null) {
                    result.close();
                }
                if (cs != null) {
                    cs.close();
                }
            } catch (SQLException x3) {
                System.out.println("Result close failed i SP-Out Exception");
                System.out.println(x3.toString());
            }
            return null;
        } catch (ArrayIndexOutOfBoundsException q) {
            System.out.println(q.toString());
            try {
                result.close();
                cs.close();
            } catch (SQLException x4) {
                System.out.println(x4.toString());
            }
            return null;
        }
    }

    /**
     * Requires cs to have been executed already, because output values are read with getObject and
     * getClob at the positions recorded by Prep. Returns false if any read fails or an index is
     * out of range, and true otherwise, even when there were no outputs and no window was opened.
     */
    boolean showOutParms(CallableStatement cs) {
        // Only the first two slots of these three-element arrays are filled, and the table is
        // created with two columns.
        int[]    cLength = new int[   3];
        String[] cLabel  = new String[3];
        String[][] cData = new String[OutParms + 1][3];
        int[]    cType   = new int[   3];
        String[] cTypeN  = new String[3];
        cLength[0] = 50;
        cLength[1] = 250;
        cLabel[0]  = "Column Name";   cLabel[1]  = "Column Value";
        cType[0]   = Types.CHAR;      cType[1]   = Types.CHAR;
        cTypeN[0]  = "CHARacter";     cTypeN[1]  = "CHARacter";
        try {
            for (int i = 0; i <= OutParms; i++) {
                if (i < 100) {
                    cData[i][0] = OutParmNm[i];
                } else {
                    cData[i][0] = "?";
                }
                int off=OutParmOff[i];
                // A SQL NULL output shows as ?.
                if (cs.getObject(off) != null) {
                    System.out.println(cs.getObject(off).getClass().toString());
                    System.out.println(cs.getObject(off).getClass().getGenericSuperclass().toString());
                    if (OutParmDt[i] == Types.CLOB) {
                        System.out.println("Clob using secondary approach detected");
                    }
                    System.out.println(OutParmDt[off]);
                    System.out.println(OutParmDt[i]);
                    if (OutParmDt[i] == Types.CLOB) {
                        // A CLOB is read whole: its length is cast to int, and getSubString starts
                        // at 1 because CLOB positions are 1-based.
                        int l = (int)cs.getClob(off).length();
                        cData[i][1] = cs.getClob(off).getSubString(1,l);
                    } else {
                        cData[i][1] = String.valueOf(cs.getObject(off));
                    }
                } else {
                    cData[i][1] = "?";
                }
                if (cData[i][1]==null) {
                    cData[i][1] = "?";
                }
            }
            // No window opens when Prep recorded no outputs.
            if (OutParms >= 0) {
                QueryRep tb = new QueryRep(2, OutParms + 1, cLabel, cData, cType,
                        cTypeN, cLength, "SP Output parameters", 705, 320, null, "S", 0);
                // The report is offset by 20 pixels per unit of Sui.QryRepWins(), so a value of 2
                // places it at (60, 60).
                int pos = Sui.QryRepWins();
                tb.setLocation(pos * 20 + 20, pos * 20 + 20);
                tb.show();
            }
            return true;
        } catch (SQLException | ArrayIndexOutOfBoundsException v) {
            System.out.println(v.toString());
            return false;
        }
    }
}
