/*
 * Publishes the current scale selection and notifies listeners when it changes.
 */
package com.calbeno.web.fs.swing.optimization.view.scale;

import javax.swing.event.ChangeListener;

public interface IScaleSelectionProvider
{
	ScaleSelection getScaleSelection();

	void addScaleSelectionChangeListener(ChangeListener l);

	void removeScaleSelectionChangeListener(ChangeListener l);
}
