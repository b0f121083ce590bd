/*
 * Round-trips policy files through PolicyFileGenerator and PolicyFileUtils over a fixed MIB: a
 * settings tree with typed leaves and a hosts table, plus operations and statistics trees. Each
 * test fills the fresh DomainPolicies via setValidPolicies, may change one entry, generates a file
 * signed with the shared DSA key, then either parses it and checks values, flags and signature, or
 * expects a PolicyFileGenerationException with an exact message and nothing written. JUnit builds
 * a new instance per test, so the MIB and domain are never shared; only the key pair is.
 */
package com.telteno.fspm.policy.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import DataFellows.TelteNo.mib.MIB;
import DataFellows.TelteNo.mib.MIBCompany;
import DataFellows.TelteNo.mib.MIBLeaf;
import DataFellows.TelteNo.mib.MIBProduct;
import DataFellows.TelteNo.mib.MIBTable;
import DataFellows.TelteNo.mib.MIBTableEntry;
import DataFellows.TelteNo.mib.MIBTree;
import DataFellows.TelteNo.policy.impl.PolicyChoice;
import DataFellows.TelteNo.policy.impl.PolicyRange;
import DataFellows.TelteNo.policy.impl.SnmpVar;
import DataFellows.TelteNo.policy.impl.SnmpVarTypes;

