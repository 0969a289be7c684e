/*
 * Holds a slide-menu row's title and icon resource id, both fixed at construction.
 */
package com.fenlavik.activity;

/** One entry of the slide menu: its title and icon. */
public class NavDrawerItem {

	private String title;
	private int icon;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
