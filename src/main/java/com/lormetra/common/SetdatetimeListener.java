/*
 * Callbacks that each receive a chosen date or time as a string.
 */
package com.lormetra.common;

public interface SetdatetimeListener {
    void getDate(String ruledate);
    void getTime(String ruletime);
}
