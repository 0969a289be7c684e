/*
 * Feeds the slide menu's list view from a list of NavDrawerItem, drawing each row's icon and title
 * into a reusable drawer row layout.
 */
package com.fenlavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlavik.activity.NavDrawerItem;
import com.fenlavik.activity.R;

import java.util.ArrayList;

/** The slide menu's rows: an icon and a title each. */
public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so changes to it show once the list view is told its data changed.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered. Both fields are set on every call, so
			// a reused row always shows the right item.
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, null);
		}
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(navDrawerItems.get(position).getIcon());
		((TextView) convertView.findViewById(R.id.title)).setText(navDrawerItems.get(position).getTitle());
		return convertView;
	}
}
