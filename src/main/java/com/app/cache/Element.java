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

    public Element(int i, int j, int k) {
        type = i;
        firstValue = j;
        secondValue = k;
    }

    public int getType() {
        return type;
    }

    public void setType(int i) {
        type = i;
    }

    public int getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(int i) {
        firstValue = i;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(int i) {
        secondValue = i;
    }



}
