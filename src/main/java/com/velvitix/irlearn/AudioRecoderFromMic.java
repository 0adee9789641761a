package com.velvitix.irlearn;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Learns IR frames through the microphone. The recording thread runs while EndProcess is true and
 * passes each buffer through libbpf's band-pass filter. While isRecord is true it measures marks
 * (filtered level above Threshold and half the frame's peak) and spaces; a long silence after a mark ends the frame, which
 * goes to the handler as message 1 with the int[] "IrRawData" in the key table's format. isRecord
 * is then cleared until the caller sets it again.
 */
public class AudioRecoderFromMic {
	public volatile boolean isRecord = false;
	public volatile boolean EndProcess = false;
	static final int Threshold = 2000;
	/** Quiet samples inside a mark, where the tone crosses zero. */
	static final int MarkGap = 3;
	/** 60 ms of silence ends a frame. */
	static final int EndSilence = PCMGenerate.SampleRate * 60 / 1000;
	static final int MaxValues = 300;
	private Handler mHandler;
	private AudioRecord mAudioRecord;
	private int BufferSize;

	static native void BandPass(short[] buffer, int length, float[] state);

	public void SetHandler(Handler h) {
		mHandler = h;
	}

	public void creatAudioRecord() {
		BufferSize = AudioRecord.getMinBufferSize(PCMGenerate.SampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, PCMGenerate.SampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, BufferSize);
	}

	public void StartThread() {
		final AudioRecord record = mAudioRecord;
		new Thread(new Runnable() {
			public void run() {
				Record(record);
			}
		}).start();
	}

	/** Runs until EndProcess turns false or creatAudioRecord makes a new recorder. */
	private void Record(AudioRecord record) {
		short[] buffer = new short[BufferSize / 2];
		float[] state = new float[4];
		int[] times = new int[MaxValues];
		int len = 0, count = 0, quiet = 0, peak = 0;
		boolean inMark = false;
		record.startRecording();
		while (EndProcess && record == mAudioRecord) {
			int n = record.read(buffer, 0, buffer.length);
			if (n <= 0)
				continue;
			BandPass(buffer, n, state);
			for (int i = 0; i < n && isRecord; i++) {
				// Inside a frame the level must pass half the frame's peak, so that the filter's
				// ring after a mark is not counted as mark.
				int level = Math.abs(buffer[i]);
				peak = len > 0 || inMark ? Math.max(peak, level) : level;
				boolean above = level > Math.max(Threshold, peak / 2);
				if (inMark) {
					if (above) {
						count += quiet + 1;
						quiet = 0;
					} else if (++quiet > MarkGap) {
						times[len++] = count;
						inMark = false;
						count = quiet;
					}
				} else if (above) {
					if (len > 0)
						times[len++] = count;
					inMark = true;
					count = 1;
					quiet = 0;
				} else if (len > 0 && ++count > EndSilence) {
					SendFrame(times, len);
					len = 0;
					isRecord = false;
				}
				// A frame longer than the table holds is dropped, and listening goes on.
				if (len >= MaxValues - 1)
					len = 0;
			}
			if (!isRecord) {
				len = 0;
				inMark = false;
			}
		}
		record.stop();
		record.release();
	}

	private void SendFrame(int[] samples, int len) {
		Bundle b = new Bundle();
		b.putIntArray("IrRawData", Encode(samples, len));
		Message message = new Message();
		message.what = 1;
		message.setData(b);
		mHandler.sendMessage(message);
	}

	/**
	 * Times in samples to the key table's format: a time of 1 to 254 sixteen-unit steps is one
	 * byte, a longer one 0xFF and 24 bits of units. At most MaxValues values, ending 0xFF 0xC0.
	 */
	static int[] Encode(int[] samples, int len) {
		int[] values = new int[MaxValues];
		int n = 0;
		for (int i = 0; i < len; i++) {
			int units = (int) Math.round(samples[i] * 1e9 / PCMGenerate.SampleRate / PCMGenerate.UnitNs);
			int b = Math.round(units / 16f);
			boolean single = b >= 1 && b <= 0xFE;
			if (n + (single ? 3 : 6) > MaxValues)
				break;
			if (single) {
				values[n++] = b;
			} else {
				values[n++] = 0xFF;
				values[n++] = units >> 16 & 0xFF;
				values[n++] = units >> 8 & 0xFF;
				values[n++] = units & 0xFF;
			}
		}
		values[n++] = 0xFF;
		values[n++] = 0xC0;
		int[] out = new int[n];
		System.arraycopy(values, 0, out, 0, n);
		return out;
	}
}
