import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The preferences: SQL, report and class path settings in tabs. OK and Apply store them and let
 * them take effect; OK and Cancel close.
 */
class Propm extends JFrame {

    private static final long serialVersionUID = 1L;

    final PropmSQL ps = new PropmSQL();
    final PropmRep pr = new PropmRep();
    final Propmcp pc = new Propmcp();
    final JButton BOK = new JButton("OK");
    final JButton BApply = new JButton("Apply");
    private final JButton BCancel = new JButton("Cancel");

    Propm() {
        super("Sui Preferences");
        JTabbedPane tp = new JTabbedPane();
        tp.add("SQL", ps.getQryPan());
        tp.add("Report", pr.getRepPan());
        tp.add("Class path", pc.getCpPanel());
        JPanel but = new JPanel();
        but.add(BOK);
        but.add(BApply);
        but.add(BCancel);
        getContentPane().add(tp, BorderLayout.CENTER);
        getContentPane().add(but, BorderLayout.SOUTH);
        Runnable apply = () -> {
            ps.AppPropmSQL();
            pr.AppPropmRep();
            pc.UpdList();
            Sui.StoreProf();
            Sui.SetFonts();
        };
        BApply.addActionListener(e -> apply.run());
        BOK.addActionListener(e -> {
            apply.run();
            dispose();
        });
        BCancel.addActionListener(e -> dispose());
        setSize(560, 380);
        setLocation(100, 100);
        setVisible(true);
    }
}
