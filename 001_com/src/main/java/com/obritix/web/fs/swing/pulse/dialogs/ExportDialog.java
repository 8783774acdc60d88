/*
 * Collects the settings for exporting pulse data: a destination file, a time zone (campaign or
 * GMT), a reporting interval and a field delimiter, and shows which queues are covered.
 * getExportDialog builds the dialog, sizes and shows it, then reads m_wasCanceled once setVisible
 * returns and wraps the outcome in an ExportDialogReturn. Form elements are tied by the FIELD_
 * name constants to the inner ExportModel, which reads and writes this dialog's member fields. The
 * public getters then hand those fields to whoever holds the return object. initComponentsForPage
 * builds the option lists from the item arrays, so initMemberVariables must have filled them
 * first.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.ButtonFE;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.ColumnPanelFE;
import com.obritix.web.core.swing.form.FilePickerFE;
import com.obritix.web.core.swing.form.FormElement;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.ScrollPaneFE;
import com.obritix.web.core.swing.form.SelectableLabelFE;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.util.TrackingImportUtil;
import com.obritix.web.fs.swing.pulse.util.TrackingUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JComponent;

public class ExportDialog extends BaseDialog {

    /**
     * Toolbar command string registered in initToolbar and matched in actionPerformed to start
     * validation and save.
     */
    protected static final String EXPORT = "export";

    /**
     * Name shared by the queue scroll pane or the single queue label; ExportModel.getObject
     * answers it with m_queues, while setObject ignores it.
     */
    protected static final String FIELD_SELECTED_QUEUES = "queues";

    /**
     * Name of the column panel inside the queue scroll pane; ExportModel has no case for it, so
     * getObject returns null.
     */
    protected static final String FIELD_SELECTED_QUEUES_COL = "queues column";

    protected static final String FIELD_FILENAME = "filename";

    protected static final String FIELD_CAMPAIGN_TZ = "campaign timezone";

    protected static final String FIELD_GMT_TZ = "GMT timezone";

    /**
     * Row panel names group elements only; none of them is handled by ExportModel.
     */
    protected static final String FIELD_TZ_ROW = "TZ Row";

    protected static final String FIELD_INTERVAL_ROW = "interval row";

    protected static final String FIELD_DELIMITER_ROW = "delimiter row";

    protected static final String FIELD_INTERVAL = "interval";

    protected static final String FIELD_DELIMITER = "delimiter";

    /////////////////////
    // Member Variables
    /////////////////////
    private FormGroupFE m_exportFormGroup;

    protected PulseMainController m_controller;

    protected PulseDataCache m_cache;

    /**
     * Comma-joined queue names from the cache, for example "A,B"; served for FIELD_SELECTED_QUEUES
     * and shown as the text of the single-queue label.
     */
    private String m_queues;

    /**
     * Written only by ExportModel.setObject when the file picker reports a value; every check in
     * isValidInput reads it through getFilePath.
     */
    private String m_filepath = "";

    /**
     * Starts from getInitialTimeZone and is switched by the two time zone radio buttons through
     * ExportModel.
     */
    private TimeZone m_tz;

    /**
     * Option arrays for the two option lists; each item's int value equals its index, which
     * getInterval and getDelimiter return or test.
     */
    private IntegerComboItem m_intervalItems[];

    private IntegerComboItem m_delimiterItems[];

    /**
     * Current selections, set to index 0 of each array by initMemberVariables and replaced by
     * ExportModel.setObject.
     */
    private IntegerComboItem m_interval;

    private IntegerComboItem m_delimiter;

    /**
     * Compared with m_delimiter.getIntValue in getDelimiter; they match the int values 0 and 1
     * given to the delimiter items.
     */
    static final int TAB_SEPARATED = 0;

    static final int COMMA_SEPARATED = 1;

    /**
     * Stores the controller and cache that isCampaignMode, getInitialTimeZone and the queue
     * lookups depend on.
     */
    protected ExportDialog ( FormManager formManager, PulseMainController controller, PulseDataCache cache )
    {
        super( formManager );
        m_controller = controller;
        m_cache = cache;
    }


    /**
     * Named Constructor - Creates and Displays an FileExportDialog
     *
     * @param formManager - The Form Manager
     * @param controller - The Pulse System Controller
     * @param cache = The Pulse System Datacache
     * @return an instance of a ExportDialogReturn
     */
    public static ExportDialogReturn getExportDialog ( FormManager formManager,
            PulseMainController controller, PulseDataCache cache ) {

        // The startup size is set before setVisible so the first display uses 450 by 325.
        ExportDialog exportDialog = new ExportDialog (formManager, controller, cache);
        exportDialog.setStartupSize( new Dimension( 450, 325 ) );
        exportDialog.setVisible( true );

        /*
         * If the dialog was canceled, do not process the files that were chosen.
         */
        if (exportDialog.m_wasCanceled ) {
            // A canceled result carries no dialog, so its getExportDialog returns null and callers
            // must test wasCanceled first.
            return new ExportDialogReturn();
        }
        else {
            // The dialog itself is returned so the caller can read getFilePath, getInterval,
            // getDelimiter and getTimeZone after it closes.
            return new ExportDialogReturn(exportDialog);
        }
    }

    protected void initMemberVariables()
    {
        super.initMemberVariables();

        // Get the queue list to update the combo/checkbox for selecting queues
        m_queues = StringUtil.createDelimitedString( m_cache.getQueueNames(), "," );

        // Needs m_controller and m_cache, both set in the constructor, since isCampaignMode goes
        // through the controller.
        m_tz = getInitialTimeZone();

        // Localized unit words are appended to fixed numbers, giving labels such as "15 " plus the
        // MINUTES text.
        String minutes = getLocalizer ().i18n( m_bundle, "MINUTES" );
        String day     = getLocalizer ().i18n( m_bundle, "DAY" );
        m_intervalItems = new IntegerComboItem[]
                           { new IntegerComboItem( 0, "15 " + minutes ),
                             new IntegerComboItem( 1, "30 " + minutes ),
                             new IntegerComboItem( 2, "60 " + minutes ),
                             new IntegerComboItem( 3, "1 " + day )
                           };

        m_interval = m_intervalItems[ 0 ];  // 15 min default

        // Item 0 is TAB and item 1 is COMMA, matching TAB_SEPARATED and COMMA_SEPARATED.
        m_delimiterItems = new IntegerComboItem[]
                            { new IntegerComboItem( 0, getLocalizer().i18n( m_bundle, "TAB" ) ),
                              new IntegerComboItem( 1, getLocalizer().i18n( m_bundle, "COMMA" ) ),
                            };
        m_delimiter = m_delimiterItems[ 0 ];  // tab default
    }
    protected void setTitle( PageComponent page )
    {
        // The page title and tooltip get a trailing colon; the window title uses the bare text.
        String title = getLocalizer ().i18n( m_bundle, "TOOLBAR_EXPORT" );

        page.setTitle( title + ":" );
        page.setTitleTooltip( title + ":" );

        setTitle( title );
    }

    protected void initializeDialog()
    {
        super.initializeDialog();

        // The title label may be absent if the form group was not built, so both are checked
        // before requesting focus.
        if (m_exportFormGroup != null
                && m_exportFormGroup.getTitleLabel() != null )
        {
            // Ensure the title component gets the initial focus - otherwise,
            //  a non-nested navigation component will get the initial focus
            //  which is something we don't want to do
            m_exportFormGroup.getTitleLabel().requestFocus();
        }
    }


    protected void resetValues()
    {
        // Pushes ExportModel.getObject values back into every element of the group, discarding
        // unsaved edits.
        m_exportFormGroup.resetToModelValue();
    }


    /**
     * Convenience function for setting accessibleText
     */
    public void setAccessibleText( JComponent comp, String text )
    {
        // One text serves as accessible name, accessible description and tooltip.
        comp.getAccessibleContext().setAccessibleName( text );
        comp.getAccessibleContext().setAccessibleDescription( text );
        comp.setToolTipText( text );
    }

    /**
     * Convenience function for some accessibility work often needed for selectable labels in panels.
     * @param comp
     * @param labelText
     */
    protected void prepareSelectableComponent( JComponent comp, String labelText )
    {
        // Labels are normally not focusable; this lets keyboard traversal stop on them and gives
        // them a tooltip.
        comp.setFocusable( true );
        comp.setFocusTraversalKeysEnabled( true );
        comp.setToolTipText( labelText );
        // Only SelectableLabelFE supports highlighting, so other components skip that step.
        if (comp instanceof SelectableLabelFE)
        {
            ( (SelectableLabelFE)comp ).setHighlightable( true );
        }
    }

    /**
     * Convenience function for creating an appropriate look selectable label
     * @param labelName - name to use for element
     * @param labelText - text of the label
     * @return SelectableLabelFE
     */
    protected SelectableLabelFE createSelectableLabel( String labelName, String labelText )
    {
        SelectableLabelFE labelElem = new SelectableLabelFE( labelName, labelText );
        prepareSelectableComponent( labelElem, labelText );
        return labelElem;
    }

    /**
     * Adds a label and element to the group
     */
    protected void addElement( FormGroupFE formGroup, String labelName, String labelText, FormElement element )
    {
        // The label is registered under labelName first, then the element follows it in the group.
        SelectableLabelFE labelElem = createSelectableLabel( labelName, labelText );
        formGroup.addLabel( labelName, labelElem, null );
        formGroup.addElement( element, null );
    }

    protected void initComponentsForPage( FormGroupModel fieldModel )
    {
        String sExportParams = getLocalizer().i18n( m_bundle, "EXPORT_PARAMETERS" );

        // The group is bound to fieldModel, so named elements read and write through ExportModel.
        m_exportFormGroup = FormElementFactory.createFormGroup( sExportParams, m_formManager, fieldModel, new int[] { 3, 7 } );

        Object labelComp = m_exportFormGroup.getTitleLabel();

        // The cast assumes the title label is a JComponent; any other type throws
        // ClassCastException here.
        prepareSelectableComponent( (JComponent) labelComp, sExportParams );

        // queues component
        String sQueueHeader = m_cache.getVerticalizedString ("QUEUES");

        ArrayList queueNameStrings;
        // With forced combined queues the names come from the Queue objects of the combined list;
        // otherwise the cache's name collection is copied into a new list so the sort below leaves
        // the cache untouched.
        if (m_cache.isForceCombinedQueues()) {
            Collection queues = m_cache.getCombinedQueueList();
            queueNameStrings = new ArrayList( queues.size() );
            for ( Iterator it = queues.iterator(); it.hasNext(); )
            {
                queueNameStrings.add( ( (Queue) it.next() ).getName() );
            }
        }
        else {
            queueNameStrings = new ArrayList( m_cache.getQueueNames() );
        }

        // Sort the list of queue names
        Collections.sort( queueNameStrings );

        // Two or more names give a scrollable column of picker-style labels in sorted order; one
        // or zero names fall to a single checkbox-style label showing m_queues, which is built
        // from getQueueNames even in combined mode.
        if ( queueNameStrings.size() > 1 )
        {
            ColumnPanelFE queueNamesPanel = FormElementFactory.createColumnPanel( FIELD_SELECTED_QUEUES_COL );
            for ( Iterator it = queueNameStrings.iterator(); it.hasNext(); )
            {
                String queueNameString = (String) it.next();
                SelectableLabelFE queueLabel = createSelectableLabel( queueNameString, queueNameString );
                queueLabel.setStyle( FormElementStyle.PICKER_STYLE );
                queueNamesPanel.addElement( queueLabel, null );
            }

            ScrollPaneFE scrollPane = FormElementFactory.createScrollPane( FIELD_SELECTED_QUEUES, queueNamesPanel );
            scrollPane.setMinimumSize( new Dimension( 150, 45 ) );
            // The label name is the literal text "sQueueHeader", not the localized header held in
            // the variable.
            addElement( m_exportFormGroup, "sQueueHeader", sQueueHeader, scrollPane );
        }
        else
        {
            SelectableLabelFE queueLabel = createSelectableLabel( FIELD_SELECTED_QUEUES, m_queues );
            queueLabel.setStyle( FormElementStyle.CHECKBOX_STYLE );
            addElement( m_exportFormGroup, "sQueueHeader", sQueueHeader, queueLabel );
        }


        // destination field
        FilePickerFE filePicker = FormElementFactory.createFilePicker( FIELD_FILENAME, 70 );
        String sFileHeader = getLocalizer().i18n( m_bundle, "DESTINATION_FILE" );
        prepareSelectableComponent( filePicker.getTextField(), sFileHeader );

        String sFileIcon = getLocalizer().i18n( m_bundle, "FILE_ICON" );
        ButtonFE filePickerButton = filePicker.getButton();
        filePickerButton.setBorder( FormElementStyle.COMPONENT_BORDER_THIN );
        prepareSelectableComponent( filePickerButton, sFileIcon );
        // Added with a plain header string rather than through addElement, so no selectable label
        // is created for it.
        m_exportFormGroup.addElement( sFileHeader, filePicker, null );

        // time zone
        String sCampaignTZOption = getLocalizer().i18n( m_bundle, "CAMPAIGN_TIMEZONE" );
        String sGmtTZOption = getLocalizer().i18n( m_bundle, "GMT" );

        CheckBoxFE campTZRadio = FormElementFactory.createRadioButton( FIELD_CAMPAIGN_TZ, sCampaignTZOption );
        prepareSelectableComponent( campTZRadio, sCampaignTZOption );

        CheckBoxFE gmtTZRadio = FormElementFactory.createRadioButton( FIELD_GMT_TZ, sGmtTZOption );
        prepareSelectableComponent( gmtTZRadio, sGmtTZOption );

        // Outside campaign mode the campaign option is disabled and GMT preselected, agreeing with
        // getInitialTimeZone, which returns GMT in that case.
        if ( !isCampaignMode() )
        {
            campTZRadio.setEnabled( false );
            gmtTZRadio.setSelected( true );
        }

        RowPanelFE tzRadioRow = FormElementFactory.createRowPanel( FIELD_TZ_ROW );
        tzRadioRow.addElement( campTZRadio, null );
        tzRadioRow.addElement( gmtTZRadio, null );

        tzRadioRow.addElement( FormElementFactory.createLabel( "empty", "" ), null );  //$NON-NLS-1$ //$NON-NLS-2$

        String sTimeZoneHeader = getLocalizer().i18n( m_bundle, "TIMEZONE" );
        addElement( m_exportFormGroup, "sTimeZoneHeader", sTimeZoneHeader, tzRadioRow );

        // time interval
        RowPanelFE intervalRowPanel = FormElementFactory.createRowPanel( FIELD_INTERVAL_ROW );
        // Built from m_intervalItems, so those must exist; the selected item comes back through
        // FIELD_INTERVAL into m_interval.
        OptionListFE intervalList = FormElementFactory.createOptionList( FIELD_INTERVAL, m_intervalItems );
        intervalRowPanel.addElement( intervalList, null );
        String sTimeIntervalHeader = getLocalizer().i18n( m_bundle, "TIME_INTERVAL" );
        prepareSelectableComponent( intervalList, sTimeIntervalHeader );

        intervalRowPanel.addElement( FormElementFactory.createLabel( "empty", "" ), null );  //$NON-NLS-1$ //$NON-NLS-2$
        m_exportFormGroup.addElement( sTimeIntervalHeader, intervalRowPanel, null );

        // data delimiter
        RowPanelFE delimiterRowPanel = FormElementFactory.createRowPanel( FIELD_DELIMITER_ROW );
        // Built from m_delimiterItems; the selection comes back through FIELD_DELIMITER into
        // m_delimiter.
        OptionListFE delimiterList = FormElementFactory.createOptionList( FIELD_DELIMITER, m_delimiterItems );
        delimiterRowPanel.addElement( delimiterList, null );
        String sDelimiterHeader = getLocalizer().i18n( m_bundle, "DELIMITER" );
        prepareSelectableComponent( delimiterList, sDelimiterHeader );

        delimiterRowPanel.addElement( FormElementFactory.createLabel( "empty", "" ), null );  //$NON-NLS-1$ //$NON-NLS-2$
        m_exportFormGroup.addElement( sDelimiterHeader, delimiterRowPanel, null );

    }

    private boolean isCampaignMode()
    {
        // Reads the mode from the controller's cache rather than from m_cache.
        return m_controller.getPulseDataCache().isCampaignMode();
    }

    protected Component[] getComponentsForPage()
    {
        return new Component[] { m_exportFormGroup };
    }

    protected void initToolbar( PageComponent page )
    {
        // Two commands are added; the "cancel" literal here must match the one tested in
        // actionPerformed.
        page.addToolbarCommand( EXPORT, getLocalizer().i18n( m_bundle, "TOOLBAR_EXPORT" ), 1 );
        page.addToolbarCommand( "cancel", getLocalizer().i18n( m_bundle, "TOOLBAR_CANCEL"), 1 );
    }

    public void actionPerformed( ActionEvent e )
    {
        String command = e.getActionCommand();

        // Commands other than export and cancel are passed to the base dialog.
        if ( command.equals( EXPORT ) )
        {
            doExportButton();
        }
        else if ( command.equals( "cancel" ) )
        {
            doCancelButton();
        }
        else
        {
            super.actionPerformed( e );
        }
    }

    protected void doExportButton()
    {
        // Invalid input, including a declined overwrite, leaves the dialog open with nothing
        // saved.
        if ( !isValidInput() )
            return;

        // setupOutputParameters always returns true, so any input that passes validation goes
        // straight to the base save.
        if ( setupOutputParameters() )
        {
            super.doSaveButton();
        }
    }

    /**
     * This function will be call if the extracted file is already exist.
     *
     */
    private boolean overwriteFile()
    {
        String question = getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "OVERWRITE_FILE");

        // An answer of 0 from askQuestion is taken as consent to overwrite; any other answer
        // cancels the export.
        if (m_formManager.askQuestion(question) == 0)
            return true;
        else
            return false;
    }

    private boolean isValidInput()
    {
        // Checks run in a fixed order and stop at the first failure: extension, then file name,
        // then source or target validity; each error names the destination file field.
        if (!TrackingUtil.hasFileNameExtension( getFilePath() ) )
        {
            Object[] param = {getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "DESTINATION_FILE")};
            m_formManager.showError(getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "NEEDS_EXTENSION_MF", param ));
            return false;
        }

        if (!TrackingUtil.hasValidFileName(getFilePath()))
        {
            Object[] param = {getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "DESTINATION_FILE")};

            m_formManager.showError( getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "FILE_NAME_INVALID_MF", param ) );
            return false;
        }

        // Check whether the source file is valid and will be overwritten.
        if ( TrackingImportUtil.isSourceFileNameValid( getFilePath() ) )
        {
            if ( !overwriteFile() )
                return false;
        }else if ( !TrackingUtil.isTargetFileNameValid( getFilePath() ) )
        {
            // Source file is invalid, check the target file name.
            Object[] param = { getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "DESTINATION_FILE") };
            m_formManager.showError( getLocalizer().i18n( "com.obritix.web.fs.l10n.PulseBundle", "INVALID_MF", param ) );
            return false;
        }

        return true;
    }

    private TimeZone getInitialTimeZone()
    {
        // If the pulse tab is campaign based then use the tab's time zone.
        // If it is not campaign based, use GMT as the time zone because there are
        //  no campaigns to get time zones from.
        if ( isCampaignMode() )
        {
            return m_cache.getCampaignTimeZone();
        }
        else
        {
            return TimeZone.getTimeZone( "GMT" );
        }
    }

    private boolean setupOutputParameters() {
        // No parameters are prepared yet, so this result never blocks doExportButton.
        return true;

    }


    /*********************
     * ExportModel
     *********************/
    protected FormGroupModel createFormGroupModel()
    {
        // The model is an inner class, so its reads and writes go straight to this dialog's
        // fields.
        return new ExportModel();
    }

    protected class ExportModel extends FormGroupModel {

        /*
         * @see FormGroupModel#setObject(String, Object)
         */
        public boolean setObject( String name, Object value )
        {
            // The value is cast to String, so the file picker must report a String; unknown names
            // are ignored and true is still returned.
            if ( FIELD_FILENAME.equals( name ) )
                m_filepath = (String) value;

            else if ( FIELD_CAMPAIGN_TZ.equals( name ) )
            {
                // The value is not inspected: any set on this field selects the campaign zone,
                // then the GMT radio is told to re-read its state so it clears.
                m_tz = m_cache.getCampaignTimeZone();
                fireModelChanged( FIELD_GMT_TZ );
            }

            else if ( FIELD_GMT_TZ.equals( name ) )
            {
                // Mirror of the campaign case: selects GMT and makes the campaign radio re-read
                // its state.
                m_tz = TimeZone.getTimeZone( "GMT" );
                fireModelChanged( FIELD_CAMPAIGN_TZ );
            }

            else if ( FIELD_INTERVAL.equals( name ) )
                m_interval = (IntegerComboItem) value;

            else if ( FIELD_DELIMITER.equals( name ) )
                m_delimiter = (IntegerComboItem) value;

            return true;
        }

        /*
         * Returns a value of a specified String
         */
        public Object getObject( String name )
        {
            if ( FIELD_FILENAME.equals( name ) )
                return m_filepath;

            else if ( FIELD_CAMPAIGN_TZ.equals( name ) ) {
                // Reports selected when the current zone equals the cache's campaign zone, which
                // drives the campaign radio's checked state.
                return new Boolean( m_tz.equals( m_cache.getCampaignTimeZone() ) );
            } else if ( FIELD_GMT_TZ.equals( name ) ) {
                // Outside campaign mode GMT always reads as selected, whatever m_tz holds.
                if ( !isCampaignMode() ) {
                    return Boolean.TRUE;
                } else {
                    return new Boolean( m_tz.equals( TimeZone.getTimeZone( "GMT" ) ) );
                }
            } else if ( FIELD_INTERVAL.equals( name ) )
                return m_interval;

            else if ( FIELD_DELIMITER.equals( name ) )
                return m_delimiter;
            else if ( FIELD_SELECTED_QUEUES.equals( name ) )
            {
                return m_queues;
            }

            // Row, column and other unhandled names get null.
            return null;
        }
    }

    public String getFilePath()
    {
        return m_filepath;
    }

    /**
     * @return the index of the selected time interval:
     * 0 for 15 minutes, 1 for 30 minutes, 2 for 60 minutes, 3 for one day.
     */
    public int getInterval() {
        // Returns the item index: 0 for 15 minutes through 3 for one day.
        return m_interval.getIntValue();
    }

    /**
     * @return string value and its default is tab which represented with "\t"
     * of the delimiter.
     */
    public String getDelimiter()
    {
        // Maps the selected item to the text written between fields, tab for 0 and comma for 1;
        // any other value returns null.
        if ( m_delimiter.getIntValue() == TAB_SEPARATED ) {
            return "\t";
        } else if ( m_delimiter.getIntValue() == COMMA_SEPARATED ) {
            return ",";
        } else {
            // an invalid entry
            return null;
        }

    }

    /**
     *@return the PulseMainController.
     */
    public PulseMainController getController() {
        return m_controller;
    }

    /**
    *@return the time zone which is the only parameter currently with which to perform GMT or campaign time.
    */
    public TimeZone getTimeZone() {
        // Either the cache's campaign zone or the GMT zone, depending on the radio last set.
        return m_tz;
    }

    public ResourceBundle getBundle() {
        // The bundle used for every i18n lookup in this dialog.
        return m_bundle;
    }
}
