/*
 * Builds a signed policy file from MIB trees and domain policy values, then writes it to a stream.
 * generate checks its arguments, stores per-call state in fields and clears the shared buffer. It
 * then appends a header and a nested brace structure to that buffer: the enterprises OID, each
 * company once, each company's products at a chosen MIB version, and then their subtrees, leaves
 * and tables. currentIndentationLevel is raised and lowered around every child. Values under the
 * settings and operations branches, and all table cells, are checked against their restrictions,
 * and any failure throws. The finished buffer is signed and written after a Base64 signature
 * block.
 */
package com.telteno.fspm.policy.file;

import DataFellows.TelteNo.mib.MIB;
import DataFellows.TelteNo.mib.MIBCompany;
import DataFellows.TelteNo.mib.MIBLeaf;
import DataFellows.TelteNo.mib.MIBNode;
import DataFellows.TelteNo.mib.MIBProduct;
import DataFellows.TelteNo.mib.MIBTable;
import DataFellows.TelteNo.mib.MIBTableEntry;
import DataFellows.TelteNo.mib.MIBTree;
import DataFellows.TelteNo.policy.impl.PolicyChoice;
import DataFellows.TelteNo.policy.impl.PolicyRange;
import DataFellows.TelteNo.policy.impl.PolicyRestriction;
import DataFellows.TelteNo.policy.impl.SnmpVar;
import DataFellows.TelteNo.policy.impl.SnmpVarTypes;

import com.telteno.common.io.ByteArray;
import com.telteno.common.lang.AssertUtils;
import com.telteno.common.lang.StringUtils;
import com.telteno.common.net.IpAddressUtils;
import com.telteno.common.util.Base64Encoder;
import com.telteno.common.util.ResourceUtils;
import com.telteno.common.util.UnicodeUtils;
import com.telteno.fspm.policy.DomainPolicies;
import com.telteno.fspm.policy.EffectivePolicies;
import com.telteno.fspm.policy.PolicyTable;
import com.telteno.fspm.policy.PolicyTableRow;
import com.telteno.fspm.policy.PolicyUtils;
import com.telteno.fspm.policy.ValueCheckResult;

