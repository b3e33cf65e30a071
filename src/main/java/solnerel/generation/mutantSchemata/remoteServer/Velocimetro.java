package solnerel.generation.mutantSchemata.remoteServer;

/**
 * Anota los instantes de medida mientras dura la ejecución
 */
public class Velocimetro extends Thread {
	private ServidorDeServidores ss;

	private int period;

	public Velocimetro(ServidorDeServidores ss, int period) {
		this.ss = ss;
		this.period = period;
	}

	public void run() {
		try {
			do {
				Thread.sleep(period);
			} while (ss.guardaExecutions());
		} catch (InterruptedException e) {
		}
	}
}
