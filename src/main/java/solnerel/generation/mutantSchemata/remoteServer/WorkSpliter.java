/*
 * The constructor precomputes the block sizes in tamanos, and getNextJobSet then hands blocks out
 * in order. siguiente is the start index of the next block and bloque is its number. Both change
 * only inside the synchronized method, so concurrent callers never get overlapping versions.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import java.util.Vector;

import solnerel.execution.domain.testsSystems.TestSystem;

/**
 * Reparte las versiones en conjuntos de trabajo. Algoritmo 0: estático, un
 * bloque por servidor; algoritmo 1: dinámico, bloques de gmr versiones
 */
public class WorkSpliter {
	private Vector<String> versiones;

	private TestSystem ts;

	private int[] tamanos;

	private int siguiente = 0;

	private int bloque = 0;

	public WorkSpliter(int nServers, Vector<String> versiones, TestSystem ts,
			int algorithm, int gmr) {
		this.versiones = versiones;
		this.ts = ts;
		int nv = versiones.size();
		if (algorithm == 0) {
			tamanos = new int[nServers];
			for (int i = 0; i < nServers; i++) {
				// The first nv % nServers blocks get one extra version: 7 versions on 3 servers
				// give blocks of 3, 2 and 2. With 0 servers there are no blocks.
				tamanos[i] = nv / nServers + (i < nv % nServers ? 1 : 0);
			}
		} else {
			int g = Math.max(gmr, 1);
			// A gmr below 1 acts as 1. The size is a ceiling division: 7 versions with gmr 3 give
			// 3 blocks of 3, 3 and 1.
			tamanos = new int[(nv + g - 1) / g];
			for (int i = 0; i < tamanos.length; i++) {
				tamanos[i] = Math.min(g, nv - i * g);
			}
		}
	}

	public synchronized WorkLoad getNextJobSet() {
		// null means no work is left. A zero size appears when a static split has more servers
		// than versions.
		if (bloque == tamanos.length || tamanos[bloque] == 0) {
			return null;
		}
		int fin = siguiente + tamanos[bloque++];
		WorkLoad w = new WorkLoad(new Vector<String>(versiones.subList(
				siguiente, fin)), ts);
		siguiente = fin;
		return w;
	}
}
