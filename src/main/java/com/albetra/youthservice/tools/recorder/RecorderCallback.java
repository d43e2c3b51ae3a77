package com.albetra.youthservice.tools.recorder;

import java.io.File;

/**
 * Told how a press on the record button ended.
 */
public interface RecorderCallback {
	/**
	 * Nothing was kept: the microphone could not be started or the recording was too short.
	 * msg is the text the dialog showed.
	 */
	void onCallbackFail(String msg);

	/**
	 * A recording was kept: the file, its name, its full path and its length in seconds.
	 */
	void onCallback(String msg, File filePath, String fileName, String filePathName, float recodeTime);
}
