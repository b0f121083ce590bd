package DataFellows.TelteNo.mib;

/**
 * A node of a MIB tree, introduced by one version of its MIB.
 */
public abstract class MIBNode {
	public static final String ENTERPRISES_OID = "1.3.6.1.4.1";

	private final long id;
	private final String nonLocalizedName;
	private final String name;
	private final int version;
	MIBNode parent;

	protected MIBNode(long id, String nonLocalizedName, String name, int version) {
		this.id = id;
		this.nonLocalizedName = nonLocalizedName;
		this.name = name;
		this.version = version;
	}

	public long getId() {
		return id;
	}

	/**
	 * The enterprises OID, then the id of each ancestor and its own, dotted.
	 */
	public String getOid() {
		return (parent != null ? parent.getOid() : ENTERPRISES_OID) + "." + id;
	}

	/**
	 * The name shown to a user.
	 */
	public String getName() {
		return name;
	}

	public String getNonLocalizedName() {
		return nonLocalizedName;
	}

	/**
	 * The MIB version that introduced this node.
	 */
	public int getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return getName();
	}
}
