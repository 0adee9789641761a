/*
 * Tests loading stock remotes from the assets. load opens the list from the menu and taps brand 0
 * and then a code row, which plays the test key. After OK it compares each named cell's two slots
 * on the current page with that key's rows in the file, found through ButtonOrder: for key j in
 * cell c, slot 2c holds row 2j and slot 2c+1 holds row 2j+1. Other tests cover Back in the list,
 * the brand labels and key-name lookup.
 */
package com.velvitix.mremote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import RemoteList.ButtonOrder;
import RemoteList.CN_StbCodesList;
import RemoteList.CN_StbManufacturersList;
import RemoteList.DVDCodeList;
import RemoteList.DVDManList;
import RemoteList.TVCodeList;
import RemoteList.TvList;

@RunWith(RobolectricTestRunner.class)
public class LoadRemoteTest {
	/**
	 * Entry c names the key whose codes cell c of the page must hold; null cells are not checked,
	 * and VOL+, the TV test key, has no cell.
	 */
	static final String[] TV_KEYS = { "Power", null, null, "MUTE", "KEY0", "KEY1", "KEY2", "KEY3",
			"KEY4", "KEY5", "KEY6", "KEY7", "KEY8", "KEY9", "Menu", "RECAL", null, "UP", null, null,
			"LEFT", "OK", "Right", null, null, "Down" };
	/**
	 * A key may fill more than one cell: UP is in cells 17 and 19, and Right is in 22 and 23.
	 */
	static final String[] STB_KEYS = { "POWER", null, null, "MUTE", "KEY0", "KEY1", "KEY2", "KEY3",
			"KEY4", "KEY5", "KEY6", "KEY7", "KEY8", "KEY9", "Menu", "Return", null, "UP", null, "UP",
			"LEFT", "OK", "Right", "Right", null, "Down", null, "Back" };
	static final String[] DVD_KEYS = { "POWER", null, null, "OPEN", "FFB", "FFF", "PRIVE", "NEXT",
			"PLAY", "PASE", "STOP", "BACK", "SETING", "PASE", "PASE", "PASE", null, "UP", null, null,
			"LEFT", "OK", "RIGHT", null, null, "DOWN" };

