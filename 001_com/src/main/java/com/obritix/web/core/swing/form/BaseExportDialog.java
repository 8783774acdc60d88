package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.form.combo.IntegerComboItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JComponent;

/**
 * Export dialog that asks for a destination file and, when enabled, a tab or comma delimiter. The
 * UI is built lazily on first show, and wasCanceled() stays true unless Export passes validation
 * and setupOutputParameters().
 */
public class BaseExportDialog extends Dialog
{
	// action constants
	public static final String OK = "ok";
	public static final String CANCEL = "cancel";
	public static final String FIELD_FILENAME = "filename";
	
	public static final String FIELD_DELIMITER_ROW = "delimiter row";
	public static final String FIELD_DELIMITER = "delimiter";
	
	protected boolean m_useDelimiter = true;
	
	public static final String EXPORT = "export";

	// choices for the export file delimiter
	public static final int TAB_SEPARATED = 0;
	public static final int COMMA_SEPARATED = 1;
	
	public static final String EXTENSION_SEPARATOR = ".";
	public static final String BACKSLASH = "\\";
	public static final String SLASH = "/";

	/**
	 * Starts true so that closing the dialog by any route other than a successful Export reads as
	 * a cancel.
	 */
	protected boolean m_wasCanceled = true;
	protected boolean m_hasBeenInitialized = false;

	protected FormComponent m_formComponent;
	protected PageComponent m_page;

	// The labeled form holding the export fields
	protected FormGroupFE m_exportFormGroup;

	protected String m_filepath = "";
	protected IntegerComboItem[] m_delimiterItems;
	protected IntegerComboItem m_delimiter;
	
	protected ResourceBundle m_coreBundle;

	/**
	 * Constructor
	 * @param formManager FormManager
	 * @param useDelimiter whether the delimiter choice is shown
	 */
	public BaseExportDialog( FormManager formManager, boolean useDelimiter )
	{
		super( formManager );
		// Only the construction-time value shapes the UI, because initMemberVariables and
		// initComponentsForPage read it once on first show.
		m_useDelimiter = useDelimiter;
	}

	/**
	 * Builds the UI the first time the dialog is shown; called from
	 * setVisible() before the dialog becomes visible.
	 */
	protected void initializeDialog()
	{
		// Order matters: the bundle must exist before the delimiter labels are localized, and the
		// delimiter items must exist before the option list is built from them.
		initResourceBundles();
		initMemberVariables();
		initComponents();
		setResizable( true );
		pack();

		// Set after pack() so a re-entrant setVisible during the build cannot start a second
		// build.
		m_hasBeenInitialized = true;
		if ( m_exportFormGroup != null && m_exportFormGroup.getTitleLabel() != null )
			m_exportFormGroup.getTitleLabel().requestFocus();
	}
	
	public void setStartupSize( Dimension size )
	{
		super.setStartupSize( size );
	}
	
	public void setVisible( boolean show )
	{	
		// Only the first show builds the UI; later shows reuse the components, and hiding never
		// builds them.
		if ( show && ! m_hasBeenInitialized )
			initializeDialog();
		
		super.setVisible( show );
	}


	/**
	 * Initialize Resource Bundles
	 */
	protected void initResourceBundles()
	{
		m_coreBundle = m_formManager.getLocalizer().getBundle( "com.obritix.web.core.l10n.CoreAppletBundle" );
	}

	protected void initMemberVariables()
	{
		if ( m_useDelimiter )
		{
		    // The array index equals each item's int value, so m_delimiterItems[TAB_SEPARATED]
		    // picks the tab entry. Reordering the array breaks that lookup.
		    m_delimiterItems = new IntegerComboItem[] {
		        new IntegerComboItem(TAB_SEPARATED, m_formManager.getLocalizer().i18n( m_coreBundle , "TAB" )),
		        new IntegerComboItem(COMMA_SEPARATED, m_formManager.getLocalizer().i18n( m_coreBundle , "COMMA" ))
		    };

		    // Tab is the default until the option list writes a choice back through ExportModel.
		    m_delimiter = m_delimiterItems[TAB_SEPARATED];
		}
	}

	/**
	 * To initialise the components on the page component
	 */
	protected void initComponents()
	{
		FormGroupModel formGroupModel = createFormGroupModel();

		m_page = createPageComponent( formGroupModel );
		// set the page title
		setTitle();

		initToolbar( m_page );

		// Initialise the top of the page form
		initComponentsForPage( formGroupModel );

		// configure our main page
		m_formComponent = new FormComponent( m_formManager );
		
		Component[] components = getComponentsForPage();
        configFormComponent( components );

		m_page.setContent( m_formComponent );

		// The form is allowed to be 6 pixels wider than the page at preferred size, 410 against
		// 404.
		m_formComponent.setMinimumSize( new Dimension( 404, 254 ) );
		m_formComponent.setPreferredSize( new Dimension( 410, 278 ) );
		m_page.setMinimumSize( new Dimension( 404, 254 ) );
		m_page.setPreferredSize( new Dimension( 404, 278 ) );

		getContentPane().add( m_page );
		
		// Pulls m_filepath and m_delimiter into the fields through ExportModel. This needs
		// m_exportFormGroup, which initComponentsForPage has just created.
		resetValues();
	}
	
