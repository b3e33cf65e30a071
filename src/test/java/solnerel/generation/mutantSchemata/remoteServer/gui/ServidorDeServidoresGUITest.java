/*
 * Builds the dialog without showing it and drives it through its package-private fields.
 */
package solnerel.generation.mutantSchemata.remoteServer.gui;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class ServidorDeServidoresGUITest {
	static String lista(Vector<String[]> v) {
		// Joins the pairs as host:port, each followed by a space.
		String s = "";
		for (String[] d : v) {
			s += d[0] + ":" + d[1] + " ";
		}
		return s;
	}

	@Test
	public void dialogo() {
		Vector<String[]> usados = new Vector<String[]>();
		usados.add(new String[] { "localhost", "1100" });
		Vector<String[]> noUsados = new Vector<String[]>();
		noUsados.add(new String[] { "otro", "1101" });
		ServidorDeServidoresGUI gui = new ServidorDeServidoresGUI(usados,
				noUsados, "localhost", "1099", "1");
		assertEquals("localhost 1099 1", gui.getIPServer() + " "
				+ gui.getPortServer() + " " + gui.getAlgorithm());
		gui.ipNueva.setText("nuevo");
		// The port is still empty, so this first click adds nothing.
		gui.anadir.doClick();
		assertEquals("localhost:1100 ", lista(gui.getRemoteAddresses()));
		gui.puertoNuevo.setText("1102");
		gui.anadir.doClick();
		gui.listaUsados.setSelectedIndex(0);
		// No unused entry is selected, so only localhost:1100 moves, and nuevo:1102 is left alone
		// in the used list.
		gui.mover.doClick();
		assertEquals("nuevo:1102 ", lista(gui.getRemoteAddresses()));
		assertEquals("otro:1101 localhost:1100 ", lista(gui
				.getRemoteAddressesNoUsed()));
	}
}
