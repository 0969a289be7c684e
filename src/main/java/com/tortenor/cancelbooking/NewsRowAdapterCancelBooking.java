/*
 * Binds booking rows to a list. getView inflates cancel_row only when no recycled view is given
 * and attaches a ViewHolder to it as its tag. It then fills the views from the DataBean at that
 * position, using the booking id, pick-up location and pick-up date, each behind a bold label. The
 * list given to the constructor is kept as items and read on every getView call, so changes to
 * that list show on the next redraw.
 */
package com.tortenor.cancelbooking;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenlavik.activity.R;

import java.util.List;

public class NewsRowAdapterCancelBooking extends ArrayAdapter<DataBean> {

	private Activity activity;
	private List<DataBean> items;
	/**
	 * Holds only the bean of the latest getView call; each row overwrites it.
	 */
	private DataBean objBean;

	public NewsRowAdapterCancelBooking(Activity act, int resId,List<DataBean> arrayList) {
		super(act, resId, arrayList);
		activity = act;
		items = arrayList;
	}

	@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cancel_row, null);
				holder = new ViewHolder();
				v.setTag(holder);
			}else
				holder=(ViewHolder)v.getTag();
			// A null list, or a position at or past the end, returns the view without binding it.
			// For example, with three items position 3 fails because 3 + 1 > 3.
			if ((items == null) || ((position + 1) > items.size()))
				return v;
			objBean = items.get(position);
			holder.title = (TextView) v.findViewById(R.id.txttitle);
			holder.txtlocation=(TextView)v.findViewById(R.id.txt_location);
			holder.txtdate=(TextView)v.findViewById(R.id.txt_date);
			holder.txtcancel=(TextView)v.findViewById(R.id.textView_cancel);
			
			// Each field is set only when its value is non-null and not blank after trimming;
			// otherwise the view keeps whatever text it already had.
			if (holder.title != null && objBean.getBookingId() != null && objBean.getBookingId().trim().length() > 0) 
			{
				holder.title.setText(Html.fromHtml("<b>Booking ID : </b>" + objBean.getBookingId()));
			}
			if (holder.txtlocation != null && objBean.getPickUpLocation() != null && objBean.getPickUpLocation().trim().length() > 0) 
			{
				holder.txtlocation.setText(Html.fromHtml("<b>Pick Up Location : </b>" + objBean.getPickUpLocation()));
			}
			if (holder.txtdate != null && objBean.getPicUpDate() != null && objBean.getPicUpDate().trim().length() > 0) 
			{
				holder.txtdate.setText(Html.fromHtml("<b>Pick Up Date : </b>" + objBean.getPicUpDate()));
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
		public TextView txtlocation;
		public TextView txtdate;
		public TextView txtcancel;

	}

}
