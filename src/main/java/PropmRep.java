/*
 * Report preference controls, laid out in a titled grid on the public RepPan panel that callers
 * fetch through getRepPan and embed. The constructor builds each control once, and each getter
 * reads its starting value from Sui application properties. AppPropmRep saves the current choices
 * back under the SUI.FONTR, SUI.FONTSZR, SUI.MAXROWS and SUI.INTFLDLEN keys; nothing is saved
 * until it is called.
 */
import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This object holds preference pane for reports.
 */
public class PropmRep extends JPanel {
	private static final long serialVersionUID = 1L;

	boolean fComponentsAdjusted = false;

	private JCheckBox ChIntFldLen;
	
	private javax.swing.JComboBox<String> BFontSzr;
	private javax.swing.JComboBox<String> BFontr;
	private InNumericTextField TMaxSel;
	private JLabel LFontr;
	private JLabel LFontSzr;
	private JLabel LMaxSel;

	private JPanel RepPanel;
	
	/**
	 * The panel callers display; PropmRep itself, though a JPanel, does not add it to itself.
	 */
	public JPanel RepPan=new JPanel();			//  Report Preferences
	/**
	 * Starts at 0, which is its value when the constructor builds the border title.
	 */
	private int AltKey =0;

	/**
	 * Construct the panel
	 */
	public PropmRep() {
		RepPan.setLayout(new BorderLayout());
		RepPan.add("Center",getRepPanel());
	}
	public JPanel getRepPan() {
		return RepPan;
	}

	private JPanel getRepPanel() {
		RepPanel = new JPanel(new GridBagLayout());
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		RepPanel.setLayout(gb);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		RepPanel.add(getChIntFldLen(), gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		RepPanel.add(getLFontr(), gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		RepPanel.add(getBFontr(), gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		RepPanel.add(getLFontSzr(), gbc);
		gbc.gridx = 1;
		gbc.gridy = 2;
		RepPanel.add(getBFontSzr(), gbc);
		gbc.gridx = 0;
		gbc.gridy = 3;
		RepPanel.add(getLMaxSel(), gbc);
		gbc.gridx = 1;
		gbc.gridy = 3;
		RepPanel.add(getTMaxSel(), gbc);
		// With AltKey 0 the border reads Report Preferences; with AltKey 3 it would read Report
		// Preferences Alt-3-key.
		if (AltKey==0)
			RepPanel.setBorder(BorderFactory.createTitledBorder("Report Preferences"));
		else
			RepPanel.setBorder(BorderFactory.createTitledBorder("Report Preferences Alt-"+AltKey+"-key"));
		return RepPanel;
	}
	public void AppPropmRep()
	{
		// The combo items are Strings, so the casts hold; the max-rows text is saved as typed,
		// which may include commas or be empty.
		Sui.PutAppProp("SUI.FONTR",(String)BFontr.getSelectedItem());
		Sui.PutAppProp("SUI.FONTSZR",(String)BFontSzr.getSelectedItem());
		Sui.PutAppProp("SUI.MAXROWS",TMaxSel.getText());
		// Y and N match what getChIntFldLen checks when the panel is next built.
		if (ChIntFldLen.isSelected())
			Sui.PutAppProp("SUI.INTFLDLEN","Y");
		else
			Sui.PutAppProp("SUI.INTFLDLEN","N");
		
	}
	private JCheckBox getChIntFldLen() {
	    this.ChIntFldLen = new JCheckBox("Intelligent field length");

		this.ChIntFldLen.setPreferredSize(new java.awt.Dimension(190,25));
		try {
			// Only a stored value of Y, ignoring surrounding spaces, checks the box; a
			// NullPointerException, as from a missing property, leaves it unchecked.
			if (Sui.GetAppProp("SUI.INTFLDLEN").trim().equals("Y"))
				this.ChIntFldLen.setSelected(true);
		}
		catch (NullPointerException x)
		{
			this.ChIntFldLen.setSelected(false);
		}
		return this.ChIntFldLen ;
	}

	private javax.swing.JComboBox<String> getBFontSzr() {
		BFontSzr = new javax.swing.JComboBox<String>();
		BFontSzr.addItem("4");
		BFontSzr.addItem("6");
		BFontSzr.addItem("8");
		BFontSzr.addItem("10");
		BFontSzr.addItem("12");
		BFontSzr.addItem("14");
		BFontSzr.addItem("16");
		BFontSzr.addItem("18");
		BFontSzr.addItem("20");
		BFontSzr.addItem("22");
		BFontSzr.addItem("24");
		BFontSzr.addItem("28");
		BFontSzr.addItem("32");
		BFontSzr.addItem("36");
		BFontSzr.addItem("44");
		BFontSzr.addItem("48");
		BFontSzr.addItem("52");
		BFontSzr.addItem("56");
		BFontSzr.addItem("60");
		BFontSzr.addItem("88");
		// Index 3 is 10, matching the lookup default; a stored size not in the list, e.g. 11,
		// keeps 10 selected.
		BFontSzr.setSelectedIndex(3);
		String tStr= Sui.GetAppProp("SUI.FONTSZR","10");
		for (int j=0; j< BFontSzr.getItemCount();j+=1){
			if (BFontSzr.getItemAt(j).equals(tStr))
			{
				BFontSzr.setSelectedIndex(j);
			}
		}
			return this.BFontSzr;
	}
	private javax.swing.JComboBox<String> getBFontr() {
		BFontr = new javax.swing.JComboBox<String>();
	 	// load fonts until the array is exhausted

		String[] Fonts = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

		// The loop ends only through ArrayIndexOutOfBoundsException after the last font name, and
		// the method returns from the catch block.
		int i=0;
		try {
			for (;;) {
				BFontr.addItem(Fonts[i]);
				i++;
			}
		}
		catch (ArrayIndexOutOfBoundsException x)
		{
			// Selects the first font, then the stored SUI.FONTR family if an exact, case-sensitive
			// match exists.
			BFontr.setSelectedIndex(0);
			for (int j=0; j< BFontr.getItemCount();j+=1){
				if (BFontr.getItemAt(j).equals(Sui.GetAppProp("SUI.FONTR")))
				{
					BFontr.setSelectedIndex(j);
				}
			}
			return this.BFontr;
		}
	}
	private JLabel getLFontr() {
		LFontr = new JLabel("Report font:");
		return this.LFontr;
	}
	private JLabel getLFontSzr() {
		LFontSzr = new JLabel("Report font size:");
		return this.LFontSzr;
	}
	private JLabel getLMaxSel() {
		LMaxSel = new JLabel("Max report rows:");
		return this.LMaxSel;
	}
	private JTextField getTMaxSel() {
		// InNumericTextField lets only digits and commas in, and setText passes through the same
		// check, so a stored value with any other character is rejected whole and leaves the field
		// empty; the default is 1000.
		TMaxSel = new InNumericTextField ("",6);
		TMaxSel.setText(Sui.GetAppProp("SUI.MAXROWS","1000"));
		return this.TMaxSel;
	}

}
