/*
 * Serializable bundle passed along with a run, holding the test system, the mutant version names
 * and the gmr block size. Only the test system has a setter, so the other two are fixed when it is
 * built.
 */
package solnerel.configuration;

import java.io.Serializable;
import java.util.Vector;

import solnerel.execution.domain.testsSystems.TestSystem;

public class Configuration implements Serializable {
	private static final long serialVersionUID = 1L;

	private TestSystem ts;

	/**
	 * Nombres de las versiones mutantes
	 */
	private Vector<String> versiones;

	/**
	 * Versiones por petición de trabajo (algoritmo 1)
	 */
	private int gmr;

	public Configuration(TestSystem ts, Vector<String> versiones, int gmr) {
		this.ts = ts;
		this.versiones = versiones;
		this.gmr = gmr;
	}

	public TestSystem getTs() {
		return ts;
	}

	public void setTs(TestSystem ts) {
		this.ts = ts;
	}

	public Vector<String> getVersiones() {
		return versiones;
	}

	public int getGmr() {
		return gmr;
	}
}
