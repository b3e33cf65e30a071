/*
 * Stand-in for the client, the local testing executor: another program.
 * Usage: HOST PORT CALL [ARGS]... Each CALL is a method of
 * IRemoteTestingExecutor with its arguments (a byte[] as a file's path);
 * addLocalTestingExecution STYLE VERSIONS TESTS GMR waits for the end of the
 * run. Each call back prints a line with its name and arguments.
 */
package solnerel.execution.domain.communications.localSystem;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import solnerel.configuration.Configuration;
import solnerel.execution.domain.testsSystems.TestCase;
import solnerel.execution.domain.testsSystems.TestSuite;
import solnerel.execution.domain.testsSystems.TestSystem;
import solnerel.generation.mutantSchemata.remoteServer.IRemoteTestingExecutor;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;
import solnerel.generation.mutantSchemata.remoteServer.parallelResult.ParallelResults;

public class LocalTestingExecutorStandIn extends UnicastRemoteObject
		implements ILocalTestingExecutor {
	private static final long serialVersionUID = 1L;

	private Configuration c;

	private boolean terminado;

	/**
	 * Líneas impresas por las llamadas recibidas
	 */
	public Vector<String> lineas = new Vector<String>();

	private Hashtable<String, FileOutputStream> logs = new Hashtable<String, FileOutputStream>();

	public LocalTestingExecutorStandIn() throws RemoteException {
	}

	public static void main(String[] args) {
		try {
			IRemoteTestingExecutor rte = (IRemoteTestingExecutor) Naming
					.lookup("rmi://" + args[0] + ":" + args[1]
							+ "/RemoteTestingExecutor");
			LocalTestingExecutorStandIn l = new LocalTestingExecutorStandIn();
			for (int i = 2; i < args.length;) {
				i = l.llama(rte, args, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}

	/**
	 * Hace la llamada a[i] con sus argumentos; devuelve el índice de la
	 * siguiente
	 */
	int llama(IRemoteTestingExecutor rte, String[] a, int i) throws Exception {
		if (a[i].equals("addLocalTestingExecution")) {
			ejecuta(rte, Integer.parseInt(a[i + 1]), a[i + 2], a[i + 3], Integer
					.parseInt(a[i + 4]));
			return i + 5;
		}
		for (Method m : IRemoteTestingExecutor.class.getMethods()) {
			if (m.getName().equals(a[i])) {
				Class<?>[] tipos = m.getParameterTypes();
				Object[] args = new Object[tipos.length];
				for (int k = 0; k < tipos.length; k++) {
					String s = a[i + 1 + k];
					args[k] = tipos[k] == int.class ? Integer.valueOf(s)
							: tipos[k] == String.class ? s : Files
									.readAllBytes(Paths.get(s));
				}
				Object r = m.invoke(rte, args);
				imprime(a[i], r == null ? "done" : r);
				return i + 1 + tipos.length;
			}
		}
		throw new IllegalArgumentException(a[i]);
	}

	/**
	 * Ejecuta en rte y espera a su fin. tests: Suite.caso,...; con un '-'
	 * delante, el caso no está seleccionado
	 */
	public void ejecuta(IRemoteTestingExecutor rte, int estilo,
			String versiones, String tests, int gmr) throws Exception {
		TestSystem tsy = new TestSystem("tests");
		for (String t : tests.split(",")) {
			String[] p = t.substring(t.startsWith("-") ? 1 : 0).split("\\.");
			TestSuite ts = null;
			for (TestSuite s : tsy.getTestSuites()) {
				if (s.getName().equals(p[0])) {
					ts = s;
				}
			}
			if (ts == null) {
				ts = new TestSuite(p[0], p[0]);
				tsy.addTestSuite(ts);
			}
			TestCase tc = new TestCase(p[1]);
			tc.setSelected(!t.startsWith("-"));
			ts.addTestCase(tc);
		}
		c = new Configuration(tsy, new Vector<String>(Arrays.asList(versiones
				.split(","))), gmr);
		terminado = false;
		rte.addLocalTestingExecution(this, 0, estilo, c, true);
		synchronized (this) {
			while (!terminado) {
				wait();
			}
		}
	}

	private synchronized void imprime(Object... a) {
		String s = "";
		for (Object o : a) {
			s += o + " ";
		}
		s = s.trim();
		System.out.println(s);
		lineas.add(s);
		notifyAll();
	}

	public void addAliveMutant(String version, String testClass,
			String testCase, double cost, boolean activated, long time, int idS) {
		imprime("addAliveMutant", version, testClass, testCase, cost,
				activated, time, idS);
	}

	public void addDieMutant(String version, String testClass,
			String testCase, double cost, boolean activated, long time, int idS) {
		imprime("addDieMutant", version, testClass, testCase, cost, activated,
				time, idS);
	}

	public void addFinisedOriginalTest(String testClass, String testCase,
			double cost, long time, int idS) {
		imprime("addFinisedOriginalTest", testClass, testCase, cost, time, idS);
	}

	public void testsFinish(int id, IRemoteTestingExecutor rte) {
		terminado = true;
		imprime("testsFinish", id);
	}

	public void testsFinishOriginal(int id, IRemoteTestingExecutor rte) {
		terminado = true;
		imprime("testsFinishOriginal", id);
	}

	public Configuration getConfiguration() {
		imprime("getConfiguration");
		return c;
	}

	public void newLogFile(String name) throws RemoteException {
		imprime("newLogFile", name);
		try {
			logs.put(name, new FileOutputStream(name));
		} catch (IOException e) {
			throw new RemoteException(name, e);
		}
	}

	public void recieveData(String name, byte[] data) throws RemoteException {
		imprime("recieveData", name, data.length);
		try {
			logs.get(name).write(data);
		} catch (IOException e) {
			throw new RemoteException(name, e);
		}
	}

	public void closeLogFile(String name) throws RemoteException {
		imprime("closeLogFile", name);
		try {
			logs.remove(name).close();
		} catch (IOException e) {
			throw new RemoteException(name, e);
		}
	}

	public void showError(Throwable e, String error) {
		imprime("showError", error);
	}

	public void writeString(String s) {
		imprime("writeString", s);
	}

	public void addRemoteServer(int id) {
		imprime("addRemoteServer", id);
	}

	public void setNumberOfWorkServer(int n, int idS) {
		imprime("setNumberOfWorkServer", n, idS);
	}

	public WorkLoad getMoreWork() {
		imprime("getMoreWork");
		return null;
	}

	public void setTimes(int id, long workingTime, long petitionTime,
			long NExecutions) {
		imprime("setTimes", id, workingTime, petitionTime, NExecutions);
	}

	public void setVelocity(int id, Hashtable<Long, Long> vs) {
		imprime("setVelocity", id, vs);
	}

	public void setParallelResults(Vector<ParallelResults> rs) {
		imprime("setParallelResults", rs);
	}
}
