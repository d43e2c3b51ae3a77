/*
 * Shows one of several information pages in a WebView. The "type" intent extra ("1" to "4")
 * chooses the title, and the same value is sent to the server through aboutSoft. The response's
 * "urlPath" is then loaded by loadUrl, and the loading layout is hidden once the page finishes.
 * The "tvgd" link opens another instance of this activity with type "2", whose page hides that
 * link.
 */
package com.albetra.youthservice.activity.userInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.tools.Log;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.webView)
    private WebView webView;

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingView;

    /**
     * Must be a decimal integer string: initView passes it to Integer.valueOf, which throws
     * NumberFormatException for null or non-numeric text.
     */
    private String type;
    private WebSettings settings;
    private int fontSize;
    private long firClick, secClick;

    
    /**
     * Looked up with findViewById in initView rather than injected; it must exist before the type
     * "2" branch hides it.
     */
    private TextView tvgd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ViewUtils.inject(this);

        initView();
    }
    
    /**
     * tvgd starts a new AboutActivity on top of this one, so back returns to the current page.
     */
    @OnClick({R.id.backBtn,R.id.tvgd})
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.backBtn: //返回
                this.finish();
                break;
            case R.id.tvgd: //其他服务
                Intent intent=new Intent(AboutActivity.this, AboutActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    public void initView() {
        tvgd=(TextView)findViewById(R.id.tvgd);
        type = getIntent().getStringExtra("type");
        // A number outside 1 to 4 keeps the layout's default title but still sends the request.
        switch (Integer.valueOf(type)) {
            case 1: //关于12355
                titleTv.setText(getResources().getString(R.string.about_12355));
                break;
            case 2: //其他服务
                titleTv.setText(getResources().getString(R.string.other_service));
                // On the type "2" page the link would only open the same page again, so it is
                // hidden.
                tvgd.setVisibility(View.GONE);
                break;
            case 3: //功能简介
                titleTv.setText(getResources().getString(R.string.function_brief));
                break;
            case 4: //版本说明
                titleTv.setText(getResources().getString(R.string.version_describe));
                break;

            default:
                break;
        }
        aboutSoft(type);
    }
    
    /**
     * Called from the request's success callback with the server-supplied address.
     */
    public void loadUrl(String urlPath){
        webView.loadUrl(urlPath);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlPath) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView instead of passing it to another app.
                view.loadUrl(urlPath);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading overlay goes away only when a page finishes, not when the request
                // returns.
                loadingView.setVisibility(View.GONE);
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showToast(getResources().getString(R.string.pub_http_data_loading_error_exception));
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
    }
    
    public void aboutSoft(String type){
        // The "UTF-8" argument sets the charset used to encode the parameters.
        RequestParams params = new RequestParams("UTF-8"); 
        params.addQueryStringParameter("type",type );
        new InterfaceTool().aboutSoft(params, new RequestCallBack<String>() {

             // No dialog is started here; the loading layout covers the wait.
             @Override
             public void onStart() {
             }

             @Override
             public void onSuccess(ResponseInfo<String> responseInfo) {
                 dismissProgressDialog();
                 try {
                     JSONObject jsonObj =new JSONObject(responseInfo.result); 
                     Log.d(jsonObj);
                     Boolean success = jsonObj.getBoolean("success");
                     if (success) {
                         String urlPath = jsonObj.getString("urlPath");
                         loadUrl(urlPath);
                     } else {
                         // On failure the server's "msg" text is shown even if it is empty; a
                         // missing "msg" throws and ends in the catch instead.
                         String msg = jsonObj.getString("msg");
                         showToast(msg);
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                     showToast(getResources().getString(R.string.pub_http_data_loading_error_exception));
                 }
             }

             @Override
             public void onFailure(HttpException error, String errorMsg) {
                 showFailure(errorMsg);
             }
         });
    }
    

}
