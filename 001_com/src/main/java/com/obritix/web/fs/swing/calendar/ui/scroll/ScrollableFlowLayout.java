package com.obritix.web.fs.swing.calendar.ui.scroll;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 *  FlowLayout subclass that fully supports wrapping of components.
 */
public class ScrollableFlowLayout extends FlowLayout {
    /**
     * Negative flags passed to getLayoutSize to pick which component size to measure.
     */
    protected final static int SIZE_PREFERRED = -1;
    protected final static int SIZE_MINIMUM = -2;
    public ScrollableFlowLayout() {
        super();
    }
    public ScrollableFlowLayout(int align) {
        super(align);
    }
    public ScrollableFlowLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }
    /**
     *  Returns the preferred dimensions for this layout given the components
     * in the specified target container.
     *
     * @param target  the container that needs to be laid out
     * @return the dimensions >= this layout manager's minimum size
     * @see Container
     */
    public Dimension preferredLayoutSize(Container target) {
        // Height is computed by wrapping components to the available width, unlike FlowLayout
        // which reports a single row.
        return getLayoutSize(target, SIZE_PREFERRED);
    }
    /**
     *  Returns the minimum dimensions for this layout given the components
     * in the specified target container.
     *
     * @param target  the component which needs to be laid out
     * @return the dimensions >= this layout manager's minimum size
     * @see Container
     */
    public Dimension minimumLayoutSize(Container target) {
        return getLayoutSize(target, SIZE_MINIMUM);
    }
    /**
     *  Get the dimensions for this layout given the components in the
     * specified target container and the required size - minimum or
     * preferred as determined by the input parameter.
     *
     * @param target  the component which needs to be laid out
     * @param type one of either 'SIZE_PREFERRED' or 'SIZE_MINIMUM'
     * @return the dimensions >= this layout manager's minimum size
     */
    private Dimension getLayoutSize(Container target, int type) {
        // Holds the AWT tree lock so the component list and sizes do not change while measuring.
        synchronized(target.getTreeLock()) {
            int hgap = getHgap();
            int vgap = getVgap();
            Insets insets = target.getInsets();
            // Let's figure out our width. Inside a viewport the width of the
            // scroll pane's viewport (or of the viewport's parent) is used,
            // otherwise the target's own size.
            Dimension targetSize = target.getSize();
            // When the target is a scroll pane's view, its own size would grow with its content;
            // the visible viewport width is used instead so rows wrap to what can be seen.
            if (target.getParent() != null
                    && target.getParent() instanceof JViewport) {
                Container parentParent = target.getParent().getParent();
                if (parentParent instanceof JScrollPane) {
                    JScrollPane jScrollPane = (JScrollPane) parentParent;
                    Rectangle viewportBorderBounds =
                            jScrollPane.getViewportBorderBounds();
                    Dimension viewportSize =
                            new Dimension(viewportBorderBounds.width,
                            viewportBorderBounds.height);
                    targetSize = viewportSize;
                } else {
                    // The viewport's parent is not a scroll pane, so its size stands in for the
                    // width limit.
                    targetSize = parentParent.getSize();
                }
            }
            // Width left for components after insets and a gap on each side, e.g. 400 wide with
            // insets 5 and 5 and hgap 5 gives 380.
            int maxWidth = targetSize.width - (insets.left + insets.right
                    + hgap * 2);
            int maxHeightForRow = 0;
            int currentWidth = 0;
            // Let's figure out our height.
            Dimension dim = new Dimension(targetSize.width,
                    insets.top + insets.bottom + vgap * 2);
            int nmembers = target.getComponentCount();
            boolean firstVisibleComponentInRow = true;
            boolean firstVisibleRowInLayout = true;
            for (int i = 0; i < nmembers; i++) {
                Component m = target.getComponent(i);
                if (m.isVisible()) {
                    Dimension d = (type == SIZE_PREFERRED) ? m.getPreferredSize()
                        : m.getMinimumSize();
                    // The first component in a row takes no leading gap; later ones add hgap
                    // before them.
                    int widthForNextComponent = firstVisibleComponentInRow
                        ? d.width
                        : d.width + hgap;
                    // Done before the wrap check, so a wrapping component's height can inflate the
                    // finished row; the reset below then starts the new row from this component.
                    maxHeightForRow = Math.max(maxHeightForRow, d.height);
                    // A component wider than maxWidth on its own still gets placed; it just forces
                    // a wrap, so the layout never loops or drops it.
                    if (currentWidth + widthForNextComponent > maxWidth) {
                        // Only rows after the first add a vgap between rows.
                        dim.height += (firstVisibleRowInLayout)
                            ? maxHeightForRow
                            : maxHeightForRow + vgap;
                        firstVisibleRowInLayout = false;
                        // The wrapped component opens the new row with its width already counted.
                        currentWidth = widthForNextComponent;
                        maxHeightForRow = d.height;
                        // It has wrapped past the maximum width.
                        // reset and move back to length of width of this
                        // so far
                        firstVisibleComponentInRow = true;
                    } else {
                        currentWidth += widthForNextComponent;
                        if (firstVisibleComponentInRow) {
                            firstVisibleComponentInRow = false;
                        }
                    }
                }
            }
            // add on the height of the last row
            dim.height += (firstVisibleRowInLayout)
                ? maxHeightForRow
                : maxHeightForRow + vgap;
            return dim;
        }
    }
}
