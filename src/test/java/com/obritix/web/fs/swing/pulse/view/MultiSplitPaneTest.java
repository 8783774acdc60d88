/*
 * Checks that MultiSplitPane, after three labels are added and the one at index 1 is removed,
 * places the first and third directly as the top and bottom of its inner split pane.
 */
package com.obritix.web.fs.swing.pulse.view;

import static org.junit.Assert.assertSame;

import javax.swing.JLabel;

import org.junit.Test;

public class MultiSplitPaneTest {

    @Test
    public void removingTheSecondComponentLeavesTheOthersStacked() {
        MultiSplitPane pane = new MultiSplitPane();
        JLabel first = new JLabel("1");
        JLabel second = new JLabel("2");
        JLabel third = new JLabel("3");
        pane.add(first);
        pane.add(second);
        pane.add(third);

        pane.remove(1);

        assertSame(first, pane.m_splitPane.getTopComponent());
        assertSame(third, pane.m_splitPane.getBottomComponent());
    }
}
