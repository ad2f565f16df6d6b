/*
 * Callback contract through which EnterpriseToken reports token and verification outcomes.
 */
package com.eldetec.main.network

import com.google.android.gms.common.api.ApiException

interface IEnterpriseTokenListener {
    fun onEnterpriseTokenSuccess(token: String)

    fun onEnterpriseTokenFailure(apiException: ApiException?)
}
