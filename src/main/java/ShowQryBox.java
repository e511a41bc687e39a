/*
 * Browses the queries held in Sui's query box one at a time, starting at index 0. Its buttons step
 * through them, search them for a filter string, run the shown text through RunSql, or copy it
 * into the active query sheet. The index of the shown entry lives in Qnum, which ShowBox reads as
 * its starting point and updates on a successful move. ShowBox also rewrites the window title from
 * Qnum and the entry's sheet name. The constructor shows the text it is given while Qnum is still
 * 0, and makes the frame visible at its end.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class ShowQryBox extends JFrame {

	private static final long serialVersionUID = 1L;
	private final JRootPane pRoot;
    private final JTextArea TeArea = new JTextArea();
    private final JTextField Filter;
    /**
     * Index into Sui's query box of the entry on screen; only ShowBox changes it, and only when
     * the target entry has non-empty text.
     */
    private int Qnum = 0;
    private String SheetName = null;
    private final JButton BuExec = new JButton("Execute");

    public ShowQryBox(String SQL) {
        super();
        String QSheetNm;
        Container pCont;
        JPanel filt;
        JPanel but;
        pRoot = getRootPane();
        pCont = getContentPane();
        but = new JPanel();
        filt = new JPanel();
        Filter = new JTextField(18);
        filt.add(getLFilter());
        GetImageIcon iconLoader = new GetImageIcon();
        ImageIcon upI = iconLoader.GetImageIcon("up.png");
        ImageIcon downI = iconLoader.GetImageIcon("down.png");
        ImageIcon copyI = iconLoader.GetImageIcon("copy.png");

        JButton BuFindPrev = new JButton(upI);
        JButton BuFindNext = new JButton(downI);
        JButton BuCopy = new JButton(copyI);
        TeArea.setFont(new Font(Sui.GetFont(),Font.PLAIN,Integer.valueOf(Sui.getFontSz()).intValue()));
        Filter.setFont(new Font(Sui.GetFont(),Font.PLAIN,Integer.valueOf(Sui.getFontSz()).intValue()));
        filt.add(Filter);
        filt.add(BuFindPrev);
        filt.add(BuFindNext);
        filt.add(BuCopy);
        BuFindPrev.setToolTipText ( "Search for previous query that match the  filter" );
        BuFindNext.setToolTipText ( "Search for next query that match the search filter" );

        BuCopy.setToolTipText ("Copy SQL To active query window");
        this.setResizable(true);
        // A failing sheet-name lookup leaves the title reading Unknown instead of aborting
        // construction.
        try {
            System.out.println("Calling Get Sheet with: " + Qnum);
            QSheetNm = Sui.GetQrySheetNm(Qnum);
            System.out.println("Returning:-" + QSheetNm);
        } catch (Exception z) {
            QSheetNm="Unknown";
        }
        this.setTitle("QueryBox viewer / Query:" + Qnum + "-Sheet-" + QSheetNm);
        this.setSize(480, 480);
        this.setLocation(200,200);

        JScrollPane scrollTxt = new JScrollPane(TeArea);
        scrollTxt.setFont(new Font(Sui.GetFont(), Font.PLAIN, Integer.valueOf(Sui.getFontSz()).intValue()));

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        but.add(BuExec, gbc);  
        JButton buNext = new JButton("Previous");
        but.add(buNext, gbc);
        JButton buPrev = new JButton("Next");
        but.add(buPrev, gbc);
        JButton buCancel = new JButton("Cancel");
        but.add(buCancel, gbc);
     
        // Runs whatever text is shown, with mode S; the viewer stays open.
        BuExec.addActionListener( e -> new RunSql(TeArea.getText(), "S") );
        
        BuExec.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent e) {
                pRoot.setDefaultButton(BuExec);
            }
            @Override
			public void focusLost(FocusEvent e) {
                pRoot.setDefaultButton(BuExec);
            }
        });

        buCancel.addActionListener( e -> dispose());
        BuCopy.addActionListener( e -> {
                int retc = JOptionPane.showConfirmDialog(null,
                        "Do you want to replace the querytext in the active query sheet with this SQL?",
                        "Overwrite query", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                // Only Yes overwrites the active sheet.
                if ( retc==JOptionPane.YES_OPTION )  {
                    Sui.setSQL(TeArea.getText());
                }
        });
 
        // The filter is trimmed and upper-cased, and ShowBox upper-cases each entry, so matching
        // ignores case. This button searches towards higher indexes, and the one below searches
        // towards lower ones.
        BuFindPrev.addActionListener( e -> {
                String f = Filter.getText().trim().toUpperCase();
                SheetName = ShowBox(Qnum, "Next", f);
        });
        BuFindNext.addActionListener( e -> {
                String f = Filter.getText().trim().toUpperCase();
                SheetName = ShowBox(Qnum, "Prev", f);
        });
        // With an empty filter, ShowBox moves exactly one entry: buNext passes Next (index plus
        // one) and buPrev passes Prev (index minus one), each stopping at the ends.
        buNext.addActionListener( e -> SheetName = ShowBox(Qnum, "Next", ""));
        buPrev.addActionListener( e -> SheetName = ShowBox(Qnum, "Prev", ""));
        TeArea.setText(SQL);
        TeArea.setSelectionStart(0);
        TeArea.setCaretPosition(0);
        TeArea.setEditable(false);
    
        this.addWindowListener(new WindowAdapter() {
                                   @Override
								public void windowClosing(WindowEvent we) {
                                       dispose();
                                   }
                               } );
        
        pCont.setLayout(new BorderLayout());
        pCont.add(filt, BorderLayout.NORTH);
        pCont.add(scrollTxt, BorderLayout.CENTER);
        pCont.add(but, BorderLayout.SOUTH);  
        this.show();
    }

    /**
     * Moves from CurrPos in direction dir and returns the sheet name of the entry reached. It
     * returns Unknown when that entry's text is empty or unreadable, and then Qnum and the shown
     * text stay as they were. entries is the last valid index, so with 5 stored queries it is 4,
     * and Next from 4 stays at 4.
     */
    private String ShowBox(int  CurrPos,String dir, String filter) {
        int x = CurrPos;
        int entries = Sui.GetQryBoxCnt()-1;
        String qry ="";
        String QSheetNm = "Unknown";
 
        if (filter.equals("")) {
            if (dir.equals("Next")   &&  (x != entries)) {
                x++;
            }
            if (dir.equals("Prev") && (x != 0 ))  {
                x--;
            }
        } else {
            // Step through the query box until an entry contains the filter
            while (dir.equals("Next") || dir.equals("Prev") ) {
                if (dir.equals("Next"))  {
                    // Reaching either end without a match returns x to CurrPos. Example: CurrPos
                    // 1, last index 3, and only entry 3 contains SELECT: x becomes 2, then 3, and
                    // the loop stops there. If entry 3 lacked it too, x would reach 3 and reset to
                    // 1.
                    if (x == entries) {
                        x=CurrPos;
                        break;
                    } else {
                        x++;
                    }
                } else {
                    if (x == 0 ) {
                        x = CurrPos;
                        break;
                    } else {
                        x--;
                    }
                }
                try {
                    qry=Sui.GetQryBox(x).toUpperCase();
                } catch (Exception z) {
                    qry = "";
                }
                // An empty or unreadable entry also ends the search, and the later non-empty check
                // then leaves Qnum unchanged.
                if (qry.indexOf(filter) >= 0 || qry.equals("")) {
                    break;
                }
            };
        }

        // The target entry is read again so that the filtered and unfiltered paths both reach the
        // same non-empty check.
        try {
            qry=Sui.GetQryBox(x).toUpperCase();
        } catch (Exception z) {
            qry = "";
        }
       
        if (!qry.equals("")) {
            Qnum=x;
            TeArea.setText(Sui.GetQryBox(Qnum));
            QSheetNm = Sui.GetQrySheetNm(Qnum);
            // Selection and caret go back to the start so the new query is shown from its top.
            TeArea.setSelectionStart(0);
            TeArea.setCaretPosition(0);
        }
       
        this.setTitle("QueryBox viewer / Query:" + Qnum + "-Sheet-" + QSheetNm);
        return QSheetNm;
    }

    private JLabel getLFilter() {
        JLabel LFilter = new JLabel();
        LFilter.setFont(new Font("Dialog", Font.PLAIN, 10));
        LFilter.setText("Find:");
        return LFilter;
    }  
}
