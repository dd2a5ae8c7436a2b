/*
 * Callback pair a dialog calls when the user confirms or cancels.
 */
package com.telrolin.dtstory.listner;

public interface DialogClickListener {
    void onClickOk();
    void onClickCancel();
}
