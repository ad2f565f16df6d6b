/*
 * One-method callback; implementers put their cancel handling in OnCancel.
 */
package com.eldetec.main.views.interfaces;

public interface OnCancelPermission {
    void OnCancel();
}
