/*
 * A static tip screen opened from the verify dialog; with no layout id, the TextView built here is
 * the whole content.
 */
package com.talribex.swingers.ui.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.base.BaseActivity;

public class UserVerifyInfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.verify_info_tip);
		setContentView(text);
	}
}
