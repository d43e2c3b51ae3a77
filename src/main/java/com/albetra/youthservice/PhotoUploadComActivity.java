/*
 * Shows up to four recommendation links whose titles, ids and authors all come from the launching
 * intent, and routes taps on them and on several buttons to other screens. initView binds the
 * views, attaches listeners, copies the intent extras into fields and shows each link whose title
 * extra is present. Later taps read those same fields in comOnClickListener to build the next
 * intent, so no data is fetched or changed after creation.
 */
package com.albetra.youthservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.youthservice.activity.funnyMental.ReadDetailActivity;
import com.albetra.youthservice.activity.funnyMental.SingleEvalActivity;
import com.albetra.youthservice.activity.order.OnlineOrderActivity;
import com.albetra.youthservice.activity.order.OrderActionActivity;
import com.albetra.youthservice.bean.EvaluationBean;
import com.albetra.youthservice.bean.ReadBean;
import com.albetra.youthservice.pub.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Every field below is filled once in initView and only read after that.
 */
public class PhotoUploadComActivity extends BaseActivity {
	private Button mBtnTelt12355;
	private Button mBtnDJZX;
	private Button mBtnYYMX;
	private ImageButton mImgBtnBack;
	private TextView mTxtSGDA;
	private TextView mTxtXLCS;
	private TextView mTxtSSSYY;
	private TextView mTxtXLZJ;
	/* 页面数据 */
	private List<EvaluationBean> mEvalList;
	private List<ReadBean> mInfoList;

	/**
	 * title1 labels mTxtSGDA, title2 labels mTxtXLCS, title3 labels mTxtSSSYY and title4 labels
	 * mTxtXLZJ.
	 */
	private String title1;
	private String title2;

	private String title3;
	private String title4;
	/**
	 * inforId1 and author1 are sent with title3 when mTxtSSSYY is tapped, and inforId2 and author2
	 * are sent with title4 when mTxtXLZJ is tapped.
	 */
	private String inforId1;
	private String inforId2;
	private String author2;

	private String author1;

