/*
 * Runs one file or reset call on a remote server in its own thread, chosen by the numeric op. Ops
 * 0 to 11 come in pairs that act on the plain area and then the O area: close, delete, exists,
 * open, data and reset. Op 12 resets the log files and op 13 cleans. Each constructor fills only
 * the field its op needs. The exists ops store their answer, which getExistFile returns; read it
 * only after the thread has ended, because until then it is still false.
 */
package solnerel.generation.mutantSchemata.remoteServer;

/**
 * Una operación de ficheros sobre un servidor subordinado
 */
public class FileManagerThread extends Thread {
	private int op;

	private String name;

	private byte[] data;

	private IRemoteTestingExecutor rte;

	private boolean existFile;

	public FileManagerThread(int op, IRemoteTestingExecutor rte) {
		this.op = op;
		this.rte = rte;
	}

	public FileManagerThread(int op, String name, IRemoteTestingExecutor rte) {
		this(op, rte);
		this.name = name;
	}

	public FileManagerThread(int op, byte[] data, IRemoteTestingExecutor rte) {
		this(op, rte);
		this.data = data;
	}

	public void run() {
		try {
			// An op outside 0 to 13 matches no case and does nothing.
			switch (op) {
			case 0:
				rte.closeFile();
				break;
			case 1:
				rte.closeFileO();
				break;
			case 2:
				rte.deleteFile(name);
				break;
			case 3:
				rte.deleteFileO(name);
				break;
			case 4:
				existFile = rte.existsFile(name);
				break;
			case 5:
				existFile = rte.existsFileO(name);
				break;
			case 6:
				rte.openFile(name);
				break;
			case 7:
				rte.openFileO(name);
				break;
			case 8:
				rte.recieveData(data);
				break;
			case 9:
				rte.recieveDataO(data);
				break;
			case 10:
				rte.reset();
				break;
			case 11:
				rte.resetO();
				break;
			case 12:
				rte.resetLogFiles();
				break;
			case 13:
				rte.clean();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean getExistFile() {
		return existFile;
	}
}
