/*
 * Positions widgets in a single row or column: build measures the whole block, then places it
 * using the anchor's fractions of the free space inside the padding. It moves the widgets in place
 * and returns the same list, so calling it again repositions them.
 */
package org.bridazo.horizonui.core.gui.layout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Lines widgets up in a row or column, as one block placed at the anchor inside the padding.
 */
public class FlexLayout {
    private final Direction direction;
    private final UIAnchor anchor;
    private final int gap;
    private Spacing padding = Spacing.all(0);
    private final List<AbstractWidget> widgets = new ArrayList<>();

    public enum Direction {
        ROW, COLUMN
    }

    // Only START is used: every widget sits at the block's start on the cross axis.
    public enum Alignment {
        START
    }

    public FlexLayout(Direction direction, UIAnchor anchor, int gap, Alignment mainAlign, Alignment crossAlign) {
        this.direction = direction;
        this.anchor = anchor;
        this.gap = gap;
    }

    public FlexLayout padding(Spacing padding) {
        this.padding = padding;
        return this;
    }

    public void add(AbstractWidget widget) {
        widgets.add(widget);
    }

    public List<AbstractWidget> build(int screenW, int screenH) {
        boolean row = direction == Direction.ROW;
        // The main length is the sizes along the axis plus one gap between each pair; the cross
        // length is the largest size across it.
        int main = gap * Math.max(0, widgets.size() - 1), cross = 0;
        for (var w : widgets) {
            main += row ? w.getWidth() : w.getHeight();
            cross = Math.max(cross, row ? w.getHeight() : w.getWidth());
        }
        int blockW = row ? main : cross, blockH = row ? cross : main;
        // For a ROW of widths 20 and 30 with gap 4, main is 54; TOP_RIGHT on a 320-wide screen
        // with 5 px side padding gives x = 5 + (320 - 10 - 54) = 261, so the block ends at 315.
        int x = padding.left() + (int) (anchor.x * (screenW - padding.left() - padding.right() - blockW));
        int y = padding.top() + (int) (anchor.y * (screenH - padding.top() - padding.bottom() - blockH));
        for (var w : widgets) {
            w.setX(x);
            w.setY(y);
            if (row) x += w.getWidth() + gap;
            else y += w.getHeight() + gap;
        }
        return widgets;
    }
}
