/*
 * Drives Mremote's options menu and its side screens under Robolectric, using Phone to start the
 * activity with the SD card mounted and to read or write the key table in irdata.txt. Export and
 * import are checked against that table byte for byte: each exported page must equal one page of
 * it, and an import must copy a file into the page on screen. Help, purchase and the Bluetooth
 * check are checked by the intents, URLs and answers they give. Each test starts its own activity.
 */
package com.velvitix.mremote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import BlueToothCheck.BlueToothCheck_2;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Export writes here and import lists this folder, so both tests build paths from it.
	 */
	static File exports() {
		return new File(Environment.getExternalStorageDirectory(), "mRemote/Exports");
	}

	@Test
	public void exportWritesEachPageUnderItsName() throws Exception {
		Mremote activity = Phone.start().get();
		DrawView view = Phone.view(activity);
		Phone.draw(view);
		String[] names = { "TV", "STB", "DVD", "AMP" };
		for (int page = 1; page <= 4; page++) {
			shadowOf(activity).clickMenuItem(5);
			assertEquals("Remote had been exported to /sdcard/mRemote/Export", ShadowToast.getTextOfLatestToast());
			byte[] data = Files.readAllBytes(new File(exports(), names[page - 1]).toPath());
			// Each export file must hold the page's 60 slots of 300 bytes in order, e.g. slot 2 at
			// bytes 600 to 899.
			byte[][] keys = Phone.table()[page - 1];
			for (int slot = 0; slot < 60; slot++)
				assertArrayEquals(keys[slot], Arrays.copyOfRange(data, slot * 300, slot * 300 + 300));
			// Page 4 gives 4 % 4 + 1 = 1, so the last swipe checks that paging wraps back to the
			// first page.
			int next = page % 4 + 1;
			// A leftward drag moves to the next page; the change is polled because it lands only
			// after the looper runs.
			Phone.swipe(view, -300);
			assertTrue(Phone.waitFor(() -> view.CurentPage == next, 2000));
		}
		// Once every page is exported, removing the card must make export show the no-card message
		// instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(activity).clickMenuItem(5);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.NoSdcard)));
	}

	@Test
	public void importLoadsAnExportIntoTheCurrentPage() throws Exception {
		// One start and stop leaves an irdata.txt behind for table() to read.
		Phone.start().pause().stop().destroy();
		byte[][][] table = Phone.table();
		// Index 0 of the built code is skipped because Phone.sound puts the carrier back in front.
		System.arraycopy(LearnTest.nec(0x21, 0x22), 1, table[0][1], 0, 299);
		Phone.saveTable(table);
		// Restarting makes Mremote read the edited table from the file.
		Mremote activity = Phone.start().get();
		DrawView view = Phone.view(activity);
		Phone.draw(view);
		// Exporting page 1 creates the folder with a single file, TV, for the import list.
		shadowOf(activity).clickMenuItem(5);
		Phone.swipe(view, -300);
		assertTrue(Phone.waitFor(() -> view.CurentPage == 2, 2000));
		shadowOf(activity).clickMenuItem(4);
		Dialog files = ShadowDialog.getLatestDialog();
		ListView list = files.findViewById(R.id.dlg_priority_lvw);
		assertEquals(1, list.getCount());
		assertEquals("TV", LoadRemoteTest.text(list, 0));
		LoadRemoteTest.tap(list, 0);
		// The import asks first; the negative button must leave the whole table unchanged.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Phone.idle();
		assertArrayEquals(table, Phone.table());
		LoadRemoteTest.tap(list, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		// Confirming copies the imported page 1 over page 2, the page on screen.
		assertArrayEquals(table[0], Phone.table()[1]);
		// Column 0, row 0 is expected to send slot 1 with carrier byte 38, the NEC code learned
		// above.
		Phone.pressKey(view, 0, 0);
		assertArrayEquals(Phone.sound(table[0][1], 38), Phone.nextSound());
		// A cut-off export changes no key and saves nothing.
		byte[] cut = new byte[1000];
		// 1000 bytes is far short of one page, 60 × 300 = 18000 bytes.
		Arrays.fill(cut, (byte) 0x20);
		Files.write(new File(exports(), "cut").toPath(), cut);
		shadowOf(activity).clickMenuItem(4);
		list = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_priority_lvw);
		// The list holds TV and cut in no fixed order, so the entry is found by its text.
		LoadRemoteTest.tap(list, "cut".equals(LoadRemoteTest.text(list, 0)) ? 0 : 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertArrayEquals(table[0], Phone.table()[1]);
		Phone.pressKey(view, 0, 0);
		assertArrayEquals(Phone.sound(table[0][0], 38), Phone.nextSound());
	}

	@Test
	public void importWithoutTheExportsFolderSaysSo() {
		Mremote activity = Phone.start().get();
		shadowOf(activity).clickMenuItem(4);
		assertEquals(exports() + "/ is not found", ShadowToast.getTextOfLatestToast());
	}

	static String help(String qualifiers) {
		// Width and language qualifiers choose the guide image: en at 320dp gives the EN 480P
		// file, zh at 600dp the CN 720P one.
		RuntimeEnvironment.setQualifiers(qualifiers);
		HelpPage page = Robolectric.buildActivity(HelpPage.class).setup().get();
		WebView web = page.findViewById(R.id.WebView_help);
		assertTrue(web.getSettings().supportZoom());
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void helpShowsTheGuideForTheScreenAndLanguage() {
		Mremote activity = Phone.start().get();
		shadowOf(activity).clickMenuItem(6);
		assertEquals(HelpPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		String guide = "file:///android_asset/UserGuaid/UserGuaid_";
		assertEquals(guide + "EN_480P.jpg", help("en-w320dp"));
		assertEquals(guide + "CN_720P.jpg", help("zh-w600dp"));
	}

	@Test
	public void purchaseOpensTheStorePagesInTheBrowser() {
		Mremote activity = Phone.start().get();
		shadowOf(activity).clickMenuItem(7);
		assertEquals(Purchase.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Purchase purchase = Robolectric.buildActivity(Purchase.class).setup().get();
		purchase.findViewById(R.id.ebay).performClick();
		Intent ebay = shadowOf(purchase).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ebay.getAction());
		assertEquals(Uri.parse("http://www.ebay.com.hk/itm/000000000000"), ebay.getData());
		purchase.findViewById(R.id.taobao).performClick();
		assertEquals(Uri.parse("http://item.taobao.com/item.htm?id=00000000000"),
				shadowOf(purchase).getNextStartedActivity().getData());
	}

	@Test
	public void bluetoothCheckFindsAPairedMremoteByName() {
		// The checker comes from the running activity, so it sees the shadow Bluetooth adapter.
		BlueToothCheck_2 check = Phone.start().get().mBlueToothCheck;
		assertTrue(check.IsSupportBlueTooth());
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
		adapter.setBondedDevices(Collections.singleton(device));
		shadowOf(device).setName("MREMOTE");
		// A bonded device named MREMOTE counts as present; one named mRemote 2 does not.
		assertTrue(check.IsMremotePersent());
		shadowOf(device).setName("mRemote 2");
		assertFalse(check.IsMremotePersent());
		// With Bluetooth reported as unsupported, the support check must turn false.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertFalse(check.IsSupportBlueTooth());
	}
}
