/*
 * Runs the intro slides on the first launch of a new app version, sends every exit to
 * LoginActivity and also requests a device token from the server. init(Bundle) asks
 * showHelpActivity whether to show the guide. If not, it opens login and finishes, requesting a
 * token only when none is stored; if so, it adds four slides and always requests one. Skip, done,
 * getStarted and the back key all open LoginActivity and finish. init() sends app and device
 * details and, on success, stores the returned token in preferences and in GlobalVar.
 */
package com.albetra.youthservice.activity.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.guide.slides.FirstSlide;
import com.albetra.youthservice.activity.guide.slides.FourthSlide;
import com.albetra.youthservice.activity.guide.slides.SecondSlide;
import com.albetra.youthservice.activity.guide.slides.ThirdSlide;
import com.albetra.youthservice.activity.userInfo.LoginActivity;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.tools.PreTool;
import com.albetra.youthservice.tools.PubTools;
import com.albetra.youthservice.viewtools.appInfo.AppIntro;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends AppIntro {

    @Override
    public void init(Bundle savedInstanceState) {
        if (!showHelpActivity(this)) {
        	startActivity(new Intent(this, LoginActivity.class));
            finish();
            // A missing or empty stored token still triggers the token request even though the
            // guide is skipped.
            if (TextUtils.isEmpty(PreTool.getString("token", "", "user_info", this))) {
            	init();
			}
        } else {
        	addSlide(new FirstSlide(), getApplicationContext());
            addSlide(new SecondSlide(), getApplicationContext());
            addSlide(new ThirdSlide(), getApplicationContext());
            addSlide(new FourthSlide(), getApplicationContext());
            // A new version shows the guide and always requests a token, whether or not one is
            // stored.
            init();
        }
    }
    
    private void loadLoginActivity(){
    	Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    
    @Override
    public void onSkipPressed() {
    	loadLoginActivity();
        // The toast is shown after login starts; skipping differs from done only by this message.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.jump), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDonePressed() {
    	loadLoginActivity();
    }
    
    public void getStarted(View v){
    	loadLoginActivity();
    }
    
    /**
     * Returns true once per app version: the first call with a new version code stores that code,
     * so later calls return false. If the version code cannot be read, the guide is skipped and
     * nothing is stored. Because the check also writes, a second call in the same launch returns
     * false. But when ctx (an Activity) was started with "current" true (the replay from
     * AboutSoftwareActivity), every call returns true and clears the stored code.
     */
    public static boolean showHelpActivity(Context ctx) {
		// 版本升级时，引导页也升级
		boolean bShow = false;
		String currentCode = null;
		try {
			// versionCode is concatenated into a string so it compares with the stored string,
			// e.g. 12 becomes "12".
			currentCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode + "";
		} catch (Exception ex) {
		}
		if (currentCode != null) {
			String helpCode = PreTool.getString("code", "", "help_code", ctx);
			// The cast means ctx must be an Activity; any other Context throws ClassCastException
			// here.
			Intent intent = ((Activity) ctx).getIntent();
			if (intent.getBooleanExtra("current", false)) {
				currentCode = null;
			}
			// Compared as strings: a stored "11" against "12" shows the guide and stores "12".
			if (!helpCode.equals(currentCode)) {
				bShow = true;
				PreTool.putString("code", currentCode, "help_code", ctx);
			}
		}
		return bShow;
	}
    
    public void init() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("softId", PubTools.getAppVersionName(this));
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
						dismissProgressDialog();
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(responseInfo.result);
							Log.d(jsonObj);
							Boolean success = jsonObj.getBoolean("success");
							if (success) {
								String token = jsonObj.getString("token");
								// Stored under the same key and preference file that init(Bundle)
								// checks, so a later launch that skips the guide does not ask
								// again.
								PreTool.putString("token", token, "user_info", GuideActivity.this);
								GlobalVar.USER_INFO_USER_TOKEN = token;
							} else {
								// An unsuccessful reply shows its msg only when non-empty; the
								// stored token stays unchanged.
								String msg = jsonObj.getString("msg");
								if (!TextUtils.isEmpty(msg)) {
									showToast(msg);
								}
							}
						} catch (JSONException e) {
							showToast(getResources().getString(R.string.pub_http_data_loading_error_exception));
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						showFailure(errorMsg);
					}
				});
	}
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	if (keyCode == KeyEvent.KEYCODE_BACK) { 
    		// Back also leaves for login instead of just closing the guide, and the event is still
    		// passed to the superclass.
    		startActivity(new Intent(this, LoginActivity.class));
            finish();
    	} 
    	return super.onKeyDown(keyCode, event); 
    }
}
