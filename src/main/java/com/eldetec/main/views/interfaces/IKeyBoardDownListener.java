/*
 * Standalone listener told when the keyboard goes down, receiving the CustomEditText involved and
 * a keyword string.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.views.widgets.CustomEditText;

public interface IKeyBoardDownListener {
    void onKeyboardDown(final CustomEditText editText, final String keyword);
}
