/*
 * Callback contract with a single no-argument method, onCancelRequest, for implementers.
 */
package com.eldetec.main.network;

public interface IRequestListener {
	public void onCancelRequest();

}
