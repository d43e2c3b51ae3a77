/*
 * Shows the signed-in user's profile and lets each field be edited. onCreate injects the views,
 * registers on EventBus and loads the profile through userInfo, which fills userInfoBean from the
 * response and renders it through setData. Photo, nickname, phone and interests open
 * AlterUserInfoActivity, while sex and birthday are edited in place through dialogs that call
 * modify. Every successful modify, and every PubEvent.UpdateUserInfo received while registered,
 * calls userInfo again so the screen shows the server's current values. The registration made in
 * onCreate is undone in onDestroy.
 */
package com.albetra.youthservice.activity.userInfo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.youthservice.R;
import com.albetra.youthservice.bean.UserInfoBean;
import com.albetra.youthservice.events.PubEvent;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDetailActivity extends BaseActivity {
    /**是否正在点击完成*/
    private boolean isClickComlete =false;
    /**
     * initDate creates a fresh Message for each call and stores it here before sending it to
     * handler with what=1.
     */
    private Message message;
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingLayout;
    @ViewInject(R.id.photoIv)
    private ImageView photoIv;
    @ViewInject(R.id.nickNameTv)
    private TextView nickNameTv;
    @ViewInject(R.id.UpAccountTv)
    private TextView upAccountTv;
    @ViewInject(R.id.sexTv)
    private TextView sexTv;
    @ViewInject(R.id.birthdayTv)
    private TextView birthdayTv;
    @ViewInject(R.id.interestsTv)
    private TextView interestsTv;
    /**
     * Null until the first successful userInfo response; setData and the click handlers read the
     * current profile from it.
     */
    private UserInfoBean userInfoBean;
    /** DatePickerDialog */
    private DatePickerDialog datePickerDialog;
    /**
     * Last date picked in the birthday dialog; month is kept 1-based (January is 1), unlike
     * Calendar.MONTH.
     */
    private int year, month, day;
    /**
     * Holds the picked date only so it can be compared with calendar.
     */
    private Calendar selectCalendar;
    /**
     * The moment initView ran; it is both the dialog's initial date and the upper bound for an
     * accepted birthday.
     */
    private Calendar calendar;
    /**
     * Set to 1 just before a rejected birthday is signalled, so handler shows its warning toast
     * once and then resets it to 0.
     */
    private int mTag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_detail);
        // Injection must run before any use of the @ViewInject fields, and it also binds the
        // @OnClick handler.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        initView();
        titleBack();
        // The first load passes false, so no progress dialog appears and loadingLayout stays
        // visible until the data arrives.
        userInfo(false);
    }


    public void initView() {
        calendar = Calendar.getInstance();
        selectCalendar = Calendar.getInstance();
    }
    /**
     * Fills the views from userInfoBean, showing a fixed placeholder string for any field that is
     * empty or null.
     */
    public void setData(){
        imageLoader.displayImage(userInfoBean.getImg_url(), photoIv,photoOptions);
        nickNameTv.setText(TextUtils.isEmpty(userInfoBean.getNickname()) ? "暂无信息" : userInfoBean.getNickname());
        upAccountTv.setText(TextUtils.isEmpty(userInfoBean.getAcctID()) ? "暂无信息" : userInfoBean.getAcctID());
        sexTv.setText(TextUtils.isEmpty(userInfoBean.getSex()) ? "暂无信息" : userInfoBean.getSex());
        birthdayTv.setText(TextUtils.isEmpty(userInfoBean.getBirthday()) ? "暂无信息" : userInfoBean.getBirthday());
        upAccountTv.setText(TextUtils.isEmpty(userInfoBean.getAcctID()) ? "暂无信息" : userInfoBean.getAcctID());
        interestsTv.setText(TextUtils.isEmpty(userInfoBean.getInterests()) ? "暂无信息" : userInfoBean.getInterests());
    }
    /**
     * EventBus calls this on the main thread whenever an UpdateUserInfo event is posted; it
     * reloads the profile with a progress dialog.
     */
    public void onEventMainThread(PubEvent.UpdateUserInfo updateUserInfo) {
        userInfo(true);
    }

    /**
    * 网络请求我的信息
    */
    public void userInfo(final Boolean isShowProgress){
        // Both requests identify the user by the global token and account id, and each response
        // body is a JSON object carrying a boolean success.
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("token",GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId",GlobalVar.USER_INFO_USER_ID);

        new InterfaceTool().userInfo(params,new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (isShowProgress){
                    ShowProgressDialog(R.string.pub_wait);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed on every transport success, whether or not onStart showed a dialog.
                dismissProgressDialog();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    // getBoolean throws JSONException when success is missing; that case, and a
                    // missing msg or userMap, falls to the catch, which shows a generic error
                    // toast.
                    Boolean success = jsonObj.getBoolean("success");
                    if (success){
                        Type type = new TypeToken<UserInfoBean>(){}.getType();
                        // userMap is read as a string and parsed by Gson into a new bean that
                        // replaces the previous one.
                        userInfoBean= GlobalVar.gson.fromJson(jsonObj.getString("userMap"), type);
                        Log.d(GlobalVar.gson.toJson(userInfoBean));
                        // The loading layout is hidden only on success, so it keeps covering the
                        // empty views if the first load fails.
                        loadingLayout.setVisibility(View.GONE);
                        setData();
                    }else{
                        String msg=jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(msg)){
                            showToast(msg);
                        }
                    }
                } catch (JSONException e) {
                    showToast(getResources().getString(R.string.pub_http_data_loading_error_exception));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showFailure(s);
            }
        });
    }

    /**
     * 修改我的信息
     */
    public void modify(String title,String newValue,final boolean isShowProgress){
        // title names the profile field (sex or birthday here) and newValue holds its new text; on
        // success a toast is shown and the profile is reloaded with a progress dialog so the views
        // match what the server stored.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token",GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId",GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("title",title);
        params.addQueryStringParameter("newValue",newValue);

        new InterfaceTool().modify(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (isShowProgress){
                    ShowProgressDialog(R.string.pub_wait);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success){
                        showToast(getResources().getString(R.string.grzx_revise_success));
                        userInfo(true);
                    }else{
                        String msg=jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(msg)){
                            showToast(msg);
                        }
                    }
                } catch (JSONException e) {
                    showToast(getResources().getString(R.string.pub_http_data_loading_error_exception));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showFailure(s);
            }
        });
    }

    /**
     * Each listed layout opens AlterUserInfoActivity with a segment key naming the field, a
     * localized title in name, and the current value when it is non-empty; sex and birthday
     * instead return early and edit through dialogs.
     */
    @OnClick({R.id.photoLayout,R.id.nickNameLayout,R.id.phoneLayout,R.id.sexlayout,R.id.birthdayLayout,R.id.interestLayout})
    public void onClickListener(View v){
        Intent intent = new Intent(UserInfoDetailActivity.this,AlterUserInfoActivity.class);
        switch (v.getId()) {
            case R.id.photoLayout:
                intent.putExtra("segment", "img_url");
                intent.putExtra("name",getResources().getString(R.string.grzx_face));
                if (!TextUtils.isEmpty(userInfoBean.getImg_url())){
                    intent.putExtra("photoUrl", userInfoBean.getImg_url());
                }
                break;
            case R.id.nickNameLayout:
                intent.putExtra("segment", "nickname");
                intent.putExtra("name",getResources().getString(R.string.grzx_nickname));
                if (!TextUtils.isEmpty(userInfoBean.getNickname())){
                    intent.putExtra("nickName", userInfoBean.getNickname());
                }
              break;
            // Phone sends only the segment and title, with no current value.
            case R.id.phoneLayout:
                intent.putExtra("segment", "phone");
                intent.putExtra("name",getResources().getString(R.string.grzx_phone_num));
                break;
            case R.id.sexlayout:
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.grzx_choose_sex))
                        .setItems(getResources().getStringArray(R.array.sexs), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The displayed array entry itself is sent as the new value, so the server
                        // receives the same text the user tapped.
                        modify("sex",getResources().getStringArray(R.array.sexs)[which],true);
                    }
                }).show();
                return;
            case R.id.birthdayLayout:
                // A new dialog and listener are built on each click, so the mFired flag starts out
                // false every time.
                datePickerDialog = null;
                datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){
                    // Handles only the first date-set callback of this dialog
                    boolean mFired =false;
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Log.d("onDateSet");
                        if (!mFired){
                            mFired = true ;
                            UserInfoDetailActivity.this.year = year;
                            // DatePicker months are 0-based; for example, picking March gives
                            // monthOfYear 2, which is stored as month 3.
                            month = monthOfYear + 1;
                            day = dayOfMonth;
                            // Here year is the method parameter, which shadows the field assigned
                            // above.
                            if (year == 0) {
                                year = calendar.get(Calendar.YEAR);
                            }
                            if (month == 0) {
                                month = calendar.get(Calendar.MONTH) + 1;
                            }
                            if (day == 0) {
                                day = calendar.get(Calendar.DAY_OF_MONTH);
                            }
                            selectCalendar.set(Calendar.YEAR, year);
                            selectCalendar.set(Calendar.MONTH, (month - 1));
                            selectCalendar.set(Calendar.DAY_OF_MONTH, day);
                            // Only dates strictly before calendar are accepted. selectCalendar
                            // keeps the time of day from its creation, which came just after
                            // calendar's, so picking today compares as not before and is rejected
                            // along with future dates.
                            if (selectCalendar.before(calendar)) {
                                System.out.println("ttttt");

                                // Month and day are zero-padded to two digits; for example, 2001,
                                // 3, 7 becomes 2001-03-07.
                                String mmonth;
                                if(month<10)
                                    mmonth="0"+String.valueOf(month);
                                else
                                    mmonth=String.valueOf(month);

                                String mday;
                                if(day<10)
                                    mday="0"+String.valueOf(day);
                                else
                                    mday=String.valueOf(day);


                                String birthday=String.valueOf(year)+"-"+mmonth+"-"+mday;
                                isClickComlete=false;
                                modify("birthday",birthday,true);
                                Log.d("year:"+year);
                                Log.d("month:"+month);
                                Log.d("day:"+dayOfMonth);

                            }else {
                                // A rejected date is reported by posting to handler rather than by
                                // showing a toast directly.
                                mTag=1;
                                initDate();
                            }
                        }
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                return;
            case R.id.interestLayout:
                intent.putExtra("segment", "interests");
                intent.putExtra("name", getResources().getString(R.string.grzx_funny));
                if ( !TextUtils.isEmpty(userInfoBean.getInterests())){
                    intent.putExtra("interests", userInfoBean.getInterests());
                }
                break;
        }
        // Reached only by the four cases that break, because sex and birthday return before it.
        startActivity(intent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; without it the bus would keep a reference to this
        // finished activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Created on the main thread while the activity is constructed, so its messages run on the
     * main looper; what=1 shows the date warning only while mTag is 1.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if(mTag==1){
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.grzx_sxrqbnzjth), Toast.LENGTH_SHORT).show();
                        mTag=0;
                    }
                    break;
            }
        };
    };
    /**
     * Sends a what=1 message to handler; the caller sets mTag to 1 first so the toast appears.
     */
    private void initDate() {
        message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }
}
