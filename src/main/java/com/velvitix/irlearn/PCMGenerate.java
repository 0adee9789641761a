package com.velvitix.irlearn;

/**
 * Turns a key code into the sound that drives an audio-jack IR transmitter. Byte 0 of the code is
 * the carrier in kHz; the times follow, a mark first, each one byte (that value times 16 units) or
 * 0xFF and three bytes (24 bits of units), up to the end mark 0xFF 0xC0. A unit is 1.085 us.
 */
public class PCMGenerate {
	public static final int SampleRate = 48000;
	public static final int UnitNs = 1085;

	/**
	 * Returns 16-bit little-endian stereo PCM: during each mark a tone at half the carrier on the
	 * left channel and its inverse on the right, silence during each space.
	 */
	public byte[] DataToPCM(byte[] din) {
		int[] times = ParseTimes(din, 1);
		long total = 0;
		for (int t : times)
			total += t;
		byte[] pcm = new byte[UnitsToSamples(total) * 4];
		double step = Math.PI * (din[0] & 0xFF) * 1000 / SampleRate;
		long elapsed = 0;
		int start = 0;
		for (int i = 0; i < times.length; i++) {
			elapsed += times[i];
			int end = UnitsToSamples(elapsed);
			// Marks are the even entries; the spaces stay silent.
			for (int n = start; i % 2 == 0 && n < end; n++) {
				int s = (int) Math.round(32767 * Math.cos(step * (n - start)));
				pcm[n * 4] = (byte) s;
				pcm[n * 4 + 1] = (byte) (s >> 8);
				pcm[n * 4 + 2] = (byte) -s;
				pcm[n * 4 + 3] = (byte) (-s >> 8);
			}
			start = end;
		}
		return pcm;
	}

	/** The times of a code from index from up to 0xFF 0xC0 (or the end of din), in units. */
	static int[] ParseTimes(byte[] din, int from) {
		int[] times = new int[din.length];
		int len = 0;
		int i = from;
		while (i < din.length) {
			int b = din[i] & 0xFF;
			if (b != 0xFF) {
				times[len++] = b * 16;
				i++;
			} else if (i + 1 < din.length && (din[i + 1] & 0xFF) == 0xC0 || i + 3 >= din.length) {
				break;
			} else {
				times[len++] = (din[i + 1] & 0xFF) << 16 | (din[i + 2] & 0xFF) << 8 | din[i + 3] & 0xFF;
				i += 4;
			}
		}
		int[] out = new int[len];
		System.arraycopy(times, 0, out, 0, len);
		return out;
	}

	static int UnitsToSamples(long units) {
		return (int) Math.round(units * UnitNs * (double) SampleRate / 1e9);
	}
}
