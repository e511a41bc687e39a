/*
 * Tests for the SQL text helpers, using plain assertions and no database. ParseSQL is checked for
 * splitting on a separator only outside single or double quotes, upper-casing outside quotes,
 * picking a delimited token, replacing a placeholder, and reading the catalog, schema and object
 * names of a CALL. RemComm is checked for taking comments and the PANEL directive out of a
 * statement.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The text rules the jobs rest on: ParseSQL's quote-aware splitting and upper case, CALL names,
 * and the comments RemComm takes out.
 */
public class ParseRulesTest {

    /**
     * JUnit builds a new test object for each test method, so each test has its own parser. Within
     * one test, the getters return the parts found by the latest SplitSp call.
     */
    private final ParseSQL ps = new ParseSQL();

    @Test
    public void sqlSplitSplitsOutsideQuotesOnly() {
        // Two semicolons give three parts: text after a separator keeps its leading space, and the
        // trailing separator leaves a final empty string.
        assertArrayEquals(new String[]{"select 'a;b' from t", " select \"x;y\" from u", ""},
                ps.SqlSplit("select 'a;b' from t; select \"x;y\" from u;", ";"));
        // The separator may be longer than one character.
        assertArrayEquals(new String[]{"a", "b"}, ps.SqlSplit("aGOb", "GO"));
        assertArrayEquals(new String[]{"one"}, ps.SqlSplit("one", ";"));
    }

    @Test
    public void sqlUpperLeavesQuotedTextAlone() {
        // A doubled quote stays inside the literal, so 'it''s Low' keeps its case, and so does the
        // double-quoted identifier.
        assertEquals("SELECT 'it''s Low', \"Mixed\" FROM T", ps.SqlUpper("select 'it''s Low', \"Mixed\" from t", 1));
    }

    @Test
    public void getTokensAndReplString() {
        // Index 1 picks the second comma-separated token; a token that isn't there, or null input,
        // gives null.
        assertEquals("org.x.Driver", ps.GetTokens("Name,org.x.Driver", ",", 1));
        assertNull(ps.GetTokens("Name", ",", 1));
        assertNull(ps.GetTokens(null, ",", 0));
        // Every occurrence of the placeholder is replaced, not just the first.
        assertEquals("jdbc:x:db1/db1", ps.ReplString("jdbc:x:<dbname>/<dbname>", "<dbname>", "db1"));
    }

    @Test
    public void splitSpReadsTheNamePartsOfACall() {
        // Leading blanks and lower case are accepted, and unquoted names come back upper-cased; a
        // two-part name has no catalog.
        assertTrue(ps.SplitSp("  call app.proc1(5, ?)"));
        assertNull(ps.getCat());
        assertEquals("APP", ps.getSc());
        assertEquals("PROC1", ps.getObj());
        // With three parts the first is the catalog, and a double-quoted part keeps its case
        // without its quotes.
        assertTrue(ps.SplitSp("CALL cat.\"Mixed\".p()"));
        assertEquals("CAT", ps.getCat());
        assertEquals("Mixed", ps.getSc());
        // A bare procedure name clears the schema left by the previous call.
        assertTrue(ps.SplitSp("CALL p(1)"));
        assertNull(ps.getSc());
        // Three inputs are rejected: a statement that doesn't start with CALL, CALL with no blank
        // after it, and a call with no parentheses.
        assertFalse(ps.SplitSp("SELECT p(1) FROM T"));
        assertFalse(ps.SplitSp("CALLP(1)"));
        assertFalse(ps.SplitSp("CALL p"));
    }

    @Test
    public void remCommTakesOutCommentsAndThePanelDirective() {
        RemComm rc = new RemComm();
        // The leading PANEL=p1: is removed and recorded, and the -- inside the quoted literal is
        // kept; each comment runs up to, but not including, the newline.
        String s = rc.Remove("PANEL=p1: select '--not' -- one\nfrom t -- two", "--");
        assertEquals(" select '--not' \nfrom t ", s);
        String[] c = rc.Comments();
        // Comments returns ten slots filled in order of appearance, with unused slots null.
        assertEquals(10, c.length);
        assertEquals("-- one", c[0]);
        assertEquals("-- two", c[1]);
        assertNull(c[2]);
        assertEquals("p1", rc.getVal("PANEL"));
    }
}
