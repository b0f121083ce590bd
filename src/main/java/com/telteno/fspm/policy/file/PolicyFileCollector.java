/*
 * Records a policy file's signature, serial number and per-OID attributes as builder events
 * arrive, so they can be queried afterwards. addValueAttribute sorts each attribute by its name
 * into a set or map keyed by OID. The lookup methods return false or null for an OID that was
 * never recorded. A later range or choice for the same OID replaces the earlier list.
 */
package com.telteno.fspm.policy.file;

import com.telteno.common.lang.AssertUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PolicyFileCollector extends PolicyValuesCollector {
	private String signature;

	private String serialNumber;

	private final Set<String> finalValues = new HashSet<String>();

	private final Set<String> fixedSizeTables = new HashSet<String>();

	private final Map<String, List<String>> ranges = new HashMap<String, List<String>>();

	private final Map<String, List<String>> choices = new HashMap<String, List<String>>();

	@Override
	public void signature(String signature) {
		this.signature = signature;
	}

	@Override
	public void serialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	@Override
	public void addValueAttribute(String oid, String attributeName, String... values) {
		// "final" is checked on its own, and its values are ignored; the chain below handles the
		// remaining names, and names it does not know are dropped.
		if ("final".equals(attributeName)) {
			finalValues.add(oid);
		}
		if ("fixedsize".equals(attributeName)) {
			fixedSizeTables.add(oid);
		} else if ("range".equals(attributeName)) {
			List<String> valuesList = getValuesAsList(values);
			// A range must have exactly two values, e.g. ["1", "10"]; any other count fails the
			// parameter check.
			AssertUtils.checkParam(valuesList.size() == 2);
			ranges.put(oid, valuesList);
		} else if ("choice".equals(attributeName)) {
			choices.put(oid, getValuesAsList(values));
		}
	}

	private List<String> getValuesAsList(String[] values) {
		AssertUtils.checkParamIsNotNull(values);
		// The list is backed by the caller's array, so it has a fixed size.
		List<String> valuesList = Arrays.asList(values);
		AssertUtils.checkContainsNoNulls(valuesList);
		return valuesList;
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * Returns the serial number recorded by serialNumber.
	 */
	public String getPolicyCounter() {
		return serialNumber;
	}

	public boolean isFinal(String oid) {
		return finalValues.contains(oid);
	}

	public boolean isFixedSize(String oid) {
		return fixedSizeTables.contains(oid);
	}

	public List<String> getRange(String oid) {
		return ranges.get(oid);
	}

	public List<String> getChoice(String oid) {
		return choices.get(oid);
	}
}
