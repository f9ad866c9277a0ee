/*
 * Builds ColorStateList tints from one base color, each method pairing an ordered list of state
 * specs with colors. The first spec that matches a view's current state wins, so specific
 * combinations sit before the general checked and unchecked entries that catch everything else.
 */
package com.symetor.asia.resource.widget;

import android.content.res.ColorStateList;

public final class ColorStateLists {

    public static ColorStateList buildPressedTintList(int baseColor) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed, -android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed, android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}};

        // Alpha is added to baseColor rather than masked in, so a base with zero alpha such as
        // 0x00336699 becomes 0x56336699 when disabled and checked. The checked entry ORs in
        // 0xFF000000 to force it opaque, and disabled unchecked uses a fixed opaque gray.
        int colors[] = new int[]{
                baseColor + 0x56000000,
                0xFFBABABA,
                baseColor + 0x67000000,
                baseColor + 0x67000000,
                0xFF000000 | baseColor,
                0xFFEEEEEE};

        return new ColorStateList(states, colors);
    }

    public static ColorStateList buildCheckedTintList(int baseColor) {
        // Unchecked entries and disabled unchecked use fixed translucent black, 0x10000000 or
        // 0x20000000, regardless of baseColor, while pressed checked and plain checked share the
        // same tint.
        return new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_checked, android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked}},
                new int[]{
                        baseColor + 0x1F000000,
                        0x10000000,
                        baseColor + 0x30000000,
                        0x20000000,
                        baseColor + 0x30000000,
                        0x20000000});
    }
}
