/*
 * Fixed-size row list over a copy of the given array; add and remove throw.
 */
package com.telteno.fspm.policy;

import java.util.Arrays;
import java.util.List;

public class PolicyTable {
	private final List<PolicyTableRow> rows;

	public PolicyTable(PolicyTableRow... rows) {
		this.rows = Arrays.asList(rows.clone());
	}

	public List<PolicyTableRow> getRows() {
		return rows;
	}
}
