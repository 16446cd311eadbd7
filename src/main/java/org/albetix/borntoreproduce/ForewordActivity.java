/*
 * Foreword screen that shows a fixed layout inside a NestedScrollView, with a toolbar whose up
 * arrow finishes the activity.
 */
package org.albetix.borntoreproduce;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;

public class ForewordActivity extends AppCompatActivity {
	public NestedScrollView scrollView;

	@Override
	public boolean onSupportNavigateUp() {
		// Returning true marks the up navigation as handled.
		finish();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foreword);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Kept in a field because onStart, which runs after onCreate, turns on smooth scrolling
		// for this view.
		this.scrollView = findViewById(R.id.scrollView);
	}

	@Override
	public void onStart() {
		super.onStart();
		this.scrollView.setSmoothScrollingEnabled(true);
	}
}
