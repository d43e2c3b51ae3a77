package com.albetra.youthservice.activity.consultation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.youthservice.R;
import com.albetra.youthservice.adapter.ConsultationChatAdapter;
import com.albetra.youthservice.bean.ChatBean;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.Constants;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.tools.PubTools;
import com.albetra.youthservice.tools.recorder.Recorder;
import com.albetra.youthservice.tools.recorder.RecorderCallback;
import com.albetra.youthservice.tools.recorder.RecorderTouchListener;
import com.albetra.youthservice.viewtools.pullToRefresh.PullToRefreshBase;
import com.albetra.youthservice.viewtools.pullToRefresh.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultationChatActivity extends BaseActivity {

    private String counName;
    private String counId;
    private ConsultationChatAdapter adapter;
    @ViewInject(R.id.mPullToRefresh)
    private PullToRefreshListView mPullToRefresh;
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingView;
    @ViewInject(R.id.hideBtn)
    private ImageButton hideBtn;
    @ViewInject(R.id.recordBtn)
    private ImageButton recordBtn;
    @ViewInject(R.id.recordLayout)
    private LinearLayout recordLayout;
    @ViewInject(R.id.chatMsgEdtTxt)
    private EditText chatMsgEdtTxt;
    @ViewInject(R.id.hideOrShowLayout)
    private RelativeLayout hideOrShowLayout;
    @ViewInject(R.id.keyboardRightBtn)
    private ImageButton keyboardRightBtn;
    @ViewInject(R.id.soundBtn)
    private ImageButton soundBtn;
    @ViewInject(R.id.keyboardLeftBtn)
    private ImageButton keyboardLeftBtn;
    @ViewInject(R.id.chatFromImg)
    private ImageView chatFromImg;
    private File recorderFile;
    private File selectFile;
    private String recorderName;
    private String recorderTime;
    private String pictureName;
    @ViewInject(R.id.sendMsgBtn)
    private Button sendMsgBtn;
    private int status;
    private List<ChatBean> list;
    private int page = 1;
    private int rows = 10;
    private int total = 0;
    private boolean isClickChat = false;
    @ViewInject(R.id.titleTv1)
    private TextView titleTv;


    @ViewInject(R.id.welcomeLayout)
    private RelativeLayout welcomeLayout;
    @ViewInject(R.id.welcomeUserFaceIv)
    private ImageView welcomeUserFaceIv;
    @ViewInject(R.id.welcomeTv)
    private TextView welcomeTv;
    private String img_url;
    private String str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_chat);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        initView();
        initListener();
        isClickChat = getIntent().getBooleanExtra("isClickChat", false);
    }

    public void initView() {
        counId = getIntent().getStringExtra("counId");
        counName = getIntent().getStringExtra("counName");
        img_url = getIntent().getStringExtra("img_url");
        titleTv.setText(counName.toString());
        list = new ArrayList<>();
        mPullToRefresh.getRefreshableView().setSelector(R.drawable.listview_none_selector);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new ConsultationChatAdapter(this, list, imageLoader, options, photoOptions);
        mPullToRefresh.setAdapter(adapter);
        mPullToRefresh.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        talkList(false, true);
    }

    public void collect(String collId, String type) {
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
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        ImageButton collectBtn = (ImageButton) findViewById(R.id.collectBtn);
                        showToast(jsonObj.getString("msg"));
                        if (jsonObj.getString("msg").equals(getResources().getString(R.string.cancel_collet))) {
                            status = 0;
                        } else if (jsonObj.getString("msg").equals(getResources().getString(R.string.collet_success))) {
                            status = 1;
                        }
                        if (status == 1) {
                            collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_press));
                        } else if (status == 0) {
                            collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_normal));
                        }
                    } else {
                        String msg = jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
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

    public void talkList(final boolean isShowProgress, final boolean isMoveToBottom) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("counId", counId);
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("rows", String.valueOf(rows));
        new InterfaceTool().talkList(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (isShowProgress) {
                    ShowProgressDialog(getResources().getString(R.string.pub_wait));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                loadingView.setVisibility(View.GONE);
                mPullToRefresh.onRefreshComplete();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        status = jsonObj.getInt("status");
                        total = jsonObj.getInt("total");
                        Type type = new TypeToken<List<ChatBean>>() {
                        }.getType();
                        List<ChatBean> tempList = GlobalVar.gson.fromJson(jsonObj.getString("talkList"), type);
                        Collections.reverse(list);//转置
                        list.addAll(tempList);
                        Collections.reverse(list);//再转置
                        if (list.size() <= 0) {
                            imageLoader.displayImage(img_url,welcomeUserFaceIv, options);
                            welcomeLayout.setVisibility(View.VISIBLE);
                            welcomeTv.setText("亲爱的朋友，您好，感谢您的信任！我是" + counName + "老师，请问有什么可以帮到您吗？");
                            System.out.println("jhsdfgj");
                        } else {
                            welcomeLayout.setVisibility(View.GONE);
                        }
                        final ImageButton collectBtn = (ImageButton) findViewById(R.id.collectBtn);
                        if (status == 1) {
                            collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_press));
                        } else if (status == 0) {
                            collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_normal));
                        }
                        if (list.size() == 0) {
                            mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            if (list.size() == total) {
                                mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            adapter.notifyDataSetChanged();
                            if (isMoveToBottom) {
                                mPullToRefresh.getRefreshableView().setSelection(list.size());
                            }
                        }
                    } else {
                        if (page > 1) {
                            page--;
                        }
                        String msg = jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page > 1) {
                        page--;
                    }
                    showToast(R.string.pub_http_data_loading_error_exception);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed pull for older messages takes its page back, as a refused or malformed
                // answer does, so the next pull asks for the same page again.
                if (page > 1) {
                    page--;
                }
                mPullToRefresh.onRefreshComplete();
                mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                showFailure(msg);
            }
        });
    }

    public void onEventMainThread(PubEvent.UpdateFreeConsultationInfo updateFreeConsultationInfo) {
    }

    public void sendTalk(String talkType, String contents) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("counId", counId);
        params.addQueryStringParameter("platform", "1");
        params.addQueryStringParameter("talkType", talkType);
        if (talkType.equals("1")) {
            params.addQueryStringParameter("contents", contents);
        } else if (talkType.equals("2")) {
            params.addBodyParameter("contents", selectFile);
        }
        new InterfaceTool().sendTalk(params, new RequestCallBack<String>() {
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
                        EventBus.getDefault().post(new PubEvent.UpdateFreeConsultationInfo());
                        chatMsgEdtTxt.setText("");
                        page = 1;
                        list.clear();
                        adapter.notifyDataSetChanged();
                        talkList(false, true);
                    } else {
                        String msg = jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.pub_http_data_loading_error_exception);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mPullToRefresh.onRefreshComplete();
                mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                showFailure(msg);
            }
        });
    }

    @OnClick({R.id.backBtn, R.id.collectBtn, R.id.keyboardLeftBtn, R.id.pictureBtn, R.id.keyboardRightBtn, R.id.sendMsgBtn, R.id.soundBtn, R.id.hideBtn})
    public void onClickListener(View v) {
        hideSoftInputView();
        networkStatus();
        switch (v.getId()) {
            case R.id.backBtn:
                if (isClickChat) {
                    finish();
                } else {
                    startActivity(new Intent(ConsultationChatActivity.this, FreeConsultationActivity.class));
                    finish();
                }
                break;
            case R.id.collectBtn:
                collect(counId, "1");
                break;
            case R.id.keyboardLeftBtn:
                keyboardLeftBtn.setVisibility(View.GONE);
                break;
            case R.id.pictureBtn:
                new AlertDialog.Builder(ConsultationChatActivity.this).setTitle(getResources().getString(R.string.upload_picture_hint)).setItems(getResources().getStringArray(R.array.uploadPicture), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                cameraPhoto();
                                break;
                            case 1:
                                doPickPhotoFromGallery();
                                break;
                            default:
                                break;
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.pub_cancel), null).show();
                break;
            case R.id.hideBtn:
                recordLayout.setVisibility(View.GONE);
                chatMsgEdtTxt.setVisibility(View.VISIBLE);
                hideOrShowLayout.setVisibility(View.GONE);
                keyboardRightBtn.setVisibility(View.GONE);
                soundBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.sendMsgBtn:
                str=chatMsgEdtTxt.getText().toString().trim();
                str=str.replaceAll("[^\\u0000-\\uFFFF]","");
                System.out.println("1111..."+str);
                if (str.length() < chatMsgEdtTxt.getText().toString().trim().length()) {
                    showToast("输入内容不能含有表情！");
                    return;
                }
                if (TextUtils.isEmpty(chatMsgEdtTxt.getText().toString().trim())) {
                    showToast(R.string.zxsIdbnwk);
                } else {
                    sendTalk("1", str);
                }
                break;
            case R.id.keyboardRightBtn:
                keyboardRightBtn.setVisibility(View.GONE);
                recordLayout.setVisibility(View.GONE);
                soundBtn.setVisibility(View.VISIBLE);
                chatMsgEdtTxt.setVisibility(View.VISIBLE);
                hideOrShowLayout.setVisibility(View.GONE);
                break;
            case R.id.soundBtn:
                keyboardRightBtn.setVisibility(View.VISIBLE);
                keyboardLeftBtn.setVisibility(View.GONE);
                recordLayout.setVisibility(View.VISIBLE);
                soundBtn.setVisibility(View.GONE);
                chatMsgEdtTxt.setVisibility(View.GONE);
                hideOrShowLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isClickChat) {
                finish();
            } else {
                startActivity(new Intent(ConsultationChatActivity.this, FreeConsultationActivity.class));
                finish();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void doPickPhotoFromGallery() {
        try {
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 3021);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(ConsultationChatActivity.this, R.string.pub_photo_Picker_no_hint, Toast.LENGTH_LONG).show();
        }
    }

    private void initListener() {
        chatMsgEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mPullToRefresh.isHeaderShown()) {
                    page++;
                    talkList(true, false);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        recordBtn.setOnTouchListener(new RecorderTouchListener(ConsultationChatActivity.this,new Recorder(ConsultationChatActivity.this,Constants.SD_CARD_SOUND_DIR),new RecorderCallback() {
            @Override
            public void onCallbackFail(String msg) {
            }

            @Override
            public void onCallback(String msg, File filePath, String fileName, String filePathName, float recodeTime) {
                recorderTime = PubTools.floatToString(recodeTime);
                recorderName = fileName;
                recorderFile = filePath;
                selectFile = null;
            }
        }));
    }


    private static boolean isNotEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    public static String filterEmoji(String source) {//过滤emoji 或者其他非文字类型的字符
        int len = source.length();
        StringBuilder buf = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isNotEmojiCharacter(codePoint)) {
                buf.append(codePoint);
            }
        }
        return buf.toString();
    }

    private File cameraPhotoFile;

    private void cameraPhoto() {
        if (!PubTools.hasSdcard()) {
            showToast(getResources().getString(R.string.pub_no_sdcard));
        } else {
            File dir = new File(Constants.SD_CARD_PIC_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            cameraPhotoFile = new File(dir, "image_" + ".jpg");
            Uri uri = Uri.fromFile(cameraPhotoFile);
            Intent pIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            pIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(pIntent, 3023);
        }
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 3021) {
                try {
                    Uri originalUri = data.getData();
                    if (!PubTools.hasSdcard()) {
                        showToast(getResources().getString(R.string.pub_no_sdcard));
                    } else {
                        File dir = new File(Constants.SD_CARD_PIC_DIR);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File pFile = new File(dir, "image_" + ".jpg");
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(pFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                        fos.close();
                        selectFile = pFile;
                        sendTalk("2", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.pub_photo_Picker_no_hint);
                }
            } else if (requestCode == 3023) {
                // The camera writes to the fixed path that cameraPhoto gave it; the field is lost when
                // the system ended the process while the camera was open.
                String pPath = new File(Constants.SD_CARD_PIC_DIR, "image_" + ".jpg").getPath();
                Bitmap bm = getSmallBitmap(pPath);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(pPath);
                    bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cameraPhotoFile = new File(pPath);
                selectFile = cameraPhotoFile;
                sendTalk("2", "");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
