/*
 * Serializable named suite with a path and an ordered list of TestCase objects, starting selected
 * and empty. getTestCases returns the live Vector, so a caller that changes it changes the suite.
 * A deselected suite hides all its cases from countTests, whatever their own flags are.
 */
package solnerel.execution.domain.testsSystems;

import java.io.Serializable;
import java.util.Vector;

public class TestSuite implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	private String path;

	private Vector<TestCase> testCases = new Vector<TestCase>();

	private boolean selected = true;

	public TestSuite(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public Vector<TestCase> getTestCases() {
		return testCases;
	}

	public void addTestCase(TestCase tc) {
		testCases.add(tc);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
