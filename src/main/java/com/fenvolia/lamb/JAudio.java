/*
 * Plays audio by running a native loop on its own thread, which streams 16-bit stereo PCM at 22050
 * Hz into an AudioTrack. startSoundThread builds the track and a buffer, passes both to
 * soundThreadMain, then stops and releases the track when that call returns. waitForSoundThread
 * joins that thread and clears the field.
 */
package com.fenvolia.lamb;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class JAudio {
	private Activity activity_ = null;
	
	public JAudio(Activity activity) {
		activity_ = activity;
	}
	
	protected Thread sound_thread_ = null;

	static {
		// Runs once when the class loads, so soundThreadMain is bound before any thread can call
		// it.
		System.loadLibrary("nuts");
	}
	
	public void startSoundThread() {
		if (sound_thread_ != null) {
			sound_thread_.interrupt();
			sound_thread_ = null;
		}
		
		sound_thread_ = new Thread() {
			public void run() {
				try {
					final int sampling_rate = 22050;
					setPriority(Thread.MAX_PRIORITY);
				    int sound_buf_min = AudioTrack.getMinBufferSize(sampling_rate, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
				    if (sound_buf_min < 0) {
				    	Native.log("Error getting audio buffer min size, something's wrong on the hardware side.");
				    } else {
				    	AudioTrack audio_track = new AudioTrack(AudioManager.STREAM_MUSIC, sampling_rate, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
				    											AudioFormat.ENCODING_PCM_16BIT, sound_buf_min, AudioTrack.MODE_STREAM);
				    	// The track keeps the full minimum size, but the buffer given to native
				    	// code is capped at 2204 shorts: a minimum of 8192 gives 2204, one of 1600
				    	// stays 1600.
				    	sound_buf_min = (2204 < sound_buf_min) ? 2204 : sound_buf_min;
				    	short[] buffer = new short[sound_buf_min];

				    	audio_track.play();
				    	// Native code feeds the track until the sound loop ends
				    	soundThreadMain(audio_track, buffer);
				    	
				    	audio_track.stop();
				    	audio_track.release();
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		sound_thread_.start();
	}
	
	public void waitForSoundThread() {
		if (sound_thread_ != null) {
			try {
				sound_thread_.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			sound_thread_ = null;
		}
	}
	public static native void soundThreadMain(AudioTrack track, short[] buffer);
}
