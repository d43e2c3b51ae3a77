/*
 * Gives every screen shared helpers: the ImageLoader and two display option sets built in
 * onCreate, a single reused progress dialog, toasts, title bar back and search wiring, keyboard
 * hiding, a network check, a call intent and scaled bitmap loading. Subclasses must call
 * super.onCreate before using imageLoader, options or photoOptions, since these are null until
 * then.
 */
package com.albetra.youthservice.pub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.SearchActivity;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.tools.NetworkUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 界面基类：提示、进度框、标题栏返回与搜索、图片加载
 */
public class BaseActivity extends FragmentActivity {

	/** getSmallBitmap 压缩后的目标宽高 */
	private static final int SMALL_BITMAP_WIDTH = 480;
	private static final int SMALL_BITMAP_HEIGHT = 800;

	/** 图片加载 */
	protected ImageLoader imageLoader;

	/** 一般图片的显示配置 */
	protected DisplayImageOptions options;

	/** 用户头像的显示配置 */
	protected DisplayImageOptions photoOptions;

	/** 进度框 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so only the first screen configures it; a second
		// init would be refused.
		if (!imageLoader.isInited()) {
			imageLoader.init(new ImageLoaderConfiguration.Builder(this).build());
		}
		// options and photoOptions differ only in the placeholder, and both cache in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		photoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_photo)
				.showImageForEmptyUri(R.drawable.default_user_photo)
				.showImageOnFail(R.drawable.default_user_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 拨打电话：已授予CALL_PHONE权限（Android 6起须运行时授予）时直接拨出，否则由拨号盘显示号码
	 */
	public Intent callIntent(String tel) {
		// tel must already be a full URI such as one with the tel scheme, because Uri.parse keeps
		// a bare number as a scheme-less URI.
		return new Intent(checkCallingOrSelfPermission("android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED
				? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse(tel));
	}

	/**
	 * 提示
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示
	 */
	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示进度框。作为MainActivity的tab运行时（isChild）进度框建在父界面上，
	 * 子界面没有自己的窗口令牌。
	 */
	public void ShowProgressDialog(String msg) {
		// The dialog is created once and then reused, so later calls only change its message.
		if (progressDialog == null) {
			Context context = isChild() ? getParent() : this;
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage(msg);
		// This check stops a second show call when a request starts while the dialog is already
		// up.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 显示进度框
	 */
	public void ShowProgressDialog(int resId) {
		ShowProgressDialog(getString(resId));
	}

	/**
	 * 关闭进度框，没有显示时不做处理
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 请求失败：关闭进度框并提示用户
	 *
	 * @param msg 失败原因
	 */
	public void showFailure(String msg) {
		// The reason only goes to the log; the user always sees the same generic error text.
		Log.e(msg);
		dismissProgressDialog();
		showToast(R.string.pub_http_data_loading_error_exception);
	}

	/**
	 * 标题栏返回按钮，点击关闭界面。自己查找控件，可在注入控件之前调用。
	 */
	public void titleBack() {
		View backBtn = findViewById(R.id.backBtn);
		// Screens without the button are skipped instead of failing.
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 标题栏搜索按钮，点击打开搜索界面
	 *
	 * @param activity 当前界面
	 */
	public void initSearchListener(final Activity activity) {
		View searchBtn = findViewById(R.id.searchBtn);
		if (searchBtn != null) {
			searchBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, SearchActivity.class));
				}
			});
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// With no focused view there is no window token to use, so nothing happens.
		if (manager != null && focus != null) {
			manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 没有网络时提示用户
	 */
	public void networkStatus() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(R.string.pub_http_settings);
		}
	}

	/**
	 * 按比例缩小读取图片：先只读尺寸，再按inSampleSize解码
	 *
	 * @param filePath 图片路径
	 * @return 缩小后的图片，读取失败为null
	 */
	public Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call reads only outWidth and outHeight and returns no
		// bitmap.
		BitmapFactory.decodeFile(filePath, opts);
		opts.inSampleSize = calculateInSampleSize(opts, SMALL_BITMAP_WIDTH, SMALL_BITMAP_HEIGHT);
		// This must be reset before decoding, or the second call would again return no bitmap.
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, opts);
	}

	/**
	 * 计算缩小倍数：2的幂，缩小后宽高仍不小于目标
	 */
	private static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// The sample doubles while halving again keeps both sides at or above the target. For
		// 2000x3000: 1000x1500 passes, so the sample becomes 2, but 500x750 fails on height, so
		// the result is 2. If the file can't be read, the sizes fail the test, the sample stays 1,
		// and the second decode returns null.
		while (opts.outWidth / (inSampleSize * 2) >= reqWidth && opts.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
