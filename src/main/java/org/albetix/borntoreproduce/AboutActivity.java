/*
 * About screen. It shows the about layout with a toolbar whose up arrow closes this activity, and
 * sets the info text and app name from fixed string resources.
 */
package org.albetix.borntoreproduce;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {
	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		TextView infoText = findViewById(R.id.info_text);
		TextView infoAppName = findViewById(R.id.info_app_name);
		HomeActivity.settings.getLanguage();
		infoText.setText(R.string.back_info_english);
		infoAppName.setText(R.string.app_name_english);
	}
}
