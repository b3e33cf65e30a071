/*
 * JUnit tests of the server of servers over real RMI on localhost. The servidor helper starts n
 * subordinate servers and a ServidorDeServidores on fresh ports, then looks it up by its registry
 * name. The client object records each callback it receives as a text line, and veces counts those
 * lines. The tests cover startup from the SSConf file, mutant verdicts, both splits, original-test
 * runs, a busy server and cancel, and file forwarding. They write files in the working directory
 * and need the ports to be free.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;
import solnerel.execution.domain.communications.localSystem.LocalTestingExecutorStandIn;
import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;

public class ServidorDeServidoresTest {
	@Rule
	public Timeout limite = Timeout.seconds(60);

	/**
	 * Next free port. Each servidor call takes n + 1 ports, so tests in one run never reuse a
	 * port.
	 */
	static int puerto = 1200;

	/**
	 * Servidor de servidores con n subordinados, en puertos propios, visto
	 * desde el cliente
	 */
	static IRemoteTestingExecutor servidor(int n, int algorithm)
			throws Exception {
		// The main server listens on p and the subordinates on p+1 to p+n; the tests find each
		// subordinate's files in a folder named sub followed by its port.
		int p = puerto;
		puerto += n + 1;
		Vector<String[]> rs = new Vector<String[]>();
		for (int i = 1; i <= n; i++) {
			new RemoteTestingExecutorStandIn(p + i, "sub" + (p + i));
			rs.add(new String[] { "localhost", "" + (p + i) });
		}
		new ServidorDeServidores("localhost", p, rs, algorithm);
		return (IRemoteTestingExecutor) Naming.lookup("rmi://localhost:" + p
				+ "/RemoteTestingExecutor");
	}

	static int veces(Vector<String> lineas, String s) {
		// Counts regex matches of s in the joined lines. The limit -1 keeps trailing empty pieces,
		// so a match at the very end still counts. Because s is a regex, the original test can use
		// \d+ and \b.
		return lineas.toString().split(s, -1).length - 1;
	}

	@Test
	public void arranque() throws Exception {
		new RemoteTestingExecutorStandIn(1301, "sub1301");
		Files.write(Paths.get("SSConf"), ("PORTServer=1300\nIPServer=localhost\n"
				+ "NUsedIPs=1\nUSEDIP0=localhost\nUSEDPORT0=1301\n").getBytes());
		// main runs on its own thread because it shows windows; the loop disposes every shown
		// window until main returns.
		Thread t = new Thread(() -> ServidorDeServidores.main(null));
		t.start();
		while (t.isAlive()) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					w.dispose();
				}
			}
			Thread.sleep(100);
		}
		Properties p = new Properties();
		p.load(new FileInputStream("SSConf"));
		// SSConf must now also hold algorithm 0 and zero unused servers, alongside the one used
		// server from the file.
		assertEquals("[0, 1, 1301, 0]", Arrays.toString(new String[] {
				p.getProperty("Algorithm"), p.getProperty("NUsedIPs"),
				p.getProperty("USEDPORT0"), p.getProperty("NNUsedIPs") }));
		IRemoteTestingExecutor rte = (IRemoteTestingExecutor) Naming
				.lookup("rmi://localhost:1300/RemoteTestingExecutor");
		rte.openFile("x");
		rte.closeFile();
		// A file opened through the main server must appear in the subordinate's mutants folder.
		assertTrue(new File("sub1301/mutants/x").exists());
	}

	@Test
	public void mutantes() throws Exception {
		// The time is rounded down to the second, so a report written in the same second still
		// passes the lastModified check where file times have one-second precision.
		long inicio = System.currentTimeMillis() / 1000 * 1000;
		LocalTestingExecutorStandIn l = new LocalTestingExecutorStandIn();
		// Two subordinates and the static split. S.m3 is deselected and must never run, so each of
		// the 3 versions gets one verdict for each of the 2 selected cases.
		l.ejecuta(servidor(2, 0), 0, "m1,m2,m3", "S.testM1,S.m2b,-S.m3", 1);
		for (String v : "m1 S.testM1 dead,m1 S.m2b alive,m2 S.testM1 alive,m2 S.m2b dead,m3 S.testM1 alive,m3 S.m2b alive"
				.split(",")) {
			assertEquals(v, 1, veces(l.lineas, v));
		}
		assertEquals(0, veces(l.lineas, "S.m3"));
		assertEquals(1, veces(l.lineas, "testsFinish"));
		// The timing report's name starts with Times_0_2, and the report must have lines that
		// start with 0 and with 1 followed by a tab.
		File[] informes = new File(".").listFiles((d, n) -> n
				.startsWith("Times_0_2") && new File(n).lastModified() >= inicio);
		String informe = new String(Files.readAllBytes(informes[0].toPath()));
		assertTrue(informe, informe.contains("\n0\t") && informe.contains("\n1\t"));
	}

	@Test
	public void reparto() {
		Vector<String> vs = new Vector<String>(Arrays.asList("1,2,3,4,5,6,7"
				.split(",")));
		String[] esperado = { "[1, 2, 3][4, 5][6, 7]null",
				"[1, 2, 3][4, 5, 6][7]null", "[1][2][3][4][5][6][7]null" };
		// Each pair is an algorithm and a gmr: a static split on 3 servers, a dynamic split with
		// gmr 3, and gmr 0, which acts as 1.
		int[][] casos = { { 0, 0 }, { 1, 3 }, { 1, 0 } };
		for (int i = 0; i < casos.length; i++) {
			WorkSpliter ws = new WorkSpliter(3, vs, null, casos[i][0],
					casos[i][1]);
			String s = "";
			WorkLoad w;
			do {
				w = ws.getNextJobSet();
				// A null result appends the text null, so each expected string ends with the final
				// empty call.
				s += w == null ? null : w.getVersiones();
			} while (w != null);
			assertEquals(esperado[i], s);
		}
		TestSystem tsy = new TestSystem("t");
		TestSuite[] ts = { new TestSuite("A", "A"), new TestSuite("B", "B") };
		for (TestSuite s : ts) {
			s.addTestCase(new TestCase("c"));
			tsy.addTestSuite(s);
		}
		// Deselecting suite B leaves only A's case to count.
		ts[1].setSelected(false);
		assertEquals(1, tsy.countTests());
	}

	@Test
	public void original() throws Exception {
		LocalTestingExecutorStandIn l = new LocalTestingExecutorStandIn();
		// Style 3 with the dynamic split. There must be one addFinisedOriginalTest for each
		// selected case only, so S.c is left out. The last field is 1 for T.d and 0 for the cases
		// of S.
		l.ejecuta(servidor(2, 1), 3, "m1", "S.a,S.b,-S.c,T.d", 1);
		for (String c : new String[] { "S a 1.0 \\d+ 0", "S b 1.0 \\d+ 0",
				"T d 1.0 \\d+ 1" }) {
			assertEquals(c, 1, veces(l.lineas, "addFinisedOriginalTest " + c
					+ "\\b"));
		}
		assertEquals(3, veces(l.lineas, "addFinisedOriginalTest"));
		assertEquals(1, veces(l.lineas, "testsFinishOriginal"));
		try {
			// With no subordinates the call must fail with a RemoteException saying there are no
			// remote servers.
			l.ejecuta(servidor(0, 1), 3, "m1", "S.a", 1);
			fail();
		} catch (RemoteException e) {
			assertTrue(e.getMessage().contains("There are not Remote servers"));
		}
	}

	@Test
	public void ocupadoYCancelar() throws Exception {
		IRemoteTestingExecutor rte = servidor(1, 1);
		// puerto - 1 is the port of the only subordinate.
		IRemoteTestingExecutor sub = (IRemoteTestingExecutor) Naming
				.lookup("rmi://localhost:" + (puerto - 1)
						+ "/RemoteTestingExecutor");
		LocalTestingExecutorStandIn a = new LocalTestingExecutorStandIn();
		LocalTestingExecutorStandIn b = new LocalTestingExecutorStandIn();
		StringBuilder vs = new StringBuilder("m0");
		// 20000 versions keep a's run busy long enough for the checks below.
		for (int i = 1; i < 20000; i++) {
			vs.append(",m" + i);
		}
		for (LocalTestingExecutorStandIn l : Arrays.asList(a, b)) {
			new Thread(() -> {
				try {
					l.ejecuta(rte, 0, vs.toString(), "S.t", 1);
				} catch (Exception e) {
				}
			}).start();
			// Waits until results are flowing before acting on this client's run.
			while (veces(l.lineas, "setParallelResults") == 0) {
				Thread.sleep(10);
			}
			if (l == a) {
				// Otro cliente (id 7) es rechazado sin cambiar la ejecución
				// de a, que acaba con su id
				try {
					rte.addLocalTestingExecution(b, 7, 0, null, true);
					fail();
				} catch (RemoteException e) {
					assertTrue(e.getMessage().contains("Server bussy"));
				}
				// Cancels the subordinate, then reports its end to the main server directly, so
				// that a's run can finish.
				sub.cancelar(0);
				((ILocalTestingExecutor) rte).testsFinish(0, sub);
			}
		}
		// Cancelling id 0 must free the server, so that client c gets a complete run.
		rte.cancelar(0);
		LocalTestingExecutorStandIn c = new LocalTestingExecutorStandIn();
		c.ejecuta(rte, 0, "m1", "S.t", 1);
		assertEquals(1, veces(c.lineas, "testsFinish"));
		while (veces(a.lineas, "testsFinish") == 0) {
			Thread.sleep(10);
		}
		// a must finish with its own id 0, not the 7 of the refused request.
		assertEquals(1, veces(a.lineas, "testsFinish 0"));
	}

	@Test
	public void ficheros() throws Exception {
		IRemoteTestingExecutor rte = servidor(2, 1);
		rte.openFile("A");
		rte.recieveData(new byte[] { 1, 2 });
		rte.closeFile();
		rte.openFileO("B");
		rte.recieveDataO(new byte[] { 3 });
		rte.closeFileO();
		// Both subordinates must hold each file with its bytes: mutants/A from the plain calls and
		// original/B from the O calls.
		for (int p = puerto - 2; p < puerto; p++) {
			assertEquals("[1, 2][3]", Arrays.toString(Files.readAllBytes(Paths
					.get("sub" + p, "mutants", "A")))
					+ Arrays.toString(Files.readAllBytes(Paths.get("sub" + p,
							"original", "B"))));
		}
		assertTrue(rte.existsFile("A") && rte.existsFileO("B"));
		new File("sub" + (puerto - 1), "mutants/A").delete();
		// existsFile is expected to be false as soon as one subordinate lacks the file.
		assertFalse(rte.existsFile("A"));
		rte.deleteFileO("B");
		assertFalse(rte.existsFileO("B"));
		rte.openFileO("C");
		rte.closeFileO();
		// clean must remove the files of both areas.
		rte.clean();
		assertFalse(rte.existsFile("A") || rte.existsFileO("C"));
	}
}
