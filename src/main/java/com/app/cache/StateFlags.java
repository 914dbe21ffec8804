package com.app.cache;

public class StateFlags {

    private boolean processTilde;
    private boolean processTags;
    private int suffixLength;

    public StateFlags() {
        processTilde = false;
        processTags = false;
        suffixLength = 0;
    }

    public void setSuffixLength(int i) {
        suffixLength = i;
    }

    public void setProcessTilde(boolean flag) {
        processTilde = flag;
    }

    public boolean isProcessTilde() {
        return processTilde;
    }

    public void setProcessTags(boolean flag) {
        processTags = flag;
    }

    public boolean isProcessTags() {
        return processTags;
    }

    public boolean hasSuffix() {
        return suffixLength > 0;
    }

    public int getSuffixLength() {
        return suffixLength;
    }

}
