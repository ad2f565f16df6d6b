package com.eldetec.main.views.widgets.password.presenter

import com.eldetec.main.models.PasswordRule
import com.eldetec.main.views.widgets.password.interfaces.IPasswordRulesView
import com.eldetec.main.views.widgets.password.interfaces.IPasswordWithStrengthIndicatorView

/**
 * getPasswordRules must run before any input check, and the view must supply at least six rules.
 */
class PasswordWithStrengthIndicatorPresenter(baseView: IPasswordWithStrengthIndicatorView?) {

    companion object {
        //minimum length of password
        const val MINIMUM_PASSWORD_LENGTH = 10
    }

    private var passwordRules: ArrayList<PasswordRule>? = null
    private var passwordWithStrengthIndicatorView: IPasswordWithStrengthIndicatorView? = baseView

    /**
     * Manage the onPasswordInputTextChanged
     * @param inputPassword
     */
    fun onPasswordInputTextChanged(inputPassword: String): Int {
        // Flags are cleared first so a rule the new input no longer meets shows as not verified.
        resetPasswordRulesVerified()
        return checkPasswordStrength(inputPassword)
    }


    /**
     * Method used for verifying password-strength.
     * @param inputPwd
     */
    private fun checkPasswordStrength(inputPwd: String): Int {
        var passwordStrengthCount = 0
        if (inputPwd.length >= MINIMUM_PASSWORD_LENGTH) {
            ++passwordStrengthCount
            // Index 0 is the length rule; a list shorter than six rules throws on these get calls.
            passwordRules?.get(0)?.isVerified = true
        }

        // check for the password rules and return the password Strength of the password rule which are verified.
        return checkForPasswordRules(inputPwd, passwordStrengthCount)
    }

    /**
     * Method used for checking validationRules for the password.
     * @param inputPwd
     * @param passwordStrengthCount count of password rules which are valid
     */
    private fun checkForPasswordRules(inputPwd: String, passwordStrengthCount: Int): Int {
        var strengthCount = passwordStrengthCount
        // These lookaheads only test whether such a character appears anywhere in the input.
        val uppercaseRegex = "(?=.*[A-Z])".toRegex()
        val lowercaseRegex = "(?=.*[a-z])".toRegex()
        val numbersRegex = "(?=.*[0-9])".toRegex()
        val specialCharRegex = "(?=.*[\\\\!#\$%&'()*+,-./:;<=>?@^_`{|}~\\[\\]\"])".toRegex()
        // Matches one character three times in a row, such as "aaa"; "aa" does not match.
        val repeatingCharRegex = "(.)\\1\\1".toRegex()

        if (uppercaseRegex.containsMatchIn(inputPwd)) {
            ++strengthCount
            passwordRules?.get(1)?.isVerified = true
        }
        if (lowercaseRegex.containsMatchIn(inputPwd)) {
            ++strengthCount
            passwordRules?.get(2)?.isVerified = true
        }
        if (numbersRegex.containsMatchIn(inputPwd)) {
            ++strengthCount
            passwordRules?.get(3)?.isVerified = true
        }
        if (specialCharRegex.containsMatchIn(inputPwd)) {
            ++strengthCount
            passwordRules?.get(4)?.isVerified = true
        }
        // The no-repeat rule needs non-empty input, so an empty password scores 0.
        if (inputPwd.isNotEmpty() && !repeatingCharRegex.containsMatchIn(inputPwd)) {
            ++strengthCount
            passwordRules?.get(5)?.isVerified = true
        }
        return strengthCount
    }

    /**
     * Called to fetch password Rules and map them with the local model.
     */
    fun getPasswordRules() {
        passwordRules = ArrayList()
        passwordWithStrengthIndicatorView!!.getPasswordRules().forEach {
            val passwordRule = PasswordRule()
            passwordRule.isVerified = false
            passwordRule.passwordRule = it
            passwordRules?.add(passwordRule)
        }
    }


