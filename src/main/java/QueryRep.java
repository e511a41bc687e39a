import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Report window of a result: a table over SuiSortAdapter and SuiAdapter that sorts on a header
 * click (ascending, with shift descending), keeps a filter per column, and exports to CSV and
 * Excel. A double click shows a cell in ShowCol, or a LOB file of a % report in BlobPan. The
 * caller shows the window.
 */
class QueryRep extends JFrame {

    private static final long serialVersionUID = 1L;
    private static final String[] OPS = {"=", "<>", ">", "<", "BETWEEN", "LIKE", "NOT LIKE", "IN", "NOT IN",
            "IS NULL", "IS NOT NULL"};

    final SuiAdapter Model;
    final SuiSortAdapter Sorter;
    final JTable Table;
    final JComboBox<String> CCol = new JComboBox<>();
    final JComboBox<String> COp = new JComboBox<>(OPS);
    final JTextField TVal1 = new JTextField(10);
    final JTextField TVal2 = new JTextField(10);
    final JButton BuFilter = new JButton("Filter");
    final JButton BuCSV = new JButton("CSV");
    final JButton BuXLS = new JButton("XLS");
    final JButton BuRemove = new JButton("Remove row");
    private final String[] Fi;
    private final String[] Fi2;
    private final String[] Op;
    private final String Mode;

    QueryRep(int Col, int Row, String[] cLabel, String[][] cData, int[] cType, String[] cTypeN, int[] cLength,
             String title, int width, int height, String sql, String mode, long ms) {
        super(title);
        Mode = mode;
        Model = new SuiAdapter(cData, Row, Col, cLabel, cType, cLength);
        Sorter = new SuiSortAdapter(Model);
        Table = new JTable(Sorter);
        Fi = new String[Col];
        Fi2 = new String[Col];
        Op = new String[Col];
        Arrays.fill(Fi, "");
        Arrays.fill(Fi2, "");
        Arrays.fill(Op, "=");
        Font f = new Font(Sui.GetAppProp("SUI.FONTR", "Monospaced"), Font.PLAIN,
                Integer.parseInt(Sui.GetAppProp("SUI.FONTSZR", "10").trim()));
        Table.setFont(f);
        Table.setRowHeight(f.getSize() + 6);
        Table.getTableHeader().setReorderingAllowed(false);
        if ("Y".equals(Sui.GetAppProp("SUI.INTFLDLEN", "N").trim())) {
            // Widths from the column lengths, at most 60 characters and at least the label.
            Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            FontMetrics fm = Table.getFontMetrics(f);
            for (int c = 0; c < Col; c++) {
                int chars = Math.max(Math.min(cLength[c], 60), Model.getColumnName(c).length());
                Table.getColumnModel().getColumn(c).setPreferredWidth(fm.charWidth('W') * chars + 10);
            }
        }
        for (int c = 0; c < Col; c++) CCol.addItem(Model.getColumnName(c));

        Table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int c = Table.columnAtPoint(e.getPoint());
                if (c < 0) return;
                Sorter.sort(c, e.isShiftDown() ? 1 : 0);
                Table.repaint();
            }
        });
        Table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int r = Table.rowAtPoint(e.getPoint());
                int c = Table.columnAtPoint(e.getPoint());
                if (e.getClickCount() == 2 && r >= 0 && c >= 0) ShowCell(r, c);
            }
        });

        JPanel filt = new JPanel();
        filt.add(new JLabel("Filter:"));
        filt.add(CCol);
        filt.add(COp);
        filt.add(TVal1);
        filt.add(new JLabel("and"));
        filt.add(TVal2);
        filt.add(BuFilter);
        JPanel but = new JPanel();
        JButton BuClose = new JButton("Close");
        but.add(BuCSV);
        but.add(BuXLS);
        but.add(BuRemove);
        but.add(BuClose);
        but.add(new JLabel(Row + " rows, " + ms + " ms"));
        getContentPane().add(filt, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(Table), BorderLayout.CENTER);
        getContentPane().add(but, BorderLayout.SOUTH);
        setSize(width, height);

        BuFilter.addActionListener(e -> {
            int c = CCol.getSelectedIndex();
            String op = (String) COp.getSelectedItem();
            // SuiAdapter.filter passes a column whose value is blank, so IS NULL and IS NOT NULL
            // carry their own name as value.
            Fi[c] = TVal1.getText().trim().equals("") && op.startsWith("IS") ? op : TVal1.getText();
            Fi2[c] = TVal2.getText();
            Op[c] = op;
            Model.filter(Fi, Fi2, Op);
        });
        BuCSV.addActionListener(e -> new ExpCSV(Table, getContentPane()));
        BuXLS.addActionListener(e -> new ExpXLS(Table, getContentPane(), sql));
        BuRemove.addActionListener(e -> {
            int r = Table.getSelectedRow();
            if (r < 0) Sui.SetMsg("No row selected, nothing removed", "E", "W");
            else Model.removeRow(Sorter.getModelRow(r));
        });
        BuClose.addActionListener(e -> dispose());
    }

    private void ShowCell(int r, int c) {
        Object o = Table.getValueAt(r, c);
        String v = o == null ? "" : o.toString();
        if ("%".equals(Mode) && new File(v).isFile()) {
            BlobPan b = new BlobPan(v);
            b.pack();
            b.setLocationRelativeTo(this);
            b.show();
        } else {
            new ShowCol(v);
        }
    }
}
