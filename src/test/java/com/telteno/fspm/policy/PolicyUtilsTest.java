/*
 * Checks a version-1 integer leaf against the range -5 to 5: both bounds pass, one above fails,
 * and a null non-final value passes.
 */
package com.telteno.fspm.policy;

import static org.junit.Assert.assertEquals;

import DataFellows.TelteNo.mib.MIBLeaf;
import DataFellows.TelteNo.policy.impl.PolicyRange;
import DataFellows.TelteNo.policy.impl.SnmpVarTypes;

import org.junit.Test;

public class PolicyUtilsTest {
	private final MIBLeaf leaf = new MIBLeaf(1, "level", "Level", 1, SnmpVarTypes.INTEGER, false);
	private final PolicyRange range = new PolicyRange("-5", "5");

	@Test
	public void rangeIncludesItsBoundsOnly() {
		assertEquals(ValueCheckResult.VALID_VALUE, PolicyUtils.checkValueAndRestrictions(leaf, "-5", range, false));
		// Passes because the value is trimmed to "5" before the type and range checks.
		assertEquals(ValueCheckResult.VALID_VALUE, PolicyUtils.checkValueAndRestrictions(leaf, " 5 ", range, false));
		assertEquals(ValueCheckResult.VALUE_OUT_OF_RANGE, PolicyUtils.checkValueAndRestrictions(leaf, "6", range, false));
		// Null with finalValue true would instead give FINAL_VALUE_MISSING.
		assertEquals(ValueCheckResult.VALID_VALUE, PolicyUtils.checkValueAndRestrictions(leaf, null, range, false));
	}
}
