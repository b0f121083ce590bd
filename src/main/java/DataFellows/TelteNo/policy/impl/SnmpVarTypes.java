package DataFellows.TelteNo.policy.impl;

import java.util.Arrays;

/**
 * The value type codes, each with the internal name that the policy file carries.
 */
public final class SnmpVarTypes {
	public static final int INTEGER = 1;
	public static final int IP_ADDRESS = 2;
	public static final int OCTET_STRING = 4;
	/** A type that carries no value. */
	public static final int NULL = 9;

	private static final String[] INTERNAL_TYPE_NAMES = new String[NULL + 1];

	static {
		INTERNAL_TYPE_NAMES[INTEGER] = "Integer";
		INTERNAL_TYPE_NAMES[IP_ADDRESS] = "IpAddress";
		INTERNAL_TYPE_NAMES[OCTET_STRING] = "OctetString";
		INTERNAL_TYPE_NAMES[NULL] = "Null";
	}

	private SnmpVarTypes() {
	}

	public static boolean isStringType(int type) {
		return type == OCTET_STRING;
	}

	public static String getInternalTypeName(int type) {
		return INTERNAL_TYPE_NAMES[type];
	}

	/**
	 * The code of an internal type name, or -1 for a name that no type has.
	 */
	public static int getType(String internalTypeName) {
		return Arrays.asList(INTERNAL_TYPE_NAMES).indexOf(internalTypeName);
	}
}
