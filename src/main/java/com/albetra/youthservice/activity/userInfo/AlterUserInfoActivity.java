package com.albetra.youthservice.activity.userInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.Constants;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.FileSizeUtil;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.tools.PubTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息（昵称、头像等）
 * 
 */
public class AlterUserInfoActivity extends BaseActivity {

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@ViewInject(R.id.nameTv)
	private TextView nameTv;

	@ViewInject(R.id.saveBtn)
	private Button saveBtn;

	@ViewInject(R.id.normalLayout)
	private LinearLayout normalLayout;

	@ViewInject(R.id.photoLayout)
	private RelativeLayout photoLayout;

	@ViewInject(R.id.newVaueEdtTxt)
	private EditText newVaueEdtTxt;

	// 照相
	private static final int TAKE_SMALL_PICTURE = 2;
	// 截取裁剪
	private static final int SET_SVAE_CROP_PICTURE = 4;
	// 代表相册
	private static final int CHOOSE_SMALL_PICTURE = 6;

	/** 头像 */
	private String photoUrl;

	@ViewInject(R.id.photoIv)
	private ImageView photoIv;

	private String interests, grade, school, name, nickName, inputValue;

	private String segment;

	private File mCurrentPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_user_info);
		EventBus.getDefault().register(this);
		titleBack();
		ViewUtils.inject(this);
		initView();
	}

	public void initView() {
		segment = getIntent().getStringExtra("segment").toString();
		name = getIntent().getStringExtra("name");
		photoUrl = getIntent().getStringExtra("photoUrl");
		nickName = getIntent().getStringExtra("nickName");
		school = getIntent().getStringExtra("school");
		grade = getIntent().getStringExtra("grade");
		interests = getIntent().getStringExtra("interests");
		if (segment.equals("nickname") && !TextUtils.isEmpty(nickName))
			newVaueEdtTxt.setText(nickName);
		else if (segment.equals("interests") && !TextUtils.isEmpty(interests))
			newVaueEdtTxt.setText(interests);

		// 加载头像图片
		imageLoader.displayImage(photoUrl, photoIv, photoOptions);

		titleTv.setText(getResources().getString(R.string.grzx_revise) + name);
		nameTv.setText(name);
		if (segment.equals("img_url")
				|| name.equals(getResources().getString(R.string.grzx_face))) {
			normalLayout.setVisibility(View.GONE);
			photoLayout.setVisibility(View.VISIBLE);
		} else {
			normalLayout.setVisibility(View.VISIBLE);
			photoLayout.setVisibility(View.GONE);
		}
	}

	public void modify(String title, String newValue) {
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
		params.addQueryStringParameter("title", title);
		params.addQueryStringParameter("type", "1");

		if (title.equals("img_url")) {
			params.addBodyParameter("newValue", mCurrentPhotoFile);
			Log.d(FileSizeUtil.getFileOrFilesSize(Constants.SD_CARD_PIC_DIR,
					"image_" + ".jpg", 2));
		} else {
			params.addQueryStringParameter("newValue", newValue);

		}

		new InterfaceTool().modify(params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				ShowProgressDialog(getResources().getString(R.string.pub_wait));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						showToast(getResources().getString(
								R.string.grzx_revise_success));
						EventBus.getDefault().post(
								new PubEvent.UpdateUserInfo());
						finish();
					} else {
						String msg = jsonObj.getString("msg");
						if (!TextUtils.isEmpty(msg))
							showToast(msg);
					}
				} catch (JSONException e) {
					showToast(getResources().getString(
							R.string.pub_http_data_loading_error_exception));
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				showFailure(errorMsg);
			}
		});
	}

	public void onEventMainThread(PubEvent.UpdateUserInfo updateUserInfo) {

	}

	@OnClick({ R.id.saveBtn, R.id.photoIv })
	public void onClickListener(View v) {
		switch (v.getId()) {

		case R.id.saveBtn:
			inputValue = newVaueEdtTxt.getText().toString().trim();
			inputValue = inputValue.replaceAll("[^\\u0000-\\uFFFF]", ""); //去除表情

			// 有表情，提示错误信息
			if (inputValue.length() < newVaueEdtTxt.getText().toString().trim()
					.length()) {
				showToast("输入内容不能含有表情！");
				return;
			}

			if(newVaueEdtTxt.getText().toString().trim().length() > 20){
				showToast("输入的太长！");
				return;
			}
			if (segment.equals("img_url")) {
				if (mCurrentPhotoFile == null) {
					showToast(getResources().getString(
							R.string.grzx_not_choose_any_photo));
					return;
				} else {
					modify(segment, "");
				}
			} else {
				Log.d(segment);
				Log.d(newVaueEdtTxt.getText().toString());
				modify(segment, newVaueEdtTxt.getText().toString());
			}

			break;

		case R.id.photoIv:
			showPhotoDialog();
			break;
		}
	}

	private void showPhotoDialog() {
		new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(
								R.string.grzx_choose_upload_photo_way))
				.setItems(
						new String[] {
								getResources()
										.getString(R.string.grzx_photo),
								getResources().getString(
										R.string.grzx_from_album_choose) },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									cameraPhoto();
									break;
								case 1:
									Intent intent1 = new Intent(
											Intent.ACTION_PICK, null);
									intent1.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									startActivityForResult(intent1,
											CHOOSE_SMALL_PICTURE);
									break;
								default:
									break;
								}
							}
						})
				.setNegativeButton(getResources().getString(R.string.pub_cancel), null).show();
	}

	/** 拍照 */
	private void cameraPhoto() {
		if (!PubTools.hasSdcard()) {
			showToast(getString(R.string.pub_no_sdcard));
		} else {
			File dir = new File(Constants.SD_CARD_PIC_DIR);
			if (!dir.exists())
				dir.mkdirs();

			Uri uri = Uri.fromFile(new File(dir, "image_" + ".jpg"));
			Intent pIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			pIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(pIntent, TAKE_SMALL_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_SMALL_PICTURE:
			File temp = new File(Constants.SD_CARD_PIC_DIR, "image_" + ".jpg");
			if (resultCode == RESULT_OK)
				startPhotoZoom(Uri.fromFile(temp));
			break;
		case SET_SVAE_CROP_PICTURE:
			if (data != null) {
				setPicToView(data);
			}
			break;
		case CHOOSE_SMALL_PICTURE:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		}
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SET_SVAE_CROP_PICTURE);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			photoIv.setImageBitmap(photo);

			try {
				File dir = new File(Constants.SD_CARD_PIC_DIR);
				if (!dir.exists())
					dir.mkdirs();

				mCurrentPhotoFile = new File(Constants.SD_CARD_PIC_DIR, "image_" + ".jpg");
				FileOutputStream fileOutputStream = new FileOutputStream(mCurrentPhotoFile);
				photo.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				mCurrentPhotoFile = null;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
