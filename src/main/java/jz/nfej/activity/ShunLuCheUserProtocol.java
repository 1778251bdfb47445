/*
 * Shows one of three text pages chosen by the intent's "type" extra: 1 gives ride usage rules, 2
 * gives the about page and 3 gives the user protocol. onCreate reads the type first, binds the
 * header views, hides the right header button and then fills the title and body from string
 * resources. The left header button closes the screen.
 */
package jz.nfej.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jz.nfej.base.BaseActivity;

public class ShunLuCheUserProtocol extends BaseActivity {
    /**
     * int 类型 1为顺路车 2为关于app页面 3为用户协议页面
     */
    private int viewType = 1;
    private TextView mHeadLeft;
    private TextView mHeadRight;
    private TextView mHeadTitle;
    private TextView protocolContentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shunluche_user_protocol);
        // Must run before readHtmlFormAssets at the end of onCreate, so that the switch sees the
        // intent's value instead of the default 1.
        getIntentData();
        mHeadLeft = (TextView) findViewById(R.id.head_left);
        mHeadRight = (TextView) findViewById(R.id.head_right);
        mHeadTitle = (TextView) findViewById(R.id.head_title);
        protocolContentTv = (TextView) findViewById(R.id.user_protocol_webview);
        mHeadLeft.setBackgroundResource(R.drawable.return_left);
        mHeadRight.setBackgroundResource(R.drawable.r_top_bj_ico);
        // The right header gets an icon background but stays hidden on all three pages.
        mHeadRight.setVisibility(View.GONE);
        mHeadLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        readHtmlFormAssets();
    }

    /**
     * 按类型设置标题和字符串资源中的协议内容
     */
    private void readHtmlFormAssets() {
        // Any type other than 1, 2 or 3 matches no case and leaves the title and body untouched.
        switch (viewType) {

            case 1:
                mHeadTitle.setText("顺路车用户使用规则");
                protocolContentTv.setText(getString(R.string.shuluche_user_protocol));
                break;
            case 2:
                mHeadTitle.setText("关于APP");
                protocolContentTv.setText(getString(R.string.about_app));
                break;
            case 3:
                mHeadTitle.setText("用户协议");
                protocolContentTv.setText(getString(R.string.base_user_protocol));
                break;
        }

    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra keeps type 1, the ride rules page.
            viewType = intent.getIntExtra("type", 1);
        }
    }
}
