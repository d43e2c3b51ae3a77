package com.albetra.youthservice.tools.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone with MediaRecorder into a new AMR file in a directory.
 */
public class Recorder {
	private final String saveDir;
	private MediaRecorder mediaRecorder;
	private File file;
	private long startTime;

	/**
	 * @param context the screen that records
	 * @param saveDir the directory the recordings go to; it is made when missing
	 */
	public Recorder(Context context, String saveDir) {
		this.saveDir = saveDir;
	}

	/**
	 * Starts recording into a new file.
	 *
	 * @return false if the microphone could not be started; no file is left then
	 */
	public boolean start() {
		File dir = new File(saveDir);
		dir.mkdirs();
		file = new File(dir, System.currentTimeMillis() + ".amr");
		mediaRecorder = new MediaRecorder();
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(file.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException | RuntimeException e) {
			// No permission, no microphone, or it is busy.
			mediaRecorder.release();
			mediaRecorder = null;
			file.delete();
			return false;
		}
		startTime = SystemClock.elapsedRealtime();
		return true;
	}

	/**
	 * Stops the recording that start began.
	 *
	 * @return its length in seconds; 0 if the recorder had nothing to write
	 */
	public float stop() {
		float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// Thrown when stop follows start too soon for any sound to be written.
			seconds = 0;
		}
		mediaRecorder.release();
		mediaRecorder = null;
		return seconds;
	}

	/**
	 * @return the file of the last recording
	 */
	public File getFile() {
		return file;
	}
}
