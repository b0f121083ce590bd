/*
 * Bounds kept as text; PolicyUtils parses both as BigDecimal, so a bound that doesn't parse fails
 * every value.
 */
package DataFellows.TelteNo.policy.impl;

/**
 * Numeric bounds, both included.
 */
public class PolicyRange extends PolicyRestriction {
	private final String lower;
	private final String higher;

	public PolicyRange(String lower, String higher) {
		this.lower = lower;
		this.higher = higher;
	}

	public String getLower() {
		return lower;
	}

	public String getHigher() {
		return higher;
	}
}
