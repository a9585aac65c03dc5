/*
 * Immutable pair of a total and a current progress value, set once in the constructor.
 */
package com.gardatra.mobile9yin.domain;

public class ProgressVar {

    private int totalVar;
    private int curVar;

    public ProgressVar(int totalVar, int curVar) {
        this.totalVar = totalVar;
        this.curVar = curVar;
    }

    public int getTotalVar() {
        return totalVar;
    }

    public int getCurVar() {
        return curVar;
    }
}
