import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Tool bar of favourite queries, kept in fav<n>.pro of the Sui home folder. A button runs its
 * query (SUI.FAVQRY.<seq>) and shows its description (SUI.FAVQRYDES.<seq>); its right-click menu
 * stores the sheet as the favourite, describes it, or copies it to the sheet.
 */
class FavQry extends JToolBar {

    private static final long serialVersionUID = 1L;
    private static final int FAVS = 10;

    private final Properties Prop = new Properties();
    final JButton[] Bu = new JButton[FAVS + 1];

    FavQry(int n) {
        super("Favourite queries");
        Sui.LoadProp(Prop, "fav" + n + ".pro");
        for (int i = 1; i <= FAVS; i++) {
            final int seq = i;
            Bu[seq] = new JButton();
            sett(GetQryProp("SUI.FAVQRYDES." + seq, ""), seq);
            Bu[seq].addActionListener(e -> {
                String q = GetQryProp("SUI.FAVQRY." + seq, "");
                if (q.trim().equals("")) {
                    Sui.SetMsg("Favourite " + seq + " holds no query", "E", "W");
                } else {
                    new RunSql(q, "S");
                    Sui.saveBox(q);
                }
            });
            JPopupMenu pop = new JPopupMenu();
            JMenuItem store = new JMenuItem("Store sheet as favourite " + seq);
            JMenuItem des = new JMenuItem("Describe favourite " + seq);
            JMenuItem copy = new JMenuItem("Copy favourite " + seq + " to sheet");
            pop.add(store);
            pop.add(des);
            pop.add(copy);
            store.addActionListener(e -> {
                PutQryProp("SUI.FAVQRY." + seq, Sui.getTextArea().getText());
                StoreQryProp(Sui.GetFavBarNo());
            });
            des.addActionListener(e -> new FavDes(this, seq));
            copy.addActionListener(e -> Sui.setSQL(GetQryProp("SUI.FAVQRY." + seq, "")));
            Bu[seq].setComponentPopupMenu(pop);
            add(Bu[seq]);
        }
    }

    String GetQryProp(String k, String def) {
        return Prop.getProperty(k, def);
    }

    void PutQryProp(String k, String v) {
        Prop.setProperty(k, v);
    }

    void StoreQryProp(int n) {
        Sui.StoreProp(Prop, "fav" + n + ".pro", "Sui favourite queries");
    }

    /**
     * Shows the description on button seq, or its number when the description is blank.
     */
    void sett(String text, int seq) {
        Bu[seq].setText(text.trim().equals("") ? String.valueOf(seq) : text.trim());
        Bu[seq].setToolTipText(GetQryProp("SUI.FAVQRY." + seq, null));
    }
}
