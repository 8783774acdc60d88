/*
 * Outbound media variant of the service goals applet panel. It supplies the outbound data view,
 * the goal type editor, and the abandonment and reserve threshold editors, the last two always
 * disabled. After the base initializeView it turns off editing of the minimum prioritization
 * threshold. Export offers only the dials series, and getScalableData returns null rather than a
 * list.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.ScalableData;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferableData;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsApplet;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsAppletPanel;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.AbandonmentEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ReserveThresholdsEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ServiceGoalTypeEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class OutboundMediaServiceGoalsAppletPanel extends ServiceGoalsAppletPanel<OutboundMediaServiceGoalsModel>
{

	public OutboundMediaServiceGoalsAppletPanel( ServiceGoalsApplet applet, OutboundMediaServiceGoalsModel model )
	{
		super( applet, model );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected OutboundMediaServiceGoalsDataView createDataView( OutboundMediaServiceGoalsModel model )
	{
		// Hands the view the navigation model, form manager and view time interval factory held by
		// the base panel.
		return new OutboundMediaServiceGoalsDataView( model, getNavigationTimeIntervalModel(), m_formManager,
				m_viewTimeIntervalFactory );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ScalableData> getScalableData() throws BbmTimeSeriesException
	{
		// No scalable data.
		return null;
	}

	/**
	 * @see com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsAppletPanel#createServiceGoalsTypeEditor()
	 */
	@Override
	protected ServiceGoalTypeEditor<OutboundMediaServiceGoalsModel> createServiceGoalsTypeEditor()
	{
		return new OutboundMediaServiceGoalTypeEditor( m_formManager, m_model, m_navigationTimeIntervalModel );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initializeView( OutboundMediaServiceGoalsModel model )
	{
		// Base initialization runs first, so the minimum threshold setting is applied after it.
		super.initializeView( model );

		// Are NOT allowed to set minimum prioritization threshold for outbound media
		m_priorityEditor.setMinThresholdEditable( false );
	}

	/**
	 * @see com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsAppletPanel#getTransferableData()
	 */
	@Override
	protected List<TransferableData> getTransferableData()
	{
		Localizer localizer = m_formManager.getLocalizer();
		ResourceBundle bundle = localizer
				.getBundle( "com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle" );

		List<TransferableData> exportableData = new ArrayList<TransferableData>();
		// A single export entry, titled with the localized dials series name; getDataSeries is
		// overridden to read the series from the model at the time of each call rather than at
		// creation.
		exportableData.add( new TransferableData( null, localizer.i18n( bundle, "DIALS_SERIES_NAME" ), null, 4 )
		{
			@Override
			public TraceCubeTimeSeries getDataSeries()
			{
				try
				{
					// The dials series must be a TraceCubeTimeSeries; any other type fails the
					// cast with a ClassCastException.
					return ( TraceCubeTimeSeries ) m_model.getDialsTimeSeries();
				}
				catch ( BbmTimeSeriesException btse )
				{
					// The checked time series exception is rethrown unchecked, with the original
					// attached as its cause.
					throw new IllegalStateException( "Unable to obtain dials series from service goals model.", btse );
				}
			}
		} );
		return exportableData;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected AbandonmentEditor createAbandonmentEditor( FormManager formManager,
			OutboundMediaServiceGoalsModel model, HierarchicalTimeIntervalNavigationModel navigationTimeIntervalModel )
	{
		// The returned editor disables itself, so abandonments stay read-only for outbound media.
		return new OutboundMediaAbandonmentEditor( formManager, model, navigationTimeIntervalModel );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ReserveThresholdsEditor createReserveThresholdsEditorEditor( FormManager formManager,
			OutboundMediaServiceGoalsModel model, HierarchicalTimeIntervalNavigationModel navigationTimeIntervalModel )
	{
		// This editor also disables itself, keeping reserve thresholds read-only.
		return new OutboundMediaReserveThresholdsEditor( formManager, model, navigationTimeIntervalModel );
	}

}