import java.io.IOException;
import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PolicyFileGenerator {

	/**
	 * Empty map that callers can pass as oidToRowFilterMap so that every table row is written.
	 */
	public final static Map<String, PolicyTableRowFilter> NO_ROW_FILTERS = Collections.emptyMap();

	/**
	 * IDs of direct product children whose subtrees get leaf value checks; leaves under other
	 * product children are written unchecked.
	 */
	private static final int SETTINGS_BRANCH_ID = 1;
	private static final int OPERATIONS_BRANCH_ID = 3;

	/**
	 * The signature block is written to the output before the body, but these lines and the
	 * signature are not part of the signed bytes.
	 */
	private static final byte[] BEGIN_SIGNATURE		= StringUtils.getAsciiBytes("------------------------BEGIN SIGNATURE------------------------");
	private static final byte[] END_SIGNATURE		= StringUtils.getAsciiBytes("-------------------------END SIGNATURE-------------------------");
	private static final byte[] ENTERPRISES_OID		= StringUtils.getAsciiBytes(MIBNode.ENTERPRISES_OID);
	private static final byte[] POLICY_FILE_FORMAT_VERSION = StringUtils.getAsciiBytes("8:version1");
	private static final byte[] TABLE_START			= StringUtils.getAsciiBytes(":Table");
	private static final byte[] FIXED_SIZE_ATTR		= StringUtils.getAsciiBytes(" (fixedsize)");
	private static final byte[] ATTR_LIST_START		= StringUtils.getAsciiBytes(" (");
	private static final byte[] FINAL_ATTR			= StringUtils.getAsciiBytes("final");
	private static final byte[] RANGE_START			= StringUtils.getAsciiBytes("range:");
	private static final byte[] CHOICE_START		= StringUtils.getAsciiBytes("choice");
	private static final byte[] COMMENT_START		= StringUtils.getAsciiBytes(" // ");

	// arguments related members

	private EffectivePolicies policies;
	/**
	 * Keyed by table OID; a table with no entry has all of its rows written.
	 */
	private Map<String, PolicyTableRowFilter> oidToRowFilterMap;
	private Indentation indentation;
	private boolean includeComments;

	// internal instance members

	private final ByteArray policyFile = new ByteArray(400000);
	/**
	 * Set for each direct product child in writeProduct and read by checkLeaf, so every leaf below
	 * a settings or operations branch is checked; checkTable does not read this flag.
	 */
	private boolean checkPolicyValues;
	/**
	 * Nesting depth used when writing braces; every caller increments it before writing a child
	 * and decrements it afterwards, so each level ends where it started.
	 */
	private int currentIndentationLevel;

	/**
	 * Appends the header and body to the buffer, signs them, then writes the result; a failed
	 * value check throws PolicyFileGenerationException before any byte reaches output. Because
	 * calls on one instance share the fields, they must not overlap.
	 */
	public void generate(
			List<String> hostIdentities,
			String serialNumber,
			Signature signer,
			List<MIB> mibs,
			Map<String, Integer> productOidToProductVersionMap,
			DomainPolicies domainPolicies,
			Map<String, PolicyTableRowFilter> oidToRowFilterMap,
			Indentation indentation,
			boolean includeComments,
			OutputStream output) throws IOException, PolicyFileGenerationException {

		// validate arguments

		AssertUtils.checkParamIsNotNull(hostIdentities);
		// The list may be empty, which writes no host lines, but it must not contain null
		// elements.
		AssertUtils.checkContainsNoNulls(hostIdentities);
		AssertUtils.checkParamIsNotNull(serialNumber);
		AssertUtils.checkParamIsNotNull(signer);
		AssertUtils.checkParamIsNotNull(mibs);
		AssertUtils.checkContainsNoNulls(mibs);
		AssertUtils.checkParamIsNotNull(productOidToProductVersionMap);
		AssertUtils.checkParamIsNotNull(domainPolicies);
		AssertUtils.checkParamIsNotNull(oidToRowFilterMap);
		AssertUtils.checkContainsNoNulls(oidToRowFilterMap.keySet());
		AssertUtils.checkContainsNoNulls(oidToRowFilterMap.values());
		AssertUtils.checkParamIsNotNull(indentation);
		AssertUtils.checkParamIsNotNull(output);

		// store arguments related members

		this.policies = new EffectivePolicies(domainPolicies);
		this.oidToRowFilterMap = oidToRowFilterMap;
		this.indentation = indentation;
		this.includeComments = includeComments;

		// generate policy file

		policyFile.clear();
		currentIndentationLevel = 0;
		writeHeader(serialNumber, hostIdentities);
		writeObject(mibs, productOidToProductVersionMap);
		// The signature covers exactly the buffer contents, i.e. header plus body, as they stand
		// at this point.
		byte[] signature = signBody(signer);
		writePolicyFile(signature, output);
	}

	/**
	 * Layout example: serial S and two hosts give "8:version1\nS\nH<len>:<host1>\nH<len>:<host2>";
	 * the serial line has no trailing newline of its own, and the body's first brace supplies it.
	 */
	private void writeHeader(String serialNumber, List<String> hostIdentities) {
		writeFormatVersion();
		writeSerialNumber(serialNumber);
		writeHostIdentities(hostIdentities);
	}

	private void writeFormatVersion() {
		policyFile.addBytes(POLICY_FILE_FORMAT_VERSION);
		policyFile.addByte((byte)'\n');
	}

	/**
	 * The serial is written raw with no length prefix, unlike host identities.
	 */
	private void writeSerialNumber(String serialNumber) {
		policyFile.addBytes(StringUtils.getAsciiBytes(serialNumber));
	}

	private void writeHostIdentities(List<String> hostIdentities) {
		for (String hostIdentity : hostIdentities) {
			policyFile.addByte((byte)'\n');
			writeHostIdentity(hostIdentity);
		}
	}

	private void writeHostIdentity(String hostIdentity) {
		policyFile.addByte((byte)'H');
		writeUnicodeStringValue(hostIdentity);
	}

	/**
	 * Wraps the whole body in one brace block that starts with the enterprises OID. Companies are
	 * deduplicated by OID, so a company that appears in several MIBs is written once, and
	 * writeCompany gathers all of its products.
	 */
	private void writeObject(
			List<MIB> mibs,
			Map<String, Integer> productOidToProductVersionMap) throws PolicyFileGenerationException {

		writeOpeningBrace();
		policyFile.addBytes(ENTERPRISES_OID);
		Set<String> processedCompanies = new HashSet<String>(2);
		for (MIB mib : mibs) {
			MIBCompany companyMibNode = mib.getCompany();
			String companyOid = companyMibNode.getOid();
			if (!processedCompanies.contains(companyOid)) {
				currentIndentationLevel++;
				writeCompany(mibs, productOidToProductVersionMap, companyMibNode);
				currentIndentationLevel--;
				processedCompanies.add(companyOid);
			}
		}
		writeClosingBrace();
	}

	/**
	 * Writes the company's id and comment, then a product block for every MIB whose company has
	 * the same id, each one level deeper.
	 */
	private void writeCompany(
			List<MIB> mibs,
			Map<String, Integer> productOidToProductVersionMap,
			MIBCompany companyMibNode) throws PolicyFileGenerationException {

		writeOpeningBrace();
		writeTree(companyMibNode);
		for (MIB mib : mibs) {
			if (mib.getCompany().getId() == companyMibNode.getId()) {
				MIBProduct product = mib.getCompany().getProduct();
				currentIndentationLevel++;
				// Version choice: a missing entry, or one above the MIB's latest version, falls
				// back to the latest. For example, a request of 5 with latest 3 gives 3, and a
				// request of 2 gives 2; any other value is used as is.
				Integer mibVersionObj = productOidToProductVersionMap.get(product.getOid());
				int mibVersion = mibVersionObj != null ? mibVersionObj : -1;
				if (mibVersion == -1 || mibVersion > mib.getLatestVersion()) {
					mibVersion = mib.getLatestVersion();
				}
				writeProduct(product, mibVersion);
				currentIndentationLevel--;
			}
		}
		writeClosingBrace();
	}

	/**
	 * Writes the product header, then each child that exists at mibVersion. The check flag is set
	 * for each child before recursing into it.
	 */
	private void writeProduct(MIBProduct mibProduct, int mibVersion) throws PolicyFileGenerationException {
		writeOpeningBrace();
		writeTree(mibProduct);
		int childCount = mibProduct.getChildrenNumber(mibVersion);
		for (int i = 0; i < childCount; i++) {
			MIBNode childNode = mibProduct.getChildAt(i, mibVersion);
			long childNodeID = childNode.getId();
			checkPolicyValues = childNodeID == SETTINGS_BRANCH_ID || childNodeID == OPERATIONS_BRANCH_ID;
			currentIndentationLevel++;
			processNode(childNode, mibVersion);
			currentIndentationLevel--;
		}
		writeClosingBrace();
	}

	/**
	 * Any node that is neither a leaf nor a table is cast to MIBTree and recursed into.
	 */
	private void processNode(MIBNode mibNode, int mibVersion) throws PolicyFileGenerationException {
		if (mibNode instanceof MIBLeaf) {
			processLeaf((MIBLeaf) mibNode, mibVersion);
		} else if (mibNode instanceof MIBTable) {
			writeTable((MIBTable) mibNode, mibVersion);
		} else {
			writeTree((MIBTree) mibNode, mibVersion);
		}
	}

	/**
	 * The check runs before writing, so a leaf with an invalid value throws before any of its
	 * bytes are appended.
	 */
	private void processLeaf(MIBLeaf leaf, int mibVersion) throws PolicyFileGenerationException {
		String value = getLeafValue(leaf);
		checkLeaf(leaf, mibVersion, value);
		writeLeaf(leaf, mibVersion, value);
	}

	private String getLeafValue(MIBLeaf leaf) {
		return policies.getLeafSetting(leaf);
	}

	/**
	 * Any result other than VALID_VALUE throws an exception carrying both a default and a
	 * localized message, looked up by the result's enum name with the leaf and value as
	 * parameters.
	 */
	private void checkLeaf(MIBLeaf mibLeaf, int mibVersion, String value) throws PolicyFileGenerationException {
		if (checkPolicyValues) {
			PolicyRestriction restriction = policies.getRestriction(mibLeaf, mibVersion);
			boolean finalValue = policies.isFinal(mibLeaf);
			ValueCheckResult checkResult = PolicyUtils.checkValueAndRestrictions(mibLeaf, value, restriction, finalValue);
			if (checkResult != ValueCheckResult.VALID_VALUE) {
				throw new PolicyFileGenerationException(
						ResourceUtils.getDefaultResourceString(checkResult.name(), mibLeaf, value),
						ResourceUtils.getResourceString(checkResult.name(), mibLeaf, value));
			}
		}
	}

	/**
	 * Leaf layout: "{id:type=value attrs}" plus an optional comment. For example, id 4, value 12,
	 * final, range 0..60 gives "{4:<type>=12 (final,range:0:60)}". The closing brace is written
	 * inline here rather than through writeClosingBrace.
	 */
	private void writeLeaf(MIBLeaf mibLeaf, int mibVersion, String value) {
		writeOpeningBrace();
		policyFile.addAsciiStringBytes(Long.toString(mibLeaf.getId()));
		policyFile.addByte((byte)':');
		policyFile.addBytes(mibLeaf.getInternalTypeNameBytes());
		policyFile.addByte((byte)'=');
		writeLeafValue(mibLeaf, mibVersion, value, policies.isFinal(mibLeaf));
		policyFile.addByte((byte)'}');
		writeComment(mibLeaf.getNonLocalizedName());
	}

	/**
	 * The table's own final flag, not each column's, is passed to every cell it writes. All rows
	 * are checked before anything of the table is appended.
	 */
	private void writeTable(MIBTable mibTable, int mibVersion) throws PolicyFileGenerationException {
		PolicyTable table = getTable(mibTable, mibVersion);
		boolean finalValue = policies.isFinal(mibTable);
		checkTable(mibTable, mibVersion, table);
		writeOpeningBrace();
		writeTableContent(mibTable, mibVersion, table, finalValue);
		writeClosingBrace();
	}

	private PolicyTable getTable(MIBTable mibTable, int mibVersion) {
		return policies.getTable(mibTable, mibVersion);
	}

	/**
	 * Checks every row, including rows that a row filter later skips. Each row value is matched to
	 * a column leaf by position, and each column uses its own restriction and final flag. On
	 * failure the message names the table, the row's index values, the column and the cell value.
	 */
	private void checkTable(MIBTable tableNode, int mibVersion, PolicyTable table) throws PolicyFileGenerationException {
		MIBTableEntry tableEntry = tableNode.getEntry(mibVersion);
		int columnCount = tableEntry.getChildrenNumber(mibVersion);
		MIBLeaf[] columnNodes = new MIBLeaf[columnCount];
		for (int i = 0; i < columnCount; i++) {
			// Every child of the entry at this version is expected to be a leaf.
			columnNodes[i] = (MIBLeaf) tableEntry.getChildAt(i, mibVersion);
		}
		for (PolicyTableRow row : table.getRows()) {
			List<String> values = row.getValues();
			for (int i = 0; i < columnCount; i++) {
				MIBLeaf columnNode = columnNodes[i];
				String cellValue = values.get(i);
				PolicyRestriction restriction = policies.getRestriction(columnNode, mibVersion);
				boolean finalValue = policies.isFinal(columnNode);
				ValueCheckResult checkResult = PolicyUtils.checkValueAndRestrictions(columnNode, cellValue, restriction, finalValue);
				if (checkResult != ValueCheckResult.VALID_VALUE) {
					Object localizedMessageParameters[] = {
						tableNode.getName(),
						getRowName(row, tableNode.getIndexColumns(mibVersion)),
						columnNode.getName(),
						cellValue
					};
					Object nonLocalizedMessageParameters[] = {
						tableNode.getNonLocalizedName(),
						getRowName(row, tableNode.getIndexColumns(mibVersion)),
						columnNode.getNonLocalizedName(),
						cellValue
					};
					throw new PolicyFileGenerationException(
							ResourceUtils.getDefaultResourceString("tableCell." + checkResult.name(), nonLocalizedMessageParameters),
							ResourceUtils.getResourceString("tableCell." + checkResult.name(), localizedMessageParameters));
				}
			}
		}
	}

	/**
	 * Joins the index column values with ", " and writes null as empty text. For example, index
	 * columns [0,2] with values ["a","b",null] give "a, ". A result that would be empty becomes a
	 * single space. At least one index column is required.
	 */
	private String getRowName(PolicyTableRow row, int[] indexColumns) {
		int indexColumnsNum = indexColumns.length;
		List<String> values = row.getValues();
		String indexValue = values.get(indexColumns[0]);
		StringBuilder rowName = new StringBuilder(indexValue != null ? indexValue : "");
		for (int i = 1; i < indexColumnsNum; i++) {
			rowName.append(", ");

			indexValue = values.get(indexColumns[i]);
			rowName.append(indexValue != null ? indexValue : "");
		}
		if (rowName.length() == 0) {
			rowName.append(' ');
		}
		return rowName.toString();
	}

	/**
	 * Writes "id:Table(types)=" and the comment, then each row one level deeper, skipping rows the
	 * table's filter rejects. rowWritten tells writeTableAttributes whether the header line is
	 * still open.
	 */
	private void writeTableContent(MIBTable mibTable, int mibVersion, PolicyTable table, boolean finalValue) {
		policyFile.addAsciiStringBytes(Long.toString(mibTable.getId()));
		policyFile.addBytes(TABLE_START);
		writeTableColumnTypes(mibTable, mibVersion);
		policyFile.addByte((byte)'=');
		writeComment(mibTable.getNonLocalizedName());
		currentIndentationLevel++;
		List<PolicyTableRow> rows = table.getRows();
		PolicyTableRowFilter rowFilter = oidToRowFilterMap.get(mibTable.getOid());
		boolean rowWritten = false;
		for (PolicyTableRow row : rows) {
			if (rowFilter != null && !rowFilter.include(row)) {
				continue;
			}
			writeTableRow(mibTable, row, mibVersion, finalValue);
			rowWritten = true;
		}
		writeTableAttributes(finalValue, !rowWritten);
		currentIndentationLevel--;
	}

	/**
	 * Writes "(" plus the column types separated by commas, with index columns (matched by ID
	 * against getIndexes) prefixed with 'i'. For example, three columns of which the first is an
	 * index give "(i<t1>,<t2>,<t3>)".
	 */
	private void writeTableColumnTypes(MIBTable mibTable, int mibVersion) {
		MIBTableEntry tableEntry = mibTable.getEntry(mibVersion);
		int columnNum = tableEntry.getChildrenNumber(mibVersion);
		MIBLeaf[] columnNodes = (MIBLeaf[]) tableEntry.getChildrenAsArray(mibVersion, new MIBLeaf[columnNum]);
		long[] indexColumnIds = mibTable.getIndexes();
		int indexColumnCount = indexColumnIds.length;

		policyFile.addByte((byte)'(');
		for (int i = 0; i < columnNum; i++) {
			if (i > 0) {
				policyFile.addByte((byte)',');
			}
			// Scans the index IDs backwards and stops at the first match, so a column gets at most
			// one 'i'.
			for (int j = indexColumnCount; --j >= 0;) {
				if (columnNodes[i].getId() == indexColumnIds[j]) {
					policyFile.addByte((byte)'i');
					break;
				}
			}
			policyFile.addBytes(columnNodes[i].getInternalTypeNameBytes());
		}
		policyFile.addByte((byte)')');
	}

	/**
	 * Row values are matched to columns by position, so each row needs at least as many values as
	 * the entry has columns at this version.
	 */
	private void writeTableRow(MIBTable mibTable, PolicyTableRow row, int mibVersion, boolean finalValue) {
		writeOpeningBrace();
		MIBTableEntry tableEntry = mibTable.getEntry(mibVersion);
		int columnNum = tableEntry.getChildrenNumber(mibVersion);
		MIBLeaf[] columnNodes = (MIBLeaf[]) tableEntry.getChildrenAsArray(mibVersion, new MIBLeaf[columnNum]);
		currentIndentationLevel++;
		List<String> values = row.getValues();
		for (int j = 0; j < columnNum; j++) {
			writeTableCell(columnNodes[j], mibVersion, values.get(j), finalValue);
		}
		currentIndentationLevel--;
		writeClosingBrace();
	}

	/**
	 * A cell is written as "{value attrs}" with no id or type, because the column types are
	 * already in the table header.
	 */
	private void writeTableCell(MIBLeaf columnNode, int mibVersion, String cellValue, boolean finalValue) {
		writeOpeningBrace();
		writeLeafValue(columnNode, mibVersion, cellValue, finalValue);
		policyFile.addByte((byte)'}');
		writeComment(columnNode.getNonLocalizedName());
	}

	/**
	 * A null value writes nothing before the attributes, e.g. "{4:<type>=}" for a leaf with no
	 * restriction and no final flag.
	 */
	private void writeLeafValue(MIBLeaf mibNode, int mibVersion, String value, boolean finalValue) {
		if (value != null) {
			writeValue(mibNode, value);
		}
		writeLeafValueAttributes(mibNode, mibVersion, finalValue);
	}

	/**
	 * Appends " (" only when there is a first attribute, separates attributes with commas and
	 * closes the list only if it was opened, so nothing is written when the value is neither final
	 * nor restricted. Range and choice are mutually exclusive. Choice items use writeValue: for an
	 * integer leaf, items 1 and 2 give " (choice:1:2)", and for a string leaf "a" and "bc" give "
	 * (choice:1:a:2:bc)".
	 */
	private void writeLeafValueAttributes(MIBLeaf mibNode, int mibVersion, boolean finalValue) {
		PolicyRestriction restriction = policies.getRestriction(mibNode, mibVersion);
		boolean needBracket = true;
		boolean needComma = false;
		if (finalValue) {
			if (needBracket) {
				policyFile.addBytes(ATTR_LIST_START);
				needBracket = false;
			}
			if (needComma) {
				policyFile.addByte((byte)',');
			}
			policyFile.addBytes(FINAL_ATTR);
			needComma = true;
		}
		if (restriction instanceof PolicyRange) {
			if (needBracket) {
				policyFile.addBytes(ATTR_LIST_START);
				needBracket = false;
			}
			if (needComma) {
				policyFile.addByte((byte)',');
			}
			policyFile.addBytes(RANGE_START);
			PolicyRange policyRange = (PolicyRange) restriction;
			policyFile.addAsciiStringBytes(policyRange.getLower());
			policyFile.addByte((byte)':');
			policyFile.addAsciiStringBytes(policyRange.getHigher());
			needComma = true;
		} else if (restriction instanceof PolicyChoice) {
			if (needBracket) {
				policyFile.addBytes(ATTR_LIST_START);
				needBracket = false;
			}
			if (needComma) {
				policyFile.addByte((byte)',');
			}
			policyFile.addBytes(CHOICE_START);
			PolicyChoice choice = (PolicyChoice) restriction;
			int choiceItemCount = choice.size();
			for (int i = 0; i < choiceItemCount; i++) {
				policyFile.addByte((byte)':');
				SnmpVar choiceItem = choice.choiceAt(i);
				writeValue(mibNode, choiceItem.getValue());
			}
			needComma = true;
		}
		if (!needBracket) {
			policyFile.addByte((byte)')');
		}
	}

	/**
	 * A null value is written as empty. String types are length-prefixed, with NULL-typed leaves
	 * writing nothing, and other types are written trimmed as ASCII. For example, " 42 " becomes
	 * "42" and a non-Unicode "abc" becomes "3:abc". IP addresses are normalized first.
	 */
	private void writeValue(MIBLeaf mibNode, String value) {
		if (value == null) {
			value = "";
		}
		if (SnmpVarTypes.isStringType(mibNode.getType())) {
			if (mibNode.getUseUnicode()) {
				writeUnicodeStringValue(value);
			} else {
				writeStringValue(value);
			}
		} else if (mibNode.getType() != SnmpVarTypes.NULL) {
			if (mibNode.getType() == SnmpVarTypes.IP_ADDRESS) {
				value = IpAddressUtils.normalizeIpAddress(value.trim());
			}
			policyFile.addAsciiStringBytes(value.trim());
		}
	}

	private void writeTableAttributes(boolean finalValue, boolean noRowWritten) {
		// Only final tables are marked fixed size. When no row is written, the marker goes on its
		// own indented line, off the table's comment line.
		if (finalValue) {
			if (noRowWritten) {
				policyFile.addByte((byte)'\n');
				indentation.write(policyFile, currentIndentationLevel);
			}
			policyFile.addBytes(FIXED_SIZE_ATTR);
		}
	}

	/**
	 * Writes a brace block with the tree's id and comment, then each child at mibVersion one level
	 * deeper, recursing through processNode.
	 */
	private void writeTree(MIBTree mibTree, int mibVersion) throws PolicyFileGenerationException {
		writeOpeningBrace();
		writeTree(mibTree);
		int childCount = mibTree.getChildrenNumber(mibVersion);
		for (int i = 0; i < childCount; i++) {
			MIBNode childNode = mibTree.getChildAt(i, mibVersion);
			currentIndentationLevel++;
			processNode(childNode, mibVersion);
			currentIndentationLevel--;
		}
		writeClosingBrace();
	}

	/**
	 * Writes only the id and comment with no braces; company and product headers use it as well.
	 */
	private void writeTree(MIBTree mibTree) {
		policyFile.addAsciiStringBytes(Long.toString(mibTree.getId()));
		writeComment(mibTree.getNonLocalizedName());
	}

	/**
	 * The comment runs from " // " to the newline written by the next brace, and its text is
	 * UTF-encoded.
	 */
	private void writeComment(String comment) {
		if (includeComments) {
			policyFile.addBytes(COMMENT_START);
			UnicodeUtils.addUtfBytes(comment, policyFile);
		}
	}

	/**
	 * Every brace block starts on a new line at the current depth, which ends any preceding
	 * comment.
	 */
	private void writeOpeningBrace() {
		policyFile.addByte((byte)'\n');
		indentation.write(policyFile, currentIndentationLevel);
		policyFile.addByte((byte)'{');
	}

	private void writeClosingBrace() {
		policyFile.addByte((byte)'\n');
		indentation.write(policyFile, currentIndentationLevel);
		policyFile.addByte((byte)'}');
	}

	/**
	 * The prefix counts chars and the value is written as ASCII, e.g. "abc" gives "3:abc".
	 */
	private void writeStringValue(String value) {
		policyFile.addAsciiStringBytes(Integer.toString(value.length()));
		policyFile.addByte((byte)':');
		policyFile.addAsciiStringBytes(value);
	}

	/**
	 * The prefix is the encoded length reported by getUtfLength, which is not necessarily the char
	 * count.
	 */
	private void writeUnicodeStringValue(String value) {
		policyFile.addAsciiStringBytes(Integer.toString(UnicodeUtils.getUtfLength(value)));
		policyFile.addByte((byte)':');
		UnicodeUtils.addUtfBytes(value, policyFile);
	}

	/**
	 * The signer must already be initialized for signing; a SignatureException is rethrown
	 * unchecked. The signature is Base64 text written as ASCII.
	 */
	private byte[] signBody(Signature signer) {
		try {
			signer.update(policyFile.getBytes(), 0 , policyFile.getSize());
			return StringUtils.getAsciiBytes(Base64Encoder.encodeToBase64(signer.sign()));
		} catch (SignatureException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The signature block comes first, then the signed body bytes exactly as they were signed; the
	 * stream is neither flushed nor closed here.
	 */
	private void writePolicyFile(byte[] signature, OutputStream output) throws IOException {
		output.write(BEGIN_SIGNATURE);
		output.write('\n');
		output.write(signature);
		output.write('\n');
		output.write(END_SIGNATURE);
		output.write('\n');
		output.write(policyFile.getBytes(), 0, policyFile.getSize());
	}
}
