/*
 * Tests the main screen: the first start draws page 1 and writes the default key table, and a
 * saved table survives a restart. Swipes move among four pages, wrap at both ends and can take
 * over a snap already running. The music volume is 70% while the activity runs and goes back to
 * the user's level on pause and on exit.
 */
package com.velvitix.mremote;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MremoteTest {
	@Test
	public void startShowsPageOneWithItsKeysAndWritesTheKeyTable() throws Exception {
		DrawView view = Phone.view(Phone.start().get());
		Thread.sleep(1300); // the keys fade in
		Phone.idle();
		Bitmap screen = Phone.draw(view);
		assertEquals(1, view.CurentPage);
		int w = screen.getWidth(), h = screen.getHeight();
		// Page 1's strip of the background shows in an empty cell, the power key at its place.
		assertEquals(Color.rgb(0x26, 0x32, 0x38), screen.getPixel(w * 3 / 8, h / 8) | 0xFF000000);
		int power = screen.getPixel(w / 10, h / 10);
		assertTrue(Color.red(power) > Color.green(power) + 60);
		// The page bar lights its last quarter for page 1.
		int bar = screen.getPixel(w * 7 / 8, 4), other = screen.getPixel(w / 8, 4);
		assertTrue(Color.blue(bar) > Color.red(bar) + 50);
		assertTrue(Color.blue(other) < Color.red(other) + 20);
		// The file written on start matches ir_raw_data's table exactly.
		assertArrayEquals(new ir_raw_data().IrRawData, Phone.table());
	}

	@Test
	public void savedKeysSurviveARestart() throws Exception {
		Phone.start().pause().stop().destroy();
		byte[][][] table = Phone.table();
		byte[] code = LearnTest.nec(0x55, 0x0A);
		// Bytes 1 to 299 of the NEC frame go into slot 1, without the carrier byte; the first
		// press of key 0 sends slot 1, as in KeySendTest.
		System.arraycopy(code, 1, table[0][1], 0, 299);
		Phone.saveTable(table);
		DrawView view = Phone.view(Phone.start().get());
		Phone.draw(view);
		Phone.pressKey(view, 0, 0);
		assertArrayEquals(Phone.sound(table[0][1], 38), Phone.nextSound());
		assertArrayEquals(table, Phone.table());
	}

	@Test
	public void swipingMovesToTheNeighbouringPageAndWrapsAround() throws Exception {
		DrawView view = Phone.view(Phone.start().get());
		Phone.draw(view);
		// Each pair is a swipe and the page expected after it; a leftward swipe moves one page on,
		// so the path runs 1, 2, 1, 4, 3, 4, 1 and wraps both ways.
		int[][] moves = { { -300, 2 }, { 300, 1 }, { 300, 4 }, { 300, 3 }, { -300, 4 }, { -300, 1 } };
		for (int[] move : moves) {
			Phone.swipe(view, move[0]);
			assertTrue(Phone.waitFor(() -> view.CurentPage == move[1], 2000));
			Thread.sleep(100);
		}
	}

	@Test
	public void aTouchDuringTheSnapTakesThePageOver() throws Exception {
		DrawView view = Phone.view(Phone.start().get());
		Phone.draw(view);
		// Let go mid-page: the snap to page 2 runs for about 170 ms; the next drag starts in it.
		Phone.swipe(view, -300);
		Thread.sleep(50);
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		Phone.touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++)
			Phone.touch(view, MotionEvent.ACTION_MOVE, x - 30 * i, y);
		// The drag of 10 steps of 30 pixels starts during page 2's snap, so the release carries on
		// to page 3.
		Thread.sleep(300);
		Phone.touch(view, MotionEvent.ACTION_UP, x - 300, y);
		assertTrue(Phone.waitFor(() -> view.CurentPage == 3, 2000));
	}

	@Test
	public void theUsersVolumeComesBackOnLeavingAndSeventyPercentOnReturning() throws Exception {
		AudioManager audio = LearnTest.audio();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		// Integer division rounds the 70% level down.
		int playing = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 7 / 10;
		ActivityController<Mremote> controller = Phone.start();
		assertEquals(playing, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		controller.pause();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		controller.resume();
		assertEquals(playing, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Back outside learning ends the process; the exit is stopped here to see the volume.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// The volume of 3 comes back before the exit call.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void releasingNearAPageEdgeSnapsAtOnce() {
		DrawView view = Phone.view(Phone.start().get());
		Phone.draw(view);
		// Each release lands near a page position, so the page is set before swipe returns: 20
		// pixels keep page 1 and 450 pixels reach page 2.
		Phone.swipe(view, -20);
		assertEquals(1, view.CurentPage);
		Phone.swipe(view, -450);
		assertEquals(2, view.CurentPage);
	}
}
