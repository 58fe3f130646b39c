/*
 * Gives listeners an empty onLoadingCache, so subclasses only need the other HttpListener
 * callbacks.
 */
package com.telrilio.app.protocol;

public abstract class AbstactHttpListener<T> implements BaseProtocol.HttpListener<T> {

	@Override
	public void onLoadingCache(T data) {
		
	}
}
