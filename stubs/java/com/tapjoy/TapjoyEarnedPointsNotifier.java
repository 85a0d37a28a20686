// A plain stand-in for the Tapjoy SDK: never called here, since no points are earned outside the app.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
