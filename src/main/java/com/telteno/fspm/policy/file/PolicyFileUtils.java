/*
 * Verifies a DSA signature over the bytes of a policy file that follow its first three lines,
 * parses policy file streams through a collector, and builds an in-memory IPF stream with a fixed
 * header. Verification decodes the Base64 signature, locates the body with findBodyOffset and
 * feeds only that body to the verifier. Parsing runs PolicyFileParserImpl with a
 * PolicyFileCollector as its listener and returns the filled collector, whose oid-to-value map
 * parsePolicyValues exposes.
 */
package com.telteno.fspm.policy.file;

import com.telteno.common.io.ByteArray;
import com.telteno.common.security.SecurityUtils;
import com.telteno.common.util.Base64Decoder;
import com.telteno.common.util.Base64FormatException;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Map;

/**
 * Provides some helper methods for working with the policy file.
 */
public abstract class PolicyFileUtils {

    /**
     * Single newline byte used as the separator when counting header lines.
     */
    private static final byte[] LINE_END = new byte[] { '\n' };

    /**
     * Checks whether signature is valid.
     * @param signatureString Signature in Base64 format.
     * @param policyFileContent Policy file contents.
     * @param publicKey Public key that should be used in validation.
     * @throws SignatureException if signature is not valid.
     */
    public static void checkPolicyFileSignature(String signatureString,
            ByteArray policyFileContent, PublicKey publicKey) throws SignatureException {

        try {
            byte[] encodedSignature = Base64Decoder.decodeFromBase64(signatureString);
            Signature signatureChecker = SecurityUtils.getStandardSignature(SecurityUtils.SignatureAlgorithm.DSA);
            signatureChecker.initVerify(publicKey);

            // The header lines, which carry the signature itself, are excluded so that only the
            // body bytes are verified.
            int bodyOffset = findBodyOffset(policyFileContent);

            signatureChecker.update(policyFileContent.getBytes(), bodyOffset,
                    policyFileContent.getSize() - bodyOffset);

            // A well-formed but non-matching signature is reported as a SignatureException, the
            // same type used for undecodable Base64 and for a missing body.
            if (!signatureChecker.verify(encodedSignature)) {
                throw new SignatureException("Signature verification failed");
            }

        } catch (InvalidKeyException e) {
            // A key that cannot be used for DSA verification escapes as an unchecked exception
            // instead of a SignatureException.
            throw new RuntimeException(e);
        } catch (Base64FormatException e) {
            throw new SignatureException("Cannot decode signature from Base64", e);
        }
    }

    /**
     * Returns the index just past the third newline: for content "a\nb\nc\nd" the newlines sit at
     * 1, 3 and 5, so the body starts at 6. Content with fewer than three newlines throws.
     */
    private static int findBodyOffset(ByteArray policyFileContent) throws SignatureException {
        int bodyOffset = policyFileContent.indexOf(LINE_END);
        if (bodyOffset == -1) {
            throw new SignatureException("Cannot found policy file body");
        }

        // Each search starts one past the previous newline so that the same byte is not found
        // again.
        bodyOffset = policyFileContent.indexOf(LINE_END, bodyOffset + 1);
        if (bodyOffset == -1) {
            throw new SignatureException("Cannot found policy file body");
        }

        bodyOffset = policyFileContent.indexOf(LINE_END, bodyOffset + 1);
        if (bodyOffset == -1) {
            throw new SignatureException("Cannot found policy file body");
        }

        // Body is immediately after third \n byte.
        bodyOffset++;
        return bodyOffset;
    }

    public static Map<String, String> parsePolicyValues(InputStream in) throws PolicyFileParsingException, IOException {
        return parsePolicyFile(in).getOidToValueMap();
    }

    public static PolicyFileCollector parsePolicyFile(InputStream in) throws PolicyFileParsingException, IOException {
        PolicyFileParser parser = new PolicyFileParserImpl();
        PolicyFileCollector collector = new PolicyFileCollector();
        parser.parse(in, collector);

        return collector;
    }


    /**
     * Creates new IPF file.
     *
     * @param ipfContent IPF file content.
     * @return input stream which contains newly IPF file.
     */
    public static InputStream createIpf(String ipfContent) {
        ByteArray ipf = new ByteArray();
        ipf.addAsciiStringBytes("------------------BEGIN SIGNATURE-------------------------------\n");
        ipf.addAsciiStringBytes("abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyzabcdefghijk=\n");
        ipf.addAsciiStringBytes("-------------------END SIGNATURE--------------------------------\n");
        // These lines follow the three-line signature block, so findBodyOffset treats them as the
        // start of the signed body.
        ipf.addAsciiStringBytes("8:version1\n");
        ipf.addAsciiStringBytes("1\n");
        ipf.addAsciiStringBytes(ipfContent);

        return ipf.getInputStream();
    }

}
