package com.dalveren.shpssdk.callback;

/**
 * Takes no input and returns nothing, so results travel only through side effects.
 */
public interface Action {
    /**
     * Perform some action
     */
    void run();
}
