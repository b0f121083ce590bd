/*
 * One value held as text; it may be null.
 */
package DataFellows.TelteNo.policy.impl;

public class SnmpVar {
	private final String value;

	public SnmpVar(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
