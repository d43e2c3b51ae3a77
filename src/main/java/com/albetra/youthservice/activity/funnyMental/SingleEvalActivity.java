/*
 * Runs one evaluation as a series of single-choice questions, fetched one at a time from the
 * server by evaluation id and 1-based question number. onCreate binds the views first, then reads
 * the evaluation id from the intent and requests question 1. Each response overwrites the shared
 * Quest and option list, and the callback lays out up to eight options as text or image radio
 * buttons. Tapping an option posts its id with the question id; on success the counter advances
 * and the next question is requested, and success on the last question opens the result screen.
 * The collect button sends its own request and sets its drawable from the message the server
 * returns.
 */
package com.albetra.youthservice.activity.funnyMental;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.bean.Option;
import com.albetra.youthservice.bean.Quest;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：单个评测页面(自测和测试)
 * 
 *
 */
public class SingleEvalActivity extends BaseActivity {
	private TextView mTxtTitle;
	private TextView mTxtIntro;
	private TextView mTxtScale;
	private TextView mTxtTestNum;//最后一个测试
	private ProgressBar mProbar;
	private ProgressBar mPGLoading;
	private ScrollView mSVTextEval;
	private ImageView mImgIvA;
	private ImageView mImgIvB;
	private ImageView mImgIvC;
	private ImageView mImgIvD;
	private ImageView mImgIvE;
	private ImageView mImgIvF;
	private ImageView mImgIvG;
	private ImageView mImgIvH;
	/**
	 * Taken from ImageLoader.getInstance() and initialised in initView; it loads option pictures
	 * when a question's options are images.
	 */
	private ImageLoader imageLoader ;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;

	/**
	 * Buttons A to H map by position to mOptionList indexes 0 to 7, so options past the eighth get
	 * no button.
	 */
	private RadioButton mRadBtnA, mRadBtnB, mRadBtnC, mRadBtnD, mRadBtnE, mRadBtnF, mRadBtnG, mRadBtnH;
	
