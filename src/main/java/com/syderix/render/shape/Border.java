package com.syderix.render.shape;

/**
 * The frame around the padding; its insets are the frame's widths.
 */
class Border extends Padding {
}
