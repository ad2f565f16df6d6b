/*
 * Declares the view contract for the verification-code entry screen, covering navigation to the
 * activation and home screens.
 */
package com.eldetec.budget.otp

import android.os.Bundle
import com.eldetec.main.views.interfaces.IBaseView

interface IOTPVerificationView : IBaseView {
    fun loadActivationScreen(mBundle: Bundle)
    fun loadHomeScreen(isFromAmazon: Boolean, isFromLogin: Boolean)
}
