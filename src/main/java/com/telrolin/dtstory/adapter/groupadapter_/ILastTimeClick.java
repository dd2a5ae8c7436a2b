/*
 * Callback carrying a story id, handed to the product adapter at construction.
 */
package com.telrolin.dtstory.adapter.groupadapter_;

public interface ILastTimeClick {
     void clickToScroll(int storyId);
}
