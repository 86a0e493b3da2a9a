/*
 * Callback pair for a left action and a right action.
 */
package com.lormetra.common;

public interface SetonClickLiner {
    void onleft();
    void onrith();
}
