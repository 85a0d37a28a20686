// A plain stand-in for the Tapjoy SDK: receives the balance after spendTapPoints, or its failure.
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}
