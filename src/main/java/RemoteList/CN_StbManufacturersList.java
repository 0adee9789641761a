package RemoteList;

/**
 * STB provider names: entry i is the label of row i of CN_StbCodesList.ChinaStbCodesList.
 */
public class CN_StbManufacturersList {
	public String[] Cn_StbMenufactureList = TvList.Labels(new CN_StbCodesList().ChinaStbCodesList);
}
