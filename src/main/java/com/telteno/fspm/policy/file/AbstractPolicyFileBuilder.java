/*
 * Gives every PolicyFileBuilder callback an empty body, so a subclass overrides only the events it
 * cares about; each call here returns without doing anything.
 */
package com.telteno.fspm.policy.file;

import java.util.List;

public abstract class AbstractPolicyFileBuilder implements PolicyFileBuilder {
	@Override
	public void signature(String signature) {
	}

	@Override
	public void serialNumber(String serialNumber) {
	}

	@Override
	public void addValue(String oid, String value) {
	}

	@Override
	public void addValueAttribute(String oid, String attributeName, String... values) {
	}

	@Override
	public void startTable(String oid) {
	}

	@Override
	public void addRow(List<String> valuesInRow) {
	}

	@Override
	public void endTable() {
	}
}
