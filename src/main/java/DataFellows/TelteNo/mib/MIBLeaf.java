package DataFellows.TelteNo.mib;

import DataFellows.TelteNo.policy.impl.SnmpVarTypes;

import com.telteno.common.lang.StringUtils;

/**
 * A node that holds one value of an SnmpVarTypes type.
 */
public class MIBLeaf extends MIBNode {
	private final int type;
	private final boolean useUnicode;

	public MIBLeaf(long id, String nonLocalizedName, String name, int version, int type, boolean useUnicode) {
		super(id, nonLocalizedName, name, version);
		this.type = type;
		this.useUnicode = useUnicode;
	}

	public int getType() {
		return type;
	}

	/**
	 * The ASCII name of the type, as the policy file carries it.
	 */
	public byte[] getInternalTypeNameBytes() {
		return StringUtils.getAsciiBytes(SnmpVarTypes.getInternalTypeName(type));
	}

	/**
	 * True when a string value is written as UTF-8 rather than one byte per char.
	 */
	public boolean getUseUnicode() {
		return useUnicode;
	}
}
