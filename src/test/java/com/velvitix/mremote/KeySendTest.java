/*
 * Checks that key presses turn stored codes into sound. startWith writes codes into page 1 of a
 * saved table and restarts the activity, pressKey touches a cell, and nextSound gives the PCM
 * whose runs and carrier are measured. A key with two codes sends them in turn, and a gap or an
 * empty cell sends nothing.
 */
package com.velvitix.mremote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.velvitix.irlearn.PCMGenerate;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeySendTest {
	/**
	 * Slots hold times only, without the carrier byte that nec puts first, so these frames go in
	 * as they stand; they are expected to come out at 36 kHz.
	 */
	static final byte[] RC5 = { 0x33, 0x33, 0x33, 0x66, 0x66, 0x33, 0x33, 0x33, 0x33, 0x66, 0x33,
			0x33, 0x66, 0x66, -1, (byte) 0xC0 };
	static final byte[] RC6 = { (byte) 0x99, 0x33, 0x1A, 0x1A, 0x1A, 0x33, 0x1A, 0x1A, 0x1A, 0x1A,
			0x1A, 0x1A, 0x1A, 0x1A, -1, (byte) 0xC0 };

	/** Puts codes into page 1's slots before the start, as a saved table. */
	static DrawView startWith(int slot, byte[]... codes) throws Exception {
		Phone.start().pause().stop().destroy();
		byte[][][] table = Phone.table();
		for (byte[] code : codes)
			System.arraycopy(code, 0, table[0][slot++], 0, code.length);
		Phone.saveTable(table);
		DrawView view = Phone.view(Phone.start().get());
		Phone.draw(view);
		return view;
	}

	/** The tone's second sample gives the carrier: cos(pi * kHz / 48). */
	static double carrier(byte[] pcm) {
		// Sample 0 is cos(0) = 32767 for any carrier, so sample 1 is the first one that shows it;
		// at 38 kHz it is about -26000.
		short s = Phone.left(pcm)[1];
		return Math.acos(s / 32767.0) * 48 / Math.PI;
	}

	@Test
	public void touchingAKeySendsItsTwoCodesInTurnAndVibrates() throws Exception {
		byte[] first = Arrays.copyOfRange(LearnTest.nec(0x01, 0x02), 1, 300);
		byte[] second = Arrays.copyOfRange(LearnTest.nec(0x03, 0x04), 1, 300);
		// second goes to slot 0 and first to slot 1, yet the first press sends first, so the turn
		// starts at the key's second slot.
		DrawView view = startWith(0, second, first);
		Phone.pressKey(view, 0, 0);
		byte[] sound = Phone.nextSound();
		// Header 9 ms and 4.5 ms, then 32 bits of 560 us marks, the stop mark.
		List<Integer> runs = Phone.runs(Phone.left(sound));
		assertEquals(67, runs.size());
		assertEquals(431, runs.get(0), 1);
		assertEquals(216, runs.get(1), 1);
		for (int i = 2; i < 67; i++)
			assertEquals(i % 2 == 0 || (0xFD02FE01 >> (i - 3) / 2 & 1) == 0 ? 27 : 81, runs.get(i), 1);
		assertEquals(38, carrier(sound), 0.5);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 10, 100 }, shadowOf(vibrator).getPattern());
		Phone.pressKey(view, 0, 0);
		assertArrayEquals(Phone.sound(second, 38), Phone.nextSound());
	}

	@Test
	public void rc5AndRc6CodesGoOutAt36kHz() throws Exception {
		// Slots 6-7 are cell 3 and slots 8-9 are cell 4; with four cells to a row, pressKey(3, 0)
		// reaches the RC5 key and (0, 1) the RC6 key.
		DrawView view = startWith(6, RC5, RC5, RC6, RC6);
		Phone.pressKey(view, 3, 0);
		assertEquals(36, carrier(Phone.nextSound()), 0.5);
		Phone.pressKey(view, 0, 1);
		assertEquals(36, carrier(Phone.nextSound()), 0.5);
	}

	@Test
	public void touchBetweenKeysOrOnAnEmptyCellSendsNothing() throws Exception {
		DrawView view = Phone.view(Phone.start().get());
		Phone.draw(view);
		int w = view.getWidth();
		// Between the power key and the empty cell beside it, then in the empty cell itself.
		Phone.touch(view, MotionEvent.ACTION_DOWN, w / 30 + w / 40 + w * 23 / 100, view.getHeight() / 10);
		Phone.touch(view, MotionEvent.ACTION_UP, w / 30 + w / 40 + w * 23 / 100, view.getHeight() / 10);
		Phone.pressKey(view, 1, 0);
		Thread.sleep(300);
		assertTrue(Phone.played.isEmpty());
	}

	@Test
	public void pcmReadsLongTimesAndStopsAtTheEndMark() {
		byte[] pcm = new PCMGenerate().DataToPCM(new byte[] { 38, -1, 0, 0x20, 0x4C, 0x20, 0x40, -1,
				(byte) 0xC0, 0x20, 0x20 });
		// 8268 units = 431 samples, then 512 and 1024 units; nothing after 0xFF 0xC0.
		assertEquals(Arrays.asList(431, 26, 54), Phone.runs(Phone.left(pcm)));
		// 8268 + 512 + 1024 = 9804 units round to 511 four-byte frames; ends are rounded on the
		// running sum, so the space is 457 - 431 = 26 samples, not the 27 that 512 units give
		// alone.
		assertEquals(511 * 4, pcm.length);
		for (int i = 0; i < pcm.length; i += 4)
			assertEquals(-(short) (pcm[i] & 0xFF | pcm[i + 1] << 8), (short) (pcm[i + 2] & 0xFF | pcm[i + 3] << 8));
	}
}
