/*
 * Two shared fonts: a plain 12-point default and a bold 12-point one for progress bars.
 */
package com.obritix.web.core.swing.plaf;

import java.awt.Font;

public final class UIFFonts {

    public final static Font Default = new Font("Arial Unicode MS", Font.PLAIN, 12);
    public final static Font DefaultProgressBar = new Font("Arial", Font.BOLD, 12);
}
