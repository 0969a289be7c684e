/*
 * Binds booking records to rows of the existing user list, showing the booking id, pick-up
 * location, pick-up date and total bill, each as a label followed by the value in bold. getView
 * reuses the holder tagged on a recycled row and looks up the text views again on each bind. It
 * fills only the fields that have a value and hides the bill row unless the host activity's class
 * matches one exact name.
 */
package com.tortenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.parse.soap.NewsBean;
import com.fenlavik.activity.R;

import java.util.List;

public class ExistingUserListAdapter extends ArrayAdapter<NewsBean>{

	private Activity activity;
	private List<NewsBean> items;
	/**
	 * Overwritten with the current row's record on every getView call.
	 */
	private NewsBean objBean;
	
	public ExistingUserListAdapter(Activity act, int resource, List<NewsBean> arrayList){
		super(act, resource, arrayList);
		activity = act;
		items = arrayList;
	}
	
	public class ViewHolder{
		public TextView bookingId, pickUpLoc, pickUpDate, totalBill;
		public ImageView nextarrow;
		public LinearLayout llBill;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
 
        ViewHolder holder;
        // Only a newly inflated row gets a fresh holder; a recycled row brings back the holder
        // tagged on it.
        if (v == null) 
        {
            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.existinguserlistitem, null); 
            holder = new ViewHolder();
            v.setTag(holder);
        }
        else
            holder = (ViewHolder) v.getTag();
 
        // Equivalent to position < size; for a position past the end, the row is returned as it
        // came in.
        if(items!= null && position+1 <= items.size())
        {
            objBean = items.get(position);
            
            holder.bookingId = (TextView) v.findViewById(R.id.tvBooking1);
            holder.pickUpLoc = (TextView) v.findViewById(R.id.tvPickUpLoc1);
            holder.pickUpDate = (TextView) v.findViewById(R.id.tvPickUpDate1);
            holder.totalBill = (TextView) v.findViewById(R.id.tvTotalBill1);
            holder.llBill = (LinearLayout) v.findViewById(R.id.llBill);
            
            // The bill is only shown on the existing user screen
            if(!activity.getClass().getName().toString().equals("app.melvovio.ExistingUserActivity")){
            	// getName gives the fully qualified class name, so only an exact match keeps the
            	// bill row, and a subclass of that activity also has it hidden.
            	holder.llBill.setVisibility(View.GONE);
            }
            
            // A field is set only when its view was found and its value is non-empty after trim; a
            // null value or "  " leaves the view as it was.
            if(holder.bookingId != null && null != objBean.getBookingId()
					&& objBean.getBookingId().trim().length() > 0){
            	holder.bookingId.setText(Html.fromHtml("Booking Id: <b>" + objBean.getBookingId() + "</b>"));
            }
            
            if(holder.pickUpLoc != null && null != objBean.getPickUpLocation()
					&& objBean.getPickUpLocation().trim().length() > 0){
            	holder.pickUpLoc.setText(Html.fromHtml("Pick Up Location: <b>" + objBean.getPickUpLocation() + "</b>"));
            }
            
            if(holder.pickUpDate != null && null != objBean.getPicUpDate()
					&& objBean.getPicUpDate().trim().length() > 0){
            	holder.pickUpDate.setText(Html.fromHtml("Pick Up Date/Time: <b>" + objBean.getPicUpDate() + "</b>"));
            }
            
            if(holder.totalBill!=null && null != objBean.getTotalAmount()
					&& objBean.getTotalAmount().trim().length() > 0){
            	holder.totalBill.setText(Html.fromHtml("Total Bill: <b>" + objBean.getTotalAmount() + "</b>"));
            }
            
        }
 
        return v;
	}
	
}