	/** The rows of a remote file, split at 0xFF 0xFF, each padded to a 300-byte slot. */
	static List<byte[]> rows(String path) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
		byte[] data = in.readAllBytes();
		List<byte[]> rows = new ArrayList<>();
		ByteArrayOutputStream row = new ByteArrayOutputStream();
		for (int i = 0; i <= data.length; i++) {
			// Only a pair of 0xFF bytes splits rows, so a lone 0xFF, as in a long time or the end
			// mark, stays in its row; i++ skips the pair's second byte, and reaching the end adds
			// the last row.
			if (i == data.length || data[i] == -1 && data[i + 1] == -1) {
				// Zero padding to 300 bytes lets a row compare equal with a page slot; a longer
				// row would be cut.
				rows.add(Arrays.copyOf(row.toByteArray(), 300));
				row.reset();
				i++;
			} else {
				row.write(data[i]);
			}
		}
		return rows;
	}

	static Dialog open(Mremote activity) {
		shadowOf(activity).clickMenuItem(2);
		Phone.idle();
		return ShadowDialog.getLatestDialog();
	}

	static ListView list(Dialog dialog) {
		return dialog.findViewById(R.id.dlg_priority_lvw);
	}

	static String text(ListView list, int row) {
		// Each list item is a map whose "list_priority_value" holds the text shown.
		return (String) ((Map<?, ?>) list.getItemAtPosition(row)).get("list_priority_value");
	}

	static void tap(ListView list, int row) {
		list.performItemClick(null, row, row);
		Phone.idle();
	}

	/**
	 * Picks brand 0 and the code in row codeRow on the current page, checks the test key's sound,
	 * presses OK and checks every named screen key of the page against the file.
	 */
	static void load(DrawView view, int codeRow, String code, String path, int group,
			String testKey, int carrier, String[] keys, String done) throws Exception {
		Mremote activity = (Mremote) view.getContext();
		Dialog dialog = open(activity);
		ListView list = list(dialog);
		tap(list, 0);
		assertEquals(code, text(list, codeRow));
		// Tapping a code row plays the test key's first row, 2j, at the given carrier.
		tap(list, codeRow);
		List<byte[]> rows = rows(path);
		ButtonOrder order = new ButtonOrder();
		byte[] test = rows.get(order.GetKeyIndex(group, testKey) * 2);
		assertArrayEquals(Phone.sound(test, carrier), Phone.nextSound());
		dialog.findViewById(R.id.SelectRemoteOk).performClick();
		Phone.idle();
		assertEquals(done + "\r\nPath= " + path, ShadowToast.getTextOfLatestToast());
		// The view counts pages from 1 and the table from 0.
		byte[][] page = Phone.table()[view.CurentPage - 1];
		for (int cell = 0; cell < keys.length; cell++)
			if (keys[cell] != null) {
				int j = order.GetKeyIndex(group, keys[cell]);
				assertArrayEquals(keys[cell], rows.get(j * 2), page[cell * 2]);
				assertArrayEquals(keys[cell], rows.get(j * 2 + 1), page[cell * 2 + 1]);
			}
		// Cell 22, column 2 of row 5 with four cells to a row, holds slots 44 and 45; either may
		// sound, since a key sends its two codes in turn.
		Phone.pressKey(view, 2, 5);
		byte[] sound = Phone.nextSound();
		assertTrue(Arrays.equals(Phone.sound(page[44], carrier), sound)
				|| Arrays.equals(Phone.sound(page[45], carrier), sound));
	}

	@Test
	public void loadsATvRemoteFromTheBrandList() throws Exception {
		Mremote activity = Phone.start().get();
		DrawView view = Phone.view(activity);
		Phone.draw(view);
		ListView list = list(open(activity));
		String[][] table = new TVCodeList().CodeList;
		assertEquals(table.length, list.getCount());
		assertEquals(table[5][0], text(list, 5));
		ShadowDialog.getLatestDialog().dismiss();
		// Brand 0's code row 2 loads TV/8.remote as group 2 on page 1, and its VOL+ key sounds on
		// the tap.
		load(view, 2, "1008", "TV/8.remote", 2, "VOL+", 38, TV_KEYS, "TV Set Success!!");
	}

	@Test
	public void loadsStbAndRc5DvdRemotesOnTheirPages() throws Exception {
		DrawView view = Phone.view(Phone.start().get());
		Phone.draw(view);
		// Each leftward swipe moves one page on; page 2 takes the STB group 1, and page 3 takes
		// the DVD group 3 at 36 kHz.
		Phone.swipe(view, -300);
		assertTrue(Phone.waitFor(() -> view.CurentPage == 2, 2000));
		load(view, 1, "2095", "STB/95.remote", 1, "Right", 38, STB_KEYS, "STB Set Success!!");
		Phone.swipe(view, -300);
		assertTrue(Phone.waitFor(() -> view.CurentPage == 3, 2000));
		load(view, 2, "1015", "DVD/15.remote", 3, "RIGHT", 36, DVD_KEYS, "DVD Set Success!!");
	}

	@Test
	public void backReturnsToTheBrandsThenCloses() {
		Mremote activity = Phone.start().get();
		Dialog dialog = open(activity);
		ListView list = list(dialog);
		tap(list, 5);
		// The code list has as many items as brand 5's row has entries.
		assertEquals(new TVCodeList().CodeList[5].length, list.getCount());
		// Row 0 plays nothing, as the empty played list at the end shows.
		tap(list, 0);
		dialog.findViewById(R.id.SelectRemoteBack).performClick();
		// The list returns to the brands at once, but the scroll back to brand 5 waits until idle.
		assertEquals(new TvList().MenufactureList.length, list.getCount());
		Phone.idle();
		assertEquals(5, list.getFirstVisiblePosition());
		tap(list, 3);
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(new TvList().MenufactureList.length, list.getCount());
		Phone.idle();
		assertEquals(3, list.getFirstVisiblePosition());
		dialog.findViewById(R.id.SelectRemoteBack).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(Phone.played.isEmpty());
	}

	@Test
	public void brandListsFollowTheirCodeTables() {
		String[][][] tables = { new TVCodeList().CodeList, new DVDCodeList().DvdCodeTable,
				new CN_StbCodesList().ChinaStbCodesList };
		String[][] lists = { new TvList().MenufactureList, new DVDManList().DVDManTable,
				new CN_StbManufacturersList().Cn_StbMenufactureList };
		for (int t = 0; t < 3; t++) {
			assertEquals(tables[t].length, lists[t].length);
			for (int i = 0; i < lists[t].length; i++)
				assertEquals(tables[t][i][0], lists[t][i]);
		}
	}

	@Test
	public void everyKeyNameHasItsOwnPlaceInItsGroup() {
		ButtonOrder order = new ButtonOrder();
		String[][] groups = { STB_KEYS, TV_KEYS, DVD_KEYS };
		for (int g = 1; g <= 3; g++) {
			List<Integer> seen = new ArrayList<>();
			for (String name : groups[g - 1]) {
				int j = order.GetKeyIndex(g, name);
				// A key index seen before, such as STB's second UP, is checked only once; null
				// gives -1 and is skipped.
				if (name == null || seen.contains(j))
					continue;
				assertTrue(name, j >= 0 && j <= 29);
				seen.add(j);
			}
			assertEquals(-1, order.GetKeyIndex(g, "NOKEY"));
		}
		assertTrue(order.GetKeyIndex(2, "VOL+") >= 0);
		// In group 1 Right is 17 and Back 19, so cells 23 and 27 of STB_KEYS load rows 34-35 and
		// 38-39.
		assertNotEquals(order.GetKeyIndex(1, "Right"), order.GetKeyIndex(1, "Back"));
	}
}
