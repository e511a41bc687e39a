/*
 * Opens a fixed-size window with one tab holding a PropmSheet page, above a row of OK, Apply and
 * Cancel buttons. OK and Apply call the page's AppPropmSheet, OK and Cancel dispose the window,
 * and closing it from the title bar also disposes it without applying.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PropmSheetA extends javax.swing.JFrame {

	private static final long serialVersionUID = 1L;
	private JTabbedPane tp;
	private JButton BOK;
	private JButton BApply;
	private JButton BCancel;

	public PropmSheetA() {
		super("Sui Sheet Preferences");
		// The icon is looked up relative to this class, so pref.gif must be on the classpath next
		// to it.
		setIconImage(new ImageIcon( getClass().getResource("pref.gif") ).getImage());
		Container cont = getContentPane();
		cont.setLayout( new BorderLayout() );

	    setResizable(false);
		tp = getTp();
		PropmSheet ps = new PropmSheet();
		tp.add("Sheet Preferences", ps.getQryPan());
		cont.add( "North", tp);
		// getButtPanel creates the buttons through the caching getters, so the listeners added
		// below attach to the same button instances shown on screen.
		cont.add( "South", getButtPanel());
	    setSize(500, 400);
	    show();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				PropmSheetA.this.dispose();
			}
		});

		// Cancel writes nothing, so any edits made since the last Apply are dropped.
		getBCancel().addActionListener(e -> dispose());
		// OK applies the page and closes the frame; Apply keeps it open.
		getBOK().addActionListener(e -> {
			ps.AppPropmSheet();
			dispose();
		});
		getBApply().addActionListener(e -> ps.AppPropmSheet());

	}


	private JTabbedPane getTp() {
		tp = new JTabbedPane();
		return tp;
	}

	private JPanel getButtPanel() {
		JPanel buttPanel = new JPanel(new GridBagLayout());
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		buttPanel.setLayout(gb);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.left = 12;
		gbc.insets.right = 12;

		gbc.gridx = 0; gbc.gridy = 0;
		buttPanel.add( getBOK(),gbc);
		gbc.gridx = 1;  gbc.gridy = 0;
		buttPanel.add( getBApply(),gbc);
		gbc.gridx = 2;  gbc.gridy = 0;
		buttPanel.add( getBCancel(),gbc);

		return buttPanel;
	}

	private JButton getBApply() {
		// The button is created once and cached, so every call returns the one already placed in
		// the panel.
		if (BApply == null)
			BApply = new JButton("Apply ");
		return BApply;
	}


	private JButton getBOK() {
		if (BOK == null)
			BOK = new JButton("  OK  ");
		return BOK;
	}

	private JButton getBCancel() {
		if (BCancel == null) {
			BCancel = new JButton("Cancel");
			BCancel.setSize(10,10);
		}
		return BCancel;
	}

	public static void main(String[] args) {
		new PropmSheetA();
	}

}
