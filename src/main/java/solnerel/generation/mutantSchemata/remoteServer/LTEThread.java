/*
 * Makes one call on the local executor in its own thread, so the starting thread does not block on
 * it. Each constructor sets op and fills only the fields its call uses. Op 0 is showError, 1 is
 * writeString, 2 is setNumberOfWorkServer and 3 is setParallelResults. The fourth constructor
 * takes op from its caller: 4 and 5 select the two finish calls, and any other value makes run do
 * nothing.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import java.util.Vector;

import solnerel.execution.domain.communications.localSystem.ILocalTestingExecutor;
import solnerel.generation.mutantSchemata.remoteServer.parallelResult.ParallelResults;

/**
 * Una llamada al ejecutor local desde un hilo propio
 */
public class LTEThread extends Thread {
	private ILocalTestingExecutor ltes;

	private int op;

	private Throwable e;

	private String s;

	private int n;

	private int idS;

	private Vector<ParallelResults> rs;

	private IRemoteTestingExecutor rte;

	public LTEThread(Throwable e, String error, ILocalTestingExecutor ltes) {
		this.op = 0;
		this.e = e;
		this.s = error;
		this.ltes = ltes;
	}

	public LTEThread(String s, ILocalTestingExecutor ltes) {
		this.op = 1;
		this.s = s;
		this.ltes = ltes;
	}

	public LTEThread(int n, int idS, ILocalTestingExecutor ltes) {
		this.op = 2;
		this.n = n;
		this.idS = idS;
		this.ltes = ltes;
	}

	public LTEThread(Vector<ParallelResults> rs, ILocalTestingExecutor ltes) {
		this.op = 3;
		this.rs = rs;
		this.ltes = ltes;
	}

	/**
	 * op 4: testsFinishOriginal, op 5: testsFinish
	 */
	public LTEThread(int id, IRemoteTestingExecutor rte,
			ILocalTestingExecutor ltes, int op) {
		this.op = op;
		// The id is stored in n, the same field op 2 uses for its count; this works because each
		// thread makes only one call.
		this.n = id;
		this.rte = rte;
		this.ltes = ltes;
	}

	public void run() {
		try {
			switch (op) {
			case 0:
				ltes.showError(e, s);
				break;
			case 1:
				ltes.writeString(s);
				break;
			case 2:
				ltes.setNumberOfWorkServer(n, idS);
				break;
			case 3:
				ltes.setParallelResults(rs);
				break;
			case 4:
				ltes.testsFinishOriginal(n, rte);
				break;
			case 5:
				ltes.testsFinish(n, rte);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
