/*
 * Reuses the category row adapter unchanged, so each data item row shows its title in the shared
 * layout.
 */
package com.app.adapter;

import android.content.Context;

import com.app.model.FeedsCategory;

import java.util.List;

/**
 * Rows showing each data item's title.
 */
public class CategaryDataListAdapter extends CategaryFeedListAdapter {

	public CategaryDataListAdapter(Context context, List<FeedsCategory> categoryList) {
		super(context, categoryList);
	}
}
