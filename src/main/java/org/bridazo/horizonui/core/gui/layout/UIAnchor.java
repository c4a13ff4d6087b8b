package org.bridazo.horizonui.core.gui.layout;

/**
 * Where a block sits in the free space inside the padding, as fractions of it.
 */
public enum UIAnchor {
    TOP_RIGHT(1f, 0f), CENTER_LEFT(0f, 0.5f), BOTTOM_RIGHT(1f, 1f);

    final float x, y;

    UIAnchor(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
