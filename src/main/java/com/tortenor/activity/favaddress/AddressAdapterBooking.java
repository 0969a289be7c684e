/*
 * Shows favourite addresses as rows with only the saved name and the full address, and no edit or
 * delete handling. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.tortenor.activity.favaddress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.datamodel.Address;
import com.fenlavik.activity.R;

import java.util.List;

public class AddressAdapterBooking extends ArrayAdapter<Address> {
	private Activity activity;
	private List<Address> items;
	private Address objBean;
	private ProgressDialog pd;

	public AddressAdapterBooking(Activity act, int resource, List<Address> arrayList) {
		super(act, resource, arrayList);
		activity = act;
		items = arrayList;
		pd = new CustomProgressDialog(activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// A view is inflated only when the list has none to recycle; otherwise the holder comes
		// back from its tag.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.fav_booking_add_row, null);
			holder = new ViewHolder();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// position + 1 <= size keeps binding to valid indexes; a 2-item list binds positions 0 and
		// 1 only.
		if (items != null && (position + 1) <= items.size()) {
			objBean = items.get(position);
			holder.title = (TextView) view.findViewById(R.id.txtAddressName);
			holder.txtlocation = (TextView) view.findViewById(R.id.txtFullAddress);

			// Null or whitespace-only names and addresses skip setText, so they never reach the
			// row's text views.
			if (holder.title != null && objBean.getFavAddressName() != null && objBean.getFavAddressName().trim().length() > 0) {
				holder.title.setText(objBean.getFavAddressName());
			}
			if (holder.txtlocation != null && objBean.getFavFullAddress() != null && objBean.getFavFullAddress().trim().length() > 0) {
				holder.txtlocation.setText(objBean.getFavFullAddress());
			}

		}
		return view;
	}

	public class ViewHolder {
		public TextView title;
		public TextView txtlocation;
	}

}
