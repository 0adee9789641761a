package RemoteList;

/**
 * TV brand names: entry i is the label of row i of TVCodeList.CodeList.
 */
public class TvList {
	public String[] MenufactureList = Labels(new TVCodeList().CodeList);

	/** Element 0 of each row of a code table. */
	static String[] Labels(String[][] table) {
		String[] labels = new String[table.length];
		for (int i = 0; i < table.length; i++)
			labels[i] = table[i][0];
		return labels;
	}
}
