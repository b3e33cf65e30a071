/*
 * Serializable named test case with a selection flag that starts true; TestSystem.countTests
 * counts the case only while the flag stays set.
 */
package solnerel.execution.domain.testsSystems;

import java.io.Serializable;

public class TestCase implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	private boolean selected = true;

	public TestCase(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
