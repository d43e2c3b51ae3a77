/*
 * Shows one counselor's profile, fetched by the id in the launching intent, and lets the user
 * start a chat, book a session, toggle the counselor as a favourite or place a phone call.
 * onCreate injects the views, and initView reads the id and calls counsInfo. Its success handler
 * stores the parsed record in bean, fills the views through setData, sets the favourite icon from
 * the record's status, and hides the order button when the record says booking is not allowed. The
 * consult, order and collect actions all depend on bean, and collect updates bean's status and the
 * icon from the reply's message text.
 */
package com.albetra.youthservice.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.consultation.ConsultationChatActivity;
import com.albetra.youthservice.bean.CounselorsBean;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.viewtools.other.TextViewPlus;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询师详情
 *
 */
public class CounselorDetailActivity extends BaseActivity {

    @ViewInject(R.id.nameTv)
    private TextView nameTv;
    @ViewInject(R.id.autonymTv)
    private TextViewPlus autonymTv;                         //实名认证
    @ViewInject(R.id.qualificationTv)
    private TextViewPlus qualificationTv;                   //职业认证
    @ViewInject(R.id.jobTitleTv)
    private TextView jobTitleTv;
    @ViewInject(R.id.professionTv)
    private TextView professionTv;
    @ViewInject(R.id.photoIv)
    private ImageView photoIv;
    @ViewInject(R.id.skillTv)
    private TextView skillTv;
    @ViewInject(R.id.sucCasesTv)
    private TextView sucCasesTv;
    @ViewInject(R.id.appraisementTv)
    private TextView appraisementTv;
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingView;
    @ViewInject(R.id.counselor_detail_lin_success_case)
    private LinearLayout linSuccessCase;
    /**
     * Counselor id from the "cid" intent extra; it is sent as counId when loading and as collId
     * when toggling the favourite, and passed on as counId to the chat and booking screens.
     */
    private String cid;
    /**
     * Holds the record from the last successful counsInfo reply and stays null until one arrives.
     * The consult, order and collect handlers all read it, so they ignore a tap until then.
     */
    private CounselorsBean bean;
    /**
     * Looked up by id rather than injected, so that counsInfo can hide it when the record's
     * reserver is "0".
     */
    private Button orderBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counselor_detail);
        ViewUtils.inject(this);
        initView();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // The id must be read before counsInfo runs, because the request reads the cid field.
        cid = getIntent().getStringExtra("cid");//咨询师id
        // false means no progress dialog on the first load; the injected loading layout stays
        // visible until a successful reply hides it.
        counsInfo(false);
        orderBtn = (Button) findViewById(R.id.orderBtn);
    }

    @OnClick({R.id.consultBtn, R.id.orderBtn, R.id.backBtn, R.id.collectBtn, R.id.callPhoneBtn})
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.consultBtn:
                //咨询
                if (bean == null)
                    break;
                // The chat screen gets the id, name and photo url from the loaded record, plus the
                // isClick and isClickChat flags. This screen is finished first, so returning from
                // the chat does not land back here.
                Intent intent = new Intent(this, ConsultationChatActivity.class);
                intent.putExtra("counId", cid);
                intent.putExtra("counName", bean.getCounName());
                intent.putExtra("img_url", bean.getImg_url());
                intent.putExtra("isClick", true);
                intent.putExtra("isClickChat", true);
                finish();
                startActivity(intent);
                break;
            case R.id.orderBtn:
                //预约
                if (bean == null)
                    break;
                Intent intent1 = new Intent(this, OrderActionActivity.class);
                intent1.putExtra("counId", cid);
                intent1.putExtra("counName", bean.getCounName());
                startActivity(intent1);
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.collectBtn:
                //收藏
                if (bean == null)
                    break;
                // Type "1" is sent on every tap. The reply's message text, not this argument,
                // decides whether the counselor ends up saved or removed.
                collect(cid, "1");
                break;
            case R.id.callPhoneBtn:
                System.out.println("vsahfdh");
                //拨打电话
                Intent intent2 = callIntent("tel:" + 12355);
                startActivity(intent2);

                break;
        }
    }

    /**
     * 收藏 取消收藏
     *
     * @param collId 咨询师id
     * @param type   收藏类型
     */
    public void collect(final String collId, String type) {

        // The request carries the global token and account id along with the counselor id and
        // type.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("collId", collId);
        params.addQueryStringParameter("type", type);
        new InterfaceTool().collect(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                ShowProgressDialog(getResources().getString(R.string.pub_wait));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    // getBoolean and getString throw JSONException when a key is missing, and that
                    // lands in the catch below as the generic data-error toast.
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {//调用成功
                        ImageButton collectBtn = (ImageButton) findViewById(R.id.collectBtn);
                        showToast(jsonObj.getString("msg"));
                        // The new state is read by comparing msg with the cancel_collet and
                        // collet_success resource strings. Any other text leaves bean's status,
                        // and so the icon, unchanged.
                        if (jsonObj.getString("msg").equals(CounselorDetailActivity.this.getResources().getString(R.string.cancel_collet))) {
                            bean.setStatus("0");
                        } else if (jsonObj.getString("msg").equals(CounselorDetailActivity.this.getResources().getString(R.string.collet_success))) {
                            bean.setStatus("1");
                        }
                        // Status "1" shows the pressed icon and "0" the normal one. Any other
                        // value leaves the icon as it was.
                        if (bean.getStatus().equals("1")) {//0=未收藏，1=已收藏
                            collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_press));
                        } else if (bean.getStatus().equals("0")) {
                            collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_normal));
                        }
                    } else {
                        // A refused request only shows the reply's msg when it is non-empty; bean
                        // and the icon stay unchanged.
                        String msg = jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(msg))
                            showToast(msg);
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.pub_http_data_loading_error_exception);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures are passed to the base class's showFailure with the library's
                // message.
                showFailure(msg);
            }
        });
    }


    /**
     * 设置数据
     *
     * @param bean
     */
    public void setData(CounselorsBean bean) {
        // Identification is split on single spaces, and each token is compared with the two
        // certification labels. For example, a value holding both labels separated by one space
        // makes both badges visible. Badges start as they are in the layout and are only ever
        // turned visible here.
        String array[] = bean.getIdentification().split(" ");
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(getResources().getString(R.string.real_name_certification))) {//实名认证
                autonymTv.setVisibility(View.VISIBLE);
            }
            if (array[i].equals(getResources().getString(R.string.qualifications_certification))) {//执业认证
                qualificationTv.setVisibility(View.VISIBLE);
            }
        }
        // The photo is loaded through the base class's imageLoader with its shared display
        // options.
        imageLoader.displayImage(bean.getImg_url(), photoIv, options);
        nameTv.setText(bean.getCounName());//姓名
        jobTitleTv.setText(bean.getJobTitle());
        // A null profession hides its text view. An empty one is set as empty text and stays
        // visible.
        if (bean.getProfession() == null) {
            professionTv.setVisibility(View.GONE);
        } else {
            professionTv.setText(bean.getProfession());
        }
        skillTv.setText(bean.getSkill());
        appraisementTv.setText(bean.getAppraisement());
        // Only an exactly empty sucCases hides the whole success-case section. Text that is only
        // whitespace still shows the section, displayed trimmed.
        if (bean.getSucCases().equals("")) {
            linSuccessCase.setVisibility(View.GONE);
        } else {
            sucCasesTv.setText(bean.getSucCases().trim());
        }
    }

    /**
     * @param isShowProgress true 显示，false 隐藏
     */
    public void counsInfo(final boolean isShowProgress) {

        RequestParams params = new RequestParams();
        // The request sends the logged-in account id with the counselor id. The reply's counMap
        // supplies every field shown here, including status and reserver.
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("counId", cid);
        new InterfaceTool().counsInfo(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (isShowProgress)
                    ShowProgressDialog(getResources().getString(R.string.pub_wait));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {//调用成功
                        // The loading layout is hidden only on a successful reply. A refused or
                        // failed load leaves it showing.
                        loadingView.setVisibility(View.GONE);
                        Type type = new TypeToken<CounselorsBean>() {
                        }.getType();
                        // getString returns the nested counMap value as JSON text, which Gson then
                        // maps onto CounselorsBean. The result replaces bean, so later taps use
                        // this record.
                        bean = GlobalVar.gson.fromJson(jsonObj.getString("counMap"), type);
                        setData(bean);
                        ImageButton collectBtn = (ImageButton) findViewById(R.id.collectBtn);
                        if (bean.getStatus().equals("1")) {//0=未收藏，1=已收藏
                            collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_press));
                        } else if (bean.getStatus().equals("0")) {
                            collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_normal));
                        }
                        // Nothing sets the button visible again, so once hidden it stays hidden
                        // for the life of this screen.
                        if (bean.getReserver().equals("0")) {//无预约资格
                            orderBtn.setVisibility(View.GONE);
                        }
                    } else {
                        // A refused load shows the reply's errorMsg, not msg as collect does, and
                        // leaves bean as it was.
                        String errorMsg = jsonObj.getString("errorMsg");
                        if (!TextUtils.isEmpty(errorMsg))
                            showToast(errorMsg);
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.pub_http_data_loading_error_exception);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showFailure(msg);
            }
        });
    }


}