	/**
	 * One Quest instance kept for the activity's life; each questEval response overwrites it field
	 * by field, and sendResult and collect read its questId and status.
	 */
	private Quest mQuset;
	private Option mOption;
	/**
	 * The same list object is kept throughout and only cleared and refilled, so the click
	 * handler's fixed indexes always refer to the question last loaded.
	 */
	private List<Option> mOptionList;
	/**
	 * 1-based position of the current question, sent as curNum; set to 1 in initView and raised
	 * only in sendResult's success handler.
	 */
	private int mEvalNum;
	/**
	 * Question count parsed from the server's total; it is 0 until the first response arrives.
	 */
	private int mTotalNum;
	private Boolean isTest;
	private String mEvalId;
	private ImageButton backBtn1;
	private ImageButton collectBtn;
	RequestParams mParamsGetEval;
    RequestParams mParamsSendRult;
    private String status;
    /**
     * Set when the collect button is tapped and cleared by the next successful sendResult, which
     * then keeps the question number instead of advancing it.
     */
    private boolean isClick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_eval);
		
		// initView has to run first: it creates mQuset, mOptionList and the view references that
		// questEval's callback writes to.
		initView();
		getEvalIntet();
		
	}

	private void getEvalIntet() {
		// The evaluation id comes from the EvaluationBean_INFO extra. isTest is a Boolean field,
		// so it stays null when neither branch matches.
		Intent intent = getIntent();
		mEvalId = intent.getStringExtra("EvaluationBean_INFO");
		if (FunnyMentalActivity.TEST.equals(intent.getStringExtra("Eval_type"))) {
			isTest = true;
		}else if(FunnyMentalActivity.QUESTION.equals(intent.getStringExtra("EvaluationBean_INFO"))){
			isTest = false;
		}
		// mEvalNum is already 1 here, so this requests the first question.
		questEval();
	}
	
	/**
	 * Requests question mEvalNum of evaluation mEvalId and fills the screen when the answer
	 * arrives; a reply whose success is false changes nothing and leaves the loading indicator
	 * showing.
	 */
	private void questEval() {
		mParamsGetEval = new RequestParams();
        mParamsGetEval.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        mParamsGetEval.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        mParamsGetEval.addQueryStringParameter("evalId", mEvalId);
        // curNum is read when the request is built, so sendResult must change mEvalNum before
        // calling this method.
        mParamsGetEval.addQueryStringParameter("curNum", String.valueOf(mEvalNum));
        InterfaceTool tool = new InterfaceTool();
        tool.questEval(mParamsGetEval, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                // Only a toast is shown; mPGLoading stays visible and the previous question, if
                // any, stays on screen.
                showToast("客户端请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonobject = new JSONObject(responseInfo.result);
                    Log.d(jsonobject);
                    // A missing or non-boolean success key throws JSONException, which the catch
                    // below only prints.
                    Boolean success = jsonobject.getBoolean("success");
                    if (success) {
                    	JSONObject mapobject = jsonobject.getJSONObject("questMap");
                        mQuset.setEvalTitle(mapobject.getString("evalTitle"));
                        mQuset.setIntro(mapobject.getString("intro"));
                        mQuset.setQuTitle(mapobject.getString("quTitle"));
                        mQuset.setQuestId(mapobject.getString("questId"));
                        mQuset.setStatus(mapobject.getString("status"));
                        mQuset.setTotal(mapobject.getString("total"));
                        mQuset.setCurNum(mapobject.getString("curNum"));

                        // total must be an integer string; the catch below handles only
                        // JSONException, not a NumberFormatException from this parse.
                        mTotalNum = Integer.valueOf(mQuset.getTotal());
                        
                        Type type = new TypeToken<List<Option>>() {
                        }.getType();
                       // optionList is read as a string from questMap and parsed by Gson; the
                       // TypeToken carries the List<Option> element type.
                       List<Option> mOpList = GlobalVar.gson.fromJson(mapobject.getString("optionList"), type);
                       mOptionList.clear();
                       mOptionList.addAll(mOpList);
                       System.out.println(mOptionList.size());
                       // setTitle reads option 0 unguarded, so an empty list must not reach it; an
                       // empty paper shows a toast and closes the screen.
                       if(mOptionList.size()>0){
                    	   System.out.println("11111");
                    	   setTitle(mQuset);
                       }else{
                       	showToast(getResources().getString(R.string.qwxl_paper_not_full));
                       	finish();
						}
                    	// This local variable looks up the same view as the field. Status "1"
                    	// gives the pressed drawable and "0" the normal one; any other value
                    	// leaves the drawable unchanged.
                    	ImageButton collectBtn = (ImageButton) findViewById(R.id.collectBtn);
                    	if(mQuset.getStatus().equals("1")){
                    		collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_press));
                    	}else if (mQuset.getStatus().equals("0")) {
                    		collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_normal));
						}
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Because it takes a Quest, the call above resolves to this callback's own method
            // rather than Activity.setTitle. It swaps the loading indicator for the question views
            // and fills buttons and pictures from mOptionList.
            private void setTitle(Quest mQuset) {
            	mPGLoading.setVisibility(View.GONE);
            	mProbar.setVisibility(View.VISIBLE);
            	mTxtScale.setVisibility(View.VISIBLE);
            	mTxtTestNum.setVisibility(View.VISIBLE);
            	mSVTextEval.setVisibility(View.VISIBLE);

            	// nextTest resets the counter text and progress and unchecks every button before
            	// the new options are laid out.
            	nextTest();
            	// Buttons and pictures past this question's options are hidden; the branches below
            	// show those that it has, so none keeps an earlier question's option.
            	mRadBtnB.setVisibility(View.GONE);
            	mRadBtnC.setVisibility(View.GONE);
            	mRadBtnD.setVisibility(View.GONE);
            	mRadBtnE.setVisibility(View.GONE);
            	mRadBtnF.setVisibility(View.GONE);
            	mRadBtnG.setVisibility(View.GONE);
            	mRadBtnH.setVisibility(View.GONE);
            	mImgIvB.setVisibility(View.GONE);
            	mImgIvC.setVisibility(View.GONE);
            	mImgIvD.setVisibility(View.GONE);
            	mImgIvE.setVisibility(View.GONE);
            	mImgIvF.setVisibility(View.GONE);
            	mImgIvG.setVisibility(View.GONE);
            	mImgIvH.setVisibility(View.GONE);
            	// num walks through the options; each nested level checks num against the list
            	// size before it reads, so no index past the end is read.
            	int num = 0;
    				// The first option's isPic decides the layout for the whole question: "0"
    				// shows letter and text on the buttons, "1" shows the letter with contents
    				// loaded as an image URL. Any other value fills no option view, and button A
    				// keeps what it showed.
    				if (mOptionList.get(num).getIsPic().equals("0")) {

                	mTxtIntro.setText(mQuset.getIntro());
                	mTxtTitle.setText(mQuset.getQuTitle());
                	mImgIvA.setVisibility(View.VISIBLE);
                	mImgIvB.setVisibility(View.VISIBLE);
                	mImgIvC.setVisibility(View.VISIBLE);
                	mImgIvD.setVisibility(View.VISIBLE);
                	mImgIvE.setVisibility(View.VISIBLE);
                	mImgIvF.setVisibility(View.VISIBLE);
                	mImgIvG.setVisibility(View.VISIBLE);
                	mImgIvH.setVisibility(View.VISIBLE);
                	// Button A always takes the first option, and this branch leaves its
                	// visibility as it was.
                	mRadBtnA.setText(mOptionList.get(num).getLetter() + " " + mOptionList.get(num).getContents());
            		num++;
            		// Example with 3 options: A, B and C get text, the D check fails and hides D
            		// again, and E to H stay hidden from the reset above.
            		if (num < mOptionList.size()) {
            			mRadBtnB.setText(mOptionList.get(num).getLetter() + " " + mOptionList.get(num).getContents());
            			mRadBtnB.setVisibility(View.VISIBLE);
            			num++;
            			if (num < mOptionList.size()) {
            				mRadBtnC.setText(mOptionList.get(num).getLetter() + " " + mOptionList.get(num).getContents());
            				mRadBtnC.setVisibility(View.VISIBLE);
            				num++;
            				if (num < mOptionList.size()) {
            					mRadBtnD.setText(mOptionList.get(num).getLetter() + " " + mOptionList.get(num).getContents());
            					mRadBtnD.setVisibility(View.VISIBLE);
            					num++;
            					if (num < mOptionList.size()) {
            						mRadBtnE.setText(mOptionList.get(num).getLetter() + " " + mOptionList.get(num).getContents());
            						mRadBtnE.setVisibility(View.VISIBLE);
            						num++;
            						if (num < mOptionList.size()) {
            							mRadBtnF.setText(mOptionList.get(num).getLetter() + " " + mOptionList.get(num).getContents());
            							mRadBtnF.setVisibility(View.VISIBLE);
            							num++;
            							if (num < mOptionList.size()) {
            								mRadBtnG.setText(mOptionList.get(num).getLetter() + " " + mOptionList.get(num).getContents());
            								mRadBtnG.setVisibility(View.VISIBLE);
            								num++;
            								if (num < mOptionList.size()) {
            									mRadBtnH.setText(mOptionList.get(num).getLetter() + " " + mOptionList.get(num).getContents());
            									mRadBtnH.setVisibility(View.VISIBLE);
            								} else {
            									mRadBtnH.setVisibility(View.GONE);
            								}
            							} else {
            								mRadBtnG.setVisibility(View.GONE);
            							}
            						} else {
            							mRadBtnF.setVisibility(View.GONE);
            						}
            					} else {
            						mRadBtnE.setVisibility(View.GONE);
            					}
            				} else {
            					mRadBtnD.setVisibility(View.GONE);
            				}
            			} else {
            				mRadBtnC.setVisibility(View.GONE);
            			}
            		} else {
            			mRadBtnB.setVisibility(View.GONE);
            		}
                }else if(mOptionList.get(num).getIsPic().equals("1")){
                	mTxtIntro.setText(mQuset.getIntro());
                	mTxtTitle.setText(mQuset.getQuTitle());
                	// In image mode the button shows only the letter; contents is passed to the
                	// image loader as the picture's URI for the matching ImageView.
                	mRadBtnA.setText(mOptionList.get(num).getLetter());
                	imageLoader.displayImage(mOptionList.get(num).getContents(), mImgIvA,options);
                	mRadBtnA.setVisibility(View.VISIBLE);
                	System.out.println("11111----"+mOptionList.get(num).getContents());
                	num++;
            		// Example with 2 options: A and B each get a letter and a picture, and the C
            		// check fails, hiding imgIvC; the C to H buttons stay hidden from the reset.
            		if (num < mOptionList.size()) {
            			mRadBtnB.setText(mOptionList.get(num).getLetter());
            			imageLoader.displayImage(mOptionList.get(num).getContents(), mImgIvB,options);
            			mImgIvB.setVisibility(View.VISIBLE);
            			mRadBtnB.setVisibility(View.VISIBLE);
            			num++;
            			if (num < mOptionList.size()) {
            				mRadBtnC.setText(mOptionList.get(num).getLetter());
            				imageLoader.displayImage(mOptionList.get(num).getContents(), mImgIvC,options);
            				mImgIvC.setVisibility(View.VISIBLE);
            				mRadBtnC.setVisibility(View.VISIBLE);
            				num++;
            				if (num < mOptionList.size()) {
            					mRadBtnD.setText(mOptionList.get(num).getLetter());
            					imageLoader.displayImage(mOptionList.get(num).getContents(), mImgIvD,options);
            					mImgIvD.setVisibility(View.VISIBLE);
            					mRadBtnD.setVisibility(View.VISIBLE);
            					num++;
            					if (num < mOptionList.size()) {
            						mRadBtnE.setText(mOptionList.get(num).getLetter());
            						imageLoader.displayImage(mOptionList.get(num).getContents(), mImgIvE,options);
            						mImgIvE.setVisibility(View.VISIBLE);
            						mRadBtnE.setVisibility(View.VISIBLE);
            						num++;
            						if (num < mOptionList.size()) {
            							mRadBtnF.setText(mOptionList.get(num).getLetter());
            							imageLoader.displayImage(mOptionList.get(num).getContents(), mImgIvF,options);
            							mImgIvF.setVisibility(View.VISIBLE);
            							mRadBtnF.setVisibility(View.VISIBLE);
            							num++;
            							if (num < mOptionList.size()) {
            								mRadBtnG.setText(mOptionList.get(num).getLetter());
            								imageLoader.displayImage(mOptionList.get(num).getContents(), mImgIvG,options);
            								mImgIvG.setVisibility(View.VISIBLE);
            								mRadBtnG.setVisibility(View.VISIBLE);
            								num++;
            								if (num < mOptionList.size()) {
            									mRadBtnH.setText(mOptionList.get(num).getLetter());
            									imageLoader.displayImage(mOptionList.get(num).getContents(), mImgIvH,options);
            									mImgIvH.setVisibility(View.VISIBLE);
            									mRadBtnH.setVisibility(View.VISIBLE);
            								} else {
            									mImgIvH.setVisibility(View.GONE);
            								}
            							} else {
            								mImgIvG.setVisibility(View.GONE);
            							}
            						} else {
            							mImgIvF.setVisibility(View.GONE);
            						}
            					} else {
            						mImgIvE.setVisibility(View.GONE);
            					}
            				} else {
            					mImgIvD.setVisibility(View.GONE);
            				}
            			} else {
            				mImgIvC.setVisibility(View.GONE);
            			}
            		} else {
            			mImgIvB.setVisibility(View.GONE);
            		}
                }
				
    			// Shows how many questions remain including this one: with total 10 and mEvalNum 3
    			// the text holds 10 - 3 + 1 = 8.
    			mTxtTestNum.setText(getResources().getString(R.string.eval_self_testrun1) + " " + (mTotalNum - mEvalNum + 1)
    					+ " " + getResources().getString(R.string.eval_self_testrun2));

    			// The maximum is the question count, so the progress that nextTest set from
    			// mEvalNum reads as answered-so-far over total.
    			mProbar.setMax(mTotalNum);
        	}
        });
	}
	
	/**
	 * Binds the layout's views, registers the shared click handler and sets the starting state. It
	 * must run before any request, because the callbacks use everything set here.
	 */
	private void initView() {
		collectBtn = (ImageButton) findViewById(R.id.collectBtn);
		mTxtTitle = (TextView) findViewById(R.id.txt_eval_title);
		mTxtIntro = (TextView) findViewById(R.id.txt_eval_intro);
		mTxtScale = (TextView) findViewById(R.id.txt_eval_single_prg_test_num);
		mTxtTestNum = (TextView) findViewById(R.id.eval_self_txt_lasttest);
		mProbar = (ProgressBar) findViewById(R.id.prog_eval_single);
		mPGLoading = (ProgressBar) findViewById(R.id.pg_loading_eval);
		mSVTextEval = (ScrollView) findViewById(R.id.SVTextEval);

		// Both counters are still 0 here, so this shows 0 - 0 + 1 = 1 until nextTest rewrites it.
		mTxtTestNum.setText(getResources().getString(R.string.eval_self_testrun1) + " " + (mTotalNum - mEvalNum + 1)
				+ " " + getResources().getString(R.string.eval_self_testrun2));
		

		mRadBtnA = (RadioButton) findViewById(R.id.pzsc_radioA);
		mRadBtnB = (RadioButton) findViewById(R.id.pzsc_radioB);
		mRadBtnC = (RadioButton) findViewById(R.id.pzsc_radioC);
		mRadBtnD = (RadioButton) findViewById(R.id.pzsc_radioD);
		mRadBtnE = (RadioButton) findViewById(R.id.pzsc_radioE);
		mRadBtnF = (RadioButton) findViewById(R.id.pzsc_radioF);
		mRadBtnG = (RadioButton) findViewById(R.id.pzsc_radioG);
		mRadBtnH = (RadioButton) findViewById(R.id.pzsc_radioH);
		
		backBtn1 = (ImageButton) findViewById(R.id.backBtn1);
		mImgIvA = (ImageView) findViewById(R.id.imgIvA);
		mImgIvB = (ImageView) findViewById(R.id.imgIvB);
		mImgIvC = (ImageView) findViewById(R.id.imgIvC);
		mImgIvD = (ImageView) findViewById(R.id.imgIvD);
		mImgIvE = (ImageView) findViewById(R.id.imgIvE);
		mImgIvF = (ImageView) findViewById(R.id.imgIvF);
		mImgIvG = (ImageView) findViewById(R.id.imgIvG);
		mImgIvH = (ImageView) findViewById(R.id.imgIvH);
		
		// Each view gets its own TestOnclick instance, but all of them dispatch only on the
		// clicked view's id, so the instances behave the same.
		mRadBtnA.setOnClickListener(new TestOnclick());
		mRadBtnB.setOnClickListener(new TestOnclick());
		mRadBtnC.setOnClickListener(new TestOnclick());
		mRadBtnD.setOnClickListener(new TestOnclick());
		mRadBtnE.setOnClickListener(new TestOnclick());
		mRadBtnF.setOnClickListener(new TestOnclick());
		mRadBtnG.setOnClickListener(new TestOnclick());
		mRadBtnH.setOnClickListener(new TestOnclick());
		backBtn1.setOnClickListener(new TestOnclick());
		collectBtn.setOnClickListener(new TestOnclick());
		
		// Set after the text above is built, which is why that text used 0.
		mEvalNum = 1;
		mQuset = new Quest();
		mOptionList = new ArrayList<>();
		imageLoader = ImageLoader.getInstance();
	    // The configuration is built from the application context with default settings.
	    config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		imageLoader.init(config);
		
	}
	/**
	 * Refreshes the remaining-count text, the n/total label and the progress bar from the current
	 * counters, and unchecks all eight buttons so no earlier choice stays checked. It runs once
	 * right after a successful answer and again from setTitle when the new question arrives.
	 */
	private void nextTest() {
		mTxtTestNum.setText(getResources().getString(R.string.eval_self_testrun1) + " " + (mTotalNum - mEvalNum + 1)
				+ " " + getResources().getString(R.string.eval_self_testrun2));
		mTxtScale.setText(mEvalNum + "/" + mTotalNum);
		mTxtScale.setVisibility(View.VISIBLE);
		
		System.out.println("--------------------"+mEvalNum+"/"+mTotalNum);
		mProbar.setProgress(mEvalNum);
		mRadBtnA.setChecked(false);
		mRadBtnB.setChecked(false);
		mRadBtnC.setChecked(false);
		mRadBtnD.setChecked(false);
		mRadBtnE.setChecked(false);
		mRadBtnF.setChecked(false);
		mRadBtnG.setChecked(false);
		mRadBtnH.setChecked(false);
	}
	 /**
	  * Handles the eight option buttons, the back button and the collect button. Every case except
	  * back ends in sendResult.
	  */
	 public class TestOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Stays null unless an option button was tapped.
			String optid = null;
			switch (v.getId()) {
			// This case breaks instead of returning, so sendResult still runs with a null option
			// id; isClick makes its success handler keep the current question number.
			case R.id.collectBtn:
				collect(mEvalId,"3");
				isClick = true;
				break;
			case R.id.backBtn1:
				// A closed screen sends no answer, which could open the result screen on the last
				// question.
				finish();
				return;
			case R.id.pzsc_radioA:

				// The index is the button's position. Buttons past the list size are hidden by
				// setTitle, so under normal layout their indexes are not read.
				optid = mOptionList.get(0).getOptId();
				break;
			case R.id.pzsc_radioB:
				optid = mOptionList.get(1).getOptId();
				break;
			case R.id.pzsc_radioC:
				optid = mOptionList.get(2).getOptId();
				break;
			case R.id.pzsc_radioD:
				optid = mOptionList.get(3).getOptId();
				break;
			case R.id.pzsc_radioE:
				optid = mOptionList.get(4).getOptId();
				break;
			case R.id.pzsc_radioF:
				optid = mOptionList.get(5).getOptId();
				break;
			case R.id.pzsc_radioG:
				optid = mOptionList.get(6).getOptId();
				break;
			case R.id.pzsc_radioH:
				optid = mOptionList.get(7).getOptId();
				break;
			// Only the ten views registered in initView use this listener, so this case is not
			// reached through them.
			default:
				break;
			}
			sendResult(optid);
		}
		/**
		 * Sends a collect request for collId with the given type; the server's reply message
		 * decides whether the item counts as collected.
		 */
		public void collect(String collId,String type) {
	        RequestParams params = new RequestParams();
	        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
	        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
	        params.addQueryStringParameter("collId", collId);
	        params.addQueryStringParameter("type", type);
	       new InterfaceTool().collect(params, new RequestCallBack<String>() {
	            @Override
	            public void onStart() {
	                // The dialog shown here is dismissed first thing in onSuccess.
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
	                            showToast(jsonObj.getString("msg"));
	                            // The status changes only when msg exactly matches one of the two
	                            // string resources; any other success message leaves both status
	                            // and drawable as they were.
	                            if (jsonObj.getString("msg").equals(getResources().getString(R.string.cancel_collet))) {
	                            	mQuset.setStatus("0");
								}else if (jsonObj.getString("msg").equals(getResources().getString(R.string.collet_success))) {
									mQuset.setStatus("1");
								}
	                            if (mQuset.getStatus().equals("1")) {
	                        		collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_press));
	                        	}else if (mQuset.getStatus().equals("0")) {
	                        		collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_normal));
	            					}
	                    }else{
	                        // A failed reply shows its msg only when msg is not empty.
	                        String msg = jsonObj.getString("msg");
	                        if (!TextUtils.isEmpty(msg)) {
	                            showToast(msg);
	                        }
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                    // Malformed JSON leaves status and drawable unchanged and shows a generic
	                    // loading-error toast.
	                    showToast(R.string.pub_http_data_loading_error_exception);
	                }
	            }

	            @Override
	            public void onFailure(HttpException error, String msg) {
	                // Transport errors go to BaseActivity's failure display with the library's
	                // message.
	                showFailure(msg);
	            }
	        });
	    }
		/**
		 * Posts the chosen option for the current question. On success it either opens the result
		 * screen or moves the counter and reloads; the question id comes from the last loaded
		 * mQuset.
		 */
		private void sendResult(String optId) {
			mParamsSendRult = new RequestParams();
			mParamsSendRult.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
			mParamsSendRult.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
			mParamsSendRult.addQueryStringParameter("evalId", mEvalId);
			mParamsSendRult.addQueryStringParameter("questId", mQuset.getQuestId());
			mParamsSendRult.addQueryStringParameter("optionId", optId);
			
		    InterfaceTool tool = new InterfaceTool();
		    tool.sendResult(mParamsSendRult, new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonobject = new JSONObject(responseInfo.result);
						Log.d(jsonobject);
						Boolean success = jsonobject.getBoolean("success");
	                    if (success) {
	                        // The answer to the last question opens GeneralEvalResult with the
	                        // evaluation id and closes this screen.
	                        if (mEvalNum == mTotalNum) {
								Intent in = new Intent(SingleEvalActivity.this,GeneralEvalResult.class);
								in.putExtra("MEVALID", mEvalId);
								startActivity(in);
								finish();
							}else{
								// For example, with total 5 and mEvalNum 2 a normal answer moves
								// to 3. When mEvalNum is already above the total, nothing changes
								// and the same number is requested again.
								if (mEvalNum < mTotalNum) {
									 if(isClick){
					                    	// After a collect tap the number is kept and the flag
					                    	// cleared, so the next real answer advances as usual.
					                    	mEvalNum = mEvalNum;
					                    	isClick = false;
					                    }else {
											mEvalNum = mEvalNum+1;
					                    }
								}
							}
	                        // questEval is asynchronous, so nextTest runs first against the old
	                        // total. setTitle calls it again once the new question arrives.
	                        questEval();
	                        nextTest();
	                        System.out.println("mTotalNum---->"+mTotalNum+"\nmEvalNum--->"+mEvalNum);
	                    }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// With an empty failure handler, the counter and the question stay as they were
				// and the tapped button remains checked.
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
			
		}
	 }

}
