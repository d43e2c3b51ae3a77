/*
 * Base activity for screens with a getCodeBtn button that must wait before requesting a
 * verification code again. countDown disables the button and runs a one-second ticker that shows
 * the seconds left, and re-enables the button when time runs out. On pause the running timer is
 * parked in the static Constants.countDownTimer. On resume any parked timer is cancelled and its
 * remaining time restarted through continueCount.
 */
package com.albetra.youthservice.activity.userInfo;

import android.os.CountDownTimer;
import android.widget.Button;

import com.albetra.youthservice.R;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.Constants;

/**
 * 倒计时界面基类
 */
public class CountDownActivity extends BaseActivity {

	/**
	 * 60000 ms, giving 60 one-second ticks.
	 */
	private static final int TIMEDOWNLENGTH = 60 * 1000;

	/** 倒计时 */
	protected CustomCountDownTimer mCountDownTimer = null;

	/** 获取验证码 */
	protected Button getCodeBtn = null;
	
	/** 计时器 */
	public class CustomCountDownTimer extends CountDownTimer {

		// 剩余时间
		private long timeCount;

		public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 获取倒计时
		public long getTimeCount() {
			return timeCount;
		}

		// 设置倒计时
		public void setTimeCount(long timeCount) {
			this.timeCount = timeCount;
		}

		// 计时进
		@Override
		public void onTick(long millisUntilFinished) {
			timeCount = millisUntilFinished;
			// For example, 45300 ms left gives 45300 / 1000 = 45, shown between the wait and
			// seconds strings.
			getCodeBtn.setText(getResources().getString(R.string.wait) + String.valueOf(millisUntilFinished / 1000) + getResources().getString(R.string.miao));
		}

		// 计时完
		@Override
		public void onFinish() {
			getCodeBtn.setEnabled(true);
			getCodeBtn.setText(getResources().getString(R.string.pub_refresh_gain));
			// Zero tells onResume that the timer finished, so it is not restarted.
			timeCount = 0;
		}
	}

	/**
	 * 倒计时
	 */
	protected void countDown() {
		// The button is found by id, so a subclass layout without getCodeBtn gets no timer.
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);

		if (getCodeBtn != null) {
			getCodeBtn.setEnabled(false);
			mCountDownTimer = new CustomCountDownTimer(TIMEDOWNLENGTH, 1000);
			mCountDownTimer.start();
		}
	}

	/**
	 * 继续倒计时
	 */
	protected void continueCount(long time) {
		// This acts only if countDown already set getCodeBtn in this instance.
		if (getCodeBtn != null) {
			getCodeBtn.setEnabled(false);
			mCountDownTimer = new CustomCountDownTimer(time, 1000);
			mCountDownTimer.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Constants.countDownTimer != null) {
			long time = Constants.countDownTimer.getTimeCount();

			Constants.countDownTimer.cancel();
			Constants.countDownTimer = null;

			// A parked timer with 37000 ms left restarts for 37 s. A finished one (0) is just
			// discarded.
			if (time != 0) {
				continueCount(time);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mCountDownTimer != null) {
			// The timer is not cancelled here, so it keeps ticking and updating the button while
			// the activity is paused.
			Constants.countDownTimer = mCountDownTimer;
		}
	}
}
