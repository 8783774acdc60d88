package com.obritix.web.core.swing.form;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Small button showing an arrow, used by the assignment form elements to move items between
 * their two lists. The arrow points east unless another direction is given.
 */
public class ArrowButtonFE extends BasicArrowButton {

	public ArrowButtonFE() {
		// The direction is a SwingConstants compass value such as NORTH, SOUTH, EAST or WEST.
		this(SwingConstants.EAST);
	}

	public ArrowButtonFE(int direction) {
		super(direction);
	}
}
