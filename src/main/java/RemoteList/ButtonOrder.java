package RemoteList;

import java.util.Arrays;

/**
 * Where each key sits in a remote file: key j of a group keeps its two codes in rows 2j and 2j+1.
 * Group 1 is STB, 2 TV, 3 DVD.
 */
public class ButtonOrder {
	private final String[][] Groups = {
			{},
			{ "POWER", "MUTE", "KEY0", "KEY1", "KEY2", "KEY3", "KEY4", "KEY5", "KEY6", "KEY7",
					"KEY8", "KEY9", "Menu", "Return", "UP", "LEFT", "OK", "Right", "Down", "Back" },
			{ "Power", "MUTE", "KEY0", "KEY1", "KEY2", "KEY3", "KEY4", "KEY5", "KEY6", "KEY7",
					"KEY8", "KEY9", "Menu", "RECAL", "UP", "LEFT", "OK", "Right", "Down", "VOL+" },
			{ "POWER", "OPEN", "FFB", "FFF", "PRIVE", "NEXT", "PLAY", "PASE", "STOP", "BACK",
					"SETING", "UP", "LEFT", "OK", "RIGHT", "DOWN" } };

	/** The key's place in a file of the group, or -1 for a name the group does not hold. */
	public int GetKeyIndex(int group, String KeyName) {
		return Arrays.asList(Groups[group]).indexOf(KeyName);
	}
}
