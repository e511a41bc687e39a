/**
 * Extracts the word around a cursor position in a text and stores it in Sui as a table or
 * procedure name, optionally prefixed by a schema. It scans right and left from the cursor to a
 * space, newline or text edge, splits the word on a dot, and sets the schema to the first part or
 * to null. The boolean result reports whether the name, and the schema where one was given, ended
 * up set.
 */
class WordAtCursor {

    /**
     * Defaults to table mode; any tp other than "SP" stores a table name.
     */
    boolean getCurrentWord(final String AllText, final int CurrPos){
        return getCurrentWord(AllText, CurrPos, "TB");

    }


    /**
     * CurrPos must index a character of a non-empty AllText, since both scans read the single
     * character at their index. When Sui.GetHomeDrive returns "T", trace lines go to standard
     * output.
     */
    boolean getCurrentWord(final String AllText, final int CurrPos, final String tp){
        final String Hd = Sui.GetHomeDrive();
        if (Hd.equals("T")) {
            System.out.println("Current Pos    = " + CurrPos);
            System.out.println("AllText        = " + AllText);
            System.out.println("Length AllText = " + AllText.length());
        }
        int i = CurrPos;
        do {
            if (Hd.equals("T")) {
                System.out.println("i Lopp Upp" + i);
            }
            if (i == AllText.length() - 1 || AllText.substring(i, i + 1).equals(" ") ||
                    AllText.substring(i, i + 1).equals("\n")) {
                break;
            }
            i++;
        } while (true);
        // EndPos is one past the stop index, so a stopping space or newline is included and
        // removed later by trim. Example: in "from S.T x" with CurrPos 6 the scan stops at the
        // space at 8, giving EndPos 9.
        final int EndPos = i + 1;
        int i1 = CurrPos;
        do {
            if (Hd.equals("T")) {
                System.out.println("i Lopp ner" + i1);
            }
            if (i1 == 0 || AllText.substring(i1, i1 + 1).equals(" ") || AllText.substring(i1, i1 + 1).equals("\n")) {
                break;
            }
            i1--;
        } while (true);
        // Continuing the example, the left scan stops on the space at 4, so the word is " S.T ",
        // which splits and trims into schema S and table T.
        final int StartPos = i1;

        if (StartPos < EndPos && StartPos < AllText.length()){
            final String TbToUse = AllText.substring(StartPos, EndPos);
            // split takes a regular expression, hence the escaped dot; trailing empty parts are
            // dropped, so "S." counts as one part.
            final String[] SplittedArray = TbToUse.split("\\.");
            if (SplittedArray.length != 2 && SplittedArray.length != 1){
                Sui.SetMsg("not a valid table/SP name must contain schema.table or table/SP", "E", "E");
                return false;
            }
            else {
                if (SplittedArray.length == 2) {
                    Sui.SetSchema(SplittedArray[0].toUpperCase().trim());
                    if (tp.equals("SP")){
                        Sui.SetSPNm(SplittedArray[1].toUpperCase().trim());
                    }
                    else{
                        Sui.SetTbNm(SplittedArray[1].toUpperCase().trim());
                    }
                }
                else{
                    // A one-part name clears any schema left in Sui by an earlier call.
                    Sui.SetSchema(null);
                    if (tp.equals("SP")){
                        Sui.SetSPNm(SplittedArray[0].toUpperCase().trim());
                    }
                    else {
                        Sui.SetTbNm(SplittedArray[0].toUpperCase().trim());
                    }
                }
            }
            if (Hd.equals("T")) {
                System.out.println("TB = " + Sui.GetSchema());
                System.out.println("TB = " + Sui.GetTbNm());
            }
            // The result is read back from Sui: the procedure name when tp is "SP", else the table
            // name, with its schema unless the name has one part.
            if ((tp.equals("SP") ? Sui.GetSPNm() : Sui.GetTbNm())!= null && (Sui.GetSchema()!= null || SplittedArray.length == 1)){
                return true;
            }
            else{
                return false;
            }
        }
        else{
            Sui.SetMsg("not a valid table/SP name must contain schema.table or table/SP", "E", "E");
            return false;
        }
    }
}
