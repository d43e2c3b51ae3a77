/*
 * Shows the comments and the like avatars for one item, lets the user post a comment, and lets the
 * user like or unlike the item or any single comment. initView reads the item id, sizes one avatar
 * page to the screen width and calls praiseList, and that response then starts the first comList,
 * so likes always load before comments. Pull gestures change page and call comList, which appends
 * to the shared list and switches the refresh mode depending on whether every comment is loaded.
 * praise and comment send the global token and account id through InterfaceTool, and a successful
 * like reloads the avatars or the comments.
 */
package com.albetra.youthservice.activity.funnyMental;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.albetra.youthservice.R;
import com.albetra.youthservice.adapter.CommentAdapter;
import com.albetra.youthservice.adapter.PraisePhotoAdapter;
import com.albetra.youthservice.bean.CommentBean;
import com.albetra.youthservice.bean.PraiseBean;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.tools.PubTools;
import com.albetra.youthservice.tools.Screen;
import com.albetra.youthservice.viewtools.other.ButtonPlus;
import com.albetra.youthservice.viewtools.other.TextViewPlus;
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

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：CommentListActivity.java
 * 功能：评论列表
 */
public class CommentListActivity extends BaseActivity {
    @ViewInject(R.id.mPullToRefresh)
    private PullToRefreshListView mPullToRefresh;
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingView;
    /**
     * page is the 1-based comment page sent by comList, and rows is its fixed size of 10. A
     * pull-down resets page to 1 and a pull-up increments it before the request.
     */
    private int page = 1, rows = 10;
    /**
     * Both praiseList (the like total) and comList (the comment total) write this field, so its
     * value comes from whichever response arrived last.
     */
    private int total = 0; // 评论总数
    /**
     * photoPage counts avatar pages from 1, and photoRows is replaced in initView by
     * calculateMaxPhotoNum, so one page fills the horizontal strip.
     */
    private int photoPage = 1;
    private int photoRows = 1;
    /**
     * Holds the like total apart from total, because comList overwrites total with the comment
     * count; the next-avatar-page check reads this field.
     */
    private int photoTotal = 0; // 点赞总数
    /**
     * Read from the "inforId" extra. It is sent as infoId by praiseList, comList and comment, and
     * as praiseId for an item like.
     */
    private String infoId;
    /**
     * Backs the comment adapter. comList only appends, so every path that restarts at page 1
     * clears this list first.
     */
    private List<CommentBean> list;
    private CommentAdapter adapter;
    @ViewInject(R.id.nextPageTv)
    private TextViewPlus nextPageTv; // 加载下一页

    @ViewInject(R.id.nextPhotoPageTv)
    private TextViewPlus nextPhotoPageTv; // 加载下一页

    @ViewInject(R.id.numRl)
    private RelativeLayout numRl;

    private int i;
    /**
     * Loaded once from R.anim.up and replayed on resultTv for each +1 or -1 shown after an item
     * like.
     */
    private Animation animation;

    private Dialog tipsDialog;
    /**
     * Only one popup is kept, because showTipsPop dismisses the previous one before it creates a
     * new one.
     */
    private PopupWindow tipsPop;

    @ViewInject(R.id.horizontalListview)
    private HorizontalListView horizontalListview;
    /**
     * Holds only the current avatar page, because each praiseList response replaces its contents.
     */
    private List<PraiseBean> praiseList;
    private PraisePhotoAdapter photoAdapter;

