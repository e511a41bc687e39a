/**
 * Replacement for the find and replace window.
 */
class ReplStr {
    /**
     * Replaces the first match of find at or after pos, or every match from pos on when all is
     * set; upper makes the search blind to case.
     */
    static String ReplStr(String in, String find, String repl, int pos, boolean upper, boolean all) {
        if (find.length() == 0) return in;
        StringBuilder b = new StringBuilder(in.substring(0, pos));
        int i = pos;
        while (i <= in.length() - find.length()) {
            if (in.regionMatches(upper, i, find, 0, find.length())) {
                b.append(repl);
                i += find.length();
                if (!all) break;
            } else {
                b.append(in.charAt(i++));
            }
        }
        return b.append(in.substring(i)).toString();
    }
}
