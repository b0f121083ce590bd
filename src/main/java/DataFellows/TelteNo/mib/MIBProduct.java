/*
 * Top tree node of a product, always at version 0.
 */
package DataFellows.TelteNo.mib;

public class MIBProduct extends MIBTree {
	public MIBProduct(long id, String nonLocalizedName, String name) {
		super(id, nonLocalizedName, name, 0);
	}
}
