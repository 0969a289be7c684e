/*
 * Shows saved favourite addresses as rows with a name, a full address, and edit and delete icons.
 * Edit passes the row's fields to EditFavAddress as intent extras. Delete shows a progress dialog,
 * records the row's position and id in shared fields, and starts DeleteAddressAsync with the row's
 * id and mobile number. On an "ok" reply, the callback removes the row from the backing list and
 * from the local database; any other reply shows a failure toast.
 */
package com.tortenor.activity.favaddress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorio.mobile.payment.JSONTaskComplete;
import com.tortenor.activity.CustomProgressDialog;
import com.tortenor.activity.EditFavAddress;
import com.tortenor.datamodel.Address;
import com.fenlavik.activity.R;
import com.fenlavik.db.DatabaseHandler;

import java.util.List;

import org.json.JSONObject;

public class AddressAdapter extends ArrayAdapter<Address> {
	private Activity activity;
	private List<Address> items;
	private Address objBean;
	private ProgressDialog pd;
	private JSONTaskComplete listenerDeleteAddress;
	private DatabaseHandler dbHandler;
	/**
	 * Written by a delete click and read later by the completion callback, so the callback removes
	 * the row clicked most recently; removeposition and addressid always change together.
	 */
	int removeposition;
	private String addressid;

	public AddressAdapter(Activity act, int resource, List<Address> arrayList) {
		super(act, resource, arrayList);
		activity = act;
		items = arrayList;
		pd = new CustomProgressDialog(activity);

		dbHandler = new DatabaseHandler(activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.fav_add_row, null);
			holder = new ViewHolder();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// position + 1 <= size means position < size, so a 3-item list binds positions 0 to 2 and
		// leaves any other row unfilled.
		if (items != null && (position + 1) <= items.size()) {
			objBean = items.get(position);
			holder.title = (TextView) view.findViewById(R.id.txtAddressName);
			holder.txtlocation = (TextView) view.findViewById(R.id.txtFullAddress);
			holder.delete = (ImageView) view.findViewById(R.id.ivDelete);
			holder.edit = (ImageView) view.findViewById(R.id.ivEdit);

			holder.edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads items.get(position) at click time rather than objBean, because objBean
					// holds whichever row was bound last.
					Intent in = new Intent(activity, EditFavAddress.class);
					in.putExtra("FAVNAME", items.get(position).getFavAddressName());
					in.putExtra("LONGITUDE", items.get(position).getLongitude());
					in.putExtra("LATITUDE", items.get(position).getLatitude());
					in.putExtra("FULLADDRESS", items.get(position).getFavFullAddress());
					in.putExtra("ID", items.get(position).getAddressId());
					activity.startActivity(in);
				}
			});
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						pd.show();
						removeposition = position;
						String[] param = new String[2];
						param[0] = items.get(position).getAddressId();
						param[1] = items.get(position).getMobile();
						addressid = items.get(position).getAddressId();
						new DeleteAddressAsync(activity, listenerDeleteAddress).execute(param);
					} catch (Exception e) {
					}
				}
			});
			// Reassigned on every getView; the delete click reads this field when tapped, and
			// every copy behaves the same because it works only through the shared fields.
			listenerDeleteAddress = new JSONTaskComplete() {

				@Override
				public void onTaskExecuted(JSONObject[] paymentObject, String result) {
					try {
						if (TextUtils.equals(result, "ok")) {
							if (pd != null) {
								pd.dismiss();
								Toast.makeText(activity, "Successful!", Toast.LENGTH_LONG).show();
								// Removes by the stored index and redraws before the database
								// delete; a SQLException there leaves the list already updated.
								items.remove(removeposition);
								notifyDataSetChanged();
								try {
									dbHandler.deleteAddress(addressid);
								} catch (SQLException e) {

								}
							}
						} else {
							if (pd != null) {
								pd.dismiss();
								Toast.makeText(activity, "Unsuccessful!", Toast.LENGTH_LONG).show();
							}

						}
					} catch (Exception e) {
					}

				}
			};

			// Null or blank values skip setText, leaving the view's current text in place.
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
		public ImageView delete;
		public ImageView edit;
	}

}
