package com.telteno.fspm.policy;

import java.util.Arrays;
import java.util.List;

/**
 * One row of a policy table: a value for each column, null where a cell has none.
 */
public class PolicyTableRow {
	private final List<String> values;

	public PolicyTableRow(String... values) {
		this.values = Arrays.asList(values.clone());
	}

	public List<String> getValues() {
		return values;
	}
}
