/*
 * Swing panel for the outbound media forecast model, built in a split pane: the top holds the
 * forecast profile and outbound calls views, and the bottom holds the forecast data view.
 * createView builds the split pane and loadView fills it, so createView has to run first. loadView
 * also registers the panel as a forecast listener, and dispose removes it. A display model, chosen
 * through a picker in the title toolbar, calls displayChanged, which rebuilds the bottom data
 * view. Four series are offered for transfer and for scaling: connect rate, AHT, right-party
 * connect rate and right-party AHT. Each series is read from the model only when getDataSeries is
 * called.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.QueueModelSimpleTextRenderer;
import com.calbeno.web.fs.swing.optimization.ScalableData;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferableData;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingApplet;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.AddHistoricalWeekAction;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastProfileView;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JSplitPane;

/** 
 * An applet panel that contains the views for managing the outbound forecasting inputs.
 * (Forecast Data, and Seed Weeks).
 */
public class OutboundMediaForecastingAppletPanel extends ForecastingAppletPanel<OutboundMediaForecastModel>
                                                 implements ForecastListener, IOutboundDataDisplayListener
{
	/**
	 * Set by createHistoricalWeekView; the previous view is removed before a new one is created.
	 */
	private ForecastProfileView                                       m_profileView;
    private JSplitPane                                                m_panelMain;
    /**
     * Created by createDataView or setupTopToolbarCustomItems, whichever runs first; the null
     * check in both registers this panel as its listener only once.
     */
    private OutboundDataDisplayModel                                  m_dataDisplayModel;
    /**
     * Rebuilt each time the title toolbar is set up; the old picker is disposed first.
     */
    private OutboundDataDisplayPicker                                 m_dataDisplayPicker;

	/**
	 * Constructor
	 * @param applet The containing applet.
	 * @param model The model this panel contains views for
	 */
	public OutboundMediaForecastingAppletPanel( ForecastingApplet applet, OutboundMediaForecastModel model )
    {
    	super( applet, model );
    }
    
    @Override
    protected void createView()
    {
    	// The split pane is kept so that loadView and addDataView can set its top and bottom
    	// later.
    	m_panelMain = OutboundMediaAppletPanelContentBuilder.createMainViewContent();
    	m_contentPage.setContent(m_panelMain);
    }
    
    @Override
    protected void loadView( OutboundMediaForecastModel model )
    {
    	// The base class loads first; after it, m_model is used to render the title.
    	super.loadView(model);
        
        // Set the title at the top of the view
        String title = m_model.getSelectionText( new QueueModelSimpleTextRenderer( m_formManager ) );
        // The same selection text is used as the title of the add-historical-week action.
        setTitle( title );
        
        // The top half combines a freshly created profile view with the outbound calls views;
        // after this the panel registers as a forecast listener and the data view is attached
        // below.
        m_panelMain.setTopComponent( OutboundMediaAppletPanelContentBuilder.createTopViewWithProfileAndOutboundCallsViews(model, 
        		                                                                                                          createHistoricalWeekView( model ), 
        		                                                                                                          m_formManager, 
        		                                                                                                          getNavigationTimeIntervalModel(), 
        		                                                                                                          true, 
        		                                                                                                          getSelectionProvider()) );
        
        // Listen for changes to the forecast model
        m_model.addForecastListener( this );

        // Add the Data
        addDataView( model );
     }
    
    @Override
    protected void addDataView( OutboundMediaForecastModel model )
    {
        super.addDataView(model);
        // Puts whatever m_dataView holds after the base call into the bottom half, replacing the
        // previous bottom component.
        m_panelMain.setBottomComponent( m_dataView );
    }
    
    @Override
    protected OutboundMediaForecastDataView createDataView( OutboundMediaForecastModel model )
    {
    	// The display model has to exist before its current display is passed to the new data
    	// view.
    	if( m_dataDisplayModel == null )
        {
            m_dataDisplayModel = new OutboundDataDisplayModel();
            m_dataDisplayModel.addListener( this );
        }
        // The data view reflects the display chosen at this moment; a later choice reaches it
        // through displayChanged, which rebuilds the view.
        return new OutboundMediaForecastDataView( model,
                                                  m_dataDisplayModel.getDisplay(),
                                                  m_profileEditModel.getMultiEditCommonProfileEntryRepresentations(),
                                                  getNavigationTimeIntervalModel(), 
                                                  m_formManager,
                                                  m_viewTimeIntervalFactory);
    }
    
    /**
     * @return the data source specific information being displayed by this applet panel.
     */
    @Override
    protected List<TransferableData> getTransferableData()
    {
        // get the localizer
        final Localizer localizer = m_formManager.getLocalizer();
        final ResourceBundle bundle = localizer.getBundle( "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle" );
        
        // A new list on every call, unlike getScalableData, which caches its list.
        List<TransferableData> transferableData = new ArrayList<TransferableData>();
        
        // Rate entries pass null where the AHT entries pass the model's time unit.
        transferableData.add( new TransferableData(null, localizer.i18n(bundle, "CONNECT_RATE_FULL"), null, 4) //$NON-NLS-1$
	        {
	        	@Override
				public TraceCubeTimeSeries getDataSeries()
	        	{
					final TraceCubeTimeSeries series;
					
					try
					{
						// The series is read on every call, so it reflects the current model; a
						// BbmTimeSeriesException is rethrown as an IllegalStateException with the
						// cause kept, and a series that is not a TraceCubeTimeSeries would throw
						// ClassCastException.
						series = (TraceCubeTimeSeries) (m_model).getConnectRateForecastTimeSeries();
					}
					catch (BbmTimeSeriesException btse)
					{
					    throw new IllegalStateException("Unable to obtain Connect Rate series from forecast model.", btse);
					}
					
					return series;
				}
	        });
        
        // Same pattern as the connect-rate entry, for average handling time.
        transferableData.add( new TransferableData(null, localizer.i18n(bundle, "AHT_LABEL"), m_model.getTimeUnit(), 5) //$NON-NLS-1$
	        {
	        	@Override
				public TraceCubeTimeSeries getDataSeries()
	        	{
					final TraceCubeTimeSeries series;
					
					try
					{
						series = (TraceCubeTimeSeries) (m_model).getAverageHandlingTimeForecastTimeSeries();
					}
					catch (BbmTimeSeriesException btse)
					{
					    throw new IllegalStateException("Unable to obtain AHT series from forecast model.", btse);
					}
					
					return series;
				}
	        });
        
        // Same pattern, for right-party connect rate.
        transferableData.add( new TransferableData(null, localizer.i18n(bundle, "RIGHT_PARTY_CONNECT_RATE_FULL"), null, 6) //$NON-NLS-1$
	        {
	        	@Override
				public TraceCubeTimeSeries getDataSeries()
	        	{
					final TraceCubeTimeSeries series;
					
					try
					{
						series = (TraceCubeTimeSeries) (m_model).getRightPartyConnectRateForecastTimeSeries();
					}
					catch (BbmTimeSeriesException btse)
					{
					    throw new IllegalStateException("Unable to obtain Right Party Connect Rate series from forecast model.", btse);
					}
					
					return series;
				}
	        });
        
        // Same pattern, for right-party AHT, again passing the model's time unit.
        transferableData.add( new TransferableData(null, localizer.i18n(bundle, "RIGHT_PARTY_CONNECT_AHT_FULL"), m_model.getTimeUnit(), 7) //$NON-NLS-1$
	        {
	        	@Override
				public TraceCubeTimeSeries getDataSeries()
	        	{
					final TraceCubeTimeSeries series;
					
					try
					{
						series = (TraceCubeTimeSeries) (m_model).getRightPartyAverageHandlingTimeForecastTimeSeries();
					}
					catch (BbmTimeSeriesException btse)
					{
					    throw new IllegalStateException("Unable to obtain RPCAHT series from forecast model.", btse);
					}
					
					return series;
				}
	        });
        
        return transferableData;
    }

    @Override
	public List<ScalableData> getScalableData() throws BbmTimeSeriesException
    {
        // Built once and reused; the entries still fetch their series from the model each time, so
        // later model changes still show through.
        if( m_scalableData == null )
        {
            final Localizer localizer = m_formManager.getLocalizer();
            final ResourceBundle bundle = localizer.getBundle( "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle" );
            
            m_scalableData = new ArrayList<ScalableData>();
            
            // All four entries use the localized AVERAGE label; the two rate entries pass true as
            // the last argument and the two AHT entries pass false.
            m_scalableData.add( new ScalableData(null, null, localizer.i18n(bundle, "CONNECT_RATE_FULL"), localizer.i18n(bundle, "AVERAGE"), true) //$NON-NLS-1$
		        {
		        	@Override
					public TraceCubeTimeSeries getDataSeries()
		        	{
						final TraceCubeTimeSeries series;
						
						try
						{
							series = (TraceCubeTimeSeries) (m_model).getConnectRateForecastTimeSeries();
						}
						catch (BbmTimeSeriesException btse)
						{
						    throw new IllegalStateException("Unable to obtain Connect Rate series from forecast model.", btse);
						}
						
						return series;
					}
		        });
            
            // Unlike the rate entries, this AHT entry also overrides getWeightSeries.
            m_scalableData.add( new ScalableData(null, null, localizer.i18n(bundle, "AHT_LABEL"), localizer.i18n(bundle, "AVERAGE"), false) //$NON-NLS-1$
		        {
		        	@Override
					public TraceCubeTimeSeries getDataSeries()
		        	{
						final TraceCubeTimeSeries series;
						
						try
						{
							series = (TraceCubeTimeSeries) (m_model).getAverageHandlingTimeForecastTimeSeries();
						}
						catch (BbmTimeSeriesException btse)
						{
						    throw new IllegalStateException("Unable to obtain AHT series from forecast model.", btse);
						}
						
						return series;
					}
		        	
	                // The AHT entry's weight series is the connect-rate series.
	                @Override
	                public ITimeSeries getWeightSeries()
	                {
	                    final TraceCubeTimeSeries series;
	                    
	                    try
	                    {
	                        series = (TraceCubeTimeSeries) (m_model).getConnectRateForecastTimeSeries();
	                    }
	                    catch (BbmTimeSeriesException btse)
	                    {
	                        throw new IllegalStateException("Unable to obtain Connect Rate series from forecast model.", btse);
	                    }
	                    
	                    return series;
	                }
		        });
            
            // The right-party rate entry has no weight series override, like the plain
            // connect-rate entry.
            m_scalableData.add( new ScalableData(null, null, localizer.i18n(bundle, "RIGHT_PARTY_CONNECT_RATE_FULL"), localizer.i18n(bundle, "AVERAGE"), true) //$NON-NLS-1$
		        {
		        	@Override
					public TraceCubeTimeSeries getDataSeries()
		        	{
						final TraceCubeTimeSeries series;
						
						try
						{
							series = (TraceCubeTimeSeries) (m_model).getRightPartyConnectRateForecastTimeSeries();
						}
						catch (BbmTimeSeriesException btse)
						{
						    throw new IllegalStateException("Unable to obtain Right Party Connect Rate series from forecast model.", btse);
						}
						
						return series;
					}
		        });
            
            // The right-party AHT entry also supplies a weight series.
            m_scalableData.add( new ScalableData(null, null, localizer.i18n(bundle, "RIGHT_PARTY_CONNECT_AHT_FULL"), localizer.i18n(bundle, "AVERAGE"), false) //$NON-NLS-1$
		        {
		        	@Override
					public TraceCubeTimeSeries getDataSeries()
		        	{
						final TraceCubeTimeSeries series;
						
						try
						{
							series = (TraceCubeTimeSeries) (m_model).getRightPartyAverageHandlingTimeForecastTimeSeries();
						}
						catch (BbmTimeSeriesException btse)
						{
						    throw new IllegalStateException("Unable to obtain RPCAHT series from forecast model.", btse);
						}
						
						return series;
					}
		        	
	                // The right-party AHT entry is weighted by the right-party connect-rate
	                // series.
	                @Override
	                public ITimeSeries getWeightSeries()
	                {
	                    final TraceCubeTimeSeries series;
	                    
	                    try
	                    {
	                        series = (TraceCubeTimeSeries) (m_model).getRightPartyConnectRateForecastTimeSeries();
	                    }
	                    catch (BbmTimeSeriesException btse)
	                    {
	                        throw new IllegalStateException("Unable to obtain Right Party Connect Rate series from forecast model.", btse);
	                    }
	                    
	                    return series;
	                }
		        });
		}
        
        return m_scalableData;
    }
    
    @Override
    public void dispose()
    {
    	// Undoes the registration made in loadView before the base class disposes.
    	m_model.removeForecastListener( this );
    	if( m_dataDisplayPicker != null )
        {
            // The picker is disposed and cleared so a later toolbar setup starts without it.
            m_dataDisplayPicker.dispose();
            m_dataDisplayPicker = null;
        }
        if( m_dataDisplayModel != null )
        {
            // Only the listener is removed; the display model object itself stays referenced.
            m_dataDisplayModel.removeListener( this );
        }
        
        super.dispose();
    }
    
    /**
     * Creates the action for adding historical weeks.
     * @return The action.
     */
    @Override
    protected AddHistoricalWeekAction createAddHistoricalWeekAction()
    {
        // Same title text that loadView sets on the panel.
        String title = m_model.getSelectionText( new QueueModelSimpleTextRenderer( m_formManager ) );
        // The historical-week selection uses an outbound-specific data view factory, built from
        // the same model, navigation interval model and form manager as the panel.
        return new AddHistoricalWeekAction( title,
        		                            m_formManager,
		                                    createHistoricalWeekSelectionModel(), 
		                                    m_viewTimeIntervalFactory, 
		                                    new OutboundMediaHistoricalWeekSelectionDataViewFactory( m_model, 
		                                            										         getNavigationTimeIntervalModel(), 
		                                            										         m_formManager, 
		                                            										         m_viewTimeIntervalFactory ),
		                                    getHistoricalWeekEventListener() );
    }
    
    private ForecastProfileView createHistoricalWeekView( OutboundMediaForecastModel model )
    {
        // Removes the current profile view before creating its replacement, so only one is kept in
        // m_profileView.
        removeHistoricalWeekView();
        m_profileView = super.createForecastProfileView( model );
        return m_profileView;
    }
    
    /**
     * Allows a custom drop down picker to be added to the title area form element.
     * @param titleContents The title contents that the picker can be added to.
     */
    @Override
    protected void setupTopToolbarCustomItems( FormGroupFE titleContents )
    {
        // Creates the shared display model here if createDataView has not done so yet.
        if( m_dataDisplayModel == null )
        {
            m_dataDisplayModel = new OutboundDataDisplayModel();
            m_dataDisplayModel.addListener( this );
        }
        // The toolbar can be set up more than once; disposing the old picker keeps only one picker
        // bound to the display model.
        if( m_dataDisplayPicker != null )
        {
            m_dataDisplayPicker.dispose();
            m_dataDisplayPicker = null;
        }
        m_dataDisplayPicker = new OutboundDataDisplayPicker( m_formManager, m_dataDisplayModel );
        titleContents.addElement( m_dataDisplayPicker, null );
    }
    
    /**
     * @return the number of items to add.
     */
    @Override
    protected int getTopToolbarCustomItemCount()
    {
        // Matches the single picker added in setupTopToolbarCustomItems.
        return 1;
    }

	/**
     * @see com.calbeno.web.fs.swing.optimization.forecasting.outbound.IOutboundDataDisplayListener#displayChanged(com.calbeno.web.fs.swing.optimization.forecasting.outbound.OutboundDisplayChangedEvent)
     */
    @Override
    public void displayChanged( OutboundDisplayChangedEvent event )
    {
        // Rebuilds the bottom data view, and createDataView reads the newly chosen display from
        // the display model.
        addDataView( m_model );
    }

	@Override
	protected ForecastProfileView getNewForecastProfileViewInstance(OutboundMediaForecastModel model)
	{
		// The profile view is built on the panel's profile edit model with the same
		// add-historical-week action and event listener used elsewhere in this panel.
		return new ForecastProfileView(m_formManager, m_profileEditModel, createAddHistoricalWeekAction(), getHistoricalWeekEventListener());
	}
}
