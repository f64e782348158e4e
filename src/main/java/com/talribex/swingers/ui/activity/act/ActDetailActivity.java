/*
 * Text-only screen: the id from the intent is stored in preferences and shown through the act_id
 * format string.
 */
package com.talribex.swingers.ui.activity.act;

import android.os.Bundle;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.provider.prefs.AppPreferences;
import com.talribex.swingers.ui.base.BaseActivity;

/**
 * A party, by the id under "act", which is kept as the last act seen.
 */
public class ActDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String actId = getIntent().getStringExtra("act");
		// A missing extra gives null here, and it is passed on as it is.
		AppPreferences.getPrefs().setLastActId(actId);
		TextView text = new TextView(this);
		text.setText(getString(R.string.act_id, actId));
		setContentView(text);
	}
}