	protected void configFormComponent( Component[] components )
	{
		m_formComponent.setComponents( components, 0, -1 );
	}

	protected PageComponent createPageComponent( FormGroupModel formGroupModel )
	{
		return createPageComponent( formGroupModel, true );
	}
	
	protected void initToolbar( PageComponent page )
	{
		page.addToolbarCommand( EXPORT, m_formManager.getLocalizer().i18n( m_coreBundle, "TOOLBAR_EXPORT" ), 1, EXPORT );
		page.addToolbarCommand( CANCEL, m_formManager.getLocalizer().i18n( m_coreBundle, "TOOLBAR_CANCEL" ), 1, CANCEL );
	}	
	
	protected PageComponent createPageComponent( FormGroupModel formGroupModel, boolean enableToolbar )
	{
		// Toolbar actions are routed back to the dialog's own actionPerformed so subclasses see
		// them.
		return new PageComponent( m_formManager, formGroupModel, false, enableToolbar, false )
		{
			public void actionPerformed( ActionEvent e ) 
			{
				BaseExportDialog.this.actionPerformed( e );
			}
		};		
	}	

	/**
	 * Handles the Cancel button. We just change a member variable so
	 * the caller knows the user canceled.
	 */
	protected void doCancelButton()
	{
		m_wasCanceled = true;
		closeDialog();
	}

	/**
	 * Did the user cancel
	 * @return boolean If the user canceled, return true, else false.
	 */
	public boolean wasCanceled()
	{
		return m_wasCanceled;
	}

	protected void setTitle()
	{
		String title = m_coreBundle.getString( "EXPORT_TITLE" );
		setTitle( title );
	}
	
	protected void resetValues()
	{
		m_exportFormGroup.resetToModelValue();	
	}
	
	public void setAccessibleText(JComponent comp, String text)
	{
		comp.getAccessibleContext().setAccessibleName(text);
		comp.getAccessibleContext().setAccessibleDescription(text);
		comp.setToolTipText(text);
	}
	
	protected void prepareSelectableComponent( JComponent comp, String labelText )
	{
		comp.setFocusable( true );
		comp.setFocusTraversalKeysEnabled( true );
		comp.setToolTipText( labelText );

		if ( comp instanceof SelectableLabelFE )
			( (SelectableLabelFE) comp ).setHighlightable( true );
	}

	protected SelectableLabelFE createSelectableLabel( String labelName, String labelText )
	{
		SelectableLabelFE labelElem = new SelectableLabelFE( labelName, labelText );
		prepareSelectableComponent( labelElem, labelText );
		return labelElem;
	}

	// convenience routine for adding a label and value to the form group
	protected void addElement( FormGroupFE formGroup, String labelName, String labelText, FormElement element )
	{
		SelectableLabelFE labelElem = createSelectableLabel( labelName, labelText );
		formGroup.addLabel( labelName, labelElem, null );
		formGroup.addElement( element, null );
	}
	
	protected String getFilePrompt()
	{
		return "DESTINATION_FILE";
	}

	protected void initComponentsForPage( FormGroupModel fieldModel )
	{
		// Initialise the top of the page - the form

		String sExportParams = m_formManager.getLocalizer().i18n( m_coreBundle, "EXPORT_PARAMETERS" );
		m_exportFormGroup = FormElementFactory.createFormGroup( sExportParams, 
															    m_formManager, 
															    fieldModel, 
															    new int[] { 3, 
															    			7 } );
		
		JComponent titleLabel = m_exportFormGroup.getTitleLabel();		 
		prepareSelectableComponent( titleLabel, sExportParams );

		// Hooks for subclasses to add rows above and below the file picker row.
		addElementsBeforeFileRow();
		
		ExportFilePickerFE filePicker = FormElementFactory.createExportFilePicker( FIELD_FILENAME );
		String sFileHeader = m_formManager.getLocalizer().i18n( m_coreBundle, getFilePrompt() );

		prepareSelectableComponent( filePicker.getTextField(), sFileHeader );
		
		String sFileIcon = m_formManager.getLocalizer().i18n( m_coreBundle, "FILE_CHOOSER" );		
		
		ButtonFE filePickerButton = filePicker.getButton();
		
		filePickerButton.setBorder( FormElementStyle.COMPONENT_BORDER_THIN );	
		
		prepareSelectableComponent( filePickerButton, sFileIcon );
		
		m_exportFormGroup.addElement( sFileHeader, filePicker, null );

		if ( m_useDelimiter )
		{
			RowPanelFE delimiterRowPanel = FormElementFactory.createRowPanel( FIELD_DELIMITER_ROW, FormElementStyle.CHECKBOX_STYLE );
			OptionListFE delimiterList = FormElementFactory.createOptionList( FIELD_DELIMITER, m_delimiterItems );
			delimiterList.setStyle( FormElementStyle.CHECKBOX_STYLE );
			
			// Zero x weight keeps the option list at its natural width inside the row panel.
			FormElementConstraints c1 = new FormElementConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 1, 1, 1, 1 ), 0, 0 );
			delimiterRowPanel.addElement( delimiterList, c1 );
			
