/*
 * RMI interface of a testing server. addLocalTestingExecution starts a run for a client, given an
 * id, a style, a Configuration and a parallel flag; cancelar and desconectar end work. The other
 * calls manage files in two areas, plain and O. Each file is opened by name, fed bytes and closed,
 * and there are also existence checks, deletion, resets and clean. The tests show plain calls
 * landing under a mutants folder and O calls under an original folder.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

import solnerel.configuration.Configuration;
import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;

/**
 * Servidor de pruebas remoto
 */
public interface IRemoteTestingExecutor extends Remote {
	void addLocalTestingExecution(ILocalTestingExecutor l, int id,
			int executionEstile, Configuration c, boolean paralelo)
			throws RemoteException, MalformedURLException;

	void cancelar(int id) throws RemoteException, MalformedURLException,
			NotBoundException;

	void desconectar() throws RemoteException, MalformedURLException,
			NotBoundException;

	void setId(int id) throws RemoteException;

	void closeFile() throws RemoteException;

	void closeFileO() throws RemoteException;

	void deleteFile(String name) throws RemoteException;

	void deleteFileO(String name) throws RemoteException;

	boolean existsFile(String name) throws RemoteException;

	boolean existsFileO(String name) throws RemoteException;

	void openFile(String name) throws RemoteException;

	void openFileO(String name) throws RemoteException;

	/**
	 * The data carries no file name, so it goes to the file opened by the last openFile; open,
	 * data and close must come in that order.
	 */
	void recieveData(byte[] data) throws RemoteException;

	void recieveDataO(byte[] data) throws RemoteException;

	void reset() throws RemoteException;

	void resetO() throws RemoteException;

	void resetLogFiles() throws RemoteException;

	void clean() throws RemoteException;
}
