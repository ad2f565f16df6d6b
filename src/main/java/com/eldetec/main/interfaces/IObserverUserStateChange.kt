/*
 * Observer callback that receives a ResponseInfo when a user state change is notified.
 */
package com.eldetec.main.interfaces

import com.eldetec.main.models.responses.ResponseInfo

interface IObserverUserStateChange {

    fun notifyStateChange(responseInfo: ResponseInfo)

}
