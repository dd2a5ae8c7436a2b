/*
 * Lazily creates one EventBus on the first getInstance call and returns that same bus on later
 * calls.
 */
package com.telrolin.dtstory.utils;

import org.greenrobot.eventbus.EventBus;

public class BusProvider {

    private BusProvider() {
    }

    private static EventBus instance;

    public static EventBus getInstance() {

        if (instance == null) {
            instance = new EventBus();
        }

        return instance;
    }

}
