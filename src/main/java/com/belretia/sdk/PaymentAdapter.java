/*
 * Lists the payment options saved on the device, one row each, for an Android list view. The
 * constructor reads them once from DBHandler into payList and then closes the helper. getView
 * draws each row from that list: a card-scheme logo, the option's name, the number without its
 * mask letters, and a marker on the default option. Options saved later show only once payList is
 * read again or replaced.
 */
package com.belretia.sdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretia.sdk.database.DBHandler;
import com.fenlavik.activity.R;
import com.fenrorio.mobile.client.subscription.OptionDetails;

import java.util.List;

/** The saved payment options for a wallet top-up, as PaymentAdapterFinal lists them for a fare. */
public class PaymentAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Public and filled once at construction. getCount, getItem and getView all index into it, so
	 * it must not be null.
	 */
	public List<OptionDetails> payList;

	public PaymentAdapter(Activity activity, String txnId, String merchant, String customer, String description,
			String signature, String merchantAccessKey, String returnUrl, String notifyUrl, String value,
			String currency, String amount) {
		this.mActivity = activity;
		// The helper is opened and closed right here, so the adapter keeps no database open while
		// it lives.
		DBHandler dbHandler = new DBHandler(activity);
		this.payList = dbHandler.getSavedOptions();
		dbHandler.close();
	}

	@Override
	public int getCount() {
		return payList.size();
	}

	@Override
	public Object getItem(int position) {
		return payList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable if payList changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and then reused. Every field below is set on each call, so a
			// reused row never keeps the previous option's logo, number or marker.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.payment_option_row, null);
		}
		OptionDetails option = payList.get(position);
		ImageView logo = (ImageView) convertView.findViewById(R.id.optionType);
		String scheme = option.getScheme();
		// Picks the logo by exact, case-sensitive scheme name. Any other scheme, such as "visa",
		// gets 0, which clears the background so a reused row shows no old logo. Below,
		// net-banking rows show no number and card numbers lose every "X", so "XXXXXXXX1234" shows
		// as "1234".
		logo.setBackgroundResource(scheme.equals("VISA") ? R.drawable.visa : scheme.equals("MASTERCARD") ? R.drawable.mastercard
				: scheme.equals("MAESTRO") ? R.drawable.maestro : scheme.equals("DINERCLUB") ? R.drawable.diner
				: scheme.equals("JCB") ? R.drawable.jcb : scheme.equals("DISCOVER") ? R.drawable.discover
				: scheme.equals("AMEX") ? R.drawable.amex : 0);
		((TextView) convertView.findViewById(R.id.paymentDetail)).setText(option.getName());
		((TextView) convertView.findViewById(R.id.CardNumber)).setText(option.getType().equals("NETBANKING") ? ""
				: option.getNumber().replace("X", ""));
		// Only a status of exactly 1 shows the marker; GONE also frees its space in the row.
		convertView.findViewById(R.id.defaultImage).setVisibility(option.getDefaultStatus() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
