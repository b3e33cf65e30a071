/*
 * Accumulates one server's times. Each add method sums into its own counter, and every counter
 * starts at zero.
 */
package solnerel.generation.mutantSchemata.remoteServer.tomaDeTiempos;

/**
 * Tiempos de un servidor subordinado
 */
public class TiemposNode {
	private int id;

	private long workingTime;

	private long petitionTime;

	private long totalTime;

	private long waitingTime;

	private long nExecutions;

	public TiemposNode(int id) {
		this.id = id;
	}

	public void addWorkingTime(long t) {
		workingTime += t;
	}

	public void addPetitionTime(long t) {
		petitionTime += t;
	}

	public void addNExecutions(long n) {
		nExecutions += n;
	}

	public void addTotalTime(long t) {
		totalTime += t;
	}

	/**
	 * Tiempo parado mientras los demás terminaban
	 */
	public void calculateWaitingTime(long totalProcessTime) {
		// Call this only after totalTime holds its final sum. For example, a 10000 ms process and
		// a server total of 7000 ms give 3000. Until it is called the value stays 0.
		waitingTime = totalProcessTime - totalTime;
	}

	public int getId() {
		return id;
	}

	public long getWorkingTime() {
		return workingTime;
	}

	public long getPetitionTime() {
		return petitionTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public long getWaitingTime() {
		return waitingTime;
	}

	public long getnExecutions() {
		return nExecutions;
	}
}
