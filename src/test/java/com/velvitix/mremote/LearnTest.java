/*
 * Tests learning through the microphone. learn starts the activity and turns learning on from the
 * menu and the volume dialog; hear feeds a code's PCM to the microphone and waits for the wave
 * dialog, whose OK stores the frame in the next key's slots and whose Cancel stores nothing. Other
 * tests cover the timeout prompt, leaving learning by Back or a swipe, ShowCurrentView's times and
 * drawing, and a frame the handler refuses. The view field lets endLearning close learning after
 * each test.
 */
package com.velvitix.mremote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.velvitix.irlearn.PCMGenerate;

import java.util.List;
import java.util.function.IntPredicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {
	/** An NEC frame: header, 32 bits, stop mark; byte 0 is the carrier. */
	static byte[] nec(int address, int command) {
		// Bytes after the end mark stay zero and are not read, since ParseTimes stops at 0xFF
		// 0xC0.
		byte[] code = new byte[300];
		int n = 0;
		code[n++] = 38;
		// The header mark is 0x00204C = 8268 units and its space 0x001033 = 4147 units, which come
		// to 431 and 216 samples.
		for (byte b : new byte[] { -1, 0, 0x20, 0x4c, -1, 0, 0x10, 0x33 })
			code[n++] = b;
		// Bits go out from bit 0: address, its inverse, command, its inverse, so nec(0x01, 0x02)
		// gives 0xFD02FE01; values above 0xFF would spill into the next field.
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

	static AudioManager audio() {
		return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
	}

	DrawView view;

	/** Back ends learning, so that no timer or recorder of this test reaches the next one. */
	@After
	public void endLearning() {
		if (view != null && view.ShakeEN)
			((Mremote) view.getContext()).onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	/** Starts Mremote and Learn Remote on page 1, through the volume dialog's OK. */
	DrawView learn() {
		view = Phone.view(Phone.start().get());
		Phone.draw(view);
		Phone.listen();
		shadowOf((Mremote) view.getContext()).clickMenuItem(3);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		return view;
	}

	/** The next dialog with this title, waiting up to ms for it. */
	static AlertDialog dialog(int title, long ms) {
		// Waiting for a dialog other than the one shown before keeps an older dialog with the same
		// title, such as the first timeout prompt, from ending the wait.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		String text = RuntimeEnvironment.getApplication().getString(title);
		assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), ms));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The microphone hears a code; returns the wave dialog it brings. */
	static AlertDialog hear(byte[] code) {
		// Only the left channel goes in, as the recorder reads mono; the right channel is just its
		// inverse.
		Phone.heard.add(Phone.left(new PCMGenerate().DataToPCM(code)));
		return dialog(R.string.LearnReceiveAkeyTitle, 3000);
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Phone.idle();
	}

	@Test
	public void withoutTheHeadsetLearnOnlyShowsThePlugHint() {
		// Started with 0 instead of the default, the learn item brings the plug hint and learning
		// stays off.
		Mremote activity = Phone.start(0).get();
		shadowOf(activity).clickMenuItem(3);
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.LeanrNotHansetTitle), shadowOf(hint).getTitle());
		assertNotNull(hint.findViewById(R.id.ShowAudioPlug));
		assertFalse(Phone.view(activity).ShakeEN);
	}

	@Test
	public void learnsKeysInTurnAndSendsWhatItHeard() throws Exception {
		List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		DrawView view = learn();
		assertTrue(view.ShakeEN);
		// Learning sets the music stream to its maximum, and a start sound plays through
		// MediaPlayer.
		assertEquals(audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio().getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		byte[] code = nec(0x12, 0x34);
		AlertDialog wave = hear(code);
		assertNotNull(((ImageView) wave.findViewById(R.id.CurrentWav)).getDrawable());
		press(wave, DialogInterface.BUTTON_POSITIVE);
		assertTrue(view.LearnedTable[0]);
		// Each start sound lets the one before it go.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		byte[][] page = Phone.table()[0];
		// A learned slot begins at the header's 0xFF, not at a carrier byte, and both slots of key
		// 0 get the same frame.
		assertEquals(page[0][0], -1);
		assertArrayEquals(page[0], page[1]);
		press(hear(nec(0x12, 0x35)), DialogInterface.BUTTON_POSITIVE);
		// After key 0, learning moves to key 3; key 3's first slot, 6, differs from key 0's
		// because the command differs.
		assertTrue(view.LearnedTable[3]);
		assertFalse(java.util.Arrays.equals(page[0], Phone.table()[0][6]));
		// The learned key sends the frame heard, each time within the recorder's 3 samples.
		Phone.pressKey(view, 0, 0);
		List<Integer> heard = Phone.runs(Phone.left(new PCMGenerate().DataToPCM(code)));
		List<Integer> sent = Phone.runs(Phone.left(Phone.nextSound()));
		assertEquals(heard.size(), sent.size());
		for (int i = 0; i < heard.size(); i++)
			assertEquals(heard.get(i), sent.get(i), 3);
	}

	@Test
	public void noiseStoresNothingAndATimeoutAsksWhetherToGoOn() throws Exception {
		DrawView view = learn();
		byte[] before = Phone.table()[0][0];
		press(hear(nec(1, 2)), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(view.LearnedTable[0]);
		assertArrayEquals(before, Phone.table()[0][0]);
		// With nothing more heard, the timeout prompt must come within 8 s; its OK keeps learning
		// on.
		AlertDialog timeout = dialog(R.string.LearnTimeOutTitle, 8000);
		press(timeout, DialogInterface.BUTTON_POSITIVE);
		assertTrue(view.ShakeEN);
		press(hear(nec(1, 2)), DialogInterface.BUTTON_NEGATIVE);
		// Cancel on the timeout ends learning and brings the volume down from the maximum to 70%
		// of it.
		press(dialog(R.string.LearnTimeOutTitle, 8000), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(view.ShakeEN);
		assertEquals(audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 7 / 10,
				audio().getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void backOrASwipeEndsLearningAndKeepsTheApp() {
		DrawView view = learn();
		Mremote activity = (Mremote) view.getContext();
		// Back during learning is consumed and ends learning only; outside learning it ends the
		// process, as MremoteTest shows.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(view.ShakeEN);
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(3);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(view.ShakeEN);
		Phone.swipe(view, -300);
		// The swipe ends learning only after it returns, so the test waits up to 2 s.
		assertTrue(Phone.waitFor(() -> !view.ShakeEN, 2000));
	}

	@Test
	public void theWaveReadsTimesUnsignedAndDrawsTheLastMark() {
		Bitmap bitmap = Bitmap.createBitmap(400, 150, Bitmap.Config.ARGB_8888);
		// In the ConvertTime check below, 0x90 is read unsigned as 144, so 2304 units = 2499.8 us
		// come out as 249 tens of microseconds, cut down rather than rounded to 250.
		ShowCurrentView wave = new ShowCurrentView(new byte[] { (byte) 0x90, 0x40, (byte) 0x90, -1, (byte) 0xC0 }, bitmap);
		// 0x008000 and 0x90 units: 3555 and 249 in tens of microseconds.
		assertArrayEquals(new int[] { 3555, 249 }, wave.ConvertTime(new byte[] { -1, 0, (byte) 0x80, 0, (byte) 0x90, -1, (byte) 0xC0 }));
		// Marks of 31 pixels at 0 and 44, the space between them.
		wave.TransleteToBitmap();
		// Red means an opaque pixel with strong red and little green; x 15 lies in the first mark,
		// 38 in the space from 31 to 44, and 60 in the last mark from 44 to 75.
		IntPredicate red = pixel -> Color.alpha(pixel) > 200 && Color.red(pixel) > 150 && Color.green(pixel) < 50;
		assertTrue(red.test(bitmap.getPixel(15, 80)));
		assertEquals(0, bitmap.getPixel(38, 80));
		assertTrue(red.test(bitmap.getPixel(60, 80)));
	}

	@Test
	public void aFrameWithoutItsEndMarkIsRefused() {
		DrawView view = learn();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Message message = new Message();
		message.what = 1;
		Bundle data = new Bundle();
		// The values end in 0xFF without the 0xC0 that Encode always appends, so the handler shows
		// no wave dialog and learns nothing.
		data.putIntArray("IrRawData", new int[] { 0x20, 0x20, 0x20, 0xFF });
		message.setData(data);
		view.MremoteHandler.sendMessage(message);
		Phone.idle();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(view.LearnedTable[0]);
	}
}
