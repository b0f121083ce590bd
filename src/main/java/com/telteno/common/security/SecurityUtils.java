/*
 * Maps each algorithm to its JDK name and returns a new Signature for it. A missing algorithm
 * becomes an unchecked IllegalStateException; the caller must still call initSign or initVerify.
 */
package com.telteno.common.security;

import java.security.NoSuchAlgorithmException;
import java.security.Signature;

public final class SecurityUtils {
	/**
	 * Signature algorithms, each with the JDK's name for it.
	 */
	public enum SignatureAlgorithm {
		DSA("SHA256withDSA");

		private final String jdkName;

		SignatureAlgorithm(String jdkName) {
			this.jdkName = jdkName;
		}
	}

	private SecurityUtils() {
	}

	public static Signature getStandardSignature(SignatureAlgorithm algorithm) {
		try {
			return Signature.getInstance(algorithm.jdkName);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
