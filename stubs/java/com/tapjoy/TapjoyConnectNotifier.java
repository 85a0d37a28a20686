// A plain stand-in for the Tapjoy SDK: told when requestTapjoyConnect has made the instance.
package com.tapjoy;

public interface TapjoyConnectNotifier {
	void connectSuccess();

	void connectFail();
}
