/**
 *  Draw sl-statement on sql text area.
 */

//Draw sl-statement on sql text area
class DrawQuery {
	/**
	 * Any tp other than SEL or INS is handled as SP. RunSql starts only when a word is found at
	 * the caret.
	 */
	void Draw(String tp) {
        if (tp.equals("SEL")) Sui.setDt("SEL");
        else if (tp.equals("INS")) Sui.setDt("INS");
        else Sui.setDt("SP");
        WordAtCursor Tac = new WordAtCursor();
        // The caret may stand at the text's length, past the last character getCurrentWord takes.
        String Txt = Sui.getTextArea().getText();
        if (Tac.getCurrentWord(Txt, Math.min(Sui.getTextArea().getCaretPosition(), Txt.length() - 1),tp)) {

            Sui.setDst("Q");
            if (tp.equals("SP")) new RunSql(null, "0");
            else new RunSql(null, "D");
        }
    }
}
