package com.velvitix.mremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velvitix.irlearn.PCMGenerate;


import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The phone around Mremote in tests: device state, drawing, touches, and the sound it plays. */
class Phone {
	/** PCM that reached an AudioTrack, one entry per write. */
	static final List<byte[]> played = new CopyOnWriteArrayList<>();

	static final ShadowAudioTrack.OnAudioDataWrittenListener LISTENER = (track, data, format) -> played.add(data.clone());

	/** Starts Mremote with the headset plugged, the SD card mounted and the start sound known. */
	static ActivityController<Mremote> start() {
		return start(1);
	}

	static ActivityController<Mremote> start(int headset) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", headset));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.velvitix.mremote/"
				+ R.raw.start_learn), new ShadowMediaPlayer.MediaInfo(300, 0));
		played.clear();
		ShadowAudioTrack.removeAudioDataListener(LISTENER);
		ShadowAudioTrack.addAudioDataListener(LISTENER);
		ActivityController<Mremote> controller = Robolectric.buildActivity(Mremote.class).setup();
		idle();
		return controller;
	}

	/** What the microphone hears next; silence when empty. */
	static final Queue<short[]> heard = new ConcurrentLinkedQueue<>();

	/** Feeds the microphone from heard, in real time at the recorder's rate. */
	static void listen() {
		heard.clear();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			short[] sound = new short[0];
			int at;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					if (at == sound.length && heard.peek() != null) {
						sound = heard.poll();
						at = 0;
					}
					data[offset + i] = at < sound.length ? sound[at++] : 0;
				}
				try {
					Thread.sleep(size * 1000L / PCMGenerate.SampleRate + 1);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
	}

	/** The left channel of a sound, as the microphone hears it. */
	static short[] left(byte[] pcm) {
		short[] samples = new short[pcm.length / 4];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (short) (pcm[i * 4] & 0xFF | pcm[i * 4 + 1] << 8);
		return samples;
	}

	/**
	 * Mark and space lengths in samples, a mark first: a mark runs from a sounding sample to the
	 * last one before more than two silent samples (the tone itself can cross zero on a sample).
	 */
	static List<Integer> runs(short[] samples) {
		List<Integer> runs = new ArrayList<>();
		int start = 0, last = -1;
		for (int i = 0; i <= samples.length; i++) {
			if (i < samples.length && samples[i] == 0)
				continue;
			if (last >= 0 && (i - last > 3 || i == samples.length)) {
				runs.add(last + 1 - start);
				if (i < samples.length)
					runs.add(i - last - 1);
				start = i;
			}
			last = i;
		}
		return runs;
	}

	/** The key table as Mremote keeps it in irdata.txt: page, slot, byte, one char per byte. */
	static byte[][][] table() throws IOException {
		char[] chars = new char[4 * 60 * 300];
		Reader in = new InputStreamReader(RuntimeEnvironment.getApplication().openFileInput("irdata.txt"));
		int n = 0, r;
		while ((r = in.read(chars, n, chars.length - n)) > 0)
			n += r;
		assertEquals(-1, in.read());
		in.close();
		assertEquals(chars.length, n);
		byte[][][] table = new byte[4][60][300];
		for (int i = 0; i < chars.length; i++)
			table[i / 18000][i / 300 % 60][i % 300] = (byte) chars[i];
		return table;
	}

	/** Saves a key table as Mremote's writefile does, for the next start to read. */
	static void saveTable(byte[][][] table) throws IOException {
		Writer out = new OutputStreamWriter(RuntimeEnvironment.getApplication().openFileOutput("irdata.txt", 0));
		for (byte[][] page : table)
			for (byte[] slot : page)
				for (byte b : slot)
					out.write((char) b);
		out.close();
	}

	/** The PCM that sending this key slot makes: the code after its carrier byte. */
	static byte[] sound(byte[] slot, int carrier) {
		byte[] code = new byte[300];
		code[0] = (byte) carrier;
		System.arraycopy(slot, 0, code, 1, 299);
		return new PCMGenerate().DataToPCM(code);
	}

	/** The next sound played, waiting up to two seconds for it. */
	static byte[] nextSound() {
		assertTrue("no sound", waitFor(() -> !played.isEmpty(), 2000));
		return played.remove(0);
	}

	static DrawView view(Mremote activity) {
		return activity.findViewById(R.id.drawView);
	}

	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses and releases the key in column x, row y of the drawn grid. */
	static void pressKey(DrawView view, int x, int y) {
		int w = view.getWidth(), h = view.getHeight();
		int xGap = (w - w / 30 * 2) / 4;
		int bar = Math.min(h * 5 / 100, 30);
		float cx = w / 30 + xGap / 10 + xGap * x + xGap * 0.4f;
		float cy = bar + bar / 2 + h / 8 * y + h / 8 * 0.4f;
		touch(view, MotionEvent.ACTION_DOWN, cx, cy);
		touch(view, MotionEvent.ACTION_UP, cx, cy);
		idle();
	}

	/** Drags across the view by dx in small steps and lets go. */
	static void swipe(View view, int dx) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++)
			touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y);
		touch(view, MotionEvent.ACTION_UP, x + dx, y);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most ms milliseconds. */
	static boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
			idle();
		}
		return true;
	}
}
