/*
 * Shows a list of strings, one per row, in the given row layout; ArrayAdapter does all the work.
 */
package com.fenlavik.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** A list of menu links, one text row each. */
public class MenuAdapter extends ArrayAdapter<String> {

	public MenuAdapter(Activity activity, int resource, ArrayList<String> items) {
		super(activity, resource, items);
	}
}
