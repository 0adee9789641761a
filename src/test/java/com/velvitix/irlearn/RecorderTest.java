package com.velvitix.irlearn;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
	@Test
	public void framesAreEncodedInTheKeyTableFormat() {
		// 26 samples = 560 us, one byte of 16 units; 432 samples = 9 ms, 0xFF and 24 bits.
		int[] samples = { 432, 26, 27, 81 };
		assertArrayEquals(new int[] { 0xFF, 0x00, 0x20, 0x67, 0x1F, 0x20, 0x61, 0xFF, 0xC0 },
				AudioRecoderFromMic.Encode(samples, 4));
		// A frame longer than 300 values keeps its first times and its end mark.
		int[] longFrame = new int[400];
		java.util.Arrays.fill(longFrame, 27);
		int[] values = AudioRecoderFromMic.Encode(longFrame, 400);
		assertEquals(300, values.length);
		assertEquals(0xFF, values[298]);
		assertEquals(0xC0, values[299]);
	}

	/** Filters a buffer and returns its largest level after the first 100 samples. */
	static int filtered(short[] buffer) {
		AudioRecoderFromMic.BandPass(buffer, buffer.length, new float[4]);
		int peak = 0;
		for (int i = 100; i < buffer.length; i++)
			peak = Math.max(peak, Math.abs(buffer[i]));
		return peak;
	}

	@Test
	public void bandPassKeepsTheMarkToneAndStopsDcAndHum() throws Exception {
		Class.forName("com.velvitix.mremote.Mremote"); // loads libbpf
		short[] tone = new short[2000], dc = new short[2000], hum = new short[2000];
		for (int n = 0; n < 2000; n++) {
			tone[n] = (short) (20000 * Math.cos(Math.PI * 38 * n / 48));
			dc[n] = 20000;
			hum[n] = (short) (20000 * Math.sin(2 * Math.PI * 50 * n / PCMGenerate.SampleRate));
		}
		assertTrue(filtered(tone) > 15000);
		assertTrue(filtered(dc) < AudioRecoderFromMic.Threshold / 10);
		assertTrue(filtered(hum) < AudioRecoderFromMic.Threshold);
	}
}
