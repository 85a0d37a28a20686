// A plain stand-in for the Tapjoy SDK: receives the outcome of showOffers (always a failure here).
package com.tapjoy;

public interface TapjoyOffersNotifier {
	void getOffersResponse();

	void getOffersResponseFailed(String error);
}
