/*
 * Holds a reference to a code array together with an offset and an index. index starts at
 * FLAG_UNSET (-1) and data stays null until set.
 */
package com.syderix.core.engine.symbology.segment;

import com.syderix.engine.layout.symbology.BarcodeModel;

public class Segment {

    public static final int FLAG_SET = 1;
    public static final int FLAG_UNSET = -1;
    public static final int FLAG_NONE = 0;
    public static final int MAX_LIMIT  = 999999;
    public static boolean debugFlag;

    private int offset;
    private int[] data;
    private int index;

    public Segment() {
        boolean flag = debugFlag;
        data = null;
        offset = 0;
        index = FLAG_UNSET;
        if (flag)
            BarcodeModel.state = !BarcodeModel.state;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Stores the caller's array itself, so later changes the caller makes to it show through
     * getData.
     */
    public void setData(int[] data) {
        this.data = data;
    }

    public int[] getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