    @ViewInject(R.id.resultTv)
    private TextView resultTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, so the injected ids resolve inside it.
        setContentView(R.layout.activity_comment_list);
        titleBack();
        ViewUtils.inject(this);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // initView also sends the first network request, so the adapters and infoId are ready
        // before any response arrives.
        initView();
        initListener();
    }

    /**
     * 初始化界面控件
     */
    public void initView() {
        infoId = getIntent().getStringExtra("inforId");
        //加载动画
        animation = AnimationUtils.loadAnimation(this, R.anim.up);
        list = new ArrayList<>();
        mPullToRefresh.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.listview_none_selector));
        // The adapter holds the same list object, so changes made by comList show after
        // notifyDataSetChanged.
        adapter = new CommentAdapter(this, list, imageLoader, options);

        praiseList = new ArrayList<>();
        photoAdapter = new PraisePhotoAdapter(this, praiseList, imageLoader, photoOptions);

        horizontalListview.setAdapter(photoAdapter);

        mPullToRefresh.setAdapter(adapter);

        //点赞
        adapter.setPraiseListener(new CommentAdapter.OnPraiseListener() {
            @Override
            public void praise(TextView resultTv, ButtonPlus praiseBtn) {
                // The comment id is read from the tag of the row's resultTv. Type "2" marks a
                // comment like and type "1" marks an item like.
                CommentListActivity.this.praise(resultTv.getTag().toString(), "2", resultTv, praiseBtn);
            }
        });

        // This must be set before praiseList, because that request sends photoRows as its rows
        // value.
        photoRows = calculateMaxPhotoNum();
        Log.d("max:" + calculateMaxPhotoNum());
        //加载点赞头像
        praiseList(false, true);
    }

    /**
     * 初始化监听
     */
    public void initListener() {
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉
                if (mPullToRefresh.isHeaderShown()) {
                    // Setting the mode back to BOTH re-enables pull-up, which comList switches off
                    // once every comment is loaded.
                    mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);  // both表示同时下拉开启...pullFromStart表示只有下拉刷新...
                    // The list is cleared and page set to 1 because comList appends, and without
                    // this the old rows would stay above the new first page.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    comList(true);
                } else if (mPullToRefresh.isFooterShown()) { //上拉
                    // The next page is appended to the rows already shown.
                    page++;
                    comList(true);
                }
            }
        });
    }

    /**
     * 计算可显示的最多数量
     */
    public int calculateMaxPhotoNum() {
        // Screen width is converted from pixels to dp, so the fixed amounts below are in dp.
        int screenWidth = PubTools.px2dip(this, Screen.getScreenWidth(getWindowManager()));
        int listViewWidth = screenWidth - 5 - 5 - 30 - 20 - 50;
        // Each avatar is counted as 40 dp and integer division drops the rest; for example a 360
        // dp screen gives (360 - 110) / 40 = 6 avatars per page.
        int maxNum = listViewWidth / 40;
        return maxNum;
    }


    public void onEventMainThread(PubEvent.UpDateCommentList list) {

    }

    /**
     * 评论弹框
     */
    private Dialog commentDialog;

    /**
     * A new dialog is built on every call and stored in commentDialog, which the cancel listener
     * refers to.
     */
    public void showCommentDialog() {
        commentDialog = null;
        View view = getLayoutInflater().inflate(R.layout.dialog_single_edit_layout, null, false);
        final EditText edtTxt = (EditText) view.findViewById(R.id.mEdtTxt);
        edtTxt.setHint(R.string.wysjj);
        commentDialog = new AlertDialog.Builder(this).setTitle(R.string.xbl).setView(view)
                .setNeutralButton(getResources().getString(R.string.pub_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The dialog closes only when the private mShowing field of its
                            // superclass is true before dismiss; if reflection fails, the stack
                            // trace is printed and dismiss still runs.
                            Field field = commentDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(commentDialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();

                    }
                })
                .setPositiveButton(getResources().getString(R.string.pub_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For empty text, mShowing is set to false, so the button's automatic
                        // dismiss does nothing, the dialog stays open and the return skips the
                        // request.
                        if (TextUtils.isEmpty(edtTxt.getText().toString())) {// 若不输入文字则不关闭对话框
                            try {
                                showToast(R.string.plbnwk);
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true); field.set(dialog, false);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace(); }
                        } else if (!TextUtils.isEmpty(edtTxt.getText().toString())) {
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true); // mShowing设为true后dismiss才能关闭对话框
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                        //评论

                        comment(infoId, edtTxt.getText().toString().trim());
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the first back-key event, with repeat count 0, restores mShowing
                        // and closes the dialog. Returning false lets default key handling run as
                        // well.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0) {
                            try {
                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true); // mShowing设为true后dismiss才能关闭对话框
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();

                        }
                        return false;
                    }
                }).show();
        // A touch outside the dialog cancels it, which discards the typed text.
        commentDialog.setCanceledOnTouchOutside(true);
    }


    /**
     * Binds this handler to the listed view ids, and a click on any other view never reaches the
     * switch.
     */
    @OnClick({R.id.commentTv, R.id.loadingLayout, R.id.praiseTv,R.id.nextPhotoPageTv})
    public void onClickListener(View view) {
        switch (view.getId()) {
            //评论
            case R.id.commentTv:
                showCommentDialog();
                break;
            //点赞
            case R.id.praiseTv:
                // Type "1" likes the item itself. The +1 or -1 animates on the activity's
                // resultTv, and no button is passed.
                praise(infoId, "1", resultTv, null);
                break;
            //加载下一页
            case R.id.nextPageTv:
                // Advances and appends one comment page. The setSelection below runs before the
                // response arrives, so it scrolls to the old end of the list.
                page += 1;
                comList(true);
                mPullToRefresh.getRefreshableView().setSelection(list.size());
                break;
            case R.id.nextPhotoPageTv:
                // A toast is shown instead of a request once the pages shown so far hold the like
                // total from the last praiseList response.
                if (photoPage * photoRows >= photoTotal) {
                    showToast(R.string.mygdl);
                    return;
                }

                // Example: with photoRows 6 and 14 likes, pages 1 and 2 give 6 and 12, which are
                // below 14, so page 3 is fetched; on page 3, 18 >= 14 gives the toast. The new
                // page replaces the avatars shown.
                photoPage += 1;
                praiseList(true, false);
                break;
        }
    }


    /**
     * 点赞
     */
    public void praise(final String praiseId, final String type, final TextView resulTv, final ButtonPlus praiseBtn) {
        // praiseId is the item id when type is "1" and the comment id when type is "2", and the
        // same request toggles a like on or off.
        RequestParams params = new RequestParams();
        //参数
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("praiseId", praiseId);
        params.addQueryStringParameter("type", type);
        // 1、文章  2、评论

        InterfaceTool tool = new InterfaceTool();
        tool.praise(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    // A missing or non-boolean "success" throws JSONException, which the catch
                    // turns into an error toast.
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {

                        // 当点赞时候加载点赞头像
                        if (type.equals("1")) {
                            // After an item like, the avatars on the current photoPage reload
                            // without a progress dialog, and comments are not reloaded.
                            praiseList(false, false);
                        }

                        // Posts UpDateCommentList on the default EventBus, which this activity is
                        // itself registered on.
                        EventBus.getDefault().post(new PubEvent.UpDateCommentList());
                        View view = getLayoutInflater().inflate(R.layout.custom_dialog_layout, null, false);
                        TextView view1 = (TextView) view.findViewById(R.id.text);
                        Button button = (Button) view.findViewById(R.id.closeBtn);

                        // The server's msg is compared with two string resources to tell a new
                        // like from a withdrawn one; a msg matching neither shows no feedback.
                        String msg = jsonObj.getString("msg");
                        if (msg.equals(getResources().getString(R.string.dzcg))) {
                            if (type.equals("1")) {
                                // A green +1 plays the animation, and the Handler hides it after
                                // 1000 ms on the main thread.
                                resulTv.setText("+1");
                                resulTv.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                                resulTv.setVisibility(View.VISIBLE);
                                resulTv.startAnimation(animation);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resulTv.setVisibility(View.GONE);
                                    }
                                }, 1000);
                            } else if (type.equals("2")) {
                                // A comment like gives its feedback as a centred popup instead of
                                // the counter.
                                showTipsPop(getResources().getString(R.string.qwxl_give_ta_sun));
                            }
                        } else if (msg.equals(getResources().getString(R.string.qxdzcg))) {
                            if (type.equals("1")) {
                                // A red -1 follows the same show-animate-hide sequence as a new
                                // like.
                                resulTv.setText("-1");
                                resulTv.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                                resulTv.setVisibility(View.VISIBLE);
                                resulTv.startAnimation(animation);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resulTv.setVisibility(View.GONE);
                                    }
                                }, 1000);
                            } else if (type.equals("2")) {
                                showTipsPop(getResources().getString(R.string.qwxl_cancle_ta_sun));
                            }
                        }


                        // After a comment like, the comments reload from page 1 without a progress
                        // dialog, so the changed like count shows. The list is cleared first
                        // because comList appends.
                        if (type.equals("2")) {
                            page = 1;
                            list.clear();
                            adapter.notifyDataSetChanged();
                            comList(false);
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
                // Runs after both branches and after a parse error, but not from onFailure.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showFailure(msg);
            }
        });
    }

    /**
     * 点击赞后弹出
     */
    public void showTipsPop(String tips) {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_layout, null, false);
        TextView textView = (TextView) view.findViewById(R.id.text);
        final Button button = (Button) view.findViewById(R.id.closeBtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipsPop.dismiss();
            }
        });
        textView.setText(tips);

        // The popup is 70% of the screen width in pixels, and its height wraps the content.
        int width = (int) (Screen.getScreenWidth(getWindowManager()) * 0.7);

        if (tipsPop != null) {
            tipsPop.dismiss();
            tipsPop = null;
        }

        tipsPop = new PopupWindow(view, width, WindowManager.LayoutParams.WRAP_CONTENT);
        tipsPop.setFocusable(true);
        // Setting a background drawable lets the popup close on outside touches together with
        // setOutsideTouchable.
        tipsPop.setBackgroundDrawable(new BitmapDrawable());
        tipsPop.setOutsideTouchable(true);
        tipsPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 评论
     */
    public void comment(final String infoId, String contents) {
        RequestParams params = new RequestParams();
        //参数
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("infoId", infoId);
        params.addQueryStringParameter("contents", contents);

        InterfaceTool tool = new InterfaceTool();
        tool.comment(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The progress dialog shown here is dismissed in onSuccess. A successful post only
                // shows a toast, and the comment list is not reloaded.
                ShowProgressDialog(getResources().getString(R.string.pub_wait));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        showToast(R.string.plcg);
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
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showFailure(msg);
            }
        });
    }

    /**
     * 默认显示点赞的信息
     */
    public void praiseList(final boolean isShowProgress, final boolean isComList) {
        // Requests avatar page photoPage with photoRows entries for the current item.
        RequestParams params = new RequestParams();

        //参数
        params.addQueryStringParameter("page", String.valueOf(photoPage));
        params.addQueryStringParameter("rows", String.valueOf(photoRows));
        params.addQueryStringParameter("infoId", infoId);

        InterfaceTool tool = new InterfaceTool();
        tool.praiseList(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (isShowProgress)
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
                        // The like total is copied into photoTotal, because a later comList
                        // response overwrites total.
                        total = jsonObj.getInt("total");
                        photoTotal = total;

                        // The next-avatar-page label shows the like total.
                        nextPhotoPageTv.setText(String.valueOf(total));

                        // The avatar row is hidden when there are no likes.
                        if (total <= 0) {
                            numRl.setVisibility(View.GONE);
                        } else {
                            numRl.setVisibility(View.VISIBLE);
                        }
                        Type type = new TypeToken<List<PraiseBean>>() {
                        }.getType();

                        // The list is cleared before adding the new entries, so each response
                        // replaces the avatars instead of appending to them.
                        praiseList.clear();
                        List<PraiseBean> tempList = GlobalVar.gson.fromJson(jsonObj.getString("praiseList"), type);
                        praiseList.addAll(tempList);
                        photoAdapter.notifyDataSetChanged();

                        // This only logs when every like fits on the current page.
                        if (praiseList.size() == total) {
                            Log.d(R.string.mygdl);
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

                // 加载评论列表
                if (isComList) {
                    list.clear();
                    comList(false);
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showFailure(msg);
            }
        });
    }

    /**
     * 显示评论列表
     */
    public void comList(final boolean isShowProgress) {
        // Requests comment page page with rows entries, and acctId is sent with it.
        RequestParams params = new RequestParams();

        //参数
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("rows", String.valueOf(rows));
        params.addQueryStringParameter("infoId", infoId);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);


        InterfaceTool tool = new InterfaceTool();
        tool.comList(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (isShowProgress)
                    ShowProgressDialog(getResources().getString(R.string.pub_wait));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // The refresh animation is finished for every answer, so the next pull is
                // accepted.
                mPullToRefresh.onRefreshComplete();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        // The comment total replaces the like total written earlier by praiseList.
                        total = jsonObj.getInt("total");

                        Type type = new TypeToken<List<CommentBean>>() {
                        }.getType();
                        List<CommentBean> tempList = GlobalVar.gson.fromJson(jsonObj.getString("comList"), type);
                        // New comments are appended, and the callers that start again from page 1
                        // empty the list beforehand.
                        list.addAll(tempList);

                        if (rows <= 10) {
                            nextPageTv.setVisibility(View.GONE);
                        } else {
                            nextPageTv.setVisibility(View.VISIBLE);
                        }

                        if (list.size() == 0)
                            mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                        //当总页数和list相同时，则不再加载
                        if (list.size() == total) {
                            mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                        } else {
                            mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                        }


                        for (i = list.size() - 1; i >= 0; i--) {

                        }

                        adapter.notifyDataSetChanged();
                        // The loading layout is hidden after the first successful comment response
                        // and stays hidden.
                        loadingView.setVisibility(View.GONE);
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
                // The refresh indicator stops and pull-up is switched off until a pull-down sets
                // the mode back to BOTH.
                mPullToRefresh.onRefreshComplete();
                mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                showFailure(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
