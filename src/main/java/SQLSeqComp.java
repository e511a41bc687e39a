import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Two SQL texts side by side; Compare names the first line where they differ. The caller sizes
 * and shows the frame.
 */
class SQLSeqComp extends JFrame {

    private static final long serialVersionUID = 1L;

    final JTextArea TeSQL1 = new JTextArea();
    final JTextArea TeSQL2 = new JTextArea();
    final JLabel LResult = new JLabel(" ");
    final JButton BuComp = new JButton("Compare");

    SQLSeqComp() {
        super("SQL Query Compare");
        JPanel texts = new JPanel(new GridLayout(2, 1, 4, 4));
        texts.add(new JScrollPane(TeSQL1));
        texts.add(new JScrollPane(TeSQL2));
        JPanel but = new JPanel(new BorderLayout());
        but.add(BuComp, BorderLayout.WEST);
        but.add(LResult, BorderLayout.CENTER);
        getContentPane().add(texts, BorderLayout.CENTER);
        getContentPane().add(but, BorderLayout.SOUTH);
        BuComp.addActionListener(e -> {
            int l = FirstDiff(TeSQL1.getText(), TeSQL2.getText());
            LResult.setText(l == 0 ? "The SQL texts are the same" : "The SQL texts differ first at line " + l);
        });
    }

    /**
     * The number (from 1) of the first line that differs, 0 when the texts are the same.
     */
    static int FirstDiff(String a, String b) {
        String[] la = a.split("\r?\n", -1);
        String[] lb = b.split("\r?\n", -1);
        for (int i = 0; i < Math.max(la.length, lb.length); i++) {
            if (i >= la.length || i >= lb.length || !la[i].equals(lb[i])) return i + 1;
        }
        return 0;
    }
}
