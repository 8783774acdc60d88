/*
 * Builds the outbound media panel for choosing between connects and right party connects as the
 * service goal type, with a nested service level editor in the row above the choice.
 * createServiceGoalTypeEditUI lays out both rows and creates the service level model and the combo
 * box model. Combo box selections reach the goals model through contentsChanged, and the
 * multi-edit label is shown when the selected queues disagree on the type. dispose detaches the
 * combo box listener and disposes the nested editor.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.FormElementConstraints;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.editors.ServiceGoalTypeEditor;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.IListenToServiceLevelModel;
import com.calbeno.web.fs.swing.optimization.servicegoals.model.ServiceGoalTypeChangedEvent;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class OutboundMediaServiceGoalTypeEditor extends
		ServiceGoalTypeEditor<OutboundMediaServiceGoalsModel> implements ActionListener, IListenToServiceLevelModel,
		ListDataListener
{
	private OutboundMediaServiceLevelEditor m_serviceLevelEditor;

	private FormGroupFE m_formGroup;

	/**
	 * Built from the goals model in createServiceGoalTypeEditUI; make-constant requests are sent
	 * to it.
	 */
	private OutboundMediaServiceLevelModel m_serviceLevelModel;

	private OutboundMediaServiceGoalTypeComboBoxModelAdapter m_serviceGoalTypeModel;

	private LabelFE m_labelServiceGoalTypeMultiEditIndicator;

	/**
	 * Construct a {@link OutboundMediaServiceGoalTypeEditor}.
	 * 
	 * @param formManager
	 *            the form manager.
	 * @param model
	 *            the model.
	 * @param timeIntervalNavigationModel
	 *            time interval navigation model
	 */
	public OutboundMediaServiceGoalTypeEditor( FormManager formManager, OutboundMediaServiceGoalsModel model,
			HierarchicalTimeIntervalNavigationModel timeIntervalNavigationModel )
	{
		super( formManager, model, timeIntervalNavigationModel );
		// If the indicator label has not been created by this point, this call changes nothing.
		setMultiEditEnabled( model );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JPanel createServiceGoalTypeEditUI( OutboundMediaServiceGoalsModel model ) throws BbmTimeSeriesException
	{
		// Create form and add to this panel.
		m_formGroup = FormElementFactory.createFormGroup( "", m_formManager, null, new int[] { 1 }, false );
		m_formGroup.setBackground( ColorFactory.CONTENT_COLOR );
		this.add( m_formGroup );
		m_formGroup.setBorder( null );

		// Create servicelevel editor within its row panel and add to the form.
		RowPanelFE serviceLevelEditorRow = FormElementFactory.createRowPanel( "serviceLevelEditorRow" );
		serviceLevelEditorRow.setColumnWeights( new int[] { 1 } );
		m_formGroup.addElement( serviceLevelEditorRow, null );

		// Must exist before the nested editor is built, since that editor takes it as its model.
		m_serviceLevelModel = createServiceLevelModel( model );
		m_serviceLevelEditor = new OutboundMediaServiceLevelEditor( m_formManager, m_serviceLevelModel,
				m_timeIntervalNavigationModel, false );
		// serviceGoalTypeChanged has an empty body, so these notifications cause no action in this
		// editor.
		m_serviceLevelModel.addModelChangeListener( this );
		serviceLevelEditorRow.setBorder( BorderFactory.createMatteBorder( 3, 0, 0, 0,
				ColorFactory.getStandardColor( "0xFFFFFF" ) ) );
		serviceLevelEditorRow.add( m_serviceLevelEditor, null );

		// Create the service goal type row panel.
		// A copy of the shared LABEL_CONSTRAINTS instance is changed, so these insets apply only
		// to this row.
		FormElementConstraints c = (FormElementConstraints) FormElementConstraints.LABEL_CONSTRAINTS.clone();
		c.insets = new Insets( 0, 0, 1, 5 );
		RowPanelFE serviceGoalTypeRow = FormElementFactory.createRowPanel( "serviceGoalTypeRow" );
		// Weights 10, 1, 10 split extra width evenly between the prompt and the combo box, leaving
		// the indicator a narrow middle column.
		serviceGoalTypeRow.setColumnWeights( new int[] { 10, 1, 10 } );
		serviceGoalTypeRow.setBorder( BorderFactory.createLineBorder( ColorFactory.getStandardColor( "0xFFFFFF" ), 0 ) );
		m_formGroup.addElement( serviceGoalTypeRow, c );

		LabelFE connectTypeLabel = FormElementFactory.createLabel( "connectTypeLabel", m_formManager.getLocalizer()
				.i18n( "com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle",
						"OUTBOUND_MEDIA_SERVICE_GOAL_TYPE_DROPDOWN_PROMPT" ) );
		connectTypeLabel.setBackground( ColorFactory.getStandardColor( "0xFFFFFF" ) );
		serviceGoalTypeRow.addElement( connectTypeLabel, null );

		m_labelServiceGoalTypeMultiEditIndicator = FormElementFactory.createLabel( "*", m_formManager.getLocalizer()
				.i18n( m_defaultResourceBundle, "MULTI_EDIT_INDICATOR" ) );
		m_labelServiceGoalTypeMultiEditIndicator.setHorizontalAlignment( SwingConstants.RIGHT );
		m_labelServiceGoalTypeMultiEditIndicator.setBackground( ColorFactory.getStandardColor( "0xFFFFFF" ) );
		serviceGoalTypeRow.addElement( m_labelServiceGoalTypeMultiEditIndicator, null );

		m_serviceGoalTypeModel = new OutboundMediaServiceGoalTypeComboBoxModelAdapter( m_formManager );
		// Seeded before the listener is attached at the next step, so this initial selection does
		// not write back into the model; a type matching neither choice, or null, leaves the
		// adapter's default first entry, connects.
		m_serviceGoalTypeModel.setSelectedServiceGoalType( m_model.getServiceGoalsType() );
		m_serviceGoalTypeModel.addListDataListener( this );

		OptionListFE sgTypeComboBox = FormElementFactory.createOptionList( "sgTypeComboBox", m_serviceGoalTypeModel );
		sgTypeComboBox.setStyle( FormElementStyle.OPTIONLIST_STYLE );
		// Editable only when the goals model is not read-only.
		sgTypeComboBox.setEnabled( !m_model.isReadOnly() );
		serviceGoalTypeRow.addElement( sgTypeComboBox, FormElementConstraints.OPTIONLIST_CONSTRAINTS );

		connectTypeLabel.setLabelFor( sgTypeComboBox );

		// Replaces the zero-width line border set when the row was created with the same 3-pixel
		// top separator used for the service level row.
		serviceGoalTypeRow.setBorder( BorderFactory.createMatteBorder( 3, 0, 0, 0,
				ColorFactory.getStandardColor( "0xFFFFFF" ) ) );
		return m_formGroup;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected OutboundMediaServiceLevelModel createServiceLevelModel( OutboundMediaServiceGoalsModel model )
			throws BbmTimeSeriesException
	{
		// Built from the goals model's wait time, multi-value flag, dials series and time unit,
		// for the outbound media type.
		OutboundMediaServiceLevelModel retModel = new OutboundMediaServiceLevelModel( m_timeIntervalNavigationModel,
				model.isWaitTimeMultiValue(), model.getDialsTimeSeries(), MediaType.OUTBOUND, model.getWaitTime(),
				model.getTimeUnit(), true, false );
		retModel.setReadOnly( model.isReadOnly() );
		return retModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose()
	{
		// The null checks cover a dispose before the UI was built; removing the listener stops
		// later combo box changes from reaching the goals model.
		if ( m_serviceGoalTypeModel != null )
		{
			m_serviceGoalTypeModel.removeListDataListener( this );
		}

		if ( m_serviceLevelEditor != null )
		{
			m_serviceLevelEditor.dispose();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void contentsChanged( ListDataEvent event )
	{
		// The adapter fires contentsChanged on each selection change, and this listener is
		// registered only on it, so the cast holds; the chosen display string maps back to its
		// type, or to null if none is selected.
		m_model.setServiceGoalsType( ( ( OutboundMediaServiceGoalTypeComboBoxModelAdapter ) event.getSource() )
				.getSelectedServiceGoalType() );
	}

	/**
	 * Called when service goal type changed. Nothing to do here.
	 */
	@Override
	public void serviceGoalTypeChanged( ServiceGoalTypeChangedEvent event )
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleMakeConstantAction( TimeIntervalAtTime timeInterval )
	{
		// The time interval argument is not consulted; the goal is made constant through the
		// service level model.
		m_serviceLevelModel.makeGoalConstant();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void intervalAdded( ListDataEvent arg0 )
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void intervalRemoved( ListDataEvent arg0 )
	{
	}

	/**
	 * Shows the multi edit indicator when the service goal type is not the same across the selected queues,
	 * and hides it otherwise.
	 */
	protected void setMultiEditEnabled( OutboundMediaServiceGoalsModel model )
	{
		// True only when the queues differ in service goal type.
		boolean enabled = !model.isServiceGoalTypeUniformAcrossQueues();

		if ( m_labelServiceGoalTypeMultiEditIndicator != null )
		{
			m_labelServiceGoalTypeMultiEditIndicator.setVisible( enabled );
		}

	}

}
