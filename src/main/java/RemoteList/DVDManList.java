package RemoteList;

/**
 * DVD brand names: entry i is the label of row i of DVDCodeList.DvdCodeTable.
 */
public class DVDManList {
	public String[] DVDManTable = TvList.Labels(new DVDCodeList().DvdCodeTable);
}
