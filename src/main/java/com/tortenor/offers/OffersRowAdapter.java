/*
 * Binds OfferBean rows to a list. getView inflates offer_row when no recycled view is given,
 * attaches a ViewHolder as its tag, and fills the title and description views from the bean at
 * that position. The list given to the constructor is kept and read on each call.
 */
package com.tortenor.offers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenlavik.activity.R;

import java.util.List;

public class OffersRowAdapter extends ArrayAdapter<OfferBean> {

	private List<OfferBean> items;
	private OfferBean objBean;
	private Activity activity;

	public OffersRowAdapter(Activity act, int resId,List<OfferBean> arrayList) {
		super(act, resId, arrayList);
		activity = act;
		items = arrayList;
	}

	@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.offer_row, null);
				holder = new ViewHolder();
				v.setTag(holder);
			}else
				holder=(ViewHolder)v.getTag();
			// A null list, or a position at or past the end, returns the view unbound. With two
			// items, position 2 fails because 2 + 1 > 2.
			if ((items == null) || ((position + 1) > items.size()))
				return v;
			objBean = items.get(position);
			holder.title = (TextView) v.findViewById(R.id.txttitle);
			holder.txtDesc=(TextView)v.findViewById(R.id.txt_offer_desc);
			
			// Text is set only for non-blank values, so a blank title or description leaves the
			// view's earlier text in place.
			if (holder.title != null && objBean.getTitle() != null && objBean.getTitle().trim().length() > 0) 
			{
				holder.title.setText(objBean.getTitle());
			}
			if (holder.txtDesc != null && objBean.getDescription() != null && objBean.getDescription().trim().length() > 0) 
			{
				holder.txtDesc.setText(objBean.getDescription());
			}
		
				if (position % 2 == 0) {
					v.setBackgroundResource(R.drawable.bg_list_even);
				} else {
					v.setBackgroundResource(R.drawable.bg_list_even);
				}
		return v;
	}

	public class ViewHolder {
		public TextView title;
		public TextView txtDesc;
	}

}
