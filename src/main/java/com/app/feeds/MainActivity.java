/*
 * Home screen listing top-level categories, read from the local database through FeedsCategory and
 * refreshed from a network API. Each onResume first shows what the database holds. If the database
 * is empty, the screen fetches over the network, or while offline waits for a connection through
 * mConnReceiver, then stores the parsed list and reloads the rows from the database. A non-empty
 * database starts InitializingService instead. categoryList backs both the adapter and the item
 * clicks, which open SubCategoryActivity with the chosen category's title and id. Ads follow the
 * same pattern as the other screens, sharing the "date" preference that limits interstitials to
 * one per three minutes.
 */
package com.app.feeds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapter.CategaryFeedListAdapter;
import com.app.dao.DbHelper;
import com.app.model.FeedsCategory;
import com.app.networking.ApiCallAsyncTask;
import com.app.networking.ApiCallAsyncTaskDelegate;
import com.app.networking.ApiModelForRequest;
import com.app.networking.ApiResponseModel;
import com.app.service.InitializingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.utils.AppPreferences;
import com.utils.NetworkUtils;

import hindi.ishq.shayari.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {
	
	private Activity activity;
	private ListView lvCategory;
	private TextView txtErrorNetwork;
	private CategaryFeedListAdapter categaryFeedListAdapter;
	/**
	 * Refilled in place by setDataToList and never reassigned, because it is the list given to the
	 * adapter and the one the click listener indexes by position.
	 */
	private ArrayList<FeedsCategory> categoryList = new ArrayList<FeedsCategory>();
	
	private InterstitialAd interstitial;
	private AppPreferences appPreferences;
	protected Handler handler;
	/**
	 * Tracks whether mConnReceiver is registered so it is unregistered at most once;
	 * unregisterReceiver throws for a receiver that is not registered.
	 */
	private boolean connReceiverRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		activity=this;
		appPreferences = AppPreferences.getAppPreferences(this);
		initUI();
		setListener();
		setAdapter();
		handler = new Handler();
		// Initialised here in onCreate, before onResume reads the database through FeedsCategory.
		DbHelper.init(this);
		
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

	@Override
	protected void onResume() {
		super.onResume();

		// Shows stored rows at once, before any network call.
		setDataToList();
		// An empty database means nothing has been stored yet, so the list can only be filled from
		// the network.
		if(FeedsCategory.getCategoryListFromDatabase(null).size() == 0) {

			if (NetworkUtils.isNetworkAvailable(activity)) {
				// callCategoryApi shows a non-cancellable loading dialog and reloads the list when
				// done. callForCategory sets the "categories" parameter on the shared request
				// model and stores its result, reloading the list only on cancel.
				callCategoryApi(true);
				callForCategory();

			} else {
				// While offline, mConnReceiver reloads with the loading dialog once any network
				// connects. It is unregistered then, or when the screen pauses.
				registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				connReceiverRegistered = true;
				txtErrorNetwork.setVisibility(View.VISIBLE);
			}
		}else{
			// With categories already stored, the rows come from the database and
			// InitializingService is started.
			startServiceForSincData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Does nothing unless onResume registered the receiver while offline.
		unregisterConnReceiver();
	}

	private void unregisterConnReceiver() {
		if (connReceiverRegistered) {
			unregisterReceiver(mConnReceiver);
			connReceiverRegistered = false;
		}
	}

	private void startServiceForSincData() {
		Intent service = new Intent(activity, InitializingService.class);
		startService(service);
	}

	private void initUI() {
		lvCategory = findViewById(R.id.lv_cover_list);
		txtErrorNetwork = findViewById(R.id.txt_internet_error);
	}

	private void setListener() {

		lvCategory.setOnItemClickListener(new CategoryOnClickListener());
	}

	private void setAdapter() {
		categaryFeedListAdapter = new CategaryFeedListAdapter(this, categoryList);
		lvCategory.setAdapter(categaryFeedListAdapter);
	}

	private void setDataToList() {
		ArrayList<FeedsCategory> tempList = FeedsCategory.getCategoryListFromDatabase(null);
		// An empty result shows the network error text and leaves the current rows as they are.
		if (tempList != null && tempList.size() == 0) {
			txtErrorNetwork.setVisibility(View.VISIBLE);
		} else {
			txtErrorNetwork.setVisibility(View.GONE);
			// ArrayList.equals compares element by element, so the adapter is only notified when
			// the stored categories differ from the shown ones.
			if (!tempList.equals(categoryList)) {
				categoryList.clear();
				categoryList.addAll(tempList);
				// Must follow the in-place change so the ListView redraws from the updated
				// categoryList.
				categaryFeedListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * click listener for cover item click action
	 * 
	 */
	private class CategoryOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(MainActivity.this, SubCategoryActivity.class);
			// position indexes categoryList, which matches the rows because the adapter was built
			// on that list.
			intent.putExtra("Parent_Category_tital", categoryList.get(position).getCategoryTitle());
			intent.putExtra("Sub_category_Id", categoryList.get(position).getId());
			startActivity(intent);
			overridePendingTransition(R.animator.slide_in, R.animator.slide_out);
		}
	}

	private void callForCategory() {
		ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(this);

		// Changes the shared model from ApiModelForRequest.getInstance(), the same model that
		// callCategoryApi passes to its task.
		ApiModelForRequest.getInstance().getCategoriesApiCallModel().setParam("categories", "1");

		apiCallAsyncTask.setApiModel(ApiModelForRequest.getInstance().getCategoriesApiCallModel());
		// A null message, as in the showLoading false branch of callCategoryApi.
		apiCallAsyncTask.setProgressBarMessage(null);
		apiCallAsyncTask.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {

			@Override
			public void apiCallResult(ApiResponseModel apiResponseModel) {
				// The anonymous TypeToken subclass captures List<FeedsCategory>, so Gson builds
				// FeedsCategory elements rather than generic maps.
				Type listType = new TypeToken<List<FeedsCategory>>() {
				}.getType();
				ArrayList<FeedsCategory> tempList = new Gson().fromJson(apiResponseModel.getResponseData(), listType);
				// A null parse result skips the insert, and a list equal to the shown one is not
				// written again.
				if (tempList != null) {
					if (!tempList.equals(categoryList)) {
						FeedsCategory.insertCategoryData(tempList);
					}
				}
			}

			@Override
			public void onApiCancelled() {

				// Only a cancelled call reloads the rows here; a successful result is stored and
				// appears at the next setDataToList call.
				setDataToList();

			}
		});
		apiCallAsyncTask.execute(apiCallAsyncTask);
	}

	private void callCategoryApi(boolean showLoading) {
		ApiCallAsyncTask apiCallAsyncTask = new ApiCallAsyncTask(this);
		apiCallAsyncTask.setApiModel(ApiModelForRequest.getInstance().getCategoriesApiCallModel());
		// The user cannot dismiss the dialog while the call runs.
		apiCallAsyncTask.setProgressBarCancellable(false);
		if (showLoading) {
			apiCallAsyncTask.setProgressBarTitle("Initializing");
			apiCallAsyncTask.setProgressBarMessage("Please Wait . . .");
		} else {

			apiCallAsyncTask.setProgressBarMessage(null);
		}
		apiCallAsyncTask.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {

			@Override
			public void apiCallResult(ApiResponseModel apiResponseModel) {
				// Stores the new list when it differs from what is shown, then reloads from the
				// database whether or not anything was inserted.
				Type listType = new TypeToken<List<FeedsCategory>>(){}.getType();
				ArrayList<FeedsCategory> tempList = new Gson().fromJson(apiResponseModel.getResponseData(), listType);
				if (tempList != null && !tempList.equals(categoryList)) {
					FeedsCategory.insertCategoryData(tempList);
				}
				setDataToList();
			}

			@Override
			public void onApiCancelled() {

				// A cancelled call still reloads, which shows the error text if the database is
				// still empty.
				setDataToList();

			}
		});
		apiCallAsyncTask.execute(apiCallAsyncTask);

	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder alertBulder = new AlertDialog.Builder(activity);
		alertBulder.setTitle("Thank You");
		alertBulder.setMessage("Do you really want to exit?");
		// A null listener on "No" just lets the dialog close and the activity stay.
		alertBulder.setNegativeButton("No", null);
		alertBulder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});
		
		alertBulder.create().show();

	}

	/**
	 * Override animation
	 */
	@Override
	public void finish() {
		super.finish();
		// Applied right after finish so leaving uses the slide-out animation.
		overridePendingTransition(R.animator.slide_in_finish, R.animator.slide_out_finish);
	}

	public BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// Only a connected state acts; other broadcasts leave the receiver registered.
			if (currentNetworkInfo.isConnected()) {
				// The first connected network triggers a reload with the loading dialog.
				unregisterConnReceiver();
				callCategoryApi(true);
			}
		}
	};

	// Invoke displayInterstitial() when you are ready to display an
	// interstitial.
	public void displayInterstitial() {
		// Uses the same three-minute throttle as the other activities. With "date" unset (0), the
		// first loaded ad shows; after that, more than 180000 ms must pass since the last show.
		long lastDate = appPreferences.getLong("date", 0);
		long currentDate = new Date().getTime();
		long diff = currentDate - lastDate;
		if (interstitial.isLoaded() && diff > 3 * 60 * 1000) {
			interstitial.show();
			appPreferences.putLong("date", new Date().getTime());
		}
	}
}
