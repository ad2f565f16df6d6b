/*
 * Declares the view contract for the verification-code options screen, adding nothing beyond the
 * base view.
 */
package com.eldetec.budget.otp

import com.eldetec.main.views.interfaces.IBaseView

interface IOTPOptionsView : IBaseView
