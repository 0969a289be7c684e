/*
 * A plain holder for one offer: a title and a description, both null until set.
 */
package com.tortenor.offers;

/** An offer of the branch: its title and what it gives. */
public class OfferBean {

	private String title, description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
