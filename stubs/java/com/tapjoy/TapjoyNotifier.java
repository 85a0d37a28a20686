// A plain stand-in for the Tapjoy SDK: receives the balance that getTapPoints answers.
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
