package com.app.feeds;

import android.widget.ListView;

import com.app.model.FeedsCategory;

import hindi.ishq.shayari.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here (see README): MainActivity, the launcher,
 * against the running feed server; prints the titles that its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lv_cover_list);
		AppJobsTest.waitUntil(() -> list.getCount() > 0);
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println(((FeedsCategory) list.getItemAtPosition(i)).getCategoryTitle());
		}
	}
}
