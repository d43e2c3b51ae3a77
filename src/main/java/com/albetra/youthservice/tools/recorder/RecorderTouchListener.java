package com.albetra.youthservice.tools.recorder;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.albetra.youthservice.R;

import java.io.File;

/**
 * The touch listener of a record button: pressing starts the recorder and shows the recording
 * dialog; releasing stops it, closes the dialog and hands the file to the callback. A recording
 * shorter than a second is deleted, and the dialog says so for a moment.
 */
public class RecorderTouchListener implements View.OnTouchListener {
	/** Recordings shorter than this, in seconds, are not kept. */
	private static final float MIN_SECONDS = 1f;
	/** How long the dialog shows a failure, in ms. */
	private static final long FAIL_SHOW_MILLIS = 1000;
	// R.java is fixed and holds no strings for these, so they are written here.
	private static final String TOO_SHORT = "录音时间太短";
	private static final String FAILED = "录音失败";

	private final Context context;
	private final Recorder recorder;
	private final RecorderCallback callback;
	private final Dialog dialog;
	private final TextView recorderTv;
	/** The layout's text, shown while recording. */
	private final CharSequence recordingText;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable dismissDialog = new Runnable() {
		@Override
		public void run() {
			dialog.dismiss();
		}
	};
	private boolean recording;

	public RecorderTouchListener(Context context, Recorder recorder, RecorderCallback callback) {
		this.context = context;
		this.recorder = recorder;
		this.callback = callback;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.recorder_dialog);
		recorderTv = (TextView) dialog.findViewById(R.id.recorder_tv);
		recordingText = recorderTv.getText();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				handler.removeCallbacks(dismissDialog);
				recording = recorder.start();
				if (recording) {
					recorderTv.setText(recordingText);
					dialog.show();
				} else {
					fail(FAILED);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!recording) {
					break;
				}
				recording = false;
				float seconds = recorder.stop();
				File file = recorder.getFile();
				if (seconds < MIN_SECONDS) {
					file.delete();
					fail(TOO_SHORT);
				} else {
					dialog.dismiss();
					callback.onCallback(context.getString(R.string.success), file, file.getName(),
							file.getAbsolutePath(), seconds);
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Shows the message on the dialog for a moment and tells the callback.
	 */
	private void fail(String msg) {
		recorderTv.setText(msg);
		dialog.show();
		handler.postDelayed(dismissDialog, FAIL_SHOW_MILLIS);
		callback.onCallbackFail(msg);
	}
}
