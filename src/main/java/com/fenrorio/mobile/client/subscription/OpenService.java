package com.fenrorio.mobile.client.subscription;

/** The payment service's calls that need no subscription, as a provider hands them out. */
public interface OpenService {
}
