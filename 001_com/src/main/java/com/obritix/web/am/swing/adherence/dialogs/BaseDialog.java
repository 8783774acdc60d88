/*
 * Abstract template for form dialogs whose components are built lazily. The first setVisible(true)
 * runs initializeDialog, which loads two resource bundles, calls initMemberVariables and
 * initComponents, and then packs the window. initComponents fixes the order of the subclass hooks:
 * createFormGroupModel, createPageComponent, setTitle, initToolbar, initComponentsForPage,
 * getComponentsForPage and finally resetValues. Toolbar commands come back through the page to
 * actionPerformed, where save or cancel sets m_wasCanceled and closes the dialog, so callers can
 * read wasCanceled once it is hidden.
 */
package com.obritix.web.am.swing.adherence.dialogs;

import com.obritix.web.core.swing.form.Dialog;
import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;

public abstract class BaseDialog
	extends Dialog 
{
	protected static final String SAVE = "ok";
	protected static final String CANCEL = "cancel";
		
	protected ResourceBundle m_bundle;
	protected ResourceBundle m_coreBundle;	
	/**
	 * Starts true, so a dialog that closes without doSaveButton running reports that it was
	 * canceled.
	 */
	protected boolean m_wasCanceled = true;
	/**
	 * Makes sure initialization runs once; later shows reuse the components and values already
	 * built.
	 */
	protected boolean m_hasBeenInitialized = false;
	protected FormComponent m_formComponent;
	protected PageComponent m_page;
	protected JButton m_cancelButton;
	protected JButton m_saveButton;
	protected JButton m_firstButton;
	//================================================================================
		//  abstract methods which are implemented in sub classes
	//---------------------------------------------------------------------------------
		abstract protected void setTitle( PageComponent page );
		abstract protected void resetValues();
		abstract protected void initComponentsForPage( FormGroupModel fieldModel );
		abstract protected java.awt.Component[] getComponentsForPage();
		abstract protected FormGroupModel createFormGroupModel();
	//=================================================================================
	public BaseDialog( FormManager mgr )
	{
		super( mgr );
	}

	protected void initializeDialog()
	{
		// Must come first, because setTitle and initToolbar inside initComponents look up text in
		// m_bundle and m_coreBundle.
		initResourceBundles();
		initMemberVariables();
		initComponents();
		pack();
		m_hasBeenInitialized = true;
	}
	
	public void setVisible( boolean show ) 
	{
		// If this is the first time ( we haven't been added ) then go ahead and initialize the components that we care
		// about.
		if( show && !m_hasBeenInitialized ) 
		{
			initializeDialog();
		}
		
		super.setVisible( show );
	}

	private void initResourceBundles() 
	{
		m_bundle = getLocalizer().getBundle( "com.obritix.web.am.l10n.AdherenceBundle" );
		m_coreBundle = getLocalizer().getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
	}
	
	protected void initMemberVariables()
	{
	}
	
	protected void initComponents()
	{
		FormGroupModel formGroupModel = createFormGroupModel();

		m_page = createPageComponent( formGroupModel );
		setTitle( m_page );
		initToolbar( m_page );
		// Runs after the toolbar is set up and before getComponentsForPage, which returns the
		// components this hook creates.
		initComponentsForPage( formGroupModel );

		m_formComponent = new FormComponent( m_formManager );

		java.awt.Component[] components = getComponentsForPage();		
		configFormComponent ( components );
		
		m_page.setContent( m_formComponent );
		getContentPane().add( m_page );

		// Set initial value to model values
		resetValues();
	}
	
	protected void configFormComponent( java.awt.Component[] components )
	{
		m_formComponent.setComponents( components, 0, -1 );
	}
	
	protected PageComponent createPageComponent( FormGroupModel formGroupModel )
	{
		return createPageComponent( formGroupModel, true, true );
	}
	
	protected void initToolbar( PageComponent page )
	{
		m_firstButton = m_saveButton = page.addToolbarCommand( SAVE, getLocalizer().i18n( m_coreBundle, "TOOLBAR_SAVE" ), 1 );
		m_cancelButton = page.addToolbarCommand( CANCEL, getLocalizer().i18n( m_coreBundle, "TOOLBAR_CANCEL" ), 1 );
	} 
	
	protected PageComponent createPageComponent( 	FormGroupModel formGroupModel,
										boolean enableTitle,
										boolean enableToolbar )
	{
		// The anonymous subclass forwards every page action to BaseDialog.this.actionPerformed, so
		// subclass overrides such as an extra toolbar command receive them through virtual
		// dispatch.
		return new PageComponent( m_formManager, formGroupModel, enableTitle, enableToolbar, false )
		{
			public void actionPerformed( ActionEvent e )
			{
				BaseDialog.this.actionPerformed( e );
			}
		};
	}	
	
	/**
	 * Default routing. A subclass override may pass unknown commands here, and anything still
	 * unmatched goes on to the parent Dialog.
	 */
	public void actionPerformed( ActionEvent e )
	{
		String command = e.getActionCommand();
		if ( command.equals( SAVE ) )
			doSaveButton();
		else if ( command.equals( CANCEL ) )
			doCancelButton();
		else
			super.actionPerformed( e );
	}
	
	protected void doCancelButton()
	{
		m_wasCanceled = true;
		closeDialog();
	}

	/**
	 * Sets the flag before closing, so a caller that reads it after setVisible returns sees the
	 * save.
	 */
	protected void doSaveButton()
	{
		m_wasCanceled = false;
		closeDialog();
	}
	
	public boolean wasCanceled()
	{
		return m_wasCanceled;
	}	
}
