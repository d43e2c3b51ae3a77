/*
 * A full-screen splash that, on the first launch of a new app version, shows four image pages and
 * opens LoginActivity once the user pushes past the last page; otherwise it goes straight to
 * login. Its own showHelpActivity uses the same "code" key and "help_code" preference file as
 * GuideActivity's, so whichever check runs first for a new version consumes it. views holds the
 * prebuilt pages that SplashAdapter serves. misScrolled follows the pager's scroll states to tell
 * a swipe onto the last page from a further drag on it. The token request runs only on the guide
 * path.
 */
package com.albetra.youthservice.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.userInfo.LoginActivity;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.tools.PreTool;
import com.albetra.youthservice.tools.PubTools;
import com.albetra.youthservice.viewtools.viewpagerTransforms.ZoomOutSlideTransformer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	@ViewInject(R.id.mViewPager)
	private ViewPager mViewPager;
	private int images[];
	private ArrayList<View> views;
	/**
	 * Set by the drag and settle states and read when the pager goes idle; it is true after any
	 * settle.
	 */
	private boolean misScrolled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls come before setContentView, since requestWindowFeature fails once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		ViewUtils.inject(this);
		initView();
	}

	public void initView() {
		if (showHelpActivity(this)) {
			images = new int[] { R.drawable.test1, R.drawable.test2,
					R.drawable.test3, R.drawable.test4 };
			views = new ArrayList<View>();
			for (int i = 0; i < images.length; i++) {
				ImageView imageView = new ImageView(this);
				// Each drawable becomes a full ImageView background; the four views are built once
				// and reused by the adapter.
				imageView.setBackgroundResource(images[i]);
				views.add(imageView);
			}
			mViewPager.setAdapter(new SplashAdapter());
			mViewPager.setPageTransformer(true, new ZoomOutSlideTransformer());// 设置动画
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:// 0表示空闲状态，停在最后一页时进入登录页
						// Trace on the last page, index 3: swiping there from page 2 goes
						// dragging, settling, idle, so misScrolled is true and nothing happens. A
						// further drag on page 3 that the pager cannot move goes dragging then
						// idle without settling, which leaves misScrolled false, so login opens.
						if (mViewPager.getCurrentItem() == mViewPager
								.getAdapter().getCount() - 1
								&& !misScrolled) {
							startActivity(new Intent(SplashActivity.this,
									LoginActivity.class));
							finish();
						}
						// Set to true after each idle, so a later idle without a new drag cannot
						// open login.
						misScrolled = true;
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:// 1表示拖动状态
						misScrolled = false;
						break;
					case ViewPager.SCROLL_STATE_SETTLING:// 2表示松手后自动滑动状态
						misScrolled = true;
						break;
					}
				}
			});
			init();// 新版本第一次进入本应用时获取 token
		} else {
			// For the same version or an unreadable version code there are no pages and no token
			// request.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	private class SplashAdapter extends PagerAdapter {

		/**
		 * The pages are the prebuilt views, so instantiateItem returns the view itself as the key
		 * and isViewFromObject compares by identity; destroyItem only detaches it.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public void init() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("softId",
				PubTools.getAppVersionName(this));
		params.addQueryStringParameter("platform", "1");
		params.addQueryStringParameter("imei", PubTools.getImei(this));
		params.addQueryStringParameter("mobile_xh", PubTools.getPhoneModle());
		params.addQueryStringParameter("mobile_sys", PubTools.getSysVersion());
		params.addQueryStringParameter("sim", PubTools.getIMSI(this));
		params.addQueryStringParameter("ip", PubTools.getLocalIpAddress(this));
		InterfaceTool tool = new InterfaceTool();
		tool.init(params, new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The success string is shown for any HTTP success, before the body's
						// success flag is checked.
						showToast(getResources().getString(R.string.success));
						dismissProgressDialog();
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(responseInfo.result);
							Log.d(jsonObj);
							Boolean success = jsonObj.getBoolean("success");
							if (success) {
								String token = jsonObj.getString("token");
								// Saved under the same "token" key and "user_info" file that
								// GuideActivity reads.
								PreTool.putString("token", token, "user_info",
										SplashActivity.this);
								GlobalVar.USER_INFO_USER_TOKEN = token;
							} else {
								String msg = jsonObj.getString("msg");
								if (!TextUtils.isEmpty(msg)) {
									showToast(msg);
								}
							}
						} catch (JSONException e) {
							showToast(getResources()
									.getString(
											R.string.pub_http_data_loading_error_exception));
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						showFailure(errorMsg);
					}
				});
	}

	/**
	 * The same version check as GuideActivity's, but with no "current" override. A new version
	 * code returns true once and stores the code: a stored "11" against 12 returns true and stores
	 * "12". The next call returns false, and an unreadable code returns false without storing.
	 */
	public static boolean showHelpActivity(Context ctx) {
		// 版本升级时，引导页也升级
		boolean bShow = false;
		String currentCode = null;
		try {
			currentCode = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionCode
					+ "";
		} catch (Exception ex) {
		}
		if (currentCode != null) {
			String helpCode = PreTool.getString("code", "",
					"help_code", ctx);
			if (!helpCode.equals(currentCode)) {
				bShow = true;
				PreTool.putString("code", currentCode,
						"help_code", ctx);
			}
		}
		return bShow;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back at any point, even mid-guide, opens login and finishes; the event still reaches the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
