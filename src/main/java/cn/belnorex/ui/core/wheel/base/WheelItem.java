package cn.belnorex.ui.core.wheel.base;

/**
 * An item that gives the wheel its own label; other items are shown with String.valueOf.
 */
public interface WheelItem {
    String getDisplayText();
}
