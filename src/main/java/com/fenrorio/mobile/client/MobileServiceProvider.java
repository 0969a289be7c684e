/*
 * Declares how callers obtain a subscription service from credentials, a vanity value and a
 * redirect URI, or an open service from username and password alone.
 */
package com.fenrorio.mobile.client;

import com.fenrorio.mobile.client.subscription.OpenService;
import com.fenrorio.mobile.client.subscription.SubscriptionService;

public interface MobileServiceProvider
{
	/**
	 * Gets the subscription service.
	 */
	SubscriptionService getSubscriptionService(String username, String password, String vanity, String redirectURI);

	/**
	 * Gets the open service.
	 */
	OpenService getOpenService(String username, String password);
}
