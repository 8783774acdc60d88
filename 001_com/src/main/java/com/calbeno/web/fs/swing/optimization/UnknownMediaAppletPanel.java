/*
 * Panel showing only a localized message, standing in for an optimization view; the bookmark and
 * listener methods of the panel interface keep no state.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.applet.DisposableAppletPanel;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;

import java.awt.BorderLayout;

public class UnknownMediaAppletPanel extends DisposableAppletPanel implements IOptimizationAppletPanel
{
	public UnknownMediaAppletPanel( FormManager formManager )
	{
		// The text is looked up under UNKNOWN_MEDIA_TYPE in the optimization resource bundle
		// through the form manager's localizer.
		final String message = formManager.getLocalizer().i18n( "com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "UNKNOWN_MEDIA_TYPE" );
		final MessagePanel messagePanel = new MessagePanel( message );

		// add the message panel
		setLayout( new BorderLayout() );
		// CENTER in a BorderLayout stretches the message over the whole panel.
		add( messagePanel, BorderLayout.CENTER );
	}

	public void dispose()
	{
	}

	@Override
	public HierarchicalTimeIntervalNavigationModel.Bookmark getBookmark()
	{
		// No bookmark is kept, so callers get null and setBookmark ignores its argument.
		return null;
	}

	@Override
	public void setBookmark( HierarchicalTimeIntervalNavigationModel.Bookmark bookmark )
	{
	}

	public void addForecastInstanceChangeListener( IListenToInstanceChangeListener listener )
	{
	}

	public void removeForecastInstanceChangeListener( IListenToInstanceChangeListener listener )
	{
	}

}
