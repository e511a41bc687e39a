/*
 * Displays SQL in a resizable window whose buttons depend on Exec. With Exec true, the text is
 * editable and the user can run it through RunSql with mode S or copy it into the active query
 * sheet through Sui.setSQL; either action closes the window. With Exec false, the text is
 * read-only and only Cancel is offered. setText lets a caller replace the shown text after the
 * constructor has made the frame visible.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class ShowSQL extends JFrame {

	private static final long serialVersionUID = 1L;
	private final JRootPane pRoot;
    private final JTextArea TeArea = new JTextArea();
    private final JButton BuCancel = new JButton("Cancel");
    private final JButton BuExec = new JButton("Execute");
    /**
     * Starts as the constructor's SQL; Execute overwrites it with the area's current text before
     * passing it to RunSql, so the user's edits are what runs.
     */
    private String qry;

    ShowSQL(String SQL, boolean Exec) {
        super();
        qry = SQL;
        Container pCont;
        JPanel but;
        pRoot = getRootPane();
        pCont = getContentPane();
        but = new JPanel();
        this.setResizable(true);
        this.setTitle("Show SQL");
        this.setSize(400, 400);
        this.setLocation(200, 200);

        JScrollPane scrollTxt = new JScrollPane(TeArea);
        scrollTxt.setFont(new Font("Dialog", Font.PLAIN, 12));

        GridBagConstraints gbc = new GridBagConstraints();
        
        if (Exec) {
            but.add(BuExec, gbc);
            but.add(BuCancel, gbc);
            JButton buCopy = new JButton("Copy to Sheet ");
            but.add(buCopy, gbc);
            // Both focus events make BuExec the default button, so after it has had focus, Enter
            // runs the query.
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

            // The window closes as soon as the RunSql object has been created.
            BuExec.addActionListener( e -> {
                qry = TeArea.getText();
                new RunSql(qry, "S");
                dispose();
            });  

            // The window closes whether the user chose Yes or No. Only Yes overwrites the sheet.
            buCopy.addActionListener( e -> {
                int retc = JOptionPane.showConfirmDialog(null,
                        "Do you want to replace the querytext in the active query sheet with this SQL?",
                        "Overwrite query", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if ( retc==JOptionPane.YES_OPTION )  {
                    Sui.setSQL(TeArea.getText());
                }
                dispose();
            });
        } else {
            but.add(BuCancel, gbc);    
        } 
        
        // This listener is added in both modes, so in Exec mode Enter triggers whichever of
        // Execute and Cancel most recently gained or lost focus.
        BuCancel.addFocusListener(new FocusAdapter() {
            @Override
			public void focusGained(FocusEvent e) {
                pRoot.setDefaultButton(BuCancel);
            }
            @Override
			public void focusLost(FocusEvent e) {
                pRoot.setDefaultButton(BuCancel);
            }
        });

        BuCancel.addActionListener( e -> dispose());

        TeArea.setText(SQL);
                
        if (Exec) {
            TeArea.setEditable(true);
        } else {
            TeArea.setEditable(false);
        }
        
        this.addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent we) {
                dispose();
            }
        });
      
        pCont.setLayout(new BorderLayout());
        pCont.add(scrollTxt, BorderLayout.CENTER);
        pCont.add(but, BorderLayout.SOUTH);  
        this.show();
    }

    /**
     * Replaces the whole shown text but leaves qry alone; Execute re-reads the area anyway.
     */
    public void setText(String Qry) {
        TeArea.setText(Qry);
    }
}
