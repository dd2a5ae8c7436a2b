/*
 * Declares two callbacks for share actions: favoriting an album and copying a link.
 */
package com.telrolin.dtstory.utils;

public interface ShareClickListner {
    void dialogFavorAblum();

    void dialogCopyLink();

}
