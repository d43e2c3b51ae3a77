/*
 * Shows the app's "about" menu, where three rows lead to a replay of the guide, a version-notes
 * screen and a manual update check through UpdateAPK.
 */
package com.albetra.youthservice.activity.userInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.guide.GuideActivity;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.update.UpdateAPK;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于软件
 *
 */
public class AboutSoftwareActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_software);
        titleBack();
        ViewUtils.inject(this);
        initView();
    }
    
    /**
     * Empty: the screen has no views to fill in, since every row only reacts to taps.
     */
    public void initView(){
    }
    
 // 点击事件
    @OnClick({R.id.functionBriefLayoutLayout,R.id.versionDesLayout,R.id.versionCheckLayout}) 
    public void onClickListener(View v){
        switch (v.getId()) {
            case R.id.functionBriefLayoutLayout: //功能简介
                // Replays the guide: GuideActivity shows its pages again when "current" is true ("type" is not read).
                Intent intent3=new Intent(AboutSoftwareActivity.this, GuideActivity.class);
                intent3.putExtra("type", "3");
                intent3.putExtra("current",true);
                startActivity(intent3);
                // This screen closes, so leaving the guide does not return here.
                finish();
                break;
                
            case R.id.versionDesLayout: //版本说明
                // Unlike the guide row, this screen stays open, so back returns here from the
                // notes.
                Intent intent4=new Intent(AboutSoftwareActivity.this, VersionInstructionActivity.class);
                intent4.putExtra("type", "4");
                startActivity(intent4);
                break;
                
            case R.id.versionCheckLayout: //检查更新
               // Runs a manual update check through UpdateAPK, using this activity as its context;
               // the screen stays open.
               new UpdateAPK(this).updateManual();
                break;
            default:
                break;
        }
    }
    

}