    /**
     * Called to fetch password Rules count.
     */
    fun getPasswordRulesCount(): Int {
        return passwordRules?.size ?: 0
    }

    /**
     * set values of password rule
     */
    fun setPasswordRulesListData(iPasswordRulesView: IPasswordRulesView, position: Int) {
        // position must be below getPasswordRulesCount; an unloaded list fails the !! check.
        iPasswordRulesView.setPasswordRule(passwordRules?.get(position)?.passwordRule!!)

        if (passwordRules?.get(position)?.isVerified!!) {
            iPasswordRulesView.setPasswordRuleVerified()
        } else {
            iPasswordRulesView.setPasswordRuleNotVerified()
        }
    }

    /**
     * Method used for defaulting verifyflag of all validationRules
     */
    private fun resetPasswordRulesVerified() {
        // Requires getPasswordRules to have run, since a null list fails the !! check.
        if (passwordRules?.isNotEmpty()!!) {
            for (passwordRule in passwordRules!!) {
                passwordRule.isVerified = false
            }
        }
    }

    /**
     * Checks whether all validationRules are met by the password
     */
    fun isPasswordValid(inputPassword: String): Boolean {
        // Total 6 rules are required.
        return checkPasswordStrength(inputPassword) == 6
    }


    /**
     * set the password progress bar
     */
    fun getStrengthRange(passwordStrengthCount: Int) {
        // Example: 4 rules give 50, which falls in the fair band, and the bar shows (50 - 33) * 3
        // = 51.
        val totalStrength = getTotalStrength(passwordStrengthCount)
        // The weak band covers 0..33, fair covers 34..66, and anything higher is strong.
        when (totalStrength) {
            in 0..33 -> {
                passwordWithStrengthIndicatorView!!.showWeakProgress(
                    getProgressbarPercentage(
                        totalStrength,
                        1
                    )
                )
            }
            in 34..66 -> {
                passwordWithStrengthIndicatorView!!.showFairProgress(
                    getProgressbarPercentage(
                        totalStrength,
                        2
                    )
                )
            }
            else -> {
                passwordWithStrengthIndicatorView!!.showStrongProgress(
                    getProgressbarPercentage(
                        totalStrength,
                        3
                    )
                )
            }
        }
    }

    /**
     * get the total progress of the progress Bar.
     */
    private fun getProgressbarPercentage(strength: Int, strengthRange: Int): Int {
        return when (strengthRange) {
            1 -> {
                // Weak values map directly: 10 -> 30, 15 -> 45, 20 -> 60.
                calculateProgressbarPercentage(strength)
            }
            2 -> {
                // Subtracting the band start restarts the bar within each band. For example, 40 ->
                // 7 * 3 = 21.
                calculateProgressbarPercentage(strength - 33)
            }
            else -> {
                // All 6 rules give 100, so this yields (100 - 66) * 3 = 102.
                calculateProgressbarPercentage(strength - 66)
            }
        }
    }

    /**
     * calculateProgressbarPercentage of the password strength
     */
    private fun calculateProgressbarPercentage(strengthPer: Int) : Int {
        return strengthPer * 3
    }

    /**
     * getTotalStrength of the verified validation rule count.
     */
    private fun getTotalStrength(passwordStrengthCount: Int): Int {
        // Counts outside 1..6, including 0, fall to the else branch and give 10.
        return when (passwordStrengthCount) {
            //15% strength if 1 rule is verified
            1 -> {
                15
            }
            //20% strength if 2 rules are verified
            2 -> {
                20
            }

            //40% strength if 3 rules are verified
            3 -> {
                40
            }

            //50% strength if 4 rules are verified
            4 -> {
                50
            }

            //60% strength if 5 rules are verified
            5 -> {
                60
            }

            //100% strength if all 6 rules are verified
            6 -> {
                100
            }

            // By default 10% strength would be added.
            else -> {
                10
            }
        }
    }

}
