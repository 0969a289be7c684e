/*
 * Declares a factory that builds a SubscriptionService from a client id and secret plus user
 * credentials.
 */
package com.fenrorio.mobile.client;

import com.fenrorio.mobile.client.subscription.SubscriptionService;

public interface MobileSubscriptionProvider
{
	/**
	 * Gets the subscription service.
	 */
	SubscriptionService getSubscriptionService(String clientId, String clientSecret, String userName, String password);
}
