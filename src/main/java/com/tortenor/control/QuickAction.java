/*
 * Builds a PopupWindow from the popup layout and adds one TextView row to its tracks layout for
 * each ActionItem, keeping the items in a list in the same order. A tap passes the popup, the
 * row's position and the item's action id to the listener, then dismisses the popup unless the
 * item is sticky; show drops the popup below the anchor view.
 */
package com.tortenor.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlavik.activity.R;

import java.util.ArrayList;
import java.util.List;

/** A popup list of actions shown below a view; picking one tells the listener. */
public class QuickAction extends PopupWindow {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener extends PopupWindow.OnDismissListener {
	}

	private final Context context;
	private final LinearLayout tracks;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;

	/** orientation: 1 lists the actions one under another, 0 side by side. */
	public QuickAction(Context context, int orientation) {
		super(context);
		this.context = context;
		View root = LayoutInflater.from(context).inflate(R.layout.popup, null);
		tracks = (LinearLayout) root.findViewById(R.id.tracks);
		tracks.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem item) {
		// The position is taken before the item is added, so it equals the item's index and
		// getActionItem(pos) returns this same item.
		final int pos = items.size();
		items.add(item);
		TextView row = new TextView(context);
		row.setText(item.getTitle());
		row.setPadding(24, 16, 24, 16);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so it may be set before or after items are
				// added, or never set at all.
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, item.getActionId());
				}
				if (!item.isSticky()) {
					dismiss();
				}
			}
		});
		tracks.addView(row);
	}

	public ActionItem getActionItem(int pos) {
		return items.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
