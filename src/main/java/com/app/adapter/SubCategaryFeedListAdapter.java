/*
 * Sub category rows use the category row adapter as is, so each row shows the sub category's
 * title.
 */
package com.app.adapter;

import android.content.Context;

import com.app.model.FeedsCategory;

import java.util.List;

/**
 * Rows showing each sub category's title.
 */
public class SubCategaryFeedListAdapter extends CategaryFeedListAdapter {

	public SubCategaryFeedListAdapter(Context context, List<FeedsCategory> categoryList) {
		super(context, categoryList);
	}
}
