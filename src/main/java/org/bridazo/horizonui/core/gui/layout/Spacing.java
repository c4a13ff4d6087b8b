/*
 * Insets in top, right, bottom, left order; horizontal(n) pads only the left and right sides.
 */
package org.bridazo.horizonui.core.gui.layout;

public record Spacing(int top, int right, int bottom, int left) {
    public static Spacing all(int n) {
        return new Spacing(n, n, n, n);
    }

    public static Spacing horizontal(int n) {
        return new Spacing(0, n, 0, n);
    }
}
