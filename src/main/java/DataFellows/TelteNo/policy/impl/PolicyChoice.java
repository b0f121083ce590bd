package DataFellows.TelteNo.policy.impl;

/**
 * The values a leaf may choose from.
 */
public class PolicyChoice extends PolicyRestriction {
	private final SnmpVar[] choices;

	public PolicyChoice(SnmpVar... choices) {
		this.choices = choices.clone();
	}

	public int size() {
		return choices.length;
	}

	public SnmpVar choiceAt(int index) {
		return choices[index];
	}
}
