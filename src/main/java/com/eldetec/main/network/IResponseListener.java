/*
 * Callback contract splitting outcomes into success, error and Throwable-carrying failure
 * handlers.
 */
package com.eldetec.main.network;

public interface IResponseListener {

	public void onSuccessResponse(Object response);

	public void onErrorResponse(Object response);

	public void onFailureResponse(Throwable t);

}
