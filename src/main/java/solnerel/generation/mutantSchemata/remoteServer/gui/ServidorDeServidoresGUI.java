/*
 * Dialog that edits the settings of the server of servers: its own IP and port, the split
 * algorithm, and two lists of remote servers, used and not used. Entries are kept as host:port
 * strings in two list models. The constructor fills them from String[] pairs, and direcciones
 * splits them back, so each getter returns the current contents whenever it is called. OK only
 * disposes the dialog; the caller reads the values afterwards.
 */
package solnerel.generation.mutantSchemata.remoteServer.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Configuración del servidor de servidores: IP, puerto, algoritmo y
 * servidores subordinados usados y no usados
 */
public class ServidorDeServidoresGUI extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * These fields are package-private, which lets code in the same package, such as the test,
	 * type into them and click them.
	 */
	JTextField ip, puerto, ipNueva = new JTextField(10),
			puertoNuevo = new JTextField(5);

	/**
	 * Item index 0 or 1 is the algorithm number that getAlgorithm returns.
	 */
	JComboBox<String> algoritmo = new JComboBox<String>(new String[] {
			"0: static split", "1: dynamic blocks" });

	DefaultListModel<String> usados = new DefaultListModel<String>(),
			noUsados = new DefaultListModel<String>();

	JList<String> listaUsados = new JList<String>(usados),
			listaNoUsados = new JList<String>(noUsados);

	JButton anadir = new JButton("Add"), mover = new JButton("Use / don't use"),
			ok = new JButton("OK");

	public ServidorDeServidoresGUI(Vector<String[]> usedIPs,
			Vector<String[]> nusedIPs, String ip, String puerto, String alg) {
		setTitle("Server of servers");
		this.ip = new JTextField(ip, 10);
		this.puerto = new JTextField(puerto, 5);
		// alg must be the text 0 or 1. Another number makes setSelectedIndex throw, and text that
		// is not a number makes parseInt throw.
		algoritmo.setSelectedIndex(Integer.parseInt(alg));
		for (String[] s : usedIPs) {
			// Each pair needs the host at index 0 and the port at index 1; extra elements are
			// ignored, and fewer elements throw.
			usados.addElement(s[0] + ":" + s[1]);
		}
		for (String[] s : nusedIPs) {
			noUsados.addElement(s[0] + ":" + s[1]);
		}
		JPanel arriba = new JPanel();
		arriba.add(new JLabel("IP"));
		arriba.add(this.ip);
		arriba.add(new JLabel("Port"));
		arriba.add(this.puerto);
		arriba.add(new JLabel("Algorithm"));
		arriba.add(algoritmo);
		JPanel listas = new JPanel(new GridLayout(1, 2));
		JScrollPane sp = new JScrollPane(listaUsados);
		sp.setBorder(BorderFactory.createTitledBorder("Used servers"));
		listas.add(sp);
		sp = new JScrollPane(listaNoUsados);
		sp.setBorder(BorderFactory.createTitledBorder("Servers not used"));
		listas.add(sp);
		JPanel abajo = new JPanel();
		abajo.add(new JLabel("New server IP"));
		abajo.add(ipNueva);
		abajo.add(new JLabel("Port"));
		abajo.add(puertoNuevo);
		abajo.add(anadir);
		abajo.add(mover);
		abajo.add(ok);
		add(arriba, BorderLayout.NORTH);
		add(listas, BorderLayout.CENTER);
		add(abajo, BorderLayout.SOUTH);
		anadir.addActionListener(e -> {
			// Both fields must be filled, or the click adds nothing. The fields are not cleared
			// afterwards, and duplicate entries are not checked.
			if (!ipNueva.getText().isEmpty() && !puertoNuevo.getText().isEmpty()) {
				usados.addElement(ipNueva.getText() + ":" + puertoNuevo.getText());
			}
		});
		mover.addActionListener(e -> {
			// Both selections are read before any change, so a selected entry in each list swaps
			// sides and the entry just moved is not moved back. A list with no selection gives
			// null and is skipped.
			String u = listaUsados.getSelectedValue();
			String n = listaNoUsados.getSelectedValue();
			if (u != null) {
				usados.removeElement(u);
				noUsados.addElement(u);
			}
			if (n != null) {
				noUsados.removeElement(n);
				usados.addElement(n);
			}
		});
		ok.addActionListener(e -> dispose());
		pack();
	}

	public String getIPServer() {
		return ip.getText();
	}

	public String getPortServer() {
		return puerto.getText();
	}

	public int getAlgorithm() {
		return algoritmo.getSelectedIndex();
	}

	public Vector<String[]> getRemoteAddresses() {
		return direcciones(usados);
	}

	public Vector<String[]> getRemoteAddressesNoUsed() {
		return direcciones(noUsados);
	}

	private Vector<String[]> direcciones(DefaultListModel<String> m) {
		Vector<String[]> v = new Vector<String[]>();
		for (int i = 0; i < m.size(); i++) {
			String s = m.get(i);
			// Every entry gets a colon when it is built, so k is never -1. Splitting on the last
			// colon keeps any earlier colons in the host: "localhost:1100" gives localhost and
			// 1100.
			int k = s.lastIndexOf(':');
			v.add(new String[] { s.substring(0, k), s.substring(k + 1) });
		}
		return v;
	}
}
