/*
 * Static helpers that build layout pieces for the outbound media panel: a vertical split pane, and
 * a top panel that stacks the forecast profile view above a new OutboundCallsView. The two pieces
 * are returned separately and are not joined here.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.BasicSplitPaneDividerUI;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastProfileView;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

class OutboundMediaAppletPanelContentBuilder
{
	private OutboundMediaAppletPanelContentBuilder()
	{
		//no instances
	}
	
    /**
     * Example of the resize weight: when the split pane grows by 100 pixels, 30 go to the top
     * component and 70 to the bottom; the divider is 6 pixels thick and can be collapsed with one
     * click.
     */
    static JSplitPane createMainViewContent()
    {
        JSplitPane mainPanel = new JSplitPane( JSplitPane.VERTICAL_SPLIT );
        // Subclassing BasicSplitPaneUI is what lets the divider be replaced by a
        // BasicSplitPaneDividerUI.
        mainPanel.setUI( new BasicSplitPaneUI()
        {
            @Override public BasicSplitPaneDivider createDefaultDivider()
            {
                return new BasicSplitPaneDividerUI( this );
            }
        });
        mainPanel.setDividerSize( 6 );
        mainPanel.setOneTouchExpandable( true );
        mainPanel.setBorder( BorderFactory.createEmptyBorder() );
        mainPanel.setResizeWeight( 0.3 );
        return mainPanel;
    }

    /**
     * Both children are centered horizontally in the page-axis box, and when addBorder is true a
     * 1-pixel line is drawn above and below in the toolbar border color. Creating the calls view
     * also registers it as a listener on the forecast model and the navigation model.
     */
    static JPanel createTopViewWithProfileAndOutboundCallsViews ( OutboundMediaForecastModel model,
                                                                   ForecastProfileView profileView,
                                                                   FormManager formManager,
                                                                   HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel,
                                                                   boolean addBorder,
                                                                   ITimeIntervalSelectionProvider selectionProvider )
    {
        JPanel topPanel = new JPanel();
        topPanel.setLayout( new BoxLayout( topPanel, BoxLayout.PAGE_AXIS ) );
        profileView.setAlignmentX( JLabel.CENTER_ALIGNMENT );
        topPanel.add( profileView );
        OutboundCallsView outboundCallsTable = createOutboundCallsView(model,formManager,timeIntervalNavigationModel,selectionProvider);
        if ( outboundCallsTable != null )
        {
            outboundCallsTable.setAlignmentX( JLabel.CENTER_ALIGNMENT );
            topPanel.add( outboundCallsTable );
        }
        if ( addBorder )
        {
            topPanel.setBorder( BorderFactory.createMatteBorder(1,0,1,0, UIFColors.ToolbarBorder));
        }
        return topPanel;
    }
    
    /**
     * Builds the view from the given model, form manager, navigation model and selection provider;
     * its constructor reads the navigation model's current selection.
     */
    private static OutboundCallsView createOutboundCallsView(
    	OutboundMediaForecastModel model,
    	FormManager formManager,
		HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel,
		ITimeIntervalSelectionProvider selectionProvider
		)
    {
    	OutboundCallsView view = null;
			view = new OutboundCallsView( model, formManager, timeIntervalNavigationModel, selectionProvider );
		return view;
    }
}
