/*
 * Binds two parallel arrays: the row at position n shows texts[n] beside the image resource
 * images[n]. The superclass counts rows from texts alone, so images needs at least as many entries
 * as texts.
 */
package com.tortenor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlavik.activity.R;

/** Rows of an icon and a text, e.g. the wallets to choose from. */
public class CustomListAdapter extends ArrayAdapter<String> {

	private final Activity context;
	private final String[] texts;
	private final Integer[] images;

	public CustomListAdapter(Activity context, String[] texts, Integer[] images) {
		super(context, R.layout.list_single, texts);
		this.context = context;
		this.texts = texts;
		this.images = images;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row passed in by the list is reused; only new rows are inflated, without a
		// parent.
		if (view == null) {
			view = context.getLayoutInflater().inflate(R.layout.list_single, null);
		}
		((TextView) view.findViewById(R.id.txt)).setText(texts[position]);
		((ImageView) view.findViewById(R.id.img)).setImageResource(images[position]);
		return view;
	}
}
