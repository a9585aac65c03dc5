/*
 * One-method callback that receives a logic message to act on.
 */
package com.gardatra.mobile9yin.domain;

import com.gardatra.mobile9yin.game.LogicMessage;

public interface CallbackListener {
    void doCallbackAction(LogicMessage logicMessage);
}
