/*
 * Callback that is handed one match event as RichText with styled ranges.
 */
package com.zenritro.engine;

public interface OnMatchEventListener {

	void event(RichText text);
	
}
