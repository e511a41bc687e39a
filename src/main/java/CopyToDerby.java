import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Collects the Derby database, schema, table and row limit for copying a query's result set into
 * a Derby table. OK stores the choices as DER* temporary properties and starts RunDerby on its own
 * thread; Cancel just disposes.
 */
class CopyToDerby extends JFrame {

    private static final long serialVersionUID = 1L;

    final JTextField T_DB = new JTextField(Sui.GetTmpProp("DERDB", ""));
    final JTextField T_Schema = new JTextField(Sui.GetTmpProp("DERSC", ""));
    final JTextField T_Table = new JTextField(Sui.GetTmpProp("DERTB", ""));
    final InNumericTextField T_MaxRows = new InNumericTextField(Sui.GetMaxSel(), 6);
    final JCheckBox CH_Replace = new JCheckBox("Replace existing table", "Y".equals(Sui.GetTmpProp("DERRE", "N")));
    final JButton BU_OK = new JButton("OK");
    private final JButton BU_Cancel = new JButton("Cancel");

    CopyToDerby(String query) {
        super("Copy resultset to a Derby table");
        setResizable(false);
        JPanel copyPan = new JPanel(new GridLayout(0, 2, 4, 4));
        copyPan.add(new JLabel("Derby Database"));
        copyPan.add(T_DB);
        copyPan.add(new JLabel("Target Table Schema"));
        copyPan.add(T_Schema);
        copyPan.add(new JLabel("Target Table Name"));
        copyPan.add(T_Table);
        copyPan.add(new JLabel("Max rows to copy"));
        copyPan.add(T_MaxRows);
        copyPan.add(CH_Replace);
        copyPan.setBorder(BorderFactory.createTitledBorder("Derby options, Target database"));
        JPanel buttPanel = new JPanel();
        buttPanel.add(BU_OK);
        buttPanel.add(BU_Cancel);
        getContentPane().add(copyPan, BorderLayout.CENTER);
        getContentPane().add(buttPanel, BorderLayout.SOUTH);

        BU_OK.addActionListener(e -> {
            Sui.PutTmpProp("DERDB", T_DB.getText());
            Sui.PutTmpProp("DERSC", T_Schema.getText());
            Sui.PutTmpProp("DERTB", T_Table.getText());
            Sui.PutTmpProp("DERMR", T_MaxRows.getText());
            Sui.PutTmpProp("DERRE", CH_Replace.isSelected() ? "Y" : "N");
            // A copy into Derby: no append, no DDL only.
            Sui.PutTmpProp("DERAPP", "N");
            Sui.PutTmpProp("DERDDL", "N");
            Thread r = new Thread(new RunDerby(query));
            r.setPriority(Thread.MIN_PRIORITY);
            r.start();
            dispose();
        });
        BU_Cancel.addActionListener(e -> dispose());
    }
}
