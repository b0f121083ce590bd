package DataFellows.TelteNo.mib;

import java.util.stream.IntStream;
import java.util.stream.LongStream;

/**
 * A table whose columns are the leaves of its entry; the index columns are named by their ids.
 */
public class MIBTable extends MIBNode {
	private final MIBTableEntry entry;
	private final long[] indexes;

	public MIBTable(long id, String nonLocalizedName, String name, int version, MIBTableEntry entry, long... indexes) {
		super(id, nonLocalizedName, name, version);
		this.entry = entry;
		this.indexes = indexes.clone();
		entry.parent = this;
	}

	public MIBTableEntry getEntry(int version) {
		return entry;
	}

	public long[] getIndexes() {
		return indexes.clone();
	}

	/**
	 * The positions of the index columns among the columns that the version sees.
	 */
	public int[] getIndexColumns(int version) {
		return IntStream.range(0, entry.getChildrenNumber(version))
				.filter(i -> LongStream.of(indexes).anyMatch(id -> id == entry.getChildAt(i, version).getId()))
				.toArray();
	}
}
