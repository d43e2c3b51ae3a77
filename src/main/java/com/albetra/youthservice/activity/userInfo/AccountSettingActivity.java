/*
 * Shows account settings: a toggle that stops or resumes JPush, a cache clear, a password change
 * and a sign-out. Both the cache clear and the sign-out blank the same four "user_info"
 * preferences, so either one removes the saved login. Sign-out also opens LoginActivity and posts
 * ReLoginEvent. This activity receives that event as well, since it registers in onCreate and
 * unregisters only in onDestroy.
 */
package com.albetra.youthservice.activity.userInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.albetra.youthservice.R;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.Constants;
import com.albetra.youthservice.tools.DataCleanManager;
import com.albetra.youthservice.tools.PreTool;
import com.albetra.youthservice.viewtools.toggleButton.zcw.togglebutton.ToggleButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/** 账户设置
 *
 */
public class AccountSettingActivity extends BaseActivity {
    
    @ViewInject(R.id.toggleBtn)
    private ToggleButton toggleBtn;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        titleBack();
        
        
        // Registration must happen before any post so this screen receives ReLoginEvent, including
        // the one it posts itself.
        EventBus.getDefault().register(this);
        
        ViewUtils.inject(this);
        initListener();
    }
    
    public void initListener(){
        // Set before the listener is attached, so this initial "on" state calls neither method.
        // The toggle starts on each time the screen opens.
        toggleBtn.setToggleOn();
        toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged(){

            @Override
            public void onToggle(boolean on) {
                // "On" resumes JPush and "off" stops it.
                if (on) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
    }
    
    /**
     * 清除app缓存
     */
    public void cleanAppCache() {
        // Besides the internal cache and the two directories from Constants, this resets the
        // stored user id, name, password and login flag. It does not open the login screen.
        DataCleanManager.cleanInternalCache(this);
        DataCleanManager.cleanCustomCache(Constants.SD_CARD_PIC_DIR);
        DataCleanManager.cleanCustomCache(Constants.SAVE_DIR);
        PreTool.putString("userID", "", "user_info", this);
        PreTool.putString("userName", "", "user_info", this);
        PreTool.putString("userPwd", "", "user_info", this);
        PreTool.putBoolean("islogin",false,"user_info",this);
        showToast("清除成功!");
    }
    
// 点击事件
    @OnClick({R.id.alterPwdTv,R.id.clearCacheTv,R.id.quictAccountTv}) 
    public void onClickListener(View v){
        switch (v.getId()) {
            case R.id.alterPwdTv: // 更改密码
                startActivity(new Intent(this, AlterPasswordActivity.class));
                break;
            case R.id.clearCacheTv: // 清除缓存
                cleanAppCache();
                break;
            case R.id.quictAccountTv: //退出账号
                // These four writes match those in cleanAppCache, so a cache clear and a sign-out
                // leave the same stored login state.
                PreTool.putString("userID", "", "user_info", this);
                PreTool.putString("userName", "", "user_info", this);
                PreTool.putString("userPwd", "", "user_info", this);
                PreTool.putBoolean("islogin",false,"user_info",this);
                Intent intent = new Intent(AccountSettingActivity.this, LoginActivity.class);
                // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it
                // are closed and it is brought forward; otherwise a new one starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Posted after the login screen starts, so other subscribed screens can close
                // themselves, this one included.
                EventBus.getDefault().post(new PubEvent.ReLoginEvent());
                finish();
                break;
            default:
                break;

        }
    }
    
    /**
     * Fires for every ReLoginEvent on the bus, whether this screen or another posted it.
     */
    public void onEventMainThread(PubEvent.ReLoginEvent reLoginEvent) {
        finish();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
