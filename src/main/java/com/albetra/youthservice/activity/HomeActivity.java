/*
 * Home screen that loads index data from the server once, fills an auto-cycling banner slider from
 * it, and sends taps on its tiles, icons and banners to other screens. onCreate injects the views
 * and calls initView, which calls reqIndex. On a successful response, reqIndex parses the
 * "indexList" JSON into an IndexBean, hides the loading layout and passes the bean to setData.
 * setData stores bannerList, which the bannerIv click later reads, so that click depends on the
 * request having succeeded. The back key must be pressed twice within two seconds to end the
 * process.
 */
package com.albetra.youthservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.albetra.youthservice.PhotoUploadActivity;
import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.funnyMental.BannerDetailActivity;
import com.albetra.youthservice.activity.funnyMental.EvaListActivity;
import com.albetra.youthservice.activity.order.OnlineOrderActivity;
import com.albetra.youthservice.activity.userInfo.AboutActivity;
import com.albetra.youthservice.activity.userInfo.MessageCenterActivity;
import com.albetra.youthservice.bean.BannerBean;
import com.albetra.youthservice.bean.IndexBean;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.Constants;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class:首页
 */
public class HomeActivity extends BaseActivity implements
        BaseSliderView.OnSliderClickListener {
    /**
     * Holds the same value as the typeId that the qgwt tiles put into their OnlineOrderActivity
     * intent.
     */
    private static final String QGWTid = "1";// 情感问题
    /**
     * Null until setData runs after the first successful reqIndex. The slider listeners and the
     * bannerIv click read its entries.
     */
    private List<BannerBean> bannerList;
    /**
     * The most recently parsed "indexList" object from reqIndex. It is passed straight to setData.
     */
    private IndexBean indexBean;
    /**
     * Bound by ViewUtils.inject in onCreate. setData adds one slide per banner to it, and onResume
     * invalidates it.
     */
    @ViewInject(R.id.slider)
    private SliderLayout mSlider;
    @ViewInject(R.id.qgwtLayout)
    private RelativeLayout qgwtLayout;
    @ViewInject(R.id.zwrsLayout)
    private RelativeLayout zwrsLayout;
    @ViewInject(R.id.rjgxLayout)
    private RelativeLayout rjgxLayout;
    @ViewInject(R.id.qzqlLayout)
    private RelativeLayout qzqlLayout;
    @ViewInject(R.id.qgwtIv)
    private ImageView qgwtIv;
    @ViewInject(R.id.zwrsIv)
    private ImageView zwrsIv;
    @ViewInject(R.id.rjgxIv)
    private ImageView rjgxIv;
    @ViewInject(R.id.qzqlIv)
    private ImageView qzqlIv;
    /**
     * Keeps its layout visibility until setData finds mes equal to "true" and shows it.
     */
    @ViewInject(R.id.messageIv)
    private ImageView messageIv;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Because it starts at
     * 0, the first press shows the toast rather than exiting.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Must run after setContentView so the @ViewInject fields find their views and the
        // @OnClick method gets bound. It must also run before initView, because the response
        // callback uses loadingView, mSlider and messageIv.
        ViewUtils.inject(this);

        // Starts the index request without a progress dialog.
        initView();
    }

    /**
     * 按两次返回键退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The exit rule works like this: a press at 10000 ms with exitTime 0 gives 10000 >
            // 2000, so the toast shows and exitTime becomes 10000. A press at 11500 gives 1500,
            // which is not above 2000, so the process exits. A press exactly 2000 ms later also
            // exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.zayctc), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            // The back key is reported as handled on both paths, so the default back behaviour
            // never finishes this activity.
            isHandled = true;
        } else {
            // Keys other than a back key-down go to the base class, and its return value decides
            // whether they are intercepted.
            isHandled = super.onKeyDown(keyCode, event);
        }
        //根据boolean的变量来判断是否拦截
        return isHandled;
    }

    /**
     * ViewUtils.inject binds every listed view id to this method. The switch below then routes the
     * click by id.
     */
    @OnClick({R.id.qgwtLayout, R.id.messageIv, R.id.xlzx, R.id.bkzx, R.id.flwq, R.id.zyfw, R.id.gdfw, R.id.qgwtLayout,
            R.id.zwrsLayout, R.id.rjgxLayout, R.id.qzqlLayout, R.id.xljkzc, R.id.phscznx, R.id.bannerIv})
    public void onClickListener(View v) {
        // Built up front but only started by the four tile cases. The other cases create their own
        // intents.
        Intent intent = new Intent(this, OnlineOrderActivity.class);
        switch (v.getId()) {
            // 情感问题
            case R.id.qgwtLayout:
            // Each of the four tiles sends a different typeId ("1" to "4") with the same resType
            // "0" and isClock true.
            case R.id.qgwtIv:
                intent.putExtra("typeId", "1");
                intent.putExtra("resType", "0");
                intent.putExtra("isClock", true);
                startActivity(intent);
                break;
            // 职场人士
            case R.id.zwrsLayout:
            case R.id.zwrsIv:
                intent.putExtra("typeId", "2");
                intent.putExtra("resType", "0");
                intent.putExtra("isClock", true);

                startActivity(intent);
                break;
            // 人际关系
            case R.id.rjgxLayout:
            case R.id.rjgxIv:
                intent.putExtra("typeId", "3");
                intent.putExtra("resType", "0");
                intent.putExtra("isClock", true);

                startActivity(intent);
                break;
            // 亲子亲恋
            case R.id.qzqlLayout:
            case R.id.qzqlIv:
                intent.putExtra("typeId", "4");
                intent.putExtra("resType", "0");
                intent.putExtra("isClock", true);
                startActivity(intent);
                break;
            // Looks only at the first banner in bannerList. It opens photo upload when that
            // banner's isEnter is "1", and otherwise does nothing.
            case R.id.bannerIv:
                if (bannerList.get(0).getIsEnter().equals("1")) {
                    Intent bannerIntent = new Intent(this, PhotoUploadActivity.class);
                    startActivity(bannerIntent);
                }
                break;
            // 消息中心
            case R.id.messageIv:
                startActivity(new Intent(this, MessageCenterActivity.class));
                break;
            case R.id.xljkzc:
                startActivity(new Intent(this, EvaListActivity.class));
                break;
            // 照片上传哪里
            case R.id.phscznx:
                startActivity(new Intent(this, PhotoUploadActivity.class));
                break;
            // The xlzx, bkzx, flwq and zyfw entries all open AboutActivity with type "1". Only
            // gdfw passes "2".
            case R.id.xlzx:
                Intent expertIntent = new Intent(this, AboutActivity.class);
                expertIntent.putExtra("type", "1");
                startActivity(expertIntent);

                break;
            case R.id.bkzx:
                Intent bkzxIntent = new Intent(this, AboutActivity.class);
                bkzxIntent.putExtra("type", "1");
                startActivity(bkzxIntent);
                break;
            case R.id.flwq:
                Intent flwqIntent = new Intent(this, AboutActivity.class);
                flwqIntent.putExtra("type", "1");
                startActivity(flwqIntent);
                break;
            case R.id.zyfw:
                Intent zyfwIntent = new Intent(this, AboutActivity.class);
                zyfwIntent.putExtra("type", "1");
                startActivity(zyfwIntent);
                break;
            case R.id.gdfw:
                Intent gdwqIntent = new Intent(this, AboutActivity.class);
                gdwqIntent.putExtra("type", "2");
                startActivity(gdwqIntent);
                break;
            default:
                break;
        }
    }


    /**
     * Class:添加查询数据
     */
    public void setData(IndexBean indexBean) {
        indexBean.getConsults();
        // The global Constants.eva flag is only ever set to true here. A "false" value leaves
        // whatever value it already had.
        if (indexBean.getEva().equals("true")) {
            Constants.eva = true;
        }
        if (indexBean.getMes().equals("true")) {
            messageIv.setVisibility(View.VISIBLE);
        }
        // Each banner becomes one slide that fits its image. The second setOnSliderClickListener
        // call gives every slide a listener that captures its own bean.
        bannerList = indexBean.getBannerList();
        for (final BannerBean bean : bannerList) {
            DefaultSliderView defaultSlider = new DefaultSliderView(this);
            defaultSlider.image(bean.getImg_url())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);
            mSlider.addSlider(defaultSlider);
            defaultSlider.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {

                    // A banner whose isEnter is "1" opens photo upload. Any other banner opens its
                    // detail page with its bid.
                    if (bean.getIsEnter().equals("1")) {
                        Intent intent = new Intent(HomeActivity.this, PhotoUploadActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(HomeActivity.this, BannerDetailActivity.class).putExtra("bid", bean.getBid()));
                    }
                }
            });

        }

        // The transformer, indicator and animation are set after all slides are added.
        // startAutoCycle then begins rotating through them.
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

        mSlider.setCustomAnimation(new DescriptionAnimation());
        mSlider.startAutoCycle();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        reqIndex(false);
    }

    /**
     * Sends the stored token and acctId as query parameters. The callbacks parse the reply and
     * drive the screen. A progress dialog appears only when isShowProgress is true.
     */
    public void reqIndex(final boolean isShowProgress) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token",
                GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId",
                GlobalVar.USER_INFO_USER_ID);

        InterfaceTool tool = new InterfaceTool();
        tool.reqIndex(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (isShowProgress) {
                    ShowProgressDialog(getResources().getString(R.string.pub_wait));
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Called on every reply, whether or not onStart showed a dialog.
                dismissProgressDialog();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    // If the "success" key is missing or not a boolean, a JSONException is thrown
                    // and the error toast below is shown.
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        // The loading layout is hidden only on a successful reply, so on an error
                        // it stays visible.
                        loadingView.setVisibility(View.GONE);

                        // getString returns the nested "indexList" value as JSON text, which Gson
                        // then maps onto IndexBean using this Type.
                        Type type = new TypeToken<IndexBean>() {
                        }.getType();
                        indexBean = GlobalVar.gson.fromJson(
                                jsonObj.getString("indexList"), type);

                        setData(indexBean);
                    } else {
                        // If "errorMsg" is absent, getString throws, and the reply lands in the
                        // JSONException branch. An empty message shows no toast.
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
                // Transport failures go to the base class handler, and the loading layout stays as
                // it is.
                showFailure(msg);

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        // Redraws the slider before the base resume runs.
        mSlider.invalidate();
        super.onResume();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    /**
     * Plays a 500 ms Tada animation on the image given to the constructor, after a 100 ms delay.
     * It plays for any clicked view, since the switch has only a default branch.
     */
    class MyClickListener implements View.OnClickListener {
        private ImageView imageView;

        public MyClickListener(ImageView imageView) {
            this.imageView = imageView;
        }


        @Override
        public void onClick(View v) {
            YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(imageView);

            switch (v.getId()) {
                default:
                    break;
            }
        }
    }


    class MyLongClickListener implements View.OnLongClickListener {
        private ImageView imageView;

        public MyLongClickListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public boolean onLongClick(View v) {
            YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(imageView);
            // Returning false leaves the long click unconsumed, so normal click handling still
            // follows the animation.
            return false;
        }
    }

    /**
     * Injected like the fields above, and hidden by reqIndex after the first successful reply.
     */
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingView;
}
