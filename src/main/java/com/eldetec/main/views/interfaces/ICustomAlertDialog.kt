package com.eldetec.main.views.interfaces

/**
 * Interface used for performing click event on the positive click.
 */
interface ICustomAlertDialog {
    /**
     * Called when the positive button is clicked
     */
    fun onPositiveBtnClick()
}
