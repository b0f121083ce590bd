package DataFellows.TelteNo.mib;

import java.util.ArrayList;
import java.util.List;

/**
 * A node with children; each version sees only the children introduced at or before it.
 */
public class MIBTree extends MIBNode {
	private final List<MIBNode> children = new ArrayList<MIBNode>();

	public MIBTree(long id, String nonLocalizedName, String name, int version) {
		super(id, nonLocalizedName, name, version);
	}

	public <T extends MIBNode> T addChild(T child) {
		child.parent = this;
		children.add(child);
		return child;
	}

	public int getChildrenNumber(int version) {
		return getChildren(version).size();
	}

	public MIBNode getChildAt(int index, int version) {
		return getChildren(version).get(index);
	}

	/**
	 * Fills the given array with the children that the version sees, and returns it.
	 */
	public MIBNode[] getChildrenAsArray(int version, MIBNode[] array) {
		return getChildren(version).toArray(array);
	}

	private List<MIBNode> getChildren(int version) {
		List<MIBNode> visible = new ArrayList<MIBNode>(children.size());
		for (MIBNode child : children) {
			if (child.getVersion() <= version) {
				visible.add(child);
			}
		}
		return visible;
	}
}
