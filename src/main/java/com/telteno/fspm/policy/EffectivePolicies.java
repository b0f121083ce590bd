package com.telteno.fspm.policy;

import DataFellows.TelteNo.mib.MIBLeaf;
import DataFellows.TelteNo.mib.MIBNode;
import DataFellows.TelteNo.mib.MIBTable;
import DataFellows.TelteNo.policy.impl.PolicyRestriction;

/**
 * The policies in force for the MIB nodes, as the policy file generator reads them.
 */
public class EffectivePolicies {
	private static final PolicyTable EMPTY_TABLE = new PolicyTable();

	private final DomainPolicies domainPolicies;

	public EffectivePolicies(DomainPolicies domainPolicies) {
		this.domainPolicies = domainPolicies;
	}

	/**
	 * Null when the leaf has no value.
	 */
	public String getLeafSetting(MIBLeaf leaf) {
		return domainPolicies.leafSettings.get(leaf.getOid());
	}

	/**
	 * Null when the leaf has no restriction.
	 */
	public PolicyRestriction getRestriction(MIBLeaf leaf, int mibVersion) {
		return domainPolicies.restrictions.get(leaf.getOid());
	}

	public boolean isFinal(MIBNode node) {
		return domainPolicies.finalOids.contains(node.getOid());
	}

	/**
	 * An empty table when the domain has none.
	 */
	public PolicyTable getTable(MIBTable table, int mibVersion) {
		return domainPolicies.tables.getOrDefault(table.getOid(), EMPTY_TABLE);
	}
}
