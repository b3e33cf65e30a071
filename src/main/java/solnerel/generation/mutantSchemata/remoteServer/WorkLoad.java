/*
 * Serializable unit of work sent as one piece: a list of version names and the test system to run
 * them against. WorkSpliter builds each one from its own copy of a sub-list, and every block
 * shares the same TestSystem.
 */
package solnerel.generation.mutantSchemata.remoteServer;

import java.io.Serializable;
import java.util.Vector;

import solnerel.execution.domain.testsSystems.TestSystem;

/**
 * Conjunto de trabajo: versiones a ejecutar contra un sistema de pruebas
 */
public class WorkLoad implements Serializable {
	private static final long serialVersionUID = 1L;

	private Vector<String> versiones;

	private TestSystem ts;

	public WorkLoad(Vector<String> versiones, TestSystem ts) {
		this.versiones = versiones;
		this.ts = ts;
	}

	public Vector<String> getVersiones() {
		return versiones;
	}

	public TestSystem getTs() {
		return ts;
	}
}
