/*
 * Shows the outbound call lists of the week that holds the current time selection as a table, with
 * add, edit and remove buttons that change them through OutboundMediaForecastModel. Forecast
 * changes and navigation changes both rebuild the table model from the model's lists for the
 * stored profile week. Edits inside the table mark that week's profile dirty. Navigation also
 * recomputes the profile week and decides again whether the panel is enabled. The profile week is
 * null while several weeks are selected, and the panel is disabled when the model is read-only or
 * the selected interval is longer than a week.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormToolbar;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;
import com.calbeno.web.core.swing.view.ViewUtils;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.SelectionType;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.MultiEditNumberCellEditorRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Acts as its own listener for the forecast model, the navigation model and each table model it
 * creates, so all three kinds of update arrive on this one object.
 */
public class OutboundCallsView extends JPanel implements ForecastListener, ITimeIntervalNavigationListener, IOutboundCallsTableModelListener
{
	/**
	 * Source of all list data and target of every button action; its read-only flag and selection
	 * type decide which buttons can be enabled.
	 */
	private OutboundMediaForecastModel m_model;
	//used for the localizer and the list dialogs
	private final FormManager m_formManager; 	
	//this is the current selected view interval, used for the intial 
	//view setup
	private TimeIntervalAtTime m_currentSelectedInterval;		
	//this is a profile week interval, used for selecting correct data
	//from the model when updating the view
	private TimeIntervalAtTime m_currentSelectedProfileWeekInterval;
	/**
	 * Built from the time context of the first selected interval; in this class it only supplies
	 * the one-week length for the enable check.
	 */
	private TimeIntervalFactory m_timeIntervalFactory;
	private final ITimeIntervalSelectionProvider selectionProvider;
	/**
	 * Replaced by a new instance on every refresh; disposeTableModel keeps the view registered on
	 * the current instance alone.
	 */
	private OutboundCallsTableModel m_tableModel;
	private JButton m_addButton;
	private JButton m_editButton;
	private JButton m_removeButton;
	private JTable m_outboundCallsTable;
	private final JScrollPane m_tablePane;

