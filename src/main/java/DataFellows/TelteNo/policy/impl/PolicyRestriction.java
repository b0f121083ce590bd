package DataFellows.TelteNo.policy.impl;

/**
 * A restriction on the values a leaf may take.
 */
public abstract class PolicyRestriction {
}
