/*
 * Static one-line wrappers that construct Android platform objects or call platform methods,
 * passing each argument through unchanged.
 */
package compat;

import android.app.Notification;
import android.app.Person;
import android.database.CursorWindow;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;

import java.util.ArrayList;

public final class CompatFactory {
    public static Notification.MessagingStyle newMessagingStyle(Person user) {
        return new Notification.MessagingStyle(user);
    }

    public static Person.Builder newPersonBuilder() {
        return new Person.Builder();
    }

    public static CursorWindow newCursorWindow(String name, long windowSize) {
        return new CursorWindow(name, windowSize);
    }

    /**
     * The raw ArrayList is passed straight to the DisplayCutout constructor with no element check.
     */
    public static DisplayCutout newDisplayCutout(Rect safeInsets, ArrayList boundingRects) {
        return new DisplayCutout(safeInsets, boundingRects);
    }

    public static View requireView(int id, View root) {
        // requireViewById throws IllegalArgumentException when no view in the hierarchy has this
        // id, rather than returning null.
        return root.requireViewById(id);
    }

    public static void setSemanticAction(Notification.Action.Builder builder, int truth) {
        // The int is forwarded as the action's semantic action value.
        builder.setSemanticAction(truth);
    }
}
