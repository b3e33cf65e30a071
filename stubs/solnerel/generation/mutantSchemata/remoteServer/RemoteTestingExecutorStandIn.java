/*
 * Stand-in for a subordinate test server, another program: it runs no real
 * test. A mutant version is dead against a test case whose name holds the
 * version's name (any case), alive otherwise. Usage: PORT FOLDER.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

import solnerel.configuration.Configuration;
import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;
import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.mutantSchemata.remoteServer.parallelResult.ParallelResults;

public class RemoteTestingExecutorStandIn extends UnicastRemoteObject
		implements IRemoteTestingExecutor {
	private static final long serialVersionUID = 1L;

	private Registry registro;

	private String url;

	private File mutants, original;

	private FileOutputStream abierto, abiertoO;

	private int idS;

	/**
	 * Hilo de la ejecución en curso; null al cancelar
	 */
	private Thread corriendo;

	private StringBuilder log = new StringBuilder();

	public RemoteTestingExecutorStandIn(int puerto, String carpeta)
			throws Exception {
		mutants = new File(carpeta, "mutants");
		original = new File(carpeta, "original");
		mutants.mkdirs();
		original.mkdirs();
		registro = LocateRegistry.createRegistry(puerto);
		url = "rmi://localhost:" + puerto + "/RemoteTestingExecutor";
		Naming.rebind(url, this);
	}

	public static void main(String[] args) throws Exception {
		new RemoteTestingExecutorStandIn(Integer.parseInt(args[0]), args[1]);
		System.out.println("Test server on port " + args[0]);
	}

	public void addLocalTestingExecution(ILocalTestingExecutor l, int id,
			int executionEstile, Configuration c, boolean paralelo) {
		corriendo = new Thread(() -> ejecuta(l, id, executionEstile, c,
				paralelo));
		corriendo.start();
	}

	private void ejecuta(ILocalTestingExecutor l, int id, int executionEstile,
			Configuration c, boolean paralelo) {
		try {
			long inicio = System.currentTimeMillis(), peticion = 0, n = 0;
			l.addRemoteServer(idS);
			l.setNumberOfWorkServer(1, idS);
			if (executionEstile == 3) {
				for (String[] tc : casos(c.getTs())) {
					l.addFinisedOriginalTest(tc[0], tc[1], 1,
							System.currentTimeMillis() - inicio, idS);
				}
				l.testsFinishOriginal(id, this);
				return;
			}
			Hashtable<Long, Long> velocidad = new Hashtable<Long, Long>();
			while (corriendo == Thread.currentThread()) {
				long t = System.currentTimeMillis();
				WorkLoad w = l.getMoreWork();
				peticion += System.currentTimeMillis() - t;
				if (w == null) {
					break;
				}
				long antes = n;
				Vector<ParallelResults> rs = new Vector<ParallelResults>();
				for (String v : w.getVersiones()) {
					for (String[] tc : casos(w.getTs())) {
						boolean muerto = tc[1].toLowerCase().contains(
								v.toLowerCase());
						if (paralelo) {
							rs.add(new ParallelResults(v, tc[0], tc[1], muerto));
						} else if (muerto) {
							l.addDieMutant(v, tc[0], tc[1], 1, true, 0, idS);
						} else {
							l.addAliveMutant(v, tc[0], tc[1], 1, true, 0, idS);
						}
						log.append(v + " " + tc[0] + "." + tc[1]
								+ (muerto ? " dead\n" : " alive\n"));
						n++;
					}
				}
				if (paralelo) {
					l.setParallelResults(rs);
				}
				l.writeString("Server " + idS + " ran " + w.getVersiones());
				velocidad.put(System.currentTimeMillis(), n - antes);
			}
			if (corriendo != Thread.currentThread()) {
				return;
			}
			l.setTimes(idS, System.currentTimeMillis() - inicio - peticion,
					peticion, n);
			l.setVelocity(idS, velocidad);
			String nombre = "log" + idS + ".txt";
			l.newLogFile(nombre);
			l.recieveData(nombre, log.toString().getBytes());
			l.closeLogFile(nombre);
			l.testsFinish(idS, this);
		} catch (Exception e) {
			try {
				l.showError(e, e.toString());
			} catch (RemoteException e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * {suite, caso} de cada caso seleccionado de un conjunto seleccionado
	 */
	private Vector<String[]> casos(TestSystem tsy) {
		Vector<String[]> v = new Vector<String[]>();
		for (TestSuite ts : tsy.getTestSuites()) {
			for (TestCase tc : ts.getTestCases()) {
				if (ts.isSelected() && tc.isSelected()) {
					v.add(new String[] { ts.getName(), tc.getName() });
				}
			}
		}
		return v;
	}

	public void cancelar(int id) {
		corriendo = null;
	}

	public void desconectar() throws RemoteException {
		try {
			Naming.unbind(url);
		} catch (Exception e) {
			throw new RemoteException(url, e);
		}
		UnicastRemoteObject.unexportObject(this, true);
		UnicastRemoteObject.unexportObject(registro, true);
	}

	public void setId(int id) {
		idS = id;
	}

	private FileOutputStream abre(File carpeta, String name)
			throws RemoteException {
		try {
			File f = new File(carpeta, name);
			f.getParentFile().mkdirs();
			return new FileOutputStream(f);
		} catch (IOException e) {
			throw new RemoteException(name, e);
		}
	}

	/**
	 * Añade data al fichero abierto; sin data, lo cierra
	 */
	private void escribe(FileOutputStream f, byte[] data)
			throws RemoteException {
		try {
			if (data == null) {
				f.close();
			} else {
				f.write(data);
			}
		} catch (IOException e) {
			throw new RemoteException("file", e);
		}
	}

	private void vacia(File carpeta) {
		for (File f : carpeta.listFiles()) {
			if (f.isDirectory()) {
				vacia(f);
			}
			f.delete();
		}
	}

	public void openFile(String name) throws RemoteException {
		abierto = abre(mutants, name);
	}

	public void openFileO(String name) throws RemoteException {
		abiertoO = abre(original, name);
	}

	public void recieveData(byte[] data) throws RemoteException {
		escribe(abierto, data);
	}

	public void recieveDataO(byte[] data) throws RemoteException {
		escribe(abiertoO, data);
	}

	public void closeFile() throws RemoteException {
		escribe(abierto, null);
	}

	public void closeFileO() throws RemoteException {
		escribe(abiertoO, null);
	}

	public boolean existsFile(String name) {
		return new File(mutants, name).exists();
	}

	public boolean existsFileO(String name) {
		return new File(original, name).exists();
	}

	public void deleteFile(String name) {
		new File(mutants, name).delete();
	}

	public void deleteFileO(String name) {
		new File(original, name).delete();
	}

	public void reset() {
		vacia(mutants);
	}

	public void resetO() {
		vacia(original);
	}

	public void resetLogFiles() {
		log.setLength(0);
	}

	public void clean() {
		reset();
		resetO();
	}
}
