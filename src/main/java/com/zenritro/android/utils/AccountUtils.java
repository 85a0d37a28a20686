package com.zenritro.android.utils;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AccountUtils {

	/**
	 * SHA-256 hex of the device's ANDROID_ID and the package name: the raw device id never leaves
	 * the device, and a reinstall on the same device finds its account again.
	 */
	public static String getHashedAppId(Context context) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((androidId + context.getPackageName()).getBytes("UTF-8"));
		// Signum 1 reads the digest as positive. %064x restores the leading zeros BigInteger
		// drops, so the id is always 64 hex digits.
		return String.format("%064x", new BigInteger(1, digest));
	}
}