import com.telteno.common.io.ByteArray;
import com.telteno.common.security.SecurityUtils;
import com.telteno.fspm.policy.DomainPolicies;
import com.telteno.fspm.policy.PolicyTable;
import com.telteno.fspm.policy.PolicyTableRow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class PolicyFileGeneratorTest {
	/**
	 * Created once in createKeys before any test; generate signs with its private key and every
	 * check uses its public key.
	 */
	private static KeyPair keyPair;

	private final MIBProduct product = new MIBProduct(10, "Prödukt", "Product");
	/**
	 * Latest MIB version 2; only added is introduced at version 2.
	 */
	private final MIB mib = new MIB(new MIBCompany(2213, "Company", "Company", product), 2);
	/**
	 * OIDs chain from parents: company 1.3.6.1.4.1.2213, product .10, settings .10.1, so port is
	 * 1.3.6.1.4.1.2213.10.1.3.
	 */
	private final MIBTree settings = product.addChild(new MIBTree(1, "settings", "Settings", 1));
	private final MIBLeaf name = settings.addChild(new MIBLeaf(1, "name", "Name", 1, SnmpVarTypes.OCTET_STRING, false));
	/**
	 * useUnicode true; its value "Grüße ☃" holds a char outside ISO-8859-1 and must come back
	 * intact.
	 */
	private final MIBLeaf title = settings.addChild(new MIBLeaf(2, "title", "Title", 1, SnmpVarTypes.OCTET_STRING, true));
	private final MIBLeaf port = settings.addChild(new MIBLeaf(3, "port", "Port", 1, SnmpVarTypes.INTEGER, false));
	private final MIBLeaf server = settings.addChild(new MIBLeaf(4, "server", "Server", 1, SnmpVarTypes.IP_ADDRESS, false));
	private final MIBLeaf mode = settings.addChild(new MIBLeaf(5, "mode", "Mode", 1, SnmpVarTypes.OCTET_STRING, false));
	/**
	 * Version 2, so a product version of 1 leaves it out, as
	 * olderProductVersionLeavesOutNewerNodes expects.
	 */
	private final MIBLeaf added = settings.addChild(new MIBLeaf(6, "added", "Added", 2, SnmpVarTypes.INTEGER, false));
	/**
	 * Built before the table, which takes it and becomes its parent; index id 1 makes hostId the
	 * index column, at position 0 for version 1.
	 */
	private final MIBTableEntry entry = new MIBTableEntry(1, "entry", "Entry");
	private final MIBTable hosts = settings.addChild(new MIBTable(7, "hosts", "Hosts", 1, entry, 1));
	private final MIBLeaf hostId = entry.addChild(new MIBLeaf(1, "id", "Id", 1, SnmpVarTypes.INTEGER, false));
	private final MIBLeaf hostName = entry.addChild(new MIBLeaf(2, "host", "Host", 1, SnmpVarTypes.OCTET_STRING, true));
	/**
	 * Added before statistics though its id is larger; children keep insertion order, not id
	 * order.
	 */
	private final MIBTree operations = product.addChild(new MIBTree(3, "operations", "Operations", 1));
	private final MIBLeaf limit = operations.addChild(new MIBLeaf(1, "limit", "Limit", 1, SnmpVarTypes.INTEGER, false));
	private final MIBTree statistics = product.addChild(new MIBTree(2, "statistics", "Statistics", 1));
	private final MIBLeaf count = statistics.addChild(new MIBLeaf(1, "count", "Count", 1, SnmpVarTypes.INTEGER, false));
	private final DomainPolicies domain = new DomainPolicies();

	@BeforeClass
	public static void createKeys() throws Exception {
		keyPair = KeyPairGenerator.getInstance("DSA").generateKeyPair();
	}

	/**
	 * Puts a passing value for each leaf but count, with restrictions and final flags; calling it
	 * again overwrites those keys but never removes other entries a test added.
	 */
	private void setValidPolicies() {
		domain.setLeafSetting(name.getOid(), "plain");
		domain.setLeafSetting(title.getOid(), "Grüße ☃");
		domain.setLeafSetting(port.getOid(), "8080");
		domain.setRestriction(port.getOid(), new PolicyRange("1", "65535"));
		domain.setFinal(port.getOid());
		domain.setLeafSetting(server.getOid(), " 010.001.000.001 ");
		domain.setLeafSetting(mode.getOid(), "b");
		// The null choice is expected back as an empty string.
		domain.setRestriction(mode.getOid(), new PolicyChoice(new SnmpVar("a"), new SnmpVar("b"), new SnmpVar(null)));
		domain.setLeafSetting(added.getOid(), "5");
		// Second row has a null cell, expected back as null inside the table text.
		domain.setTable(hosts.getOid(), new PolicyTable(new PolicyTableRow("1", "hôst"), new PolicyTableRow("2", null)));
		domain.setFinal(hosts.getOid());
		domain.setLeafSetting(limit.getOid(), "-7");
		domain.setLeafSetting(count.getOid(), "99");
		// 99 lies outside 0 to 10, yet the tests expect generation to succeed and 99 to parse
		// back, while a range failure on limit stops it.
		domain.setRestriction(count.getOid(), new PolicyRange("0", "10"));
	}

	/**
	 * A fresh initialized Signature per call; fixes the counter at "42" and two strings, one
	 * non-ASCII, and returns the file bytes.
	 */
	private byte[] generate(Map<String, Integer> versions, Map<String, PolicyTableRowFilter> filters,
			Indentation indentation, boolean comments) throws Exception {
		Signature signer = SecurityUtils.getStandardSignature(SecurityUtils.SignatureAlgorithm.DSA);
		signer.initSign(keyPair.getPrivate());
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		new PolicyFileGenerator().generate(Arrays.asList("host-a", "hôst-b"), "42", signer, Collections.singletonList(mib),
				versions, domain, filters, indentation, comments, output);
		return output.toByteArray();
	}

	private static PolicyFileCollector parse(byte[] file) throws Exception {
		return PolicyFileUtils.parsePolicyFile(new ByteArrayInputStream(file));
	}

	/**
	 * The signature check takes a ByteArray, so the file bytes are copied into one.
	 */
	private static ByteArray toByteArray(byte[] file) {
		ByteArray content = new ByteArray();
		content.addBytes(file);
		return content;
	}

	@Test
	public void generatedFileParsesBackToTheDomainPolicies() throws Exception {
		setValidPolicies();
		// Four combinations of indentation and comments must all parse to the same values and
		// verify.
		for (String indentation : new String[] { "tabs", "off" }) {
			for (boolean comments : new boolean[] { true, false }) {
				byte[] file = generate(Collections.emptyMap(), PolicyFileGenerator.NO_ROW_FILTERS,
						Indentation.byName(indentation), comments);
				PolicyFileCollector collector = parse(file);
				Map<String, String> values = collector.getOidToValueMap();
				assertEquals("42", collector.getPolicyCounter());
				assertEquals("plain", values.get(name.getOid()));
				assertEquals("Grüße ☃", values.get(title.getOid()));
				assertEquals("8080", values.get(port.getOid()));
				assertEquals("10.1.0.1", values.get(server.getOid()));
				assertEquals("5", values.get(added.getOid()));
				assertEquals("-7", values.get(limit.getOid()));
				assertEquals("99", values.get(count.getOid()));
				// Table value as parsed text: rows in order, cells quoted, null unquoted.
				assertEquals("[[\"1\",\"hôst\"],[\"2\",null]]", values.get(hosts.getOid()));
				assertTrue(collector.isFinal(port.getOid()));
				assertFalse(collector.isFinal(name.getOid()));
				// Range bounds come back as a list of the two strings.
				assertEquals(Arrays.asList("1", "65535"), collector.getRange(port.getOid()));
				assertEquals(Arrays.asList("a", "b", ""), collector.getChoice(mode.getOid()));
				assertTrue(collector.isFinal(hosts.getOid() + ".2"));
				assertTrue(collector.isFixedSize(hosts.getOid()));
				// The signature read from the file verifies against the file's own bytes.
				PolicyFileUtils.checkPolicyFileSignature(collector.getSignature(), toByteArray(file), keyPair.getPublic());
			}
		}
	}

	@Test
	public void olderProductVersionLeavesOutNewerNodes() throws Exception {
		setValidPolicies();
		// Product version 7 keeps added (2 ≤ 7); version 1 drops it (2 > 1) while port, at version
		// 1, stays.
		Map<String, String> latest = parse(generate(Collections.singletonMap(product.getOid(), 7),
				PolicyFileGenerator.NO_ROW_FILTERS, Indentation.OFF, false)).getOidToValueMap();
		Map<String, String> first = parse(generate(Collections.singletonMap(product.getOid(), 1),
				PolicyFileGenerator.NO_ROW_FILTERS, Indentation.OFF, false)).getOidToValueMap();
		assertEquals("5", latest.get(added.getOid()));
		assertFalse(first.containsKey(added.getOid()));
		assertEquals("8080", first.get(port.getOid()));
	}

	@Test
	public void signatureCheckFailsOnChangedBodyOrSignature() throws Exception {
		setValidPolicies();
		byte[] file = generate(Collections.emptyMap(), PolicyFileGenerator.NO_ROW_FILTERS, Indentation.TABS, true);
		String signature = parse(file).getSignature();
		byte[] changed = file.clone();
		// Changing one byte near the end must make verification fail.
		changed[changed.length - 3]++;
		assertThrows(SignatureException.class, () -> PolicyFileUtils.checkPolicyFileSignature(
				signature, toByteArray(changed), keyPair.getPublic()));
		// A valid signature of a differently formatted file must not verify this file.
		String otherSignature = parse(generate(Collections.emptyMap(), PolicyFileGenerator.NO_ROW_FILTERS,
				Indentation.OFF, false)).getSignature();
		assertThrows(SignatureException.class, () -> PolicyFileUtils.checkPolicyFileSignature(
				otherSignature, toByteArray(file), keyPair.getPublic()));
		// The test expects text outside the Base64 alphabet, such as "*", to give
		// SignatureException.
		assertThrows(SignatureException.class, () -> PolicyFileUtils.checkPolicyFileSignature(
				"not*base64", toByteArray(file), keyPair.getPublic()));
	}

	@Test
	public void finalTableWithAllRowsFilteredOutStaysFixedSize() throws Exception {
		setValidPolicies();
		// The filter rejects every row of hosts.
		Map<String, PolicyTableRowFilter> filters = Collections.singletonMap(hosts.getOid(), row -> false);
		PolicyFileCollector collector = parse(generate(Collections.emptyMap(), filters, Indentation.TABS, true));
		// The table comes back empty yet still fixed size.
		assertEquals("[]", collector.getOidToValueMap().get(hosts.getOid()));
		assertTrue(collector.isFixedSize(hosts.getOid()));
	}

	/**
	 * Generates with the current domain and expects the exact message and an empty output stream,
	 * then returns the exception for further checks.
	 */
	private PolicyFileGenerationException assertGenerationFails(String message) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		Signature signer = SecurityUtils.getStandardSignature(SecurityUtils.SignatureAlgorithm.DSA);
		signer.initSign(keyPair.getPrivate());
		PolicyFileGenerationException e = assertThrows(PolicyFileGenerationException.class,
				() -> new PolicyFileGenerator().generate(Collections.emptyList(), "1", signer, List.of(mib),
						Collections.emptyMap(), domain, PolicyFileGenerator.NO_ROW_FILTERS, Indentation.OFF, false, output));
		assertEquals(message, e.getMessage());
		assertEquals(0, output.size());
		return e;
	}

	@Test
	public void invalidValueInCheckedBranchStopsGeneration() throws Exception {
		setValidPolicies();
		domain.setLeafSetting(port.getOid(), "80x");
		assertGenerationFails("The value \"80x\" of Port does not fit its type.");
		// A null value on final port gives the missing-value failure, as in PolicyUtils.
		domain.setLeafSetting(port.getOid(), null);
		assertGenerationFails("Port is final but has no value.");
		// Restores port to "8080" before the next case.
		setValidPolicies();
		// 256 exceeds 255 in the last part, so the IP type check fails.
		domain.setLeafSetting(server.getOid(), "10.0.0.256");
		assertGenerationFails("The value \"10.0.0.256\" of Server does not fit its type.");
		setValidPolicies();
		// -7 is below 0.
		domain.setRestriction(limit.getOid(), new PolicyRange("0", "10"));
		assertGenerationFails("The value \"-7\" of Limit is out of its range.");
		setValidPolicies();
		domain.setLeafSetting(mode.getOid(), "c");
		assertGenerationFails("The value \"c\" of Mode is not one of its choices.");
	}

	@Test
	public void invalidTableCellStopsGenerationWithNonLocalizedNames() throws Exception {
		setValidPolicies();
		// x2 fails the integer column id.
		domain.setTable(hosts.getOid(), new PolicyTable(new PolicyTableRow("1", "a"), new PolicyTableRow("x2", "b")));
		PolicyFileGenerationException e = assertGenerationFails(
				"Table hosts, row x2: the value \"x2\" of column id does not fit its type.");
		// getMessage uses non-localized names (hosts, id) and getLocalizedMessage display names
		// (Hosts, Id), via FException.
		assertEquals("Table Hosts, row x2: the value \"x2\" of column Id does not fit its type.", e.getLocalizedMessage());
	}
}
