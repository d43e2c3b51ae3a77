/*
 * Checks the server for a newer build and installs it. checkVersion's JSON is compared with the
 * installed versionCode, and a newer one opens a confirm dialog. Confirming downloads the file
 * into Constants.SAVE_DIR behind a progress dialog and opens it with the system installer. All
 * dialogs and toasts go through the activity passed in.
 */
package com.albetra.youthservice.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.Constants;
import com.albetra.youthservice.tools.Log;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 版本更新：向服务器查询最新版本，有新版本时提示用户，确认后下载安装包并交给系统安装
 */
public class UpdateAPK {

	/**
	 * The activity that hosts every dialog and toast, and whose package info gives the installed
	 * version.
	 */
	private BaseActivity ctx;

	/**
	 * @param ctx 当前界面（弹框和进度框建在它上面）
	 */
	public UpdateAPK(BaseActivity ctx) {
		this.ctx = ctx;
	}

	/**
	 * 手动检查更新：已是最新版本时提示，否则弹框询问是否更新
	 */
	public void updateManual() {
		new InterfaceTool().checkVersion(new RequestParams(), new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The wait dialog opened here is closed first thing in onSuccess.
				ctx.ShowProgressDialog(R.string.pub_wait);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ctx.dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					// A false success shows the server's msg; a missing key or malformed body
					// throws JSONException and shows the generic error.
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						int versionCode = jsonObj.getInt("versionCode");
						// Strictly newer only: server 12 over installed 11 offers the update,
						// while 11 over 11 says up to date; a failed version read counts as 0.
						if (versionCode > getVersionCode()) {
							showUpdateDialog(jsonObj.getString("versionName"),
									jsonObj.getString("contents"), jsonObj.getString("url"));
						} else {
							ctx.showToast("当前已是最新版本");
						}
					} else {
						ctx.showToast(jsonObj.getString("msg"));
					}
				} catch (JSONException e) {
					ctx.showToast(R.string.pub_http_data_loading_error_exception);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				ctx.showFailure(errorMsg);
			}
		});
	}

	/**
	 * 已安装的版本号，读取失败为0
	 */
	private int getVersionCode() {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 提示有新版本，确定后下载
	 */
	private void showUpdateDialog(String versionName, String contents, final String url) {
		new AlertDialog.Builder(ctx).setTitle("发现新版本 " + versionName).setMessage(contents)
		.setPositiveButton(ctx.getString(R.string.pub_confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				download(url);
			}
		})
		.setNegativeButton(ctx.getString(R.string.pub_cancel), null).create().show();
	}

	/**
	 * 下载安装包到Constants.SAVE_DIR，弹框显示进度，完成后安装
	 */
	private void download(String url) {
		new File(Constants.SAVE_DIR).mkdirs();
		// The last segment of the url is appended directly to SAVE_DIR, so .../files/app.apk
		// becomes SAVE_DIR + "app.apk".
		String path = Constants.SAVE_DIR + url.substring(url.lastIndexOf("/") + 1);
		View view = LayoutInflater.from(ctx).inflate(R.layout.update_download_layout, null);
		final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
		final TextView tv = (TextView) view.findViewById(R.id.tv);
		final AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle("正在下载").setView(view)
				.setCancelable(false).create();
		dialog.show();
		new InterfaceTool().downloadFile(url, path, new RequestCallBack<File>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// A total of 0 or less (unknown length) is skipped to avoid dividing by zero; 512
				// of 2048 bytes shows 25%.
				if (total > 0) {
					int percent = (int) (current * 100 / total);
					pb.setProgress(percent);
					tv.setText(percent + "%");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The APK MIME type with a file Uri hands the download to the system package
				// installer.
				intent.setDataAndType(Uri.fromFile(responseInfo.result),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				dialog.dismiss();
				ctx.showFailure(errorMsg);
			}
		});
	}
}
