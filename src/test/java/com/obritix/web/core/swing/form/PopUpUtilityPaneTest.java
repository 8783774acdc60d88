/*
 * Counts revalidate and repaint calls on a PopUpUtilityPane subclass and expects exactly one of
 * each when help is switched off.
 */
package com.obritix.web.core.swing.form;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import com.obritix.common.localization.Localizer;

import java.awt.event.ActionListener;

import org.junit.Test;

public class PopUpUtilityPaneTest {

    private static int s_revalidates;
    private static int s_repaints;

    @Test
    public void togglingHelpLaysOutAndRepaintsThePane() {
        PopUpUtilityPane pane = new PopUpUtilityPane(mock(ActionListener.class), mock(Localizer.class)) {
            public void revalidate() {
                s_revalidates++;
            }

            public void repaint() {
                s_repaints++;
            }
        };
        // The counters are reset after construction, so calls made while the pane is built are not
        // counted.
        s_revalidates = 0;
        s_repaints = 0;

        pane.setIsHelpEnabled(false);

        assertEquals(1, s_revalidates);
        assertEquals(1, s_repaints);
    }
}
