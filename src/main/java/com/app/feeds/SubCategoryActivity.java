/*
 * Lists the child categories of the category chosen in MainActivity, read from the database by the
 * "Sub_category_Id" extra, under the title passed as "Parent_Category_tital". A tapped row opens
 * SubCategoryDataActivity with that row's title and id under the same two keys, so the next screen
 * reads its inputs the same way. Without an id extra no adapter is set and the list stays empty. A
 * loaded interstitial is shown after 500 ms, at most once per three minutes, going by the shared
 * "date" preference.
 */
package com.app.feeds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapter.SubCategaryFeedListAdapter;
import com.app.model.FeedsCategory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.utils.AppPreferences;

import hindi.ishq.shayari.R;

import java.util.ArrayList;
import java.util.Date;

public class SubCategoryActivity extends Activity {

	private String parentCategoryId;

	private String parentTital;
	private ListView lvSubCategory;
	private TextView txtTitle;
	private SubCategaryFeedListAdapter subCategaryFeedListAdapter;

	private ArrayList<FeedsCategory> categoryList;
	private InterstitialAd interstitial;
	private AppPreferences appPreferences;
	/**
	 * Created when the activity is constructed, so it exists before the ad listener posts to it.
	 */
	protected Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_category);
		// initUI must run first: it reads the extras that setAdapter needs and finds the ListView
		// that setListener and setAdapter use.
		initUI();
		setListener();
		setAdapter();

		// Assigned before the interstitial is requested, so it is set when the delayed
		// displayInterstitial reads it.
		appPreferences = AppPreferences.getAppPreferences(this);
		AdView adView = this.findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.insertial_id));

		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Waits 500 ms after loading; the three-minute check runs only then.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						displayInterstitial();
					}
				}, 500);
			}
		});

	}

	private void initUI() {
		parentCategoryId = getIntent().getStringExtra("Sub_category_Id");
		parentTital = getIntent().getStringExtra("Parent_Category_tital");
		txtTitle = findViewById(R.id.txt_application_title);
		lvSubCategory = findViewById(R.id.lv_cover_list);

		// Without a title extra the layout's own text stays.
		if (parentTital != null) {
			txtTitle.setText(parentTital);
		}
	}

	private void setListener() {

		lvSubCategory.setOnItemClickListener(new SubCategoryOnItemClickListener());
	}

	private void setAdapter() {
		if (parentCategoryId != null) {
			// categoryList holds the rows in adapter order, so click positions index it directly.
			categoryList = FeedsCategory.getCategoryListFromDatabase(parentCategoryId);
			subCategaryFeedListAdapter = new SubCategaryFeedListAdapter(this, categoryList);
			lvSubCategory.setAdapter(subCategaryFeedListAdapter);
		}
	}

	/**
	 * click listener for cover item click action
	 * 
	 */
	private class SubCategoryOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(SubCategoryActivity.this, SubCategoryDataActivity.class);
			// Reuses the keys this screen read, so SubCategoryDataActivity treats this row as its
			// parent.
			intent.putExtra("Parent_Category_tital", categoryList.get(position).getCategoryTitle());
			intent.putExtra("Sub_category_Id", categoryList.get(position).getId());
			startActivity(intent);
			overridePendingTransition(R.animator.slide_in, R.animator.slide_out);
		}
	}

	/**
	 * Overriden Override animation
	 */
	@Override
	public void finish() {
		super.finish();
		// Applied right after finish so leaving uses the slide-out animation.
		overridePendingTransition(R.animator.slide_in_finish, R.animator.slide_out_finish);
	}

	// Invoke displayInterstitial() when you are ready to display an
	// interstitial.
	public void displayInterstitial() {
		long lastDate = appPreferences.getLong("date", 0);
		long currentDate = new Date().getTime();
		long diff = currentDate - lastDate;
		// Example: after a show at 600,000 ms, an ad loaded at 700,000 gives diff 100,000, under
		// 180,000, so it is skipped and "date" is unchanged.
		if (interstitial.isLoaded() && diff > 3 * 60 * 1000) {
			interstitial.show();
			appPreferences.putLong("date", new Date().getTime());
		}
	}
}
