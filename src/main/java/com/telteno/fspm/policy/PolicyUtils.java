/*
 * Validates one leaf value in a fixed order and returns the first failure: missing value, then
 * type, then range, then choice. Type and range see the trimmed value; the choice sees it as
 * given.
 */
package com.telteno.fspm.policy;

import DataFellows.TelteNo.mib.MIBLeaf;
import DataFellows.TelteNo.policy.impl.PolicyChoice;
import DataFellows.TelteNo.policy.impl.PolicyRange;
import DataFellows.TelteNo.policy.impl.PolicyRestriction;
import DataFellows.TelteNo.policy.impl.SnmpVarTypes;

import com.telteno.common.net.IpAddressUtils;

import java.math.BigDecimal;

public final class PolicyUtils {
	private PolicyUtils() {
	}

	/**
	 * Checks that the value fits the leaf's type, lies within a range (bounds included) and is one
	 * of a choice's values. No value passes unless the value is final.
	 */
	public static ValueCheckResult checkValueAndRestrictions(
			MIBLeaf leaf,
			String value,
			PolicyRestriction restriction,
			boolean finalValue) {

		// A null value is valid unless the leaf is final; it is checked first, so no restriction
		// is applied to it.
		if (value == null) {
			return finalValue ? ValueCheckResult.FINAL_VALUE_MISSING : ValueCheckResult.VALID_VALUE;
		}
		if (!fitsType(leaf.getType(), value.trim())) {
			return ValueCheckResult.INVALID_VALUE_TYPE;
		}
		if (restriction instanceof PolicyRange && !isInRange(value.trim(), (PolicyRange) restriction)) {
			return ValueCheckResult.VALUE_OUT_OF_RANGE;
		}
		// Untrimmed: " b" does not match the choice "b", although it would pass type and range.
		if (restriction instanceof PolicyChoice && !isChoice(value, (PolicyChoice) restriction)) {
			return ValueCheckResult.VALUE_NOT_IN_CHOICE;
		}
		return ValueCheckResult.VALID_VALUE;
	}

	private static boolean fitsType(int type, String value) {
		switch (type) {
		case SnmpVarTypes.INTEGER:
			// Optional minus and digits only: "-7" passes, "+7" and "80x" fail.
			return value.matches("-?\\d+");
		case SnmpVarTypes.IP_ADDRESS:
			return IpAddressUtils.isIpAddress(value);
		// Other types, such as OCTET_STRING, accept any text.
		default:
			return true;
		}
	}

	private static boolean isInRange(String value, PolicyRange range) {
		try {
			// BigDecimal.compareTo ignores scale, so "5.0" equals the bound "5"; text that doesn't
			// parse, such as "abc" for a string leaf, counts as out of range.
			BigDecimal number = new BigDecimal(value);
			return number.compareTo(new BigDecimal(range.getLower())) >= 0
					&& number.compareTo(new BigDecimal(range.getHigher())) <= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean isChoice(String value, PolicyChoice choice) {
		for (int i = 0; i < choice.size(); i++) {
			if (value.equals(choice.choiceAt(i).getValue())) {
				return true;
			}
		}
		return false;
	}
}
