/*
 * Shows one message passed in by SubCategoryDataActivity through intent extras: a parent title, a
 * title, and a body of HTML rendered as styled text. It also offers a copy button and shows banner
 * and interstitial ads. The interstitial is requested in onCreate and, once loaded, handed to
 * displayInterstitial 500 ms later. displayInterstitial shows it at most once per three minutes,
 * going by a timestamp under the "date" preference key that the other three activities in this
 * package also read and write.
 */
package com.app.feeds;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.utils.AppPreferences;

import hindi.ishq.shayari.R;

import java.util.Date;

public class DataDisplayActivity extends Activity {
	private Activity activity;

	private TextView txtSubCategoryTital, txtTital, txtMessage;
	private ImageButton btnCopyMessage;
	private InterstitialAd interstitial;
	private AppPreferences appPreferences;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_display);
		activity = this;
		// Must be set before the ad listener can fire, because displayInterstitial reads it.
		appPreferences = AppPreferences.getAppPreferences(this);
		initUI();

		AdView adView = this.findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		handler = new Handler();
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.insertial_id));

		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The listener only schedules the attempt; the three-minute check happens when the
				// delayed call runs.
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
		txtSubCategoryTital = findViewById(R.id.txt_sub_category_title);
		btnCopyMessage = findViewById(R.id.btn_copy);
		btnCopyMessage.setOnClickListener(new CopyOnClickListener());

		txtTital = findViewById(R.id.txt_sub_title);
		txtMessage = findViewById(R.id.txt_sub_data);
		txtSubCategoryTital.setText(getIntent().getStringExtra("Parent_Category_tital"));
		txtTital.setText(getIntent().getStringExtra("Category_tital"));
		// Html.fromHtml turns the markup in the "Category_data" extra into styled text for
		// display.
		txtMessage.setText(Html.fromHtml(getIntent().getStringExtra("Category_data")));
		txtMessage.setOnLongClickListener(new MessageOnLongClickListener());
	}

	/**
	 * Overriden Override animation
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.animator.slide_in_finish, R.animator.slide_out_finish);
	}

	/**
	 * click listener for copying the message to the clipboard
	 *
	 */
	private class CopyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			@SuppressWarnings("deprecation")
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Joining the Spanned text with a String yields plain text, so styling is dropped; a
			// message "Hello" is copied as "Hello", two spaces, a newline, a space and a period.
			clipboard.setText(txtMessage.getText() + "  \n" + " .");
			Toast.makeText(activity, "Message is copied", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * long click listener for the message, does not consume the event
	 *
	 */
	private class MessageOnLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View view) {
			// Returning false leaves the long press to the view's default handling.
			return false;
		}
	}

	// Invoke displayInterstitial() when you are ready to display an
	// interstitial.
	public void displayInterstitial() {
		// "date" defaults to 0, so on first run diff is the whole current epoch time in ms and a
		// loaded ad shows. The limit 3 * 60 * 1000 is 180000 ms: with a last show at 1,000,000 and
		// now 1,150,000, diff is 150000 and nothing happens.
		long lastDate = appPreferences.getLong("date", 0);
		long currentDate = new Date().getTime();
		long diff = currentDate - lastDate;
		if (interstitial.isLoaded() && diff > 3 * 60 * 1000) {
			interstitial.show();
			// Stored only after a show, so skipped attempts do not restart the three-minute
			// window.
			appPreferences.putLong("date", new Date().getTime());
		}
	}
}
