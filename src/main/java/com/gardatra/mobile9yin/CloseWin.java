/*
 * Single-method callback invoked to close an alert.
 */
package com.gardatra.mobile9yin;

public interface CloseWin {
    void closeAlert();
}
