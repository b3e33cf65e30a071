/*
 * Relays test runs between one local executor and a list of subordinate remote executors over RMI.
 * The constructor binds this object in a new registry and connects to each subordinate, and main
 * builds it from a properties file edited through a dialog. A run starts with
 * addLocalTestingExecution, which either splits the selected test cases into one chunk per
 * subordinate or hands out mutant work on demand through getMoreWork. Result callbacks from
 * subordinates are forwarded to the local executor while holding this object's monitor. File
 * operations are sent to every subordinate at once and joined. When the last subordinate reports
 * it has finished, the local executor is told, ltes is cleared for the next run, and mutant runs
 * also write a timing file.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import solnerel.configuration.Configuration;
import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;
import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.mutantSchemata.remoteServer.gui.ServidorDeServidoresGUI;
import solnerel.generation.mutantSchemata.remoteServer.parallelResult.ParallelResults;
import solnerel.generation.mutantSchemata.remoteServer.tomaDeTiempos.TiemposNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

/**
 * Implements both executor interfaces: toward its caller it acts as a remote executor, and it
 * passes itself to each CRTEThread next to a subordinate, so the subordinates' reports can come
 * back through the local-executor methods below.
 */
public class ServidorDeServidores extends UnicastRemoteObject implements
		IRemoteTestingExecutor, ILocalTestingExecutor {
	private static final long serialVersionUID = 1L;

	/**
	 * Servidors remots subordinats
	 */
	Vector<IRemoteTestingExecutor> remoteServers;

	/**
	 * Together with puerto, builds the RMI URL used both to bind and to unbind this object, so
	 * both must stay unchanged after construction.
	 */
	private String ip;

	private int puerto;

	/**
	 * Passed to WorkSpliter, and written into both the name and the header of the timing file.
	 */
	private int algorithm;

	/**
	 * Executor local al qual es reenvien els resultats
	 */
	ILocalTestingExecutor ltes = null;
	/**
	 * conté el número de RTEs faltants per a finalitzar
	 */
	private int rtesAux;

	/**
	 * Gestor del repartiment de treball
	 */
	private WorkSpliter wsVersions;
	/**
	 * Identificador rebut de l'executor local
	 */
	private int id;

	/**
	 * In the test-case branch, its test system is replaced with each chunk before that chunk's
	 * thread is started.
	 */
	private Configuration c;

	private int executionEstile;

	/**
	 * Subordinate ids follow their position in the list, not the number that connected. With three
	 * entries and the second unreachable, remoteServers holds two executors with ids 0 and 2.
	 */
	protected ServidorDeServidores(String ip, int puerto,
			Vector<String[]> remoteServers, int algorithm)
			throws RemoteException, MalformedURLException {
		super();
		this.ip = ip;
		this.puerto = puerto;
		this.algorithm = algorithm;

		//Creación del servidor de Servidores
		LocateRegistry.createRegistry(puerto);
		try {
			Naming
					.bind("rmi://" + ip + ":" + puerto
							+ "/RemoteTestingExecutor", this);
		} catch (AlreadyBoundException ex) {
			// A name left over from an earlier bind is replaced rather than treated as an error.
			Naming.rebind("rmi://" + ip + ":" + puerto
					+ "/RemoteTestingExecutor", this);
		}

		//Inicialización y conexión com los servidores subordinados
		this.remoteServers = new Vector<IRemoteTestingExecutor>();
		int idS = 0;
		IRemoteTestingExecutor rte = null;
		String url;
		for (String[] rs : remoteServers) {
			String ipS = rs[0];
			String portS = rs[1];
			url = "rmi://" + ipS + ":" + portS + "/RemoteTestingExecutor";
			rte = null;
			int i = 0;
			// Up to five lookups per address. Any Throwable, including one thrown by setId after a
			// successful lookup, uses up an attempt. After five failures that address is left out.
			while (i < 5) {
				try {
					rte = (IRemoteTestingExecutor) Naming.lookup(url);
					rte.setId(idS);
					this.remoteServers.add(rte);
					System.out.println("Conected to the server " + ipS
							+ " in the port " + portS);
					break;
				} catch (Throwable e) {
					e.printStackTrace();
					i++;
				}
			}
			// Advanced even when the address failed, which keeps ids tied to the configured
			// position.
			idS++;
		}
	}

	/**
	 * Accepts one local executor at a time and refuses another while ltes is set. ltes is cleared
	 * by cancelar or by the last testsFinish or testsFinishOriginal. rteAdded is reset so
	 * addRemoteServer forwards each id once per run.
	 */
	@Override
	public synchronized void addLocalTestingExecution(ILocalTestingExecutor l,
			int id, int executionEstile, Configuration c, boolean paralelo)
			throws RemoteException, MalformedURLException {
		System.out.println("AddLocalExecutor");
		if (ltes != null) {
			throw new RemoteException("Server bussy");
		}
		this.id = id;
		this.c = c;
		this.executionEstile = executionEstile;
		rteAdded = new Vector<Integer>();
		ltes = l;
		// Counts the threads started in this run. Each finish callback lowers it, and reaching
		// zero ends the run.
		rtesAux = 0;
		switch (executionEstile) {
		case 3:
			//Distribución de los casos de prueba entre los servidores
			// Número de servidores
			double nPsO = remoteServers.size();
			// Número de elementos que va a ejecutar cada servidor
			int[] npValuesO = new int[(int) nPsO];
			// Número total de tareas 
			double nTO = c.getTs().countTests();
			if (nPsO < 1) {
				throw new RemoteException("There are not Remote servers");
			}
			// Tareas por servidor
			double tporPO = nTO / nPsO;
			if (tporPO < 1) {
				for (int i = 0; i < npValuesO.length; i++) {
					npValuesO[i] = 1;
				}
			} else {
				double ftporPO = Math.floor(tporPO);
				for (int i = 0; i < npValuesO.length; i++) {
					npValuesO[i] = (int) ftporPO;
				}
				double restoO = nTO - nPsO * ftporPO;
				for (int i = 0; i < restoO; i++) {
					npValuesO[i] = npValuesO[i] + 1;
				}
			}
			int iO = 0;
			TestSystem tsy = c.getTs();
			TestCase tcAux;
			int auxNV = npValuesO[iO];
			TestSystem tsyAux = new TestSystem(tsy.getTestsPath());
			// Walks the selected cases in suite order and copies them into tsyAux. Each time a
			// chunk's quota reaches zero it is sent to the next server. The same Configuration c
			// is handed to every thread, with its test system swapped before each start.
			for (int j = 0; j < tsy.getTestSuites().size(); j++) {
				TestSuite ts = tsy.getTestSuites().get(j);
				if (ts.isSelected()) {
					TestSuite tsAux = new TestSuite(ts.getName(), ts.getPath());
					for (TestCase tc : ts.getTestCases()) {
						if (tc.isSelected()) {
							tcAux = new TestCase(tc.getName());
							tsAux.addTestCase(tcAux);
							// The suite copy is added to the system only when the first of its
							// cases goes in, so a suite is not listed twice in one chunk.
							if (!tsyAux.getTestSuites().contains(tsAux)) {
								tsyAux.addTestSuite(tsAux);
							}
							auxNV--;
							if (auxNV == 0) {
								c.setTs(tsyAux);
								System.out.println("Para el sevidor " + iO
										+ " se van a ejecutar "
										+ tsyAux.countTests());
								CRTEThread t = new CRTEThread(remoteServers
										.get(iO), this, id, executionEstile, c,
										true);
								t.start();
								rtesAux++;
								iO++;
								// Starts a fresh system and suite copy for the next server. A
								// suite whose cases span two chunks therefore appears in both,
								// each time with different cases. No new chunk begins after the
								// last server.
								if ((iO < npValuesO.length)
										&& (iO < remoteServers.size())) {
									tsyAux = new TestSystem(tsy.getTestsPath());
									tsAux = new TestSuite(ts.getName(), ts
											.getPath());
									auxNV = npValuesO[iO];
								}
							}
						}
					}
				}
			}
			break;
		// Mutant branch. Threads are created first, but statistics, timeIni and wsVersions are all
		// set before any thread starts. getMoreWork is also synchronized, so it cannot run until
		// this method returns.
		default:
			//Distribución de mutantes basada en unidades de procesamiento
			int nServers = remoteServers.size();
			Vector<CRTEThread> hilos = new Vector<CRTEThread>();
			CRTEThread t = null;
			for (int i = 0; i < nServers; i++) {
				t = new CRTEThread(this.remoteServers.get(i), this, id,
						executionEstile, c, true);
				hilos.add(t);
				rtesAux++;
			}
			this.tiempos = new Hashtable<Integer, TiemposNode>();
			this.intervalos = new Vector<Long>();
			this.executions = new Hashtable<Long, Long>();
			Velocimetro v = new Velocimetro(this, 1000);
			v.start();
			this.peticiones = 0;
			this.timeIni = System.currentTimeMillis();
			this.wsVersions = new WorkSpliter(nServers, c.getVersiones(), c
					.getTs(), algorithm, c.getGmr());
			for (CRTEThread tr : hilos) {
				tr.start();
			}
			break;
		}

		System.out.println("FinAddLocalExecutor");
		this.notifyAll();
	}

	/**
	 * Forwards the cancel to every subordinate, then clears ltes so a new local executor can be
	 * accepted.
	 */
	public synchronized void cancelar(int id) throws RemoteException,
			MalformedURLException, NotBoundException {
		System.out.println("Cancelar");
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			rte.cancelar(id);
		}
		this.ltes = null;
		this.notifyAll();
	}

	/**
	 * Unbinds this object's own name first. A failure on one subordinate is printed and skipped,
	 * so every subordinate is still asked to disconnect.
	 */
	public synchronized void desconectar() throws RemoteException,
			MalformedURLException, NotBoundException {
		try {
			Naming.unbind("rmi://" + ip + ":" + puerto
					+ "/RemoteTestingExecutor");
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			try {
				rte.desconectar();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.notifyAll();
	}

	/**
	 * Each of these file methods creates one FileManagerThread per subordinate, starts them all
	 * before joining any, and returns only when all have ended. The calls therefore run
	 * concurrently, and interrupts during join are ignored. The methods differ only in the numeric
	 * code and the argument they pass.
	 */
	public void closeFile() throws RemoteException {
		FileManagerThread fmt;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(0, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
		}

	}

	public void closeFileO() throws RemoteException {
		FileManagerThread fmt;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(1, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
		}
	}

	public void deleteFile(String name) throws RemoteException {
		FileManagerThread fmt;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(2, name, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
		}
	}

	public void deleteFileO(String name) throws RemoteException {
		FileManagerThread fmt;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(3, name,
					rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Returns true only if every subordinate reports the file. Each thread is joined before its
	 * answer is read. With no subordinates the result is true.
	 */
	public boolean existsFile(String name) throws RemoteException {
		FileManagerThread fmt;
		boolean retorno = true;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(4, name, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
			if (!fmt2.getExistFile()) {
				retorno = false;
			}
		}
		return retorno;
	}

	/**
	 * Same all-must-agree rule as existsFile, using a different code.
	 */
	public boolean existsFileO(String name) throws RemoteException {
		FileManagerThread fmt;
		boolean retorno = true;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(5, name, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
			if (!fmt2.getExistFile()) {
				retorno = false;
			}
		}
		return retorno;
	}

	public void openFile(String name) throws RemoteException {
		FileManagerThread fmt;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(6, name, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
		}
	}

	public void openFileO(String name) throws RemoteException {
		FileManagerThread fmt;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(7, name, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * The same byte array is handed to every subordinate's thread.
	 */
	public void recieveData(byte[] data) throws RemoteException {
		FileManagerThread fmt;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(8, data,
					rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
		}
	}

	public void recieveDataO(byte[] data) throws RemoteException {
		FileManagerThread fmt;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(9, data,
					rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
		}
	}

	public void reset() throws RemoteException {
		FileManagerThread fmt;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(10, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
		}
	}

	public void resetO() throws RemoteException {
		FileManagerThread fmt;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(11, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Loads ./SSConf, shows the modal dialog with its values, saves what the dialog returns, and
	 * then starts the server with only the used addresses. The not-used list is only stored.
	 */
	public static void main(String[] args) {
		System.out.println("main");
		Properties p = new Properties();
		try {
			// En el primer arranque aún no existe SSConf
			new File("./SSConf").createNewFile();
			FileInputStream in = new FileInputStream(new File("./SSConf"));
			p.load(in);
			in.close();
			String ip = p.getProperty("IPServer");
			// Missing keys fall back to empty ip and port, algorithm 0 and zero addresses.
			if (ip == null) {
				ip = "";
			}
			String puerto = p.getProperty("PORTServer");
			if (puerto == null) {
				puerto = "";
			}
			String alg = p.getProperty("Algorithm");
			if (alg == null) {
				alg = "0";
			}
			Vector<String[]> usedIPs = new Vector<String[]>();
			Vector<String[]> nusedIPs = new Vector<String[]>();
			String suips = p.getProperty("NUsedIPs");
			if (suips == null) {
				suips = "0";
			}
			int nusedIPS = Integer.parseInt(suips);
			String snuips = p.getProperty("NNUsedIPs");
			if (snuips == null) {
				snuips = "0";
			}
			int nnusedIPS = Integer.parseInt(snuips);
			String[] datanode;
			// Addresses are stored as numbered pairs, USEDIPi with USEDPORTi and NUSEDIPi with
			// NUSEDPORTi, counted from 0 up to the stored count.
			for (int i = 0; i < nusedIPS; i++) {
				datanode = new String[2];
				datanode[0] = p.getProperty("USEDIP" + i);
				datanode[1] = p.getProperty("USEDPORT" + i);
				usedIPs.add(datanode);
			}
			for (int i = 0; i < nnusedIPS; i++) {
				datanode = new String[2];
				datanode[0] = p.getProperty("NUSEDIP" + i);
				datanode[1] = p.getProperty("NUSEDPORT" + i);
				nusedIPs.add(datanode);
			}

			ServidorDeServidoresGUI gui = new ServidorDeServidoresGUI(usedIPs,
					nusedIPs, ip, puerto, alg);
			gui.setModal(true);
			// Because the dialog is modal, this call blocks until the user closes it.
			gui.setVisible(true);
			// A fresh Properties object means entries removed in the dialog do not survive in the
			// rewritten file.
			p = new Properties();
			ip = gui.getIPServer();
			p.setProperty("IPServer", ip);
			puerto = gui.getPortServer();
			p.setProperty("PORTServer", puerto);
			int intalg = gui.getAlgorithm();
			p.setProperty("Algorithm", "" + intalg);
			usedIPs = gui.getRemoteAddresses();
			nusedIPs = gui.getRemoteAddressesNoUsed();
			nusedIPS = usedIPs.size();
			p.setProperty("NUsedIPs", "" + nusedIPS);
			nnusedIPS = nusedIPs.size();
			p.setProperty("NNUsedIPs", "" + nnusedIPS);
			for (int i = 0; i < nusedIPS; i++) {
				datanode = usedIPs.get(i);
				p.setProperty("USEDIP" + i, datanode[0]);
				p.setProperty("USEDPORT" + i, datanode[1]);
			}
			for (int i = 0; i < nnusedIPS; i++) {
				datanode = nusedIPs.get(i);
				p.setProperty("NUSEDIP" + i, datanode[0]);
				p.setProperty("NUSEDPORT" + i, datanode[1]);
			}
			FileOutputStream out = new FileOutputStream(new File("./SSConf"));
			p.store(out, "SSConfig");
			out.close();
			new ServidorDeServidores(ip, Integer.parseInt(puerto), usedIPs,
					intalg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resetLogFiles() throws RemoteException {
		FileManagerThread fmt;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(12, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
		}
	}

	public void clean() throws RemoteException {
		System.out.println("Clean");
		FileManagerThread fmt;
		Vector<FileManagerThread> fmtV = new Vector<FileManagerThread>();
		for (IRemoteTestingExecutor rte : this.remoteServers) {
			fmt = new FileManagerThread(13, rte);
			fmt.start();
			fmtV.add(fmt);
		}
		for (FileManagerThread fmt2 : fmtV) {
			try {
				fmt2.join();
			} catch (InterruptedException e) {
			}
		}
		System.out.println("FinClean");
	}

	// Implementación de la interfaz ILocalTestingExecutor
	@Override
	public synchronized void addAliveMutant(String version,
			String testClass, String testCase, double cost, boolean activated,
			long time, int idS) throws RemoteException {
		// Each relay holds this object's monitor, so reports from several subordinates reach ltes
		// one at a time. idS identifies the subordinate that reported.
		ltes.addAliveMutant(version, testClass, testCase, cost, activated, time,
				idS);
		this.notifyAll();
	}

	@Override
	public synchronized void addDieMutant(String version, String testClass,
			String testCase, double cost, boolean activated, long time, int idS)
			throws RemoteException {
		ltes.addDieMutant(version, testClass, testCase, cost, activated, time,
				idS);
		this.notifyAll();
	}

	@Override
	public synchronized void closeLogFile(String name) throws RemoteException {
		ltes.closeLogFile(name);
		this.notifyAll();
	}

	@Override
	public synchronized Configuration getConfiguration() throws RemoteException {
		Configuration c = ltes.getConfiguration();
		this.notifyAll();
		return c;
	}

	@Override
	public synchronized void newLogFile(String name) throws RemoteException {
		ltes.newLogFile(name);
		this.notifyAll();
	}

	@Override
	public synchronized void recieveData(String name, byte[] data)
			throws RemoteException {
		ltes.recieveData(name, data);
		this.notifyAll();
	}

	@Override
	public void showError(Throwable e, String error) throws RemoteException {
		// Not synchronized, and delivered on its own LTEThread, so the reporting subordinate does
		// not wait on the local executor. The thread takes whatever ltes is at call time.
		LTEThread t = new LTEThread(e, error, this.ltes);
		t.start();
	}

	@Override
	public synchronized void addFinisedOriginalTest(String testClass,
			String testCase, double cost, long time, int idS)
			throws RemoteException {
		ltes.addFinisedOriginalTest(testClass, testCase, cost, time, idS);
		this.notifyAll();
	}

	@Override
	public void writeString(String s) throws RemoteException {
		LTEThread t = new LTEThread(s, ltes);
		t.start();
	}

	@Override
	public synchronized void testsFinishOriginal(int id,
			IRemoteTestingExecutor rte) throws RemoteException,
			MalformedURLException, NotBoundException {
		// The last finishing subordinate triggers the end notice, built with this server's id and
		// code 4. The thread captures ltes before the field is cleared, so a new run can be
		// accepted at once.
		rtesAux--;
		if (rtesAux == 0) {
			LTEThread t = new LTEThread(this.id, this, ltes, 4);
			ltes = null;
			t.start();
		}
		this.notifyAll();
	}

	@Override
	public synchronized void testsFinish(int id, IRemoteTestingExecutor rte)
			throws RemoteException, MalformedURLException, NotBoundException {
		// Time per subordinate is measured from timeIni, which the mutant branch sets. For
		// example, timeIni 1000 and timeF 6000 give 5000 ms, printed as 5.0 seconds.
		long timeF = System.currentTimeMillis();
		setTotalTimes(id, timeF - timeIni);
		rtesAux--;
		System.out.println("Terminado: " + rte.toString());
		if (rtesAux == 0) {
			// Before starting the final notice, the timing file is written and every pending
			// result-saving thread is joined. This lets the notice go out only after all parallel
			// results have been delivered. The list is then emptied for the next run.
			calculateWaitingTimes(timeF - this.timeIni);
			LTEThread t = new LTEThread(this.id, this, ltes, 5);
			ltes = null;
			for (LTEThread tgr : this.guardandoResultados) {
				try {
					tgr.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			this.guardandoResultados = new Vector<LTEThread>();
			t.start();
		}
		this.notifyAll();
	}

	/**
	 * Ids already forwarded to ltes during the current run. It is reset by
	 * addLocalTestingExecution.
	 */
	Vector<Integer> rteAdded = new Vector<Integer>();

	@Override
	public void addRemoteServer(int id) throws RemoteException {
		if (!rteAdded.contains(id)) {
			rteAdded.add(id);
			ltes.addRemoteServer(id);
		}
	}

	@Override
	public synchronized void setId(int id) throws RemoteException {
		this.notifyAll();
	}

	@Override
	public synchronized void setNumberOfWorkServer(int n, int idS)
			throws RemoteException {
		// The count is delivered to ltes on a separate thread.
		LTEThread t = new LTEThread(n, idS, this.ltes);
		t.start();
		this.notifyAll();
	}

	// Implementación de la Interfaz IRemoteTestingExecutor
	public synchronized WorkLoad getMoreWork() throws RemoteException {
		// Returns null once WorkSpliter has nothing left. Only non-null answers count in
		// peticiones, which the timing file reports. Requests from subordinates are served one at
		// a time.
		WorkLoad retorno = this.wsVersions.getNextJobSet();
		if (retorno!=null){
			peticiones++;
		}
		this.notifyAll();
		return retorno;
	}

	Random r = new Random(System.currentTimeMillis());
	/**
	 * Start of the mutant run. Totals per server and the time axis of the velocity table are
	 * measured from it.
	 */
	long timeIni = 0;
	/**
	 * Accumulated times, keyed by subordinate id.
	 */
	Hashtable<Integer, TiemposNode> tiempos;
	/**
	 * Execution counts summed over all subordinates. Keys are compared with the instants in
	 * intervalos.
	 */
	Hashtable<Long, Long> executions;

	/**
	 * Instants recorded by guardaExecutions, in call order. They mark the ends of the velocity
	 * buckets.
	 */
	Vector<Long> intervalos;

	long peticiones = 0;

	/**
	 * The first report from an id creates its node, and later reports add to it.
	 */
	public synchronized void setTimes(int id, long workingTime,
			long petitionTime, long NExecutions) throws RemoteException {
		System.out.println("Tiempo añadido por " + id + ": working("
				+ workingTime + ") petition(" + petitionTime + ") executions("
				+ NExecutions + ")");
		TiemposNode tn = this.tiempos.get(id);
		if (tn == null) {
			tn = new TiemposNode(id);
			this.tiempos.put(id, tn);
		}
		tn.addNExecutions(NExecutions);
		tn.addPetitionTime(petitionTime);
		tn.addWorkingTime(workingTime);
		this.notifyAll();
	}

	/**
	 * Not synchronized itself. Its only caller, testsFinish, already holds the monitor.
	 */
	private void setTotalTimes(int id, long totalTime) {
		System.out.println("Timepo total del servidor " + id + ": "
				+ (totalTime / 1000.0) + " segundos");
		TiemposNode tn = this.tiempos.get(id);
		if (tn == null) {
			tn = new TiemposNode(id);
			this.tiempos.put(id, tn);
		}
		tn.addTotalTime(totalTime);
	}

	/**
	 * The file name carries the algorithm, the node count and the date, with ':' replaced by '-'
	 * for file systems that reject colons. Decimal points in numeric lines become commas, so 12345
	 * ms is written as 12,345.
	 */
	private void calculateWaitingTimes(long totalProcessTime) {
		for (TiemposNode tn : this.tiempos.values()) {
			tn.calculateWaitingTime(totalProcessTime);
		}
		FileWriter fw;
		try {
			Date d = new Date();
			File f = new File("./Times_" + this.algorithm + "_"
					+ (this.remoteServers.size()) + "_"
					+ d.toString().replace(':', '-') + ".txt");
			fw = new FileWriter(f);
			String s = "Distribution Algorithm: \t" + algorithm + "\n";
			fw.write(s);
			s = "Number of nodes: \t" + (this.remoteServers.size()) + "\n";
			fw.write(s);
			s = "Total time: \t" + (totalProcessTime / 1000.0) + "\n";
			fw.write(s.replace(".", ","));
			s = "Peticiones de más trabajos:\t" + this.peticiones + "\n";
			fw.write(s);
			fw.write("Times:\n");
			Vector<Integer> idServers = new Vector<Integer>();
			Vector<Double> working = new Vector<Double>();
			Vector<Double> asking = new Vector<Double>();
			Vector<Double> waiting = new Vector<Double>();
			Vector<Double> total = new Vector<Double>();
			Vector<Long> executions = new Vector<Long>();
			// All six vectors are filled in one pass over the nodes, so index i refers to the same
			// server in each.
			for (TiemposNode tn : this.tiempos.values()) {
				idServers.add(tn.getId());
				working.add(tn.getWorkingTime() / 1000.0);
				asking.add(tn.getPetitionTime() / 1000.0);
				waiting.add(tn.getWaitingTime() / 1000.0);
				total.add(tn.getTotalTime() / 1000.0);
				executions.add(tn.getnExecutions());
			}

			// The column order here (working, asking, total, waiting) matches the order in which
			// each row is built below.
			s = "IdServer\tWorking Time\tAsking Time\tTotal Server Time\tWaiting Time\tExecutions\n";
			fw.write(s);

			for (int i = 0; i < idServers.size(); i++) {
				s = idServers.get(i) + "\t" + working.get(i) + "\t"
						+ asking.get(i) + "\t" + total.get(i) + "\t"
						+ waiting.get(i) + "\t" + executions.get(i) + "\n";
				fw.write(s.replace(".", ","));
			}
			fw.write("\n");
			fw.write("Velocity\n");
			fw.write("time\texecution/s\n");
			Hashtable<Double, Long> ejecucionesPorSegundo = calculateVelocity();
			Vector<Double> keys = new Vector<Double>();
			keys.addAll(ejecucionesPorSegundo.keySet());
			// Rows are written in ascending order of seconds since timeIni.
			Collections.sort(keys);
			for (Double k : keys) {
				double value = ejecucionesPorSegundo.get(k);
				s = k + "\t" + value + "\n";
				fw.write(s.replace(".", ","));
			}
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the current instant to intervalos and reports whether a run is still active, meaning
	 * ltes is set.
	 */
	public boolean guardaExecutions() {
		this.intervalos.add(System.currentTimeMillis());
		if (this.ltes != null) {
			return true;
		} else {
			return false;
		}

	}

	Vector<LTEThread> guardandoResultados = new Vector<LTEThread>();

	/**
	 * Results that arrive after ltes is cleared are dropped. Otherwise they are saved on a thread
	 * that testsFinish joins.
	 */
	public synchronized void setParallelResults(Vector<ParallelResults> rs)
			throws RemoteException {
		if (this.ltes != null) {
			LTEThread t = new LTEThread(rs, this.ltes);
			t.start();
			this.guardandoResultados.add(t);
		}
		this.notifyAll();
	}

	@Override
	public synchronized void setVelocity(int id, Hashtable<Long, Long> vs) {
		for (Long l : vs.keySet()) {
			Long ex = this.executions.get(l);
			if (ex == null) {
				this.executions.put(l, vs.get(l));
			} else {
				this.executions.remove(l);
				this.executions.put(l, vs.get(l) + ex);
			}
		}
		this.notifyAll();
	}

	/**
	 * For each recorded instant, sums the counts whose keys are earlier than that instant and were
	 * not claimed by an earlier instant. With timeIni 1000, intervals [2000,3000] and counts
	 * {1500:2, 2500:3, 2999:1}, the result is 1.0→2 and 2.0→4. A key equal to an instant goes to
	 * the next bucket, and keys after the last instant are left out.
	 */
	private Hashtable<Double, Long> calculateVelocity() {
		Hashtable<Double, Long> retorno = new Hashtable<Double, Long>();
		long nExe;
		Vector<Long> keys = new Vector<Long>();
		for (Long l : this.executions.keySet()) {
			keys.add(l);
		}
		Collections.sort(keys);
		int i = 0;
		for (Long l : this.intervalos) {
			long intervalo = l;
			nExe = 0;
			while ((i < keys.size()) && (intervalo > keys.get(i))) {
				nExe += this.executions.get(keys.get(i));
				i++;
			}
			double timeD = (intervalo - this.timeIni) / 1000.0;
			retorno.put(timeD, nExe);
		}
		return retorno;
	}

}
