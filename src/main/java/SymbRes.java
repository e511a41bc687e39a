/*
 * Scans the text once in the constructor and builds a two-column grid with one label and one text
 * field per distinct name, keeping Vars and Vals at matching indexes. OK, Cancel and the window's
 * close box all end in Close, which clears the flag that the waiting caller polls.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks a value for each distinct &NAME in a text. The caller shows the frame and waits while Open
 * is true; getString then gives the text with the values put in, or as it was after Cancel.
 */
class SymbRes extends JFrame {
    private static final long serialVersionUID = 1L;
    /**
     * A name is a run of ASCII letters, digits and underscores after an ampersand, so in "&a.b"
     * only "a" is a name.
     */
    private static final Pattern VAR = Pattern.compile("&([A-Za-z0-9_]+)");

    private final List<String> Vars = new ArrayList<>();
    final List<JTextField> Vals = new ArrayList<>();
    private String Text;
    /**
     * Volatile because Close sets it from a button or window listener while another thread reads
     * it through Open.
     */
    private volatile boolean open = true;

    SymbRes(String text) {
        super("Variable substitution");
        Text = text;
        Matcher m = VAR.matcher(text);
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        while (m.find()) {
            // A repeated name adds no second row, so Vars.indexOf later finds the single field for
            // every occurrence.
            if (Vars.contains(m.group(1))) continue;
            Vars.add(m.group(1));
            JTextField t = new JTextField(20);
            Vals.add(t);
            fields.add(new JLabel("&" + m.group(1)));
            fields.add(t);
        }
        JButton BuOK = new JButton("OK");
        JButton BuCancel = new JButton("Cancel");
        JPanel but = new JPanel();
        but.add(BuOK);
        but.add(BuCancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(but, BorderLayout.SOUTH);
        // The height grows by 30 per variable, so three variables give a window of 360 by 180.
        setSize(360, 90 + 30 * Vars.size());
        BuOK.addActionListener(e -> {
            // Every match in Text was collected in the constructor, so indexOf always finds it.
            // quoteReplacement keeps any $ or \ in typed values literal, and the single pass
            // leaves an &NAME inside a typed value as it is.
            Text = VAR.matcher(Text).replaceAll(
                    r -> Matcher.quoteReplacement(Vals.get(Vars.indexOf(r.group(1))).getText()));
            Close();
        });
        BuCancel.addActionListener(e -> Close());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                Close();
            }
        });
    }

    private void Close() {
        // The flag is cleared before dispose, and Text is already final at this point, whether
        // after OK or unchanged after Cancel.
        open = false;
        dispose();
    }

    /**
     * How many distinct variables the text holds.
     */
    int getVars() {
        return Vars.size();
    }

    boolean Open() {
        return open;
    }

    String getString() {
        return Text;
    }
}