	/**
	 * Sent under the key "EvaluationBean_INFO" when mTxtSGDA (INFO1) or mTxtXLCS (INFO2) is
	 * tapped. An extra that was never given arrives as null.
	 */
	private String EvaluationBean_INFO1;
	private String EvaluationBean_INFO2;
	@ViewInject(R.id.tjhz_text_ysyd)
	private TextView tjhz_text_ysyd;
	private LinearLayout loadingLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_upload_com);
		initView();
	}

	/**
	 * <p>
	 * Title: initView
	 * </p>
	 * <p>
	 * Description:用来操作界面上的控件
	 * </p>
	 */
	private void initView() {
		mBtnTelt12355 = (Button) findViewById(R.id.tjhz_btn_bd12355);
		mBtnDJZX = (Button) findViewById(R.id.tjhz_btn_djzx);
		mBtnYYMX = (Button) findViewById(R.id.tjhz_btn_yymx);
		mImgBtnBack = (ImageButton) findViewById(R.id.backBtn);
		mTxtSGDA = (TextView) findViewById(R.id.tjhz_txt_sgda);
		mTxtSSSYY = (TextView) findViewById(R.id.tjhz_txt_sssyy);
		mTxtXLCS = (TextView) findViewById(R.id.tjhz_txt_xlyl);
		mTxtXLZJ = (TextView) findViewById(R.id.tjhz_txt_xlzj);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		

		/* 给页面上的控件添加事件，其中使用一个内部类来实现点击监听 */
		mBtnTelt12355.setOnClickListener(new comOnClickListener());
		// Each view gets its own listener instance, but all of them run the same switch on the
		// view id.
		mBtnDJZX.setOnClickListener(new comOnClickListener());
		mBtnYYMX.setOnClickListener(new comOnClickListener());
		mTxtSGDA.setOnClickListener(new comOnClickListener());
		mTxtSSSYY.setOnClickListener(new comOnClickListener());
		mTxtXLCS.setOnClickListener(new comOnClickListener());
		mTxtXLZJ.setOnClickListener(new comOnClickListener());
		mImgBtnBack.setOnClickListener(new comOnClickListener());
		// No case in onClick matches this id, so a tap here does nothing.
		loadingLayout.setOnClickListener(new comOnClickListener());
		
		

		Intent intent = getIntent();
		this.title1 = intent.getStringExtra("title1");
		this.title2 = intent.getStringExtra("title2");
		this.title3 = intent.getStringExtra("title3");
		this.title4 = intent.getStringExtra("title4");

		this.EvaluationBean_INFO1 = intent
				.getStringExtra("EvaluationBean_INFO1");
		this.EvaluationBean_INFO2 = intent
				.getStringExtra("EvaluationBean_INFO2");

		this.inforId1 = intent.getStringExtra("inforId1");
		this.inforId2 = intent.getStringExtra("inforId2");

		this.author2 = intent.getStringExtra("author2");
		this.author1 = intent.getStringExtra("author1");

		// No request is made on this screen, so the loading overlay is hidden as soon as the views
		// are bound.
		loadingLayout.setVisibility(View.GONE);
		
		// A link is shown only when its title extra is non-null. Otherwise its visibility stays as
		// the layout sets it.
		if (title1 != null) {
			mTxtSGDA.setText(this.title1);
			mTxtSGDA.setVisibility(View.VISIBLE);
		}
		if (title2 != null) {
			mTxtXLCS.setText(this.title2);
			mTxtXLCS.setVisibility(View.VISIBLE);
		}
		System.out.println("111..." + title3);
		if (title4 != null) {
			mTxtXLZJ.setText(this.title4);
			mTxtXLZJ.setVisibility(View.VISIBLE);
		}
		if (title3 != null) {
			mTxtSSSYY.setText(this.title3);
			mTxtSSSYY.setVisibility(View.VISIBLE);
		}

	}
	
	
	


	// onclick方法的具体实现内部类
	public class comOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Any id without a case here, such as loadingLayout, falls through and nothing
			// happens.
			switch (v.getId()) {

			case R.id.backBtn:
				finish();
				break;
			case R.id.tjhz_txt_sgda:// 点击事件
				Intent singleEval1 = new Intent(PhotoUploadComActivity.this,
						SingleEvalActivity.class);
				singleEval1.putExtra("EvaluationBean_INFO",
						EvaluationBean_INFO1);
				startActivity(singleEval1);
				break;
			case R.id.tjhz_txt_xlyl:// 点击事件
				Intent singleEval2 = new Intent(PhotoUploadComActivity.this,
						SingleEvalActivity.class);
				singleEval2.putExtra("EvaluationBean_INFO",
						EvaluationBean_INFO2);
				startActivity(singleEval2);
				break;
			case R.id.tjhz_btn_bd12355:// 拨打热线电话
				// The call is placed directly, without showing the dialer first, when the CALL_PHONE
				// permission is granted; else the dialer offers the number.
				Intent in = callIntent("tel:12355");
				startActivity(in);
				break;
			case R.id.tjhz_btn_djzx:// 点击进行在线咨询（使用flag标识，表示来自于这个界面）
				Intent orderActivity = new Intent(PhotoUploadComActivity.this,
						OnlineOrderActivity.class);
				// The only extra sent is "isClock" set to true.
				orderActivity.putExtra("isClock", true);
				startActivity(orderActivity);
				break;
			case R.id.tjhz_btn_yymx:
				Intent orderAction = new Intent(PhotoUploadComActivity.this,
						OrderActionActivity.class);
				startActivity(orderAction);
				break;

			case R.id.tjhz_txt_sssyy:// 跳入相应的详情界面
				Intent in1 = new Intent(PhotoUploadComActivity.this,
						ReadDetailActivity.class);
				in1.putExtra("inforId", inforId1);
				in1.putExtra("author", author1);
				in1.putExtra("title", title3);
				startActivity(in1);
				break;
			case R.id.tjhz_txt_xlzj:// 跳入相应的详情界面
				Intent in2 = new Intent(PhotoUploadComActivity.this,
						ReadDetailActivity.class);
				in2.putExtra("inforId", inforId2);
				in2.putExtra("author", author2);
				in2.putExtra("title", title4);
				startActivity(in2);
				break;
			
			}

		}

		/**
		 * Shows msg as a short toast over the enclosing activity.
		 */
		private void showMsg(String msg) {
			Toast.makeText(PhotoUploadComActivity.this, msg,
					Toast.LENGTH_SHORT).show();
		}

	}

}
