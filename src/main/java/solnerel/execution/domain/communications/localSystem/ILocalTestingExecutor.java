/*
 * RMI remote interface of the side that receives results. Servers report each mutant verdict or
 * finished original test with its cost, time and idS, and signal the end with testsFinish or
 * testsFinishOriginal. Log files are streamed by name through newLogFile, recieveData and
 * closeLogFile. Other calls report server counts, timings, speed samples and parallel verdicts,
 * and fetch more work or the Configuration. Every method throws RemoteException because each call
 * crosses the network; the two finish methods also declare MalformedURLException and
 * NotBoundException.
 */
package solnerel.execution.domain.communications.localSystem;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import solnerel.configuration.Configuration;
import solnerel.generation.mutantSchemata.remoteServer.IRemoteTestingExecutor;
import solnerel.generation.mutantSchemata.remoteServer.WorkLoad;
import solnerel.generation.mutantSchemata.remoteServer.parallelResult.ParallelResults;

/**
 * Ejecutor local: recibe los resultados de los servidores remotos
 */
public interface ILocalTestingExecutor extends Remote {
	void addAliveMutant(String version, String testClass, String testCase,
			double cost, boolean activated, long time, int idS)
			throws RemoteException;

	void addDieMutant(String version, String testClass, String testCase,
			double cost, boolean activated, long time, int idS)
			throws RemoteException;

	void addFinisedOriginalTest(String testClass, String testCase,
			double cost, long time, int idS) throws RemoteException;

	void testsFinish(int id, IRemoteTestingExecutor rte)
			throws RemoteException, MalformedURLException, NotBoundException;

	void testsFinishOriginal(int id, IRemoteTestingExecutor rte)
			throws RemoteException, MalformedURLException, NotBoundException;

	Configuration getConfiguration() throws RemoteException;

	void newLogFile(String name) throws RemoteException;

	void recieveData(String name, byte[] data) throws RemoteException;

	void closeLogFile(String name) throws RemoteException;

	void showError(Throwable e, String error) throws RemoteException;

	void writeString(String s) throws RemoteException;

	void addRemoteServer(int id) throws RemoteException;

	void setNumberOfWorkServer(int n, int idS) throws RemoteException;

	WorkLoad getMoreWork() throws RemoteException;

	void setTimes(int id, long workingTime, long petitionTime,
			long NExecutions) throws RemoteException;

	/**
	 * vs: tiempo en ms -> ejecuciones hechas entonces
	 */
	void setVelocity(int id, Hashtable<Long, Long> vs) throws RemoteException;

	/**
	 * The tests wait for the first call of this method as the sign that a run is producing
	 * results.
	 */
	void setParallelResults(Vector<ParallelResults> rs) throws RemoteException;
}
