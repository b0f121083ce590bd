/*
 * Builds a one-product MIB with two leaves under a settings tree, gives them domain values plus a
 * range and a final flag on the port, then generates a policy file signed with a fresh DSA key.
 * The bytes are parsed back into a collector, the signature it carries is checked against the same
 * bytes and the public key, and the values, final flag and range are printed. Order matters: the
 * signer must be initialized before generation, and the signature check needs the whole file in a
 * ByteArray.
 */
import DataFellows.TelteNo.mib.MIB;
import DataFellows.TelteNo.mib.MIBCompany;
import DataFellows.TelteNo.mib.MIBLeaf;
import DataFellows.TelteNo.mib.MIBProduct;
import DataFellows.TelteNo.mib.MIBTree;
import DataFellows.TelteNo.policy.impl.PolicyRange;
import DataFellows.TelteNo.policy.impl.SnmpVarTypes;

import com.telteno.common.io.ByteArray;
import com.telteno.common.security.SecurityUtils;
import com.telteno.fspm.policy.DomainPolicies;
import com.telteno.fspm.policy.file.Indentation;
import com.telteno.fspm.policy.file.PolicyFileCollector;
import com.telteno.fspm.policy.file.PolicyFileGenerator;
import com.telteno.fspm.policy.file.PolicyFileUtils;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;
import java.util.Map;

/**
 * Generates a signed policy file from a small MIB and domain policy, parses it back, checks its
 * signature and prints its values.
 */
public class PolicyFileExample {
	public static void main(String[] args) throws Exception {
		MIBProduct product = new MIBProduct(10, "product", "Product");
		MIB mib = new MIB(new MIBCompany(2213, "company", "Company", product), 1);
		// Each OID extends its parent's: the company gives 1.3.6.1.4.1.2213, so greeting becomes
		// 1.3.6.1.4.1.2213.10.1.1.
		MIBTree settings = product.addChild(new MIBTree(1, "settings", "Settings", 1));
		MIBLeaf greeting = settings.addChild(new MIBLeaf(1, "greeting", "Greeting", 1, SnmpVarTypes.OCTET_STRING, true));
		MIBLeaf port = settings.addChild(new MIBLeaf(2, "port", "Port", 1, SnmpVarTypes.INTEGER, false));

		DomainPolicies domain = new DomainPolicies();
		// Holds a non-ASCII char, which greeting's useUnicode flag covers.
		domain.setLeafSetting(greeting.getOid(), "Hello, wörld");
		domain.setLeafSetting(port.getOid(), "8080");
		domain.setRestriction(port.getOid(), new PolicyRange("1", "65535"));
		domain.setFinal(port.getOid());

		KeyPair keys = KeyPairGenerator.getInstance("DSA").generateKeyPair();
		// Signature.getInstance gives a new uninitialized object, so initSign must come before
		// generate uses it.
		Signature signer = SecurityUtils.getStandardSignature(SecurityUtils.SignatureAlgorithm.DSA);
		signer.initSign(keys.getPrivate());
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		new PolicyFileGenerator().generate(List.of("host-1"), "1", signer, List.of(mib), Map.of(), domain,
				PolicyFileGenerator.NO_ROW_FILTERS, Indentation.TABS, true, output);

		ByteArray file = new ByteArray();
		file.addBytes(output.toByteArray());
		PolicyFileCollector collector = PolicyFileUtils.parsePolicyFile(file.getInputStream());
		PolicyFileUtils.checkPolicyFileSignature(collector.getSignature(), file, keys.getPublic());
		System.out.println("signature valid, policy counter " + collector.getPolicyCounter());
		collector.getOidToValueMap().forEach((oid, value) -> System.out.println(oid + " = " + value));
		System.out.println(port.getOid() + " final: " + collector.isFinal(port.getOid())
				+ ", range: " + collector.getRange(port.getOid()));
	}
}
