package com.eldetec.main.views.widgets.password.interfaces

/**
 * The order of getPasswordRules matters. The presenter treats index 0 as length, 1 uppercase, 2
 * lowercase, 3 digit, 4 special character and 5 no triple repeat.
 */
interface IPasswordWithStrengthIndicatorView {

    /**
     * Returns the password rules to be displayed
     */
    fun getPasswordRules(): List<String>

    /**
     * Manage the strength indicator with the help of the password Strength.
     * @param progress
     */
    fun showWeakProgress(progress: Int)

    /**
     * Manage the strength indicator with the help of the password Strength.
     * @param progress
     */
    fun showFairProgress(progress: Int)

    /**
     * Manage the strength indicator with the help of the password Strength.
     * @param progress
     */
    fun showStrongProgress(progress: Int)
}
