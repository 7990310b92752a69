/*
 * Binds a list of categories to single-TextView rows: ArrayAdapter inflates or recycles the row,
 * and getView then replaces its text with the item's title.
 */
package com.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.model.FeedsCategory;

import hindi.ishq.shayari.R;

import java.util.List;

/**
 * Rows showing each category's title; the list stays the caller's, so notifyDataSetChanged shows
 * its changes.
 */
public class CategaryFeedListAdapter extends ArrayAdapter<FeedsCategory> {

	public CategaryFeedListAdapter(Context context, List<FeedsCategory> categoryList) {
		super(context, R.layout.row_category, categoryList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row_category layout must have a TextView as its root, or this cast fails.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getCategoryTitle());
		return row;
	}
}
