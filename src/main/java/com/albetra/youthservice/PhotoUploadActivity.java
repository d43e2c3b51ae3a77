/*
 * Lets the user take or pick a photo, crop it to a 150 by 150 square, show it and save it as JPEG,
 * then fill in description, age, sex and job and upload everything. A tap on the upload button
 * opens showPhotoDialog, which starts the camera (code 2) or the album (code 6). onActivityResult
 * sends either result to startPhotoZoom, and the crop result (code 4) goes to setPicToView. The
 * camera output, the saved crop and the uploaded file all share one fixed path, image_.jpg. Submit
 * runs UploadChecked and then upLoadData; on success, up to two evaluation and two reading entries
 * pass as extras to PhotoUploadComActivity.
 */
package com.albetra.youthservice;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetra.youthservice.bean.EvaluationBean;
import com.albetra.youthservice.bean.ReadBean;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.Constants;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.PubTools;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the form views, the cropped bitmap and the two lists parsed from the upload
 * response; the request codes 2, 6 and 4 tell the camera, album and crop results apart.
 */
public class PhotoUploadActivity extends BaseActivity {
	
	// 提交按钮
	private Button mBtnSubmit;
	
	// 重置按钮
	private Button mBtnReset;
	
	// 点击上传按钮
	private Button mBtnUpload;
	
	// 重新上传按钮
	private Button mBtnReUpload;
	
	// 返回按钮
	private ImageButton mImgBtnBack;
	
	// 上传的图片
	private ImageView mImgPZSC;
	
	// imageview前的文字；
	private TextView mTxtQXTP;
	
	// 画的图内容描述
	private EditText mEdtHMJS;
	
	// 作者的职业
	private EditText mEdtZY;
	
	// 作者的年龄
	private EditText mEdtage;
	
	// 性别
	private RadioButton mRbtnSexWom;
	/**
	 * The two sex buttons are read separately: UploadChecked rejects the form when neither is
	 * checked, and upLoadData sends sex "1" when the male button is checked and "0" otherwise.
	 */
	private RadioButton mRbtnSexMan;
	
	
	// 参与评估列表
	private List<EvaluationBean> mEvalList; 
	
	// 推荐阅读列表
	private List<ReadBean> mInfoList;

