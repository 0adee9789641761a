package com.velvitix.irlearn;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * Plays the PCM of PCMGenerate once on the music stream.
 */
public class AudioPlay {
	private byte[] WaveData = new byte[0];

	public void CopyWaveData(byte[] pcm) {
		WaveData = pcm;
	}

	/** Plays the kept PCM on a thread of its own and frees the track once it has been played. */
	public void Prepare() {
		final byte[] pcm = WaveData;
		new Thread(new Runnable() {
			public void run() {
				int size = Math.max(pcm.length, AudioTrack.getMinBufferSize(PCMGenerate.SampleRate,
						AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT));
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, PCMGenerate.SampleRate,
						AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, size,
						AudioTrack.MODE_STREAM);
				try {
					track.play();
					track.write(pcm, 0, pcm.length);
					// Each frame is 4 bytes; wait the sound's length, then a little more.
					Thread.sleep(pcm.length / 4 * 1000L / PCMGenerate.SampleRate + 50);
					track.stop();
				} catch (Exception e) {
					Log.d("irlearn", "AudioPlay.Prepare " + e);
				}
				track.release();
			}
		}).start();
	}
}
