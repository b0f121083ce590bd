/*
 * Four OID-keyed stores filled by setters and read directly, through package access, by
 * EffectivePolicies. Setting an OID again replaces its entry, setFinal ignores repeats, and no
 * method removes anything; a null value is stored as null, which reads back the same as no value.
 */
package com.telteno.fspm.policy;

import DataFellows.TelteNo.policy.impl.PolicyRestriction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One domain's own policy settings, keyed by OID.
 */
public class DomainPolicies {
	final Map<String, String> leafSettings = new HashMap<String, String>();
	final Map<String, PolicyRestriction> restrictions = new HashMap<String, PolicyRestriction>();
	final Set<String> finalOids = new HashSet<String>();
	final Map<String, PolicyTable> tables = new HashMap<String, PolicyTable>();

	public void setLeafSetting(String oid, String value) {
		leafSettings.put(oid, value);
	}

	public void setRestriction(String oid, PolicyRestriction restriction) {
		restrictions.put(oid, restriction);
	}

	/**
	 * Marks a leaf or a table final.
	 */
	public void setFinal(String oid) {
		finalOids.add(oid);
	}

	public void setTable(String oid, PolicyTable table) {
		tables.put(oid, table);
	}
}