	/**
	 * Order matters: the profile week must be set before the table is built from it, and the
	 * table, its model and all three buttons must exist before determineIfViewIsEnabled runs,
	 * because setEnabled touches each of them and would throw a NullPointerException on any that
	 * is still null.
	 */
	public OutboundCallsView( OutboundMediaForecastModel model, FormManager formManager, 
			HierarchicalTimeIntervalNavigationModel navigationModel, ITimeIntervalSelectionProvider selectionProvider )
	{
		super();
		m_model = model;
		m_formManager = formManager;
		this.selectionProvider = selectionProvider;
		setLayout( new BoxLayout( this, BoxLayout.PAGE_AXIS ) );		
		this.setBorder( BorderFactory.createEmptyBorder() );
		//add header
		JLabel labelHeader = new JLabel( m_formManager.getLocalizer().i18n( "com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "FORECASTED_LISTS" ) );
		labelHeader.setAlignmentX( JLabel.CENTER_ALIGNMENT );		
		add( labelHeader );
		//we need to work out the view context
		m_currentSelectedInterval = navigationModel.getSelectedInterval();
		m_timeIntervalFactory = new TimeIntervalFactory( m_currentSelectedInterval.getTimeContext() );
		setCurrentProfileWeekInterval();
		//create our table
		m_outboundCallsTable = createOutboundCallsTable( model, m_currentSelectedProfileWeekInterval );		
		m_tablePane = new JScrollPane( m_outboundCallsTable,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		m_tablePane.setBorder( BorderFactory.createMatteBorder(1,0,1,0,UIFColors.TableMajorGridLines) );		
		//add a forecast listener for table updates
		model.addForecastListener( this );
		m_tableModel.addChangeListener( this );
		//add a time interval navigation listener so we know what is
		//happening
		navigationModel.addTimeIntervalNavigationListener( this );
		//this wraps up the buttons for the list
		FormToolbar toolbar = new FormToolbar( 2 );
		m_addButton = toolbar.addCommand( null, //no need to add a command for this at the moment
				( !m_model.isReadOnly() && m_model.getSelectionType().equals( SelectionType.Single ) ) ? 1 : 2 );
		m_addButton.setText(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "ADD"));			
		m_addButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				// A null profile week means several weeks are selected, so the click does nothing.
				if ( m_currentSelectedProfileWeekInterval != null )
				{
					OutboundCallsListCreationDialog creationView = new OutboundCallsListCreationDialog( m_formManager, m_currentSelectedProfileWeekInterval );
					creationView.display();
					OutboundMediaCallsListDetails newListDetails = creationView.getListDetails();
					// A null result from the dialog leaves the model untouched and skips the
					// refresh.
					if ( newListDetails != null )
					{
						m_model.addOutboundCalls( m_currentSelectedProfileWeekInterval, 
													newListDetails.getStartTime(), 
													newListDetails.getEndTime(),
													newListDetails.getLength(),
													newListDetails.getRetries() );
						refreshTableWithNewModel( m_model, m_currentSelectedProfileWeekInterval );
					}
				}		
			}
		}
		);
		m_editButton = toolbar.addCommand( "editList", //$NON-NLS-1$
				formManager.getLocalizer().i18n( "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "EDIT" ), 2 );  //$NON-NLS-1$				
		m_editButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				int[] selectedRowIndices = m_outboundCallsTable.getSelectedRows();				
				List<OutboundCallsList> listsToEdit = ((OutboundCallsTableModel)m_outboundCallsTable.getModel()).getRowData( selectedRowIndices );							
				if ( listsToEdit != null && listsToEdit.size() > 0 )
				{
					// All selected lists go to the model, but the dialog is prefilled from the
					// first one; the selection listener enables this button only for a single
					// selected row.
					OutboundCallsListEditDialog editView = new OutboundCallsListEditDialog( m_formManager, listsToEdit.iterator().next() );
					editView.display();
					OutboundMediaCallsListDetails editedListDetails = editView.getListDetails();
					if ( editedListDetails != null )
					{
						m_model.editCurrentlySelectedOutboundCallLists( m_currentSelectedProfileWeekInterval,
												listsToEdit,
												editedListDetails.getStartTime(),
												editedListDetails.getEndTime(),
												editedListDetails.getLength(), 
												editedListDetails.getRetries() );
						refreshTableWithNewModel( m_model, m_currentSelectedProfileWeekInterval );
					}
				}								
			}
		});
		m_removeButton = toolbar.addCommand( "removeList",   //$NON-NLS-1$ 
				formManager.getLocalizer().i18n( "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "REMOVE" ), 2 );  //$NON-NLS-1$				
		m_removeButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				// Every selected row is removed in one model call, then the table is rebuilt from
				// the model.
				int[] selectedRowIndeces = m_outboundCallsTable.getSelectedRows();				
				List<OutboundCallsList> listsToRemove = ((OutboundCallsTableModel)m_outboundCallsTable.getModel()).getRowData( selectedRowIndeces );									
				m_model.removeOutboundCalls( m_currentSelectedProfileWeekInterval, listsToRemove );				
				refreshTableWithNewModel( m_model, m_currentSelectedProfileWeekInterval );				
			}
		});
		m_outboundCallsTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				// Events fired while the selection is still adjusting are skipped; the buttons
				// update once it settles.
				if ( e.getValueIsAdjusting() == false )
				{
					// setEnabled(false) turns row selection off, so a disabled view never
					// re-enables edit or remove here.
					if ( m_outboundCallsTable.getRowSelectionAllowed() )
					{
						// Example: one selected row enables edit and remove, three rows enable
						// only remove, and no rows disable both.
						if ( m_outboundCallsTable.getSelectedRows().length > 0 )
						{
							m_removeButton.setEnabled( true );
							if ( m_outboundCallsTable.getSelectedRows().length > 1 )
							{
								m_editButton.setEnabled( false );
							}
							else
							{
								m_editButton.setEnabled( true );
							}
						}
						else
						{
							m_editButton.setEnabled( false );
							m_removeButton.setEnabled( false );
						}
					}
				}
			}
		});
		add( m_tablePane );
		add( toolbar );	
		//this sets <this> panel enabled or disabled based on the period of the model
		//vs the period being examined
		determineIfViewIsEnabled();
	}	
	
	/**
	 * Fetches the lists for the given profile week, sorts them in their natural order and swaps in
	 * a fresh table model that wraps them as rows in the model's time zone. Detaching the old
	 * model first stops its change events from reaching outboundCallListModified. The table was
	 * built with its own column model, so JTable does not recreate columns on setModel, and the
	 * length and retries renderers and editors stay in place.
	 */
	private void refreshTableWithNewModel( OutboundMediaForecastModel model, TimeIntervalAtTime currentProfileInterval )
	{
		List<OutboundCallsList> outboundCalls = model.getOutboundCalls( currentProfileInterval );
		Collections.sort( outboundCalls ); //sort in natural order
		disposeTableModel();		
		m_tableModel = new OutboundCallsTableModel( m_formManager.getLocalizer(), 
														OutboundCallsTableRow.wrap( m_formManager,
																					m_model.getTimeZone(),
																					outboundCalls ));	
		m_tableModel.addChangeListener( this );
		m_outboundCallsTable.setModel( m_tableModel );
		m_outboundCallsTable.invalidate();
	}
	
	/**
	 * Builds the table once, with the same table model setup as a refresh but without sorting.
	 * Passing an explicit DefaultTableColumnModel turns off automatic column creation, so only the
	 * four columns added here appear.
	 */
	private JTable createOutboundCallsTable( OutboundMediaForecastModel model, TimeIntervalAtTime currentProfileInterval )
	{				
		List<OutboundCallsList> outboundCalls = model.getOutboundCalls( currentProfileInterval );
		disposeTableModel();
		m_tableModel = new OutboundCallsTableModel( m_formManager.getLocalizer(), 
				OutboundCallsTableRow.wrap( m_formManager,
											m_model.getTimeZone(),
											outboundCalls ));			
		m_tableModel.addChangeListener( this );
		JTable table =  new JTable( m_tableModel, new DefaultTableColumnModel() );		
		TableColumn dateRange = new TableColumn( 0 );
		table.addColumn( dateRange );		
		// The length column is created here but added after model column 1, so view order matches
		// model order 0, 1, 2, 3.
		TableColumn lengthColumn = new TableColumn( 2 );
		table.addColumn( new TableColumn( 1 ) );
		// Length cells accept non-negative integers up to 999999; the same object both renders and
		// edits. Retries below are capped at 99.
		MultiEditNumberCellEditorRenderer lengthRenderer =
			new MultiEditNumberCellEditorRenderer( m_formManager, 4, 
													false,
													DataValueConstraints.createNonNegativeConstraints( DataType.Integer, 999999.0 ) );
		lengthColumn.setCellRenderer( lengthRenderer );
		lengthColumn.setCellEditor( lengthRenderer );		
		table.addColumn( lengthColumn );
		TableColumn retriesColumn = new TableColumn( 3 );
		MultiEditNumberCellEditorRenderer retriesRenderer =
			new MultiEditNumberCellEditorRenderer( m_formManager, 4, 
													false,
													DataValueConstraints.createNonNegativeConstraints( DataType.Integer, 99.0 ) );
		retriesColumn.setCellRenderer( retriesRenderer );
		retriesColumn.setCellEditor( retriesRenderer );
		table.addColumn( retriesColumn );
		//center the column header texts
	    TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
	    JLabel label = ( JLabel ) renderer;
	    label.setHorizontalAlignment( SwingConstants.CENTER );		    	    
		table.setFont( ViewUtils.getTableBodyFont() );
		table.setShowGrid( true );
		table.setRowHeight( 23 );
		table.setFont( ViewUtils.getTableBodyFont() );
		table.setGridColor( UIFColors.TableMajorGridLines );
		// The header is made as tall as a row, 23 pixels, and keeps its current width.
		table.getTableHeader().setPreferredSize( new Dimension(table.getTableHeader().getWidth(), table.getRowHeight() ) );
		table.setRowSelectionAllowed( true ); //we will allow selection of rows if the component is enabled
		table.setBorder( BorderFactory.createEmptyBorder() );
		//calculate correct width for components
		int vColIndex = 1;
		int margin = 2;
		ViewUtils.packColumn(table, vColIndex, margin);		
		table.setFillsViewportHeight(true);
		table.setColumnSelectionAllowed( false );
		JTableHeader header = table.getTableHeader();
		header.setResizingAllowed( false );
		header.setReorderingAllowed( false );				
		//font for the table header		
		header.setFont( ViewUtils.getTableColumnHeaderFont() );
		return table;
	}
	
	/**
	 * Any forecast change rebuilds the table for the stored profile week; the data argument is not
	 * read.
	 */
	@Override
	public void forecastChanged( Object source, TraceCube data )
	{
		//just update the table
		refreshTableWithNewModel( m_model, m_currentSelectedProfileWeekInterval );
	}
	
	/**
	 * One week from the selected interval's start, used as the yardstick for the enable check.
	 */
	private TimeIntervalAtTime createNewWeekInterval()
	{
		return new TimeIntervalAtTime( m_currentSelectedInterval.getStartTime(), m_timeIntervalFactory.getOneWeek() );
	}
	
	/**
	 * Example: with a writable model, selecting one day enables the panel, while selecting a
	 * month, which is longer than the one-week interval from the same start, disables it; a
	 * read-only model disables it whatever is selected.
	 */
	private void determineIfViewIsEnabled()
	{
		//you cannot edit in readonly mode
		if ( m_model.isReadOnly() )
		{
			setEnabled( false );
		}
		//if the selected period is longer than a week we cannot edit it
		else if ( m_currentSelectedInterval.isLongerThan( createNewWeekInterval() ) )
		{
			setEnabled( false );
		}
		else
		{
			setEnabled( true );
		}
	}
		
	/**
	 * Takes the interval returned by peek() on the event path as the new selection. The profile
	 * week is recomputed before the refresh, which reads it, and the enable check runs last so it
	 * applies to the new table model.
	 */
	@Override
	public void timeIntervalPathSelected( TimeIntervalNavigationEvent tie )
	{
		m_currentSelectedInterval = tie.getPath().peek();
		setCurrentProfileWeekInterval();
		refreshTableWithNewModel( m_model, m_currentSelectedProfileWeekInterval );
		m_model.getSelectionType();
		determineIfViewIsEnabled();		
	}
	
	/**
	 * The add action relies on the null set here to ignore clicks while more than one week is
	 * selected.
	 */
	private void setCurrentProfileWeekInterval()
	{
		if ( selectionProvider.isMultiWeekIntervalSelected() )
		{
			//we need to clear our stored week interval so people
			//know not to do something silly.
			m_currentSelectedProfileWeekInterval = null;
		}
		else
		{
			m_currentSelectedProfileWeekInterval = selectionProvider.getWeekContainingSelectedInterval();
		}
	}
	
	/**
	 * Overrides JPanel so that enabling also reaches the table model, row selection and buttons.
	 * Add is on only when the panel is enabled and the selection type is Single. Edit and remove
	 * are only switched off here; the selection listener switches them back on.
	 */
	@Override
	public void setEnabled( boolean isEnabled )
	{
		super.setEnabled( isEnabled );
		//enable or disable the table
		m_tableModel.setEnabled( isEnabled );
		m_outboundCallsTable.setRowSelectionAllowed( isEnabled );
		m_addButton.setEnabled( isEnabled && m_model.getSelectionType().equals( SelectionType.Single ) );
		if ( !isEnabled )
		{
			m_editButton.setEnabled( false );
			m_removeButton.setEnabled( false );
		}
	}
	
	/**
	 * Called through IOutboundCallsTableModelListener by the table model this view is registered
	 * on.
	 */
	@Override
	public void outboundCallListModified()
	{
		//inform the model to set the correct dirty state
		//for the currently selected profile
		m_model.setDirtyStateForProfile( m_currentSelectedProfileWeekInterval );		
	}
	
	/**
	 * Unregisters from the current table model and clears the field; when the field is null, as on
	 * the first build, nothing happens.
	 */
	private void disposeTableModel()
	{
		if ( m_tableModel != null )
		{
			m_tableModel.removeChangeListener( this );
			m_tableModel = null;
		}
	}
}
