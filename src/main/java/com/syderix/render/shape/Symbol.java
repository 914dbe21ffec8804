package com.syderix.render.shape;

/**
 * One piece of human-readable text, placed by TextBlock under the bars it belongs to.
 */
public class Symbol extends Box {
    /**
     * Static, so one setting covers every Symbol at once.
     */
    public static boolean enabled = false;
    public String text = "";
    public int type;
    /** The bars the text sits under. */
    public Bar[] owner;
}
