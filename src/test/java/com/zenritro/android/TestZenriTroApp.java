package com.zenritro.android;

/**
 * The app as each test starts it (robolectric.properties). A device starts a new process for a new
 * app; Robolectric keeps the classes loaded between tests, so the host first stops what the last
 * test left running and forgets its static state.
 */
public class TestZenriTroApp extends ZenriTroApp {

	@Override
	public void onCreate() {
		// Before super.onCreate, so the app builds its state afresh rather than finding the last
		// test's.
		Host.reset();
		super.onCreate();
	}
}
