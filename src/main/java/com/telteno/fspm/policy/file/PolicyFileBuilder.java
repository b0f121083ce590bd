/*
 * Receives a policy file as a sequence of events: signature, serial number, OID-keyed values and
 * attributes, and tables that are started, filled row by row, then ended.
 */
package com.telteno.fspm.policy.file;

import java.util.List;

public interface PolicyFileBuilder {
	public void signature(String signature);

	public void serialNumber(String serialNumber);

	public void addValue(String oid, String value);

	public void addValueAttribute(String oid, String attributeName, String... values);

	public void startTable(String oid);

	public void addRow(List<String> valuesInRow);

	public void endTable();
}
