/*
 * Serializable record of one verdict: the version, the test class and case, and whether the mutant
 * died. toString gives text such as "m1 S.testM1 dead", which is the form the tests search for.
 */
package solnerel.generation.mutantSchemata.remoteServer.parallelResult;

import java.io.Serializable;

/**
 * Un veredicto enviado en modo paralelo
 */
public class ParallelResults implements Serializable {
	private static final long serialVersionUID = 1L;

	private String version;

	private String testClass;

	private String testCase;

	private boolean muerto;

	public ParallelResults(String version, String testClass, String testCase,
			boolean muerto) {
		this.version = version;
		this.testClass = testClass;
		this.testCase = testCase;
		this.muerto = muerto;
	}

	public String toString() {
		return version + " " + testClass + "." + testCase + " "
				+ (muerto ? "dead" : "alive");
	}
}
