/*
 * Shows one reading article with its HTML body, its comments and buttons to praise, collect or
 * comment on it. onCreate reads the article id from the launching intent and calls infor. On
 * success, infor stores the HTML in content and posts contentRunnable to render it, where
 * URLImageParser fetches inline images in the background. It also parses the article into
 * readBean, sets the collect button and refills the comment list. The praise, comment and
 * more-comments handlers read readBean, so they rely on infor having succeeded. Comment praise and
 * the EventBus UpDateCommentList event both call infor again to refresh the page.
 */
package com.albetra.youthservice.activity.funnyMental;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.adapter.CommentAdapter;
import com.albetra.youthservice.bean.CommentBean;
import com.albetra.youthservice.bean.ReadBean;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.tools.Screen;
import com.albetra.youthservice.tools.URLDrawable;
import com.albetra.youthservice.viewtools.other.ButtonPlus;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读详细
 *
 */
public class ReadDetailActivity extends BaseActivity {

    /**
     * Covers the page until the first successful infor response and stays visible if loading
     * fails.
     */
    private LinearLayout loadingView;
    private TextView contentTv, titleTv;
    private ListView listView;
    private CommentAdapter adapter;
    private List<CommentBean> list;
    /**
     * inforId, author and title come from the intent extras; content is overwritten by every
     * successful infor call and read by contentRunnable when it runs.
     */
    private String inforId, author, title, content, status;
    /**
     * The "up" animation played on the floating +1 / -1 text after an article praise.
     */
    private Animation animation;
    /**
     * Rebuilt on every showCommentDialog call; the listeners below change its mShowing field by
     * reflection.
     */
    private Dialog commentDialog;
    /**
     * Replaced on every showTipsPop call; the close button dismisses whichever popup was created
     * last.
     */
    private PopupWindow tipsPop;
    private TextView resultTv;
    private Handler mHandler;
    /**
     * Display width in pixels, captured once in onCreate; URLImageParser scales inline images to
     * mWidth - 150 wide.
     */
    private int mWidth;
    private Runnable contentRunnable;
    /**
     * Null until the first successful infor response; the praise, comment and more-comments paths
     * call methods on it.
     */
    private ReadBean readBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_detail);
        ViewUtils.inject(this);
        // Registration lets onEventMainThread receive events; onDestroy removes it again.
        EventBus.getDefault().register(this);

        WindowManager wm = getWindowManager();
        mWidth = wm.getDefaultDisplay().getWidth();
        titleBack();
        initView();
        mHandler = new Handler();
        // Parses content each time it runs, so it always renders the latest response; each run
        // creates a new URLImageParser, which starts a new image load for every img tag.
        contentRunnable = new Runnable() {
            @Override
            public void run() {
                contentTv.setText(Html.fromHtml(content,
                        new URLImageParser(contentTv), null));
            }
        };
        // The first load shows no progress dialog because loadingView already covers the page.
        infor(false);
    }

    public void initView() {
        contentTv = (TextView) findViewById(R.id.detail_contentTv);
        loadingView = (LinearLayout) findViewById(R.id.loadingLayout);
        listView = (ListView) findViewById(R.id.listView);
        titleTv = (TextView) findViewById(R.id.titleTv);
        resultTv = (TextView) findViewById(R.id.resultTv);

        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);

        animation = AnimationUtils.loadAnimation(this, R.anim.up);
        list = new ArrayList<CommentBean>();
        // getStringExtra returns null for a missing extra, and infor would then send a null
        // infoId.
        inforId = getIntent().getStringExtra("inforId");
        author = getIntent().getStringExtra("author");
        title = getIntent().getStringExtra("title");
        // imageLoader and options are not declared in this class, so they are inherited from
        // BaseActivity.
        adapter = new CommentAdapter(this, list, imageLoader, options);

        titleTv.setText(title);
        titleTv.getPaint().setFakeBoldText(true);

        // Comment praise uses type "2", and the id is taken from the tag on resultTv. A row whose
        // tag is null throws a NullPointerException at toString().
        adapter.setPraiseListener(new CommentAdapter.OnPraiseListener() {
            @Override
            public void praise(TextView resultTv, ButtonPlus praiseBtn) {
                ReadDetailActivity.this.praise(resultTv.getTag().toString(), "2", resultTv, praiseBtn);
            }
        });

        listView.setAdapter(adapter);
    }

    public void setData(ReadBean readBean) {
        System.out.println(content);
    }


    /**
     * EventBus calls this on the main thread, so infor can touch views directly; the reload shows
     * no progress dialog.
     */
    public void onEventMainThread(PubEvent.UpDateCommentList updatelist) {
        infor(false);
    }


    /**
     * Sums the measured height of the first count rows and adds the dividers, so the list is tall
     * enough to show every row without scrolling itself. measure(0, 0) passes UNSPECIFIED for both
     * dimensions. For example, three rows of 100 px and a 2 px divider give 300 + 2 × (3 − 1) =
     * 304. The divider count uses pull.getCount(), while the row loop uses count. infor passes
     * list.size() and calls this only when the list is non-empty.
     */
    private void setPullLvHeight(ListView pull, int count) {
        int totalHeight = 0;
        ListAdapter adapter = pull.getAdapter();
        int len = count;
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, pull);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = pull.getLayoutParams();
        params.height = (pull.getDividerHeight() * (pull.getCount() - 1))
                + totalHeight;
        pull.setLayoutParams(params);
    }

    /**
     * ViewUtils.inject in onCreate binds these ids to this method.
     */
    @OnClick({R.id.praiseTv, R.id.commentTv, R.id.collectBtn, R.id.moreCommentTv})
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.praiseTv:
                // Type "1" marks an article praise, so praise() animates the page's resultTv
                // instead of showing a popup.
                praise(readBean.getInfoID(), "1", resultTv, null);
                break;
            case R.id.commentTv:
                showCommentDialog();
                break;
            case R.id.collectBtn:
                // Uses the intent's inforId, while the praise and more-comments paths use
                // readBean.getInfoID().
                collect(inforId, "2");
                break;
            case R.id.moreCommentTv:
                Intent intent = new Intent(ReadDetailActivity.this, CommentListActivity.class);
                intent.putExtra("inforId", readBean.getInfoID());
                intent.putExtra("title", readBean.getTitle());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a collect toggle request and works out the new state from the reply text. A reply
     * matching cancel_collet sets status "0", and one matching collet_success sets it to "1". Any
     * other message leaves readBean's status as it was. The button background then follows status:
     * "1" shows the pressed drawable and "0" the normal one. The response handler calls
     * readBean.setStatus, so infor must have loaded readBean first.
     */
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
                    final JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        ImageButton collectBtn = (ImageButton) findViewById(R.id.collectBtn);
                        showToast(jsonObj.getString("msg"));
                        if (jsonObj.getString("msg").equals(getResources().getString(R.string.cancel_collet))) {
                            readBean.setStatus("0");
                        } else if (jsonObj.getString("msg").equals(getResources().getString(R.string.collet_success))) {
                            readBean.setStatus("1");
                        }
                        if (readBean.getStatus().equals("1")) {
                            collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_press));
                        } else if (readBean.getStatus().equals("0")) {
                            collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_normal));
                        }
                    } else {
                        // A false success only raises a toast when the server sent a non-empty
                        // msg.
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


    /**
     * Builds a single-field comment dialog. AlertDialog closes itself after a button press by
     * calling dismiss, and Dialog (the superclass reached through getSuperclass) skips that when
     * its mShowing field is false. The listeners set mShowing to false to keep the dialog open,
     * and back to true before dismissing it. Every reflection error is printed and ignored.
     */
    public void showCommentDialog() {
        commentDialog = null;
        View view = getLayoutInflater().inflate(
                R.layout.dialog_single_edit_layout, null, false);
        final EditText edtTxt = (EditText) view.findViewById(R.id.mEdtTxt);
        edtTxt.setHint(R.string.wysjj);
        commentDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.xbl)
                .setView(view)
                .setNeutralButton(
                        getResources().getString(R.string.pub_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // Restores mShowing to true so the dismiss works even after an
                                    // empty confirm has set it to false.
                                    Field field = commentDialog.getClass().getSuperclass()
                                            .getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(commentDialog, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialogInterface.dismiss();
                            }
                        })
                .setPositiveButton(
                        getResources().getString(R.string.pub_confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Checks the raw text, so whitespace-only input passes this check
                                // and comment receives the trimmed, empty text.
                                if (TextUtils.isEmpty(edtTxt.getText().toString())) {
                                    try {
                                        showToast(R.string.plbnwk);
                                        // keep the dialog open while the input is empty
                                        Field field = dialog.getClass()
                                                .getSuperclass()
                                                .getDeclaredField("mShowing");
                                        field.setAccessible(true);
                                        field.set(dialog, false);
                                        // Returning skips the comment request. If the reflection
                                        // throws, the catch falls through and comment is still
                                        // called with the empty text.
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (!TextUtils.isEmpty(edtTxt.getText().toString())) {
                                    try {
                                        Field field = dialog.getClass()
                                                .getSuperclass()
                                                .getDeclaredField("mShowing");
                                        field.setAccessible(true);
                                        field.set(dialog, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                }
                                // Reached only for non-empty input, or when the reflection in the
                                // empty branch failed; the article id comes from readBean.
                                comment(readBean.getInfoID(), edtTxt
                                        .getText().toString().trim());
                            }
                        })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog,
                                         int keyCode, KeyEvent event) {
                        // Back presses restore mShowing before dismissing. Returning false still
                        // lets the dialog's default back handling run.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0) {
                            try {
                                Field field = dialog.getClass()
                                        .getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                        return false;
                    }
                }).show();

        // show() returns the dialog that was built, so commentDialog is only assigned here;
        // outside-touch cancelling is set after it is already visible.
        commentDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Fetches the article and its comments for inforId. Every call in this class passes false, so
     * no progress dialog is shown, yet dismissProgressDialog still runs after any response.
     */
    public void infor(final boolean isShowProgress) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("infoId", inforId);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        new InterfaceTool().infor(params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                if (isShowProgress) {
                    ShowProgressDialog(getResources().getString(R.string.pub_wait));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    final JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        // The HTML is stored before readBean is parsed, and its rendering is
                        // posted to mHandler instead of being done inside this callback.
                        content = jsonObj.getJSONObject("infoList").getString("contents");
                        mHandler.post(contentRunnable);
                        Type type = new TypeToken<List<CommentBean>>() {
                        }.getType();
                        Type readType = new TypeToken<ReadBean>() {
                        }.getType();
                        // comList becomes the comment rows, and infoList is parsed a second time,
                        // in full, as the ReadBean.
                        List<CommentBean> tempList = GlobalVar.gson
                                .fromJson(jsonObj.getString("comList"), type);
                        readBean = GlobalVar.gson.fromJson(jsonObj.getString("infoList"), readType);
                        setData(readBean);

                        ImageButton collectBtn = (ImageButton) findViewById(R.id.collectBtn);
                        // A status other than "1" or "0" leaves the button's background as it was.
                        if (readBean.getStatus().equals("1")) {
                            collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_press));
                        } else if (readBean.getStatus().equals("0")) {
                            collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_normal));
                        }

                        // The existing list object is refilled in place instead of being replaced.
                        list.clear();
                        list.addAll(tempList);
                        // The height fix runs only for a non-empty list; an empty result keeps the
                        // list's previous height.
                        if (list.size() >= 1) {
                            setPullLvHeight(listView, list.size());
                        }
                        adapter.notifyDataSetChanged();

                        // Reached only on success, so the loading view stays over the page after a
                        // failed or malformed response.
                        loadingView.setVisibility(View.GONE);
                    } else {
                        String errorMsg = jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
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
     * Sends a praise toggle for an article (type "1") or a comment (type "2") and reacts according
     * to the reply text. dzcg means the praise was added and qxdzcg means it was removed; any
     * other message shows nothing. For an article, resulTv flashes a green "+1" or a red "-1" with
     * the shared animation. For a comment, a centred tips popup is shown instead, and infor
     * reloads the page.
     */
    public void praise(String praiseId, final String type, final TextView resulTv, ButtonPlus praiseBtn) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("praiseId", praiseId);
        params.addQueryStringParameter("type", type);
        new InterfaceTool().praise(params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    final JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        View view = getLayoutInflater().inflate(R.layout.custom_dialog_layout, null, false);
                        TextView tv = (TextView) view.findViewById(R.id.text);
                        Button button = (Button) view.findViewById(R.id.closeBtn);
                        String msg = jsonObj.getString("msg");
                        if (msg.equals(getResources().getString(R.string.dzcg))) {
                            if (type.equals("1")) {
                                resulTv.setText("+1");
                                resulTv.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                                resulTv.setVisibility(View.VISIBLE);
                                resulTv.startAnimation(animation);
                                // The floating result is hidden again after 1000 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resulTv.setVisibility(View.GONE);
                                    }
                                }, 1000);
                            } else if (type.equals("2")) {
                                showTipsPop(getResources().getString(R.string.qwxl_give_ta_sun));
                            }
                        } else if (msg.equals(getResources().getString(R.string.qxdzcg))) {
                            if (type.equals("1")) {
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
                        // Comment praise reloads the whole page whatever the reply message was, as
                        // long as success was true.
                        if (type.equals("2")) {
                            infor(false);
                        }
                    } else {
                        String errorMsg = jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.pub_http_data_loading_error_exception);
                }
                // No progress dialog is shown in onStart for praise, but dismiss is still called
                // after every response.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showFailure(msg);
            }
        });
    }

    /**
     * Shows a centred popup containing the given text and a close button. Its width is 70% of the
     * screen, for example 0.7 × 1080 = 756 px on a 1080 px screen. A background drawable is set
     * together with outside touch, so that a touch outside the popup closes it on platforms that
     * need a background for this.
     */
    public void showTipsPop(String tips) {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_layout, null, false);
        TextView tv = (TextView) view.findViewById(R.id.text);
        Button button = (Button) view.findViewById(R.id.closeBtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsPop.dismiss();
            }
        });
        tv.setText(tips);
        int width = (int) (Screen.getScreenWidth(getWindowManager()) * 0.7);
        tipsPop = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsPop.setFocusable(true);
        tipsPop.setBackgroundDrawable(new BitmapDrawable());
        tipsPop.setOutsideTouchable(true);
        tipsPop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Posts a new comment on the article and shows a toast with the result; the comment list on
     * this page is not reloaded here.
     */
    public void comment(String inforId, String contents) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("infoId", inforId);
        params.addQueryStringParameter("contents", contents);
        new InterfaceTool().comment(params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                ShowProgressDialog(getResources().getString(R.string.pub_wait));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    final JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        showToast(R.string.plcg);
                    } else {
                        String errorMsg = jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate so that events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scales the bitmap to exactly w × h, with separate horizontal and vertical factors. For
     * example, 600 × 400 scaled to 930 × 620 gives 1.55 on both axes. The original bitmap is left
     * unchanged, and the scaled copy comes from Bitmap.createBitmap with filtering enabled.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                height, matrix, true);
        return resizedBitmap;
    }

    /**
     * An Html.ImageGetter that returns an empty URLDrawable at once and fills it when ImageLoader
     * finishes. Html.fromHtml calls getDrawable once for each img tag.
     */
    public class URLImageParser implements Html.ImageGetter {
        TextView mTextView;

        public URLImageParser(TextView textView) {
            this.mTextView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            System.out.println("source" + source);
            final URLDrawable urlDrawable = new URLDrawable();
            ImageLoader.getInstance().loadImage(source,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            // Keeps the image's aspect ratio at a fixed width. With mWidth 1080
                            // and a 600 × 400 image, sc is about 0.667, so the result is 930 ×
                            // 620.
                            float sc = (float) loadedImage.getHeight()
                                    / (float) loadedImage.getWidth();
                            Bitmap bitmap = resizeImage(loadedImage, mWidth - 150,
                                    (int) ((mWidth - 150) * sc));
                            // The bounds must match the scaled bitmap, or the TextView reserves no
                            // space for it.
                            urlDrawable.bitmap = bitmap;
                            urlDrawable.setBounds(0, 0, bitmap.getWidth(),
                                    bitmap.getHeight());
                            // re-set the text so the loaded image is laid out
                            mTextView.invalidate();
                            mTextView.setText(mTextView.getText());
                        }
                    });
            // The drawable is returned with no bitmap; the text shows it only after the load
            // completes and the text is set again.
            return urlDrawable;
        }
    }
}
