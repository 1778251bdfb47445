/*
 * Edits or displays a company name and description, and returns both to the caller. initText reads
 * the hisflag extra and the incoming values. In read-only mode (1), the fields can't take focus,
 * and the save label and clear controls are hidden. A TextWatcher on the description shows how
 * many of 500 characters remain, and that counter row also clears the description. Back and save
 * both return RESULT_OK with the current texts.
 */
package jz.nfej.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jz.nfej.base.BaseActivity;

public class BrotherUserCompanyActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mHeadLeft, mHeadRight, mHeadTitle, mBroUserNum;
	private EditText mBroUserComName, mBroUserComDesc;
	private LinearLayout mLlBroUserNum;
	private ImageView mBroUserClean;
	private Context mContext;
	/**
	 * 用于区分是否是查看其他人的信息，值为1表示不让用户编辑，0表可编辑
	 */
	private int hisFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brother_user_company);
		mContext = this;
		initView();
		setOnClickListener();
		// initText runs after the watcher is attached, so its setText calls fire onTextChanged
		// with hisFlag already read; in read-only mode the counter therefore stays hidden.
		initText(getIntent());
	}

	private void initView() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mHeadTitle = (TextView) findViewById(R.id.head_title);

		mHeadLeft.setBackgroundResource(R.drawable.return_left);
		mHeadRight.setText("保存");
		mHeadTitle.setText("企业资料");

		mLlBroUserNum = (LinearLayout) findViewById(R.id.ll_brother_user_num);

		mBroUserComName = (EditText) findViewById(R.id.brother_user_company_name);
		mBroUserComDesc = (EditText) findViewById(R.id.brother_user_company_describe);
		mBroUserNum = (TextView) findViewById(R.id.brother_user_company_num);
		mBroUserClean = (ImageView) findViewById(R.id.brother_user_company_clean);

	}

	private void setOnClickListener() {
		mHeadLeft.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);
		mBroUserClean.setOnClickListener(this);
		mLlBroUserNum.setOnClickListener(this);
		mBroUserComDesc.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter row appears only for a non-empty description in editable mode;
				// deleting all text hides it again.
				if (s.length() > 0 && hisFlag != 1) {
					mLlBroUserNum.setVisibility(View.VISIBLE);
				} else {
					mLlBroUserNum.setVisibility(View.GONE);
				}
				// Remaining characters are 500 minus the current length; for example, 120
				// characters show 380.
				int courrent = 500 - s.length();
				mBroUserNum.setText(courrent + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cases fall through, so the back button also returns the current texts with
		// RESULT_OK, just like save.
		case R.id.head_left:
		case R.id.head_right:
			Intent intent = getIntent();

			intent.putExtra("company", mBroUserComName.getText().toString());
			intent.putExtra("companyDetail", mBroUserComDesc.getText()
					.toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.brother_user_company_clean:
			mBroUserComName.setText("");
			break;
		case R.id.ll_brother_user_num:
			// Clearing the description sets its length to 0, and the watcher then hides this row.
			mBroUserComDesc.setText("");
			break;
		default:
			break;
		}

	}

	private void initText(Intent intent) {
		if (null != intent) {
			hisFlag = intent.getIntExtra("hisflag", 0);
			if (hisFlag == 1) {
				mBroUserComName.setFocusable(false);
				mBroUserComDesc.setFocusable(false);
				mHeadRight.setText("");
				mBroUserClean.setVisibility(View.GONE);
				mLlBroUserNum.setVisibility(View.GONE);
			}
			mBroUserComName.setText(intent.getStringExtra("company"));
			mBroUserComDesc.setText(intent.getStringExtra("companyDetail"));
		}
	}
}
