/*
 * Version-0 company node; its product is added as its child, so product OIDs extend the company's.
 */
package DataFellows.TelteNo.mib;

public class MIBCompany extends MIBTree {
	private final MIBProduct product;

	public MIBCompany(long id, String nonLocalizedName, String name, MIBProduct product) {
		super(id, nonLocalizedName, name, 0);
		this.product = addChild(product);
	}

	public MIBProduct getProduct() {
		return product;
	}
}
