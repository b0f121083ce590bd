package com.telteno.fspm.policy;

/**
 * The outcome of checking a value against its leaf's type and restriction.
 */
public enum ValueCheckResult {
	VALID_VALUE,
	INVALID_VALUE_TYPE,
	VALUE_OUT_OF_RANGE,
	VALUE_NOT_IN_CHOICE,
	FINAL_VALUE_MISSING
}