	// 打开相机的标识
	private static final int TAKE_SMALL_PICTURE = 2;
	// 上传的图片的名称
	private File mUploadPhotoFile;
	// 修剪图片的打开标识
	private static final int SET_SVAE_CROP_PICTURE = 4;
	// 从相册选择图片的标识
	private static final int CHOOSE_SMALL_PICTURE = 6;
	/**
	 * Target of the saved crop; it is the same image_.jpg path that showPhotoDialog gives
	 * mUploadPhotoFile, so the upload sends the cropped JPEG.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Null until a crop result is shown and again after resetView; the re-upload button opens the
	 * picker only while this is set.
	 */
	private Bitmap photo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_upload);
		// initView must run first, because the buttons stay null until findViewById assigns them.
		initView();
		// A single listener class serves all five buttons and tells them apart by view id.
		mBtnSubmit.setOnClickListener(new PZSCOnClickListener());
		mBtnReset.setOnClickListener(new PZSCOnClickListener());
		mBtnUpload.setOnClickListener(new PZSCOnClickListener());
		mBtnReUpload.setOnClickListener(new PZSCOnClickListener());
		mImgBtnBack.setOnClickListener(new PZSCOnClickListener());
	}

	private void initView(){
		// Both lists are created once here and refilled on each successful upload response.
		mEvalList = new ArrayList<EvaluationBean>();
		mInfoList = new ArrayList<ReadBean>();
		// 提交
		mBtnSubmit = (Button) findViewById(R.id.pzsc_btn_submit);
		// 重置按钮
		mBtnReset = (Button) findViewById(R.id.pzsc_btn_reset);
		// 点击上传按钮
		mBtnUpload = (Button) findViewById(R.id.pzsc_btn_pzsc);
		// 重新上传按钮
		mBtnReUpload= (Button) findViewById(R.id.pzsc_btn_repzsc);
		// 返回按钮
		mImgBtnBack= (ImageButton) findViewById(R.id.backBtnPzsc);
		// 上传的图片
		mImgPZSC= (ImageView) findViewById(R.id.pzsc_img_schz);
		// imageview前的文字
		mTxtQXTP = (TextView) findViewById(R.id.pzsc_txt_tpts);
		// 画的图内容描述
		mEdtHMJS = (EditText) findViewById(R.id.pzsc_edt_hmjs);
		// 作者的职业
		mEdtZY = (EditText) findViewById(R.id.pzsc_edt_zy);
		// 作者的年龄
		mEdtage = (EditText) findViewById(R.id.pzsc_edt_age);
		mRbtnSexMan = (RadioButton) findViewById(R.id.pzsc_radioMale);
		mRbtnSexWom = (RadioButton) findViewById(R.id.pzsc_radioFemale);
	}
	
	/**
	 * Prompt to upload image from camera or album
	 */
	private void showPhotoDialog() {
		// Every new photo overwrites this one fixed file name.
		mUploadPhotoFile = new File(Constants.SD_CARD_PIC_DIR,
				"image_.jpg");
		new AlertDialog.Builder(this)
				.setTitle("选择上传图片方式")
				.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the tapped item's index: 0 for the first entry (camera)
								// and 1 for the second (album).
								switch (which) {
								case 0:
									// 拍照
									cameraPhoto();
									break;
								case 1:
									// 从相册选择
									Intent getImage = new Intent(Intent.ACTION_PICK, null);
									// Picking from the external image collection returns the
									// chosen image's URI in the result data, which
									// onActivityResult passes to the crop step.
									getImage.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									startActivityForResult(getImage, CHOOSE_SMALL_PICTURE);
									break;
								default:
									break;
								}
							}
						}).setNegativeButton("取消", null).show();
	}

	private void cameraPhoto() {
		// Without external storage there is no place to write image_.jpg, so only a toast is shown
		// and no camera starts.
		if (!PubTools.hasSdcard()) {
			showToast(getString(R.string.pub_no_sdcard));
		} else {
			File imgDir = new File(Constants.SD_CARD_PIC_DIR);
			// 创建sd卡图片目录
			if (!imgDir.exists()) {
				imgDir.mkdirs();
			}

			// The camera writes its full-size photo to this file URI rather than returning it in
			// the result.
			Uri imgUri = Uri.fromFile(new File(imgDir, "image_.jpg"));

			Intent pIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			pIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
			startActivityForResult(pIntent, TAKE_SMALL_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the camera case checks resultCode; the album and crop cases act whenever data is
		// non-null.
		switch (requestCode) {
		case CHOOSE_SMALL_PICTURE:
			// 他们在本地选择照片文件的时候
			if (data != null) {
				// getData is the picked image's URI, and it becomes the input to the crop
				// activity.
				startPhotoZoom(data.getData());
			}
			break;
		// When EXTRA_OUTPUT is set, the photo goes to that file rather than into data, so the code
		// reads the same path cameraPhoto passed. A cancelled camera wrote nothing, so no crop opens.
		case TAKE_SMALL_PICTURE:
			// 他们采取摄像照片的时候。
			File uFile = new File(Constants.SD_CARD_PIC_DIR,
					"image_.jpg");
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(uFile));
			}
			break;
		case SET_SVAE_CROP_PICTURE:
			// 这裁剪并设置图片的观点。
			if (data != null) {
				// The crop activity returns the bitmap in extras because startPhotoZoom set
				// return-data.
				setPicToView(data);
			}
			break;
		}
	}

	/**
	 * 图片剪裁
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Hands the image to an activity that answers the com.android.camera.action.CROP action,
		// using the extras below; "crop" set to true asks for a crop frame.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true 是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// A 1 to 1 ratio keeps the crop square, matching the 150 by 150 output.
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// The cropped bitmap comes back in the result extras under "data"; at 150 by 150 it holds
		// 22,500 pixels, about 90 KB at 4 bytes each.
		intent.putExtra("return-data", true);
		// The result returns under code 4 and goes to setPicToView.
		startActivityForResult(intent, SET_SVAE_CROP_PICTURE);
	}

	/**
	 * 设置图片
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			photo = extras.getParcelable("data");
			// Swaps the placeholder text and upload button for the image and the re-upload button;
			// resetView reverses each of these visibility changes.
			mImgPZSC.setImageBitmap(photo);
			mImgPZSC.setVisibility(View.VISIBLE);
			mBtnUpload.setVisibility(View.GONE);
			mBtnReUpload.setVisibility(View.VISIBLE);
			mTxtQXTP.setVisibility(View.GONE);
			try {
				File photoDir = new File(Constants.SD_CARD_PIC_DIR);
				if (!photoDir.exists()) {
					photoDir.mkdirs();
				}
				mCurrentPhotoFile = new File(Constants.SD_CARD_PIC_DIR,
						"image_.jpg");
				// Overwrites image_.jpg, which holds the camera's full photo when that was the
				// source, with the crop at JPEG quality 60; an IOException is only printed, and
				// the shown image stays.
				FileOutputStream fos = new FileOutputStream(mCurrentPhotoFile);
				// 将bitmap压缩成文件输出流
				photo.compress(Bitmap.CompressFormat.JPEG, 60, fos);
				fos.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * An inner, non-static class, so it can reach the activity's views, photo and methods
	 * directly.
	 */
	public class PZSCOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.pzsc_btn_pzsc:
					showPhotoDialog();
					break;
				case R.id.pzsc_btn_repzsc:
					// Tints its own background, then reopens the picker only while a cropped
					// bitmap is held.
					mBtnReUpload.setBackgroundColor(getResources().getColor(R.color.lightgreen));
					if(photo!=null){
						showPhotoDialog();
					}
					break;
				case R.id.pzsc_btn_submit: //发布或者提交，属于点击发布按钮
					// Any exception from checking or uploading is printed and the form stays as it
					// is; for example, an age of "99999999999" passes isDigitsOnly, but parseInt
					// throws because the value exceeds the int range.
					try {
						if(UploadChecked()){
							upLoadData();
						}
					} catch (Exception e) {
						
						e.printStackTrace();
					}
					
					
					break;
				case R.id.pzsc_btn_reset:
					resetView();
					break;
				case R.id.backBtnPzsc:
					PhotoUploadActivity.this.finish();
					break;
			}
		}
		/**
		 * Reads the trimmed fields when called. The image goes as a body part named imgStr, and
		 * the form values and the GlobalVar token and account id go in the query string.
		 */
		private void upLoadData() {
			String intro = mEdtHMJS.getText().toString().trim();
			String age = mEdtage.getText().toString().trim();
			String job = mEdtZY.getText().toString().trim();
			String sex ;
			if(PhotoUploadActivity.this.mRbtnSexMan.isChecked()){
				sex = "1";
			}else{
				sex = "0";
			}
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("imgStr", mUploadPhotoFile);
			params.addQueryStringParameter("job", job);
			params.addQueryStringParameter("age", age);
			params.addQueryStringParameter("sex", sex);
			params.addQueryStringParameter("intro", intro);
			params.addQueryStringParameter("platform", "1");
			params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
			params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
			// The response arrives later in onSuccess or onFailure; onFailure has an empty body,
			// so the form stays as it was.
			new InterfaceTool().uploadPhoto(params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// A refusal or a parse failure shows its message and keeps the form open.
						JSONObject jsonObj = new JSONObject(responseInfo.result);
						if (!jsonObj.getBoolean("success")) {
							showToast(jsonObj.getString("msg"));
							return;
						}
						// The TypeToken keeps the generic element type so that Gson builds
						// EvaluationBean objects from the evaList string; clearing before addAll
						// replaces any earlier contents.
						Type evaListBeanType = new TypeToken<List<EvaluationBean>>() {}.getType();
						List<EvaluationBean> mevList = GlobalVar.gson.fromJson(jsonObj.getString("evaList"), evaListBeanType);
						mEvalList.clear();
						mEvalList.addAll(mevList);
						
						Type inforListBeanType = new TypeToken<List<ReadBean>>() {}.getType();
						List<ReadBean> mReList = GlobalVar.gson.fromJson(jsonObj.getString("inforList"), inforListBeanType);
						mInfoList.clear();
						mInfoList.addAll(mReList);
						
					} catch (JSONException e) {
						e.printStackTrace(); 
						showToast(R.string.pub_http_data_loading_error_exception);
						return;
					}
					// Only the first two entries of each list are passed. Three evaluations give
					// EvaluationBean_INFO1/title1 and EvaluationBean_INFO2/title2, and the third
					// is dropped. Reading entries use inforId, author and the keys title3 and
					// title4. An empty list adds no extras.
					Intent intent = new Intent(PhotoUploadActivity.this,PhotoUploadComActivity.class);
					if(mEvalList.size()==1){
						intent.putExtra("EvaluationBean_INFO1", mEvalList.get(0).getEvalId());
						intent.putExtra("title1", mEvalList.get(0).getTitle());
					}else if(mEvalList.size()>1){
						intent.putExtra("EvaluationBean_INFO1", mEvalList.get(0).getEvalId());
						intent.putExtra("title1", mEvalList.get(0).getTitle());
						intent.putExtra("EvaluationBean_INFO2", mEvalList.get(1).getEvalId());
						intent.putExtra("title2", mEvalList.get(1).getTitle());
					}
					if(mInfoList.size()==1){
						intent.putExtra("inforId1", mInfoList.get(0).getInforId());
						intent.putExtra("author1", mInfoList.get(0).getAuthor());
						intent.putExtra("title3", mInfoList.get(0).getTitle());
					}else if(mInfoList.size()>1){
						intent.putExtra("inforId1", mInfoList.get(0).getInforId());
						intent.putExtra("author1", mInfoList.get(0).getAuthor());
						intent.putExtra("title3", mInfoList.get(0).getTitle());
						intent.putExtra("inforId2", mInfoList.get(1).getInforId());
						intent.putExtra("author2", mInfoList.get(1).getAuthor());
						intent.putExtra("title4", mInfoList.get(1).getTitle());
					}
					PhotoUploadActivity.this.startActivity(intent);
					// Finishing after startActivity takes this form off the back stack, so going
					// back does not return to it.
					PhotoUploadActivity.this.finish();
				}

				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});
		}

		// 判断上传内容是否为空
		private boolean UploadChecked() {
			// msg stays empty unless a check fails; the else-if chain stops at the first failure,
			// so one toast names one problem, checked in the order image, description, age, sex,
			// job.
			boolean result = true;
			String msg = "";
			// resetView clears this drawable with setImageDrawable(null), so after a reset this
			// check fails until a new crop is shown.
			if(mImgPZSC.getDrawable() == null ){
				msg = getResources().getString(R.string.tjhz_img_empty_tips);
			} else if(TextUtils.isEmpty(mEdtHMJS.getText().toString().trim())){
				msg = getResources().getString(R.string.tjhz_painting_detail_empty_tips);
			} else if(mEdtHMJS.getText().toString().trim().length()>100){
				// The trimmed description may hold at most 100 characters; 101 fails here.
				msg = getResources().getString(R.string.upload_too_long);
		}else if(TextUtils.isEmpty(mEdtage.getText().toString().trim())){
				msg = getResources().getString(R.string.tjhz_age_empty_tips);
		}else if(!TextUtils.isDigitsOnly(mEdtage.getText().toString().trim())||(Integer.parseInt(mEdtage.getText().toString().trim())>99||Integer.parseInt(mEdtage.getText().toString().trim())<1)){
			// Age must be digits only and between 1 and 99: "0" and "100" fail the range check,
			// and "1a" fails isDigitsOnly, which short-circuits before any parse.
			msg = getResources().getString(R.string.tjhz_age_bu_hs);
	}else if(mRbtnSexMan.isChecked()==false&&mRbtnSexWom.isChecked()==false){
				msg = getResources().getString(R.string.tjhz_sex_empty_tips);
		}else if(TextUtils.isEmpty(mEdtZY.getText().toString().trim())){
				msg = getResources().getString(R.string.tjhz_job_empty_tips);
		}else if(mEdtZY.getText().toString().trim().length()>30){
				// The trimmed job may hold at most 30 characters.
				msg = getResources().getString(R.string.work_too_long);
		} 
			// A non-empty message is shown as a toast and turns the result false.
			if(!TextUtils.isEmpty(msg)){
				showToast(msg);
				result = false;
			}
			return result;
		}
		/**
		 * Returns the form to its first state and sets photo to null; mUploadPhotoFile and the
		 * JPEG on disk are left as they are.
		 */
		private void resetView(){
			mEdtHMJS.setText("");
			mEdtage.setText("");
			mEdtZY.setText("");
			mRbtnSexMan.setChecked(false);
			mRbtnSexWom.setChecked(false);
			mImgPZSC.setVisibility(View.GONE);
			mImgPZSC.setImageDrawable(null);
			mTxtQXTP.setVisibility(View.VISIBLE);
			mBtnUpload.setVisibility(View.VISIBLE);
			mBtnReUpload.setVisibility(View.GONE);
			photo = null;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters this activity from the default EventBus after the base class teardown.
		EventBus.getDefault().unregister(this);
	}
}
