/*
 * Holds what one popup entry needs: the id reported when it is picked, the title shown, and the
 * sticky flag, which is false until setSticky is called.
 */
package com.tortenor.control;

/** One entry of a QuickAction popup. A sticky item leaves the popup open when picked. */
public class ActionItem {

	private final int actionId;
	private final String title;
	private boolean sticky;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}
}