			String sDelimiterHeader = m_formManager.getLocalizer().i18n( m_coreBundle, "DELIMITER" );
			prepareSelectableComponent( delimiterRowPanel, sDelimiterHeader );
			
			FormElementConstraints c2 = new FormElementConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets( 1, 1, 1, 1 ), 0, 0 );
			// Only delimiterList is added to the form. delimiterRowPanel receives the list and a
			// tooltip but is itself never placed in the form group.
			m_exportFormGroup.addElement( sDelimiterHeader, delimiterList, c2 );
		}
		
		addElementsAfterFileRow();

		// Add a vertical gluing component to fill up the blank space.
		FormElementConstraints cFillErUp = new FormElementConstraints();
		cFillErUp.fill = GridBagConstraints.BOTH;
		cFillErUp.weighty = 1.0;
		m_exportFormGroup.addElement( " ", new LabelFE( "spacer", " " ), cFillErUp );
	}

	protected void addElementsBeforeFileRow()
	{
	}
	
	protected void addElementsAfterFileRow()
	{
	}
	
	protected Component[] getComponentsForPage()
	{
		return new Component[] { m_exportFormGroup };	// The form goes on the top
	}

	/**
	 * This is the main action handler for the Dialog. All buttons etc. with
	 * their actionCommand set, will call this routine when clicked. Subclasses
	 * can override this to get additional button presses, but to preserve the
	 * predefined Export and Cancel handling, the subclass should call the
	 * super's actionPerformed.
	 * @param e The event fired.
	 */
	public void actionPerformed( ActionEvent e )
	{
		// A null action command throws here.
		String command = e.getActionCommand();
		
		//Handle each button differently
		if ( command.equals( EXPORT ) )
			doExportButton();
		else if ( command.equals( CANCEL ) )
			doCancelButton();
		else
			super.actionPerformed( e );
	}
	
	protected void doExportButton()
	{
		// Validation may prompt the user. The dialog closes only when validation and
		// setupOutputParameters both succeed.
		if ( !isValidInput() )
			return;

		if ( setupOutputParameters() )
		{
			m_wasCanceled = false;
			closeDialog();
		}
	}

	protected boolean overwriteFile()
	{
		String question = m_coreBundle.getString( "OVERWRITE_FILE" );
		// Only choice 0 counts as consent to overwrite.
		if ( m_formManager.askQuestion( question ) == 0 ) // user selection = "Yes"
			return true;
		return false;
	}
	
	protected boolean isValidInput()
	{
		// Check order: the extension comes first, then the name, then the existing-file or
		// creatable-file test.
		if ( ! hasFileNameExtension( getFilePath() ) )
		{
			Object[] param = { m_coreBundle.getString( getFilePrompt() ) };
			m_formManager.showError( getLocalizer().i18n( "com.obritix.web.core.l10n.CoreAppletBundle", 
					"NEEDS_EXTENSION_MF", 
					param ) );
			return false;
		}
		else if( ! hasValidFileName( getFilePath() ) )
		{
			Object[] param = { m_coreBundle.getString( getFilePrompt() ) };
			m_formManager.showError( getLocalizer().i18n( "com.obritix.web.core.l10n.CoreAppletBundle", 
					"FILE_NAME_INVALID_MF", 
					param ) );
			return false;
		}
		
		// A readable existing file triggers the overwrite prompt; otherwise the path must be
		// creatable.
		if ( isSourceFileNameValid( getFilePath() ) )
		{
			if ( !overwriteFile() )
				return false;
		}
		else // Check to see if the file name can be used to create a file for writing.
		{
			// Opening the FileWriter creates an empty file, or truncates one, as a side effect of
			// this check.
			if ( !isTargetFileNameValid( getFilePath() ) )
			{
				Object[] param = { m_coreBundle.getString( getFilePrompt() ) };
				m_formManager.showError( getLocalizer().i18n( "com.obritix.web.core.l10n.CoreAppletBundle", 
						"INVALID_MF", 
						param ) );
				return false;
			}	
		}
		
		return true;
	}

	protected boolean setupOutputParameters()
	{
		// force any necessary settings here

		// here we could do validation of the input data, if valid return true,
		// if invalid return false. We could also display an error message
		return true;
	}	
	
	protected FormGroupModel createFormGroupModel()
	{
		return new ExportModel();
	}
	
	/**
	 * Binds the form fields to the dialog members by field name. Unknown names are ignored on set
	 * and read as null.
	 */
	protected class ExportModel extends FormGroupModel
	{
		public boolean setObject( String name, Object value )
		{
			if ( FIELD_FILENAME.equals( name ) )
				m_filepath = (String) value;
			else if ( FIELD_DELIMITER.equals( name ) )
				m_delimiter = (IntegerComboItem) value;
				
			return true;
		}
		
		public Object getObject( String name )
		{
			if ( FIELD_FILENAME.equals( name ) )
				return m_filepath;
			
			if ( FIELD_DELIMITER.equals( name ) )
				return m_delimiter;
			
			return null;
		}
	}	
	
	// data access functions
	public String getFilePath()
	{
		return m_filepath;
	}

	public String getDelimiter()
	{
		if ( m_useDelimiter )
		{
			// m_delimiter must be non-null when delimiters are used, or this throws.
			if ( m_delimiter.getIntValue() == TAB_SEPARATED )
				return "\t";
			else if ( m_delimiter.getIntValue() == COMMA_SEPARATED )
				return ",";
		}
		
		// Tab is also the fallback when delimiters are off or the value is unrecognized.
		return "\t";
	}
	

	/**
	 * Utility functions.
	 */
	
	/**
	 * validates that a String contains a file name extension.
	 * 
	 * @param filePath - name and path of the file to be validated.
	 * @return true if the file name has an extension, false if not.
	 */
	static public boolean hasFileNameExtension( String filePath )
	{
		// Only backslash counts as a directory separator here. When none is found, iPos is -1 and
		// the whole path is checked.
		int iPos = filePath.lastIndexOf( BACKSLASH ); // Take the directory part out
		String fileName = "";
		fileName = filePath.substring( iPos + 1 );

		// Examples: "a.csv" passes; "a" and "a." fail. "dir.x\a" fails because only "a" is
		// checked.
		if ( fileName.indexOf( EXTENSION_SEPARATOR ) < 0 || fileName.endsWith( EXTENSION_SEPARATOR ) )
			return false;
		else
			return true;
	}
	
	/**
	 * validates that a String contains a properly formed file name
	 * 
	 * @param filePath - name and path of the file to be validated.
	 * @return true if the properly formed file name and false if not.
	 */
	static public boolean hasValidFileName( String filePath )
	{
		int iPos = Math.max( filePath.lastIndexOf( BACKSLASH ), filePath.lastIndexOf( SLASH ) );
		String fileName = "";
		fileName = filePath.substring( iPos + 1 );

		// indexOf < 1 also rejects a name that starts with the dot, such as ".csv". Any forward
		// slash in the name part fails.
		if ( fileName.indexOf( EXTENSION_SEPARATOR ) < 1 ||
			 fileName.indexOf( SLASH ) >= 0)
			return false;
		else
			return true;
	}	
	
	/**
	 * determines if the file name String can be used to create a file for writing.
	 * 
	 * @param filePath - name and path of the file to be validated.
	 * @return true if the file can be created and false if it can't.
	 */
	static public boolean isTargetFileNameValid( String filePath )
	{
		FileWriter file = null;
		boolean isValid = true;

		try
		{
			// Check to see if the file name can be used to create a file for writing.
			file = new FileWriter( filePath );
		}
		catch ( IOException iox )
		{
			isValid = false;
		}

		try {
			if ( file != null )
				file.close();
		}
		catch ( IOException iox ) { /* dont care */ }

		return isValid;
	}
		
	/**
	 * determines if a file name exists and can be read.
	 * 
	 * @param filePath - name and path of the file to be validated.
	 * @return true if file exists and can be read and false if not.
	 */
	static public boolean isSourceFileNameValid( String filePath )
	{
		FileReader file = null;
		boolean isValid = true;

		try
		{
			// Check to see if a file exists.
			file = new FileReader( filePath );
		}
		catch ( FileNotFoundException fnfe )
		{
			isValid = false;
		}

		try {
			if ( file != null )
				file.close();
		}
		catch ( IOException iox ) { /* dont care */ }

		return isValid;
	}	
	
	
	public void setUseDelimiter( boolean useDelimiter )
	{
		m_useDelimiter = useDelimiter;
	}
	
	public boolean getUseDelimiter()
	{
		return m_useDelimiter;
	}
	
	/**
	 * Disables the print button and enables the help button.
	 */
	protected void initUtilityPane()
	{
		getUtilityPane().setIsPrintEnabled( false );
		getUtilityPane().setIsHelpEnabled( true );
	}	
}
