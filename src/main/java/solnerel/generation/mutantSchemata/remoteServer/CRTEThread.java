package solnerel.generation.mutantSchemata.remoteServer;

import solnerel.configuration.Configuration;
import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;

/**
 * Lanza una ejecución en un servidor subordinado
 */
public class CRTEThread extends Thread {
	private IRemoteTestingExecutor rte;

	private ILocalTestingExecutor lte;

	private int id;

	private int executionEstile;

	private Configuration c;

	private boolean paralelo;

	public CRTEThread(IRemoteTestingExecutor rte, ILocalTestingExecutor lte,
			int id, int executionEstile, Configuration c, boolean paralelo) {
		this.rte = rte;
		this.lte = lte;
		this.id = id;
		this.executionEstile = executionEstile;
		// Copia: el llamante cambia el TestSystem de c para el siguiente servidor
		this.c = new Configuration(c.getTs(), c.getVersiones(), c.getGmr());
		this.paralelo = paralelo;
	}

	public void run() {
		try {
			rte.addLocalTestingExecution(lte, id, executionEstile, c, paralelo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
