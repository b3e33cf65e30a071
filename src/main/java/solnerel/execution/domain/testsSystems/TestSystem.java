/*
 * Serializable root of the test tree, holding a tests path and the suites added to it in order.
 */
package solnerel.execution.domain.testsSystems;

import java.io.Serializable;
import java.util.Vector;

public class TestSystem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String testsPath;

	private Vector<TestSuite> testSuites = new Vector<TestSuite>();

	public TestSystem(String testsPath) {
		this.testsPath = testsPath;
	}

	public String getTestsPath() {
		return testsPath;
	}

	public Vector<TestSuite> getTestSuites() {
		return testSuites;
	}

	public void addTestSuite(TestSuite ts) {
		testSuites.add(ts);
	}

	/**
	 * Casos de prueba seleccionados de los conjuntos seleccionados
	 */
	public int countTests() {
		// A case counts only if both it and its suite are selected. For example, suites A and B
		// with one selected case each and B deselected give 1. An empty system gives 0.
		int n = 0;
		for (TestSuite ts : testSuites) {
			if (ts.isSelected()) {
				for (TestCase tc : ts.getTestCases()) {
					if (tc.isSelected()) {
						n++;
					}
				}
			}
		}
		return n;
	}
}
