/*
 * Lists the data entries stored under the category id passed as "Sub_category_Id", under the title
 * passed as "Parent_Category_tital". A tapped entry opens DataDisplayActivity with this screen's
 * title as the parent title, the entry's title, and the entry's sub-title as the message body.
 * Without an id extra no adapter is set and the list stays empty. A loaded interstitial is shown
 * after 500 ms, and only when more than three minutes have passed since the last show recorded
 * under "date".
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

import com.app.adapter.CategaryDataListAdapter;
import com.app.model.FeedsCategory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.utils.AppPreferences;

import hindi.ishq.shayari.R;

import java.util.ArrayList;
import java.util.Date;

public class SubCategoryDataActivity extends Activity {

	private String parentCategoryId;

	private String parentTital;
	private ListView lvSubCategory;
	private TextView txtTitle;
	private CategaryDataListAdapter categoryDataListAdapter;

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
		setContentView(R.layout.activity_sub_category_data);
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

		if (parentTital != null) {
			txtTitle.setText(parentTital);
		}
	}

	private void setListener() {

		lvSubCategory.setOnItemClickListener(new SubCategoryOnItemClickListener());
	}

	private void setAdapter() {
		if (parentCategoryId != null) {
			// Rows come from the data query, not the category query used by SubCategoryActivity;
			// categoryList keeps adapter order, so click positions index it.
			categoryList = FeedsCategory.getCategoryDataListFromDatabase(parentCategoryId);
			categoryDataListAdapter = new CategaryDataListAdapter(this, categoryList);
			lvSubCategory.setAdapter(categoryDataListAdapter);
		}
	}

	/**
	 * click listener for cover item click action
	 * 
	 */
	private class SubCategoryOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(SubCategoryDataActivity.this, DataDisplayActivity.class);
			// Passes this screen's own title, so DataDisplayActivity shows the category name above
			// the entry; it is null if none was passed in.
			intent.putExtra("Parent_Category_tital", parentTital);
			intent.putExtra("Category_tital", categoryList.get(position).getCategoryTitle());
			// The sub-title becomes "Category_data", which DataDisplayActivity renders as HTML and
			// lets the user copy.
			intent.putExtra("Category_data", categoryList.get(position).getCategorySubTitle());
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
		long lastDate = appPreferences.getLong("date",0);
		long currentDate= new Date().getTime();
		long diff = currentDate-lastDate;
		// Example: after a show at 2,000,000 ms, an ad loaded at 2,200,000 gives diff 200,000,
		// over 180,000, so it shows and "date" becomes the new time.
		if (interstitial.isLoaded() && diff > 3*60*1000) {
			interstitial.show();
			appPreferences.putLong("date", new Date().getTime());
		}
	}
}
