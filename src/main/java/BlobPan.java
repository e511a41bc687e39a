/*
 * Opens a blob file with the desktop's default application after asking for the file suffix to
 * use. On OK it lists the files in the SUI.DEFSUIEPATH directory (default ".") that share the
 * blob's base name with any extension, and it takes the last one listed. If that file's name lacks
 * the requested suffix, it is first renamed to the blob path with that suffix. A successful open
 * stores the suffix in SUI.BLOBSUFF, which prefills the field the next time. An IOException is
 * reported through Sui.SetMsg.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.io.filefilter.WildcardFileFilter;

class BlobPan extends JFrame {

	private static final long serialVersionUID = 1L;

	private final String fin;

	BlobPan(String q) {
		super("Launch a BlobFile");
		fin = q;
		DoRest();
	}

	private void DoRest() {
		Container cont = this.getContentPane();
		cont.setLayout(new BorderLayout());
		this.setResizable(false);

		JPanel blobP = new JPanel();
		blobP.setLayout(new BorderLayout());
		blobP.add("North", this.getBlobPanel());

		blobP.add("South", this.getButtPanel());

		cont.add(blobP);

		getBU_OK().addActionListener((ActionEvent e) -> {
			try {
				File BlobFile = new File(fin);
				String f = BlobFile.getName();
				// For example, "blob12.bin" gives the filter "blob12.*", which matches that file
				// under any extension.
				String filter = f.substring(0, f.lastIndexOf(".")).concat(".*");
				File dir = new File(Sui.GetAppProp("SUI.DEFSUIEPATH", "."));
				FileFilter fileFilter = new WildcardFileFilter(filter);
				// listFiles returns null when the directory cannot be listed; requireNonNull then
				// throws NullPointerException, which the IOException handler below does not catch.
				File[] files = dir.listFiles(fileFilter);
				File FileToUse = null;
				// The loop keeps only the last file returned, and listFiles promises no order.
				for (File file : Objects.requireNonNull(files)) {
					FileToUse = file;
				}
				assert FileToUse != null;

				// Check if a file already exists with the specified suff, else rename it
				if (FileToUse.getName().lastIndexOf(".".concat(T_Suff.getText())) > 0) {
					Desktop.getDesktop().open(FileToUse);
				} else {
					// The new name comes from the full blob path, not from the listed directory;
					// "blob12.bin" with suffix "pdf" becomes "blob12.pdf" next to the blob path.
					String fx = fin.substring(0, fin.lastIndexOf(".")).concat(".").concat(T_Suff.getText());
					File NewFile = new File(fx);
					FileToUse.renameTo(NewFile);
					Desktop.getDesktop().open(NewFile);
				}
				// Reached only after a successful open, so a failed launch does not change the
				// remembered suffix.
				Sui.PutTmpProp("SUI.BLOBSUFF", T_Suff.getText());
				dispose();
			} catch (IOException x) {
				Sui.SetMsg(x.getMessage() + " Exception when reading Blob");
				x.printStackTrace();
				this.dispose();
			}
		});

		getBU_Cancel().addActionListener((ActionEvent e) -> {
			BlobPan.this.dispose();
		});
	}

	private final JLabel L_Suff = new JLabel("File Suffix for Blob     ");

	private JButton BU_OK;
	private JButton BU_Cancel;

	private JTextField T_Suff;

	private JPanel getBlobPanel() {

		JPanel blobPanel = new JPanel(new GridBagLayout());
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		blobPanel.setLayout(gb);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(1, 1, 1, 1);
		gbc.gridx = 0;
		gbc.gridy = 0;
		blobPanel.add(L_Suff, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		blobPanel.add(this.getTSuff(), gbc);

		blobPanel.setBorder(BorderFactory.createTitledBorder("Launch Blob File"));

		return blobPanel;

	}

	private JPanel getButtPanel() {
		JPanel buttPanel = new JPanel(new GridBagLayout());
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		buttPanel.setLayout(gb);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.left = 12;
		gbc.insets.right = 12;
		gbc.insets.bottom = 6;
		gbc.insets.top = 6;
		gbc.gridx = 0;
		gbc.gridy = 0;
		buttPanel.add(this.getBU_OK(), gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridx = 2;
		buttPanel.add(getBU_Cancel(), gbc);

		return buttPanel;

	} // getButtPanel

	private JTextField getTSuff() {

		T_Suff = new JTextField("");
		T_Suff.setText(Sui.GetTmpProp("SUI.BLOBSUFF", ""));
		T_Suff.setFont(new Font("Dialog", Font.PLAIN, 10));
		T_Suff.setPreferredSize(new Dimension(150, 20));
		T_Suff.setMinimumSize(new Dimension(150, 20));

		return T_Suff;
	}

	private JButton getBU_OK() {

		// Created once, so DoRest attaches its listener to the same button that getButtPanel
		// placed.
		if (BU_OK == null) {
			BU_OK = new JButton("OK   ");
			BU_OK.setPreferredSize(new Dimension(75, 20));
		}

		return BU_OK;
	}

	private JButton getBU_Cancel() {

		if (BU_Cancel == null) {
			BU_Cancel = new JButton("Cancel");
			BU_Cancel.setPreferredSize(new Dimension(75, 20));
		}

		return BU_Cancel;
	}
}
