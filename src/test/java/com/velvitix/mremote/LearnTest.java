package com.velvitix.mremote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;

import com.velvitix.irlearn.PCMGenerate;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {
	/** An NEC frame: header, 32 bits, stop mark; byte 0 is the carrier. */
	static byte[] nec(int address, int command) {
		byte[] code = new byte[300];
		int n = 0;
		code[n++] = 38;
		for (byte b : new byte[] { -1, 0, 0x20, 0x4c, -1, 0, 0x10, 0x33 })
			code[n++] = b;
		int bits = address | (~address & 0xFF) << 8 | command << 16 | (~command & 0xFF) << 24;
		for (int i = 0; i < 32; i++) {
			code[n++] = 0x20;
			code[n++] = (byte) ((bits >> i & 1) == 1 ? 0x61 : 0x20);
		}
		code[n++] = 0x20;
		code[n++] = -1;
		code[n++] = (byte) 0xC0;
		return code;
	}

	@Test
	public void learnsAKeyFromTheMicrophone() {
		Mremote activity = Phone.start().get();
		DrawView view = Phone.view(activity);
		Phone.draw(view);
		Phone.listen();
		shadowOf(activity).clickMenuItem(3);
		AlertDialog volume = ShadowAlertDialog.getLatestAlertDialog();
		volume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertTrue(view.ShakeEN);
		byte[] pcm = new PCMGenerate().DataToPCM(nec(0x12, 0x34));
		Phone.heard.add(Phone.left(pcm));
		assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != volume, 3000));
		AlertDialog wave = ShadowAlertDialog.getLatestAlertDialog();
		wave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertTrue(view.LearnedTable[0]);
		Phone.played.clear();
		Phone.pressKey(view, 0, 0);
		assertTrue(Phone.waitFor(() -> !Phone.played.isEmpty(), 2000));
		List<Integer> expected = Phone.runs(Phone.left(pcm));
		List<Integer> got = Phone.runs(Phone.left(Phone.played.get(0)));
		System.out.println(expected);
		System.out.println(got);
	}
}
