// A plain stand-in for the Google Mobile Ads SDK: the banner size constant, with no content.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
