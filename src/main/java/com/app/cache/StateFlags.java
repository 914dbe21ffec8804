/*
 * Holds the switches that SequenceParser.compile reads (tilde escapes and tag words, both off by
 * default) plus the suffix length it records for setCodesAndSplit.
 */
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

    /**
     * compile writes this only when the suffix is non-empty; hasSuffix is true for any positive
     * length.
     */
    public void setSuffixLength(int suffixLength) {
        this.suffixLength = suffixLength;
    }

    public void setProcessTilde(boolean processTilde) {
        this.processTilde = processTilde;
    }

    public boolean isProcessTilde() {
        return processTilde;
    }

    public void setProcessTags(boolean processTags) {
        this.processTags = processTags;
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
