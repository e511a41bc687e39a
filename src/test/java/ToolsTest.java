/*
 * Drives the program's command-line tools, its Excel import dialog and its SQL formatter the way a
 * user starts them, using TestKit's helpers. Each test writes its input into a fresh folder from
 * TestKit.Dir, runs the tool, and then checks the files, the clipboard or the returned text. The
 * import test relies on the dialog storing its last field values, which a newly built dialog picks
 * up again. After every test, each window except the main one is disposed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Test;

/**
 * The command-line tools, the Excel import and FormatSQL, each started as a user starts it.
 */
public class ToolsTest {

    /**
     * Disposes every window except the main one, so a dialog left open by a failed test cannot be
     * mistaken for the next test's window.
     */
    @After
    public void Close() throws Exception {
        TestKit.CloseAll();
    }

    @Test
    public void bldSQLKeyTurnsAWordListIntoKeywordProperties() throws Exception {
        File d = TestKit.Dir("keys");
        // The blank line yields no key, which gives three properties; only the start of each
        // value, the word and a comma, is checked.
        FileUtils.writeStringToFile(new File(d, "words.txt"), "SELECT\n\nFROM  table\nWHERE\n", StandardCharsets.UTF_8);
        // The tool gets the path without an extension; the test expects it to read words.txt and
        // write words.pro beside it.
        BldSQLKey.main(new String[]{new File(d, "words").getPath()});
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(d, "words.pro"))) {
            p.load(in);
        }
        assertEquals(3, p.size());
        assertTrue(p.getProperty("KEYWORD.1").startsWith("SELECT,"));
        assertTrue(p.getProperty("KEYWORD.2").startsWith("FROM,"));
        assertTrue(p.getProperty("KEYWORD.3").startsWith("WHERE,"));
    }

    @Test
    public void bldSQLKeyWithoutArgumentPrintsItsUsage() throws Exception {
        // A child JVM runs the tool, so its exit status of 4 can be read without ending the test
        // JVM; Sui.jar is found relative to the working directory.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "Sui.jar", "BldSQLKey")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(4, p.waitFor());
        assertTrue(out, out.contains("File name missing"));
    }

    @Test
    public void directoryReaderAndWriterCopyFilesOutAndBack() throws Exception {
        File src = TestKit.Dir("src");
        File out = TestKit.Dir("out");
        FileUtils.writeStringToFile(new File(src, "a.txt;1/x.txt"), "one", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(src, "b/y.txt"), "two", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(src, "b/z.dat"), "no", StandardCharsets.UTF_8);
        DirectoryReader.main(new String[]{out.getPath(), src.getPath(), "txt"});
        // Only .txt files are copied, so the folder holds the two numbered copies plus index.txt.
        assertEquals(3, out.list().length);
        String index = FileUtils.readFileToString(new File(out, "index.txt"), StandardCharsets.UTF_8);
        assertTrue(index.contains("1.txt;") && index.contains("2.txt;"));
        assertTrue(index.contains(new File(src, "a.txt;1/x.txt").getAbsolutePath()));
        // The copies are written back under their source paths with .txt changed to .bak; z.dat
        // was never copied, so no z.bak may appear.
        DirectoryWriter.main(new String[]{out.getPath(), "txt", "bak"});
        assertEquals("one", FileUtils.readFileToString(new File(src, "a.txt;1/x.bak"), StandardCharsets.UTF_8));
        assertEquals("two", FileUtils.readFileToString(new File(src, "b/y.bak"), StandardCharsets.UTF_8));
        assertTrue(!new File(src, "b/z.bak").exists());
    }

    @Test
    public void getJarShowsTheImageReadFromSuiJar() {
        GetJar g = TestKit.OnEdt(GetJar::new);
        assertNotNull(g.m_image);
        assertEquals(16, g.m_image.getIconWidth());
    }

    /**
     * rows counts the header, so 3 gives data rows 1 and 2, and 2500 gives 2499 data rows. Row 2
     * and every later row have no NAME cell, which exercises the empty-cell text. IDs are stored
     * as numbers, which is why the inserts show 1.0.
     */
    private static File Sheet(Workbook wb, File f, int rows) throws Exception {
        Sheet s = wb.createSheet("data");
        Row h = s.createRow(0);
        h.createCell(0).setCellValue("ID");
        h.createCell(1).setCellValue("NAME");
        Row r1 = s.createRow(1);
        r1.createCell(0).setCellValue(1);
        r1.createCell(1).setCellValue("O'Neil");
        Row r2 = s.createRow(2);
        r2.createCell(0).setCellValue(2);
        for (int i = 3; i < rows; i++) s.createRow(i).createCell(0).setCellValue(i);
        try (FileOutputStream o = new FileOutputStream(f)) {
            wb.write(o);
        }
        return f;
    }

    /**
     * Builds and shows the dialog on the event thread, then fills its private text fields through
     * reflection, since no getter exposes them.
     */
    private static ImpXLS Import(File xls, String empty) {
        ImpXLS xl = TestKit.OnEdt(() -> {
            ImpXLS x = new ImpXLS();
            x.setSize(900, 750);
            x.show();
            return x;
        });
        TestKit.Edt(() -> {
            TestKit.<JTextField>Get(xl, "T_Excel").setText(xls.getPath());
            TestKit.<JTextField>Get(xl, "T_TrgtS").setText("APP");
            TestKit.<JTextField>Get(xl, "T_TrgtT").setText("IMP");
            TestKit.<JTextField>Get(xl, "T_EmptyT").setText(empty);
        });
        return xl;
    }

    @Test
    public void impXLSPutsInsertStatementsOnTheClipboardOrInAFile() throws Exception {
        File d = TestKit.Dir("xls");
        // An empty cell gets the text typed in the dialog, not the one stored by the run before.
        Sui.PutTmpProp("EMPTYSTRING", "?");
        ImpXLS xl = Import(Sheet(new XSSFWorkbook(), new File(d, "in.xlsx"), 3), "NULL");
        // ClickLater is needed because OK opens a modal message box; Answer waits for that box and
        // closes it.
        TestKit.ClickLater(TestKit.Button(xl, "OK"));
        assertTrue(TestKit.Answer().contains("2 insert statements"));
        String clip = TestKit.OnEdt(() -> (String) Toolkit.getDefaultToolkit().getSystemClipboard()
                .getData(DataFlavor.stringFlavor));
        // The typed text NULL goes in as the quoted string 'NULL', and the apostrophe in O'Neil is
        // doubled.
        assertEquals("BATCH=YES;\nINSERT INTO APP.IMP (ID,NAME) VALUES ( 1.0,'O''Neil');\n"
                + "INSERT INTO APP.IMP (ID,NAME) VALUES ( 2.0,'NULL');\n", clip);
        ImpXLS big = Import(Sheet(new XSSFWorkbook(), new File(d, "big.xlsx"), 2500), "-");
        TestKit.ClickLater(TestKit.Button(big, "OK"));
        assertTrue(TestKit.Answer().contains("2499 insert statements"));
        clip = TestKit.OnEdt(() -> (String) Toolkit.getDefaultToolkit().getSystemClipboard()
                .getData(DataFlavor.stringFlavor));
        assertTrue(clip.length() > 100000 && clip.endsWith("VALUES ( 2499.0,'-');\n"));
        // none.xlsx is never written, so reading it fails and the dialog stays open.
        ImpXLS none = Import(new File(d, "none.xlsx"), "-");
        TestKit.ClickLater(TestKit.Button(none, "OK"));
        assertEquals("Error, Can not read specified Excel File", TestKit.Answer());
        assertTrue(none.isShowing());

        File out = new File(d, "ins.sql");
        // The same import on an .xls workbook, with the file option checked, writes the statements
        // to ins.sql instead of the clipboard.
        ImpXLS x2 = Import(Sheet(new HSSFWorkbook(), new File(d, "in.xls"), 3), "-");
        TestKit.Edt(() -> {
            TestKit.<JCheckBox>Get(x2, "CH_File").doClick();
            TestKit.<JTextField>Get(x2, "T_TrgtF").setText(out.getPath());
        });
        TestKit.ClickLater(TestKit.Button(x2, "OK"));
        assertTrue(TestKit.Answer().contains("copied  to file"));
        String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("BATCH=YES;\nINSERT INTO APP.IMP (ID,NAME) VALUES ( 1.0,'O''Neil');"));
        assertTrue(text, text.endsWith("VALUES ( 2.0,'-');\n"));

        // A new dialog shows the schema, table and empty text from the last run.
        ImpXLS again = TestKit.OnEdt(ImpXLS::new);
        assertEquals("APP", TestKit.<JTextField>Get(again, "T_TrgtS").getText());
        assertEquals("IMP", TestKit.<JTextField>Get(again, "T_TrgtT").getText());
        assertEquals("-", TestKit.<JTextField>Get(again, "T_EmptyT").getText());
    }

    @Test
    public void formatSQLPutsTheCommentsFirstAndAClauseALine() {
        // The comments from both lines move to the top, each clause starts its own line, and a
        // list comma leads the next line.
        String f = FormatSQL.FormatSQL("-- totals\nselect a, b from t where a = 1 -- one\norder by b");
        assertEquals("-- totals\n-- one\nSELECT A \n     , B \nFROM T \nWHERE A = 1 \nORDER BY B \n", f);
        f = FormatSQL.FormatSQL("(select a from t) union (select b from u)");
        assertTrue(f, f.contains("(SELECT A") && f.contains("UNION"));
        // The comment marker is an application property; it is put back in finally so later tests
        // in the same JVM see -- again.
        Sui.PutAppProp("SUI.COMMENTSTRING", "//");
        try {
            assertEquals("// note\nSELECT A \nFROM T \n", FormatSQL.FormatSQL("select a // note\nfrom t"));
        } finally {
            Sui.PutAppProp("SUI.COMMENTSTRING", "--");
        }
    }
}
