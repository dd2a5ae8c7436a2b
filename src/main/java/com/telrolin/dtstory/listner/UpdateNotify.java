/*
 * Single callback that hands a value of type T to the listener.
 */
package com.telrolin.dtstory.listner;

public interface UpdateNotify<T> {
    void onItemClick(T data);
}
