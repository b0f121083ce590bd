package DataFellows.TelteNo.mib;

/**
 * The tree of a table's column leaves.
 */
public class MIBTableEntry extends MIBTree {
	public MIBTableEntry(long id, String nonLocalizedName, String name) {
		super(id, nonLocalizedName, name, 0);
	}
}
