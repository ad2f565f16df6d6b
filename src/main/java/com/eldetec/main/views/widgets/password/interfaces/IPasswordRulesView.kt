package com.eldetec.main.views.widgets.password.interfaces

/**
 * For each bound row, the presenter calls exactly one of the verified or not-verified methods.
 */
interface IPasswordRulesView {
    /**
     * Setting the value of the password rules
     * @param passwordRule
     */
    fun setPasswordRule(passwordRule: String)

    /**
     * Marks the password rule as verified
     */
    fun setPasswordRuleVerified()

    /**
     * Marks the password rule as not verified
     */
    fun setPasswordRuleNotVerified()
}
