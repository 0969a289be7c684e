package com.fenrorio.mobile.client.subscription;

/** The payment service's subscription calls, as a provider hands them out. */
public interface SubscriptionService {
}
