// Stand-in for the Login with Amazon SDK (not served by the registry): the callback of an
// asynchronous call, told of its success or its error.
package com.amazon.identity.auth.device.api;

public interface Listener<T, U> {

    void onSuccess(T result);

    void onError(U error);
}
