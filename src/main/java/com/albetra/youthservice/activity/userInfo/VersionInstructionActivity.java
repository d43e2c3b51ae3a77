/*
 * Shows the app's version name, read through PubTools, in a text view and closes the screen when
 * the back button is pressed. onCreate sets the layout first, then looks up both views and
 * attaches the listener.
 */
package com.albetra.youthservice.activity.userInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.tools.PubTools;

public class VersionInstructionActivity extends BaseActivity {
    private TextView serverCodeTv;
    private int serverCode=0;
    private ImageButton backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_versio_instruccion);
        initView();

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        serverCodeTv = (TextView) findViewById(R.id.serverCodeTv);
        serverCodeTv.setText(PubTools.getAppVersionName(this));

        backBtn.setOnClickListener(new TestOnclick());
    }

    private void initView() {
    }



    /**
     * Finishes the activity only for clicks whose id is backBtn; it is attached to that single
     * view, and any other id is ignored.
     */
    public class TestOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    finish();
                    break;
            }
        }
    }
}
