/*
 * Shows one banner's image, title and text. onCreate sets the layout and fills the annotated
 * views, then initView sets up the image loader, reads the "bid" intent extra and calls bannerInfo
 * to request that banner. On success the callback hides the loading layout, parses "bannerMap"
 * into a BannerInfo and passes it to setData; otherwise it shows the server's message or a failure
 * toast.
 */
package com.albetra.youthservice.activity.funnyMental;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.albetra.youthservice.R;
import com.albetra.youthservice.bean.BannerInfo;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerDetailActivity extends BaseActivity 
{
	private SliderLayout slider;
	@ViewInject(R.id.bannerIv)
	private ImageView bannerIv;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.contentTv)
	private TextView contentTv;
	@ViewInject(R.id.loadingLayout)
	private LinearLayout loadingView;
	
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;
	
	private String bId;
	private BannerInfo bannerInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_detail);
		titleBack();
		// Must run after setContentView and before the request starts, because the response
		// callback writes to loadingView and the text views that this fills in.
		ViewUtils.inject(this);
		initView();
		
	}
	
	private void initView()
	{
		imageLoader = ImageLoader.getInstance();
		config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		imageLoader.init(config);
		
		bId = getIntent().getStringExtra("bid");
		bannerInfo(bId);
	}
	private void setData(BannerInfo bannerInfo)
	{
		imageLoader.displayImage(bannerInfo.getImgUrl(), bannerIv,options);
		titleTv.setText(bannerInfo.getTitle());
		// The leading spaces indent the first line of the contents paragraph.
		contentTv.setText("         "+bannerInfo.getContents());
		
	}
	
	public void bannerInfo(String bId)
	{
		RequestParams params = new RequestParams(); 
		params.addQueryStringParameter("bId", bId);
		new InterfaceTool()
		.bannerInfo(params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				dismissProgressDialog();
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					// If "success" is missing, getBoolean throws a JSONException, so the generic
					// data error toast below is shown instead.
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						loadingView.setVisibility(View.GONE);
						Type type=new TypeToken<BannerInfo>(){}.getType();
						// The banner arrives as a nested "bannerMap" object, which is read back as
						// a string and mapped onto BannerInfo by Gson.
						bannerInfo = GlobalVar.gson.fromJson(jsonObj.getString("bannerMap"),type);
						setData(bannerInfo);
					} else {
						// getString throws when "errorMsg" is absent, which also ends in the catch
						// block; an empty message shows no toast.
						String errorMsg = jsonObj.getString("errorMsg");
						if (!TextUtils.isEmpty(errorMsg)) {
							showToast(errorMsg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(R.string.pub_http_data_loading_error_exception);
				}
	
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The loading layout stays visible here, since only a successful response hides
				// it.
				showFailure(msg);
			}
		});
	}

}
