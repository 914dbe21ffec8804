/*
 * Holds one parsed marker as a mutable triple of ints: a type code and two values. ElementList
 * creates these, and SequenceParser's lookups read them back through the getters.
 */
package com.app.cache;

public class Element {

    private static final int DEFAULT_TYPE = 0;
    private static final int LIMIT = 999999;

    private int type;
    private int firstValue;
    private int secondValue;

    public Element() {
        type = DEFAULT_TYPE;
        firstValue = 0;
        secondValue = 0;
    }

    /**
     * The arguments are stored unchecked; ElementList.add passes the op code, the marker value and
     * the code-buffer index here.
     */
    public Element(int type, int firstValue, int secondValue) {
        this.type = type;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }



}
