package cn.belnorex.graph.helper;

/**
 * The point of a text box that sits on the given drawing point: horizontal part first
 * (left, center, right), then vertical (top, center, bottom).
 */
public enum TextAxisType {
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM
}
