package DataFellows.TelteNo.mib;

/**
 * One company's MIB, holding its product, and the latest version it has.
 */
public class MIB {
	private final MIBCompany company;
	private final int latestVersion;

	public MIB(MIBCompany company, int latestVersion) {
		this.company = company;
		this.latestVersion = latestVersion;
	}

	public MIBCompany getCompany() {
		return company;
	}

	public int getLatestVersion() {
		return latestVersion;
	}
}
