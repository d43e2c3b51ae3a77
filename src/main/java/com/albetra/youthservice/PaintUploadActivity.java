/*
 * Sets up a form screen with description, age and job fields, sex radio buttons and submit and
 * reset buttons. The xUtils injector binds each annotated field to its layout view, and the
 * OnClick annotation routes submit clicks to onClickListener, which switches on the view id.
 */
package com.albetra.youthservice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albetra.youthservice.pub.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PaintUploadActivity extends BaseActivity {
	@ViewInject(R.id.mRdoGroup)
	private RadioGroup mRdoGroup;
	
	@ViewInject(R.id.introEdtTxt)
	private EditText introEdtTxt;
	@ViewInject(R.id.ageEdtTxt)
	private EditText ageEdtTxt;
	@ViewInject(R.id.jobEdtTxt)
	private EditText jobEdtTxt;
	@ViewInject(R.id.femaleRdoBtn)
	private RadioButton femaleRdoBtn;
	@ViewInject(R.id.maleRdoBtn)
	private RadioButton maleRdoBtn;
	@ViewInject(R.id.submitBtn)
	private Button submitBtn;
	@ViewInject(R.id.resetBtn)
	private Button resetBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paint_upload);
		// Injection looks up each annotated id in the view tree that setContentView has just
		// built, so it must come after that call; the reverse order would leave the fields null.
		ViewUtils.inject(this);
		initView();
	}
	
	public void initView(){
	}
	
	/**
	 * Checks the trimmed description, age and job fields in that order and stops at the first
	 * empty one.
	 */
	public boolean checkInput(){
		if(TextUtils.isEmpty(introEdtTxt.getText().toString().trim())){
			getResources().getString(R.string.tpxq_photo_introduce_empty_tips);
		}else if(TextUtils.isEmpty(ageEdtTxt.getText().toString().trim())){
			getResources().getString(R.string.tpxq_age_empty_tips);
		}else if(TextUtils.isEmpty(jobEdtTxt.getText().toString().trim())){
			getResources().getString(R.string.tpxq_job_empty_tips);
		}
		return false;
	}
	
	@OnClick({R.id.submitBtn})
	public void onClickListener(View v){
		switch(v.getId()){
		case R.id.submitBtn: break;
		
		}
	}
}
