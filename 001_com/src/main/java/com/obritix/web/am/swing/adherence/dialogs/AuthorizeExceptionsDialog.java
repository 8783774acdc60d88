/*
 * Shows a dialog that collects one free-text authorization comment for a caller-supplied
 * collection of exceptions. The static factory builds the dialog and calls setVisible(true). On
 * that first show, BaseDialog builds the page through this class's setTitle, initToolbar,
 * initComponentsForPage and getComponentsForPage hooks, then calls resetValues. A document
 * listener copies the whole text into m_comment on every edit. The Authorize toolbar command
 * clears m_wasCanceled, and the factory then hands back the untouched collection together with
 * that comment. The form model is a stub, so the comment travels only through the listener and
 * never through the model.
 */
package com.obritix.web.am.swing.adherence.dialogs;

import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.RowPanelFE;
import com.obritix.web.core.swing.form.ScrollPaneFE;
import com.obritix.web.core.swing.form.TextAreaFE;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AuthorizeExceptionsDialog extends BaseDialog
{
	protected static final String AUTHORIZE = "authorize";
	protected static final String FIELD_COMMENT = "comment";
	protected static final String FIELD_EXCEPTION_COMMENT= "FIELD_EXCEPTION_COMMENT";
	private AdherenceCache m_cache;
	private FormGroupFE m_authorizeComment;
	protected boolean m_authorized;
	/**
	 * Passed through unchanged to the return object; this class never reads or alters it.
	 */
	protected Collection m_exceptionsColl;
	/**
	 * Initialized so that authorizing without typing still returns a non-null comment.
	 */
	private String m_comment = "";

	protected AuthorizeExceptionsDialog(	FormManager formManager,
												AdherenceCache cache,
												Collection exceptionsColl )
	{
		super( formManager );
		
		m_cache = cache;
		m_exceptionsColl = exceptionsColl;
	}

	/**
	 * Reads m_wasCanceled right after setVisible(true). It is still true unless the AUTHORIZE
	 * command ran doSaveButton, because BaseDialog defaults it to canceled.
	 */
	public static AuthorizeExceptionsDialogReturn getAuthorizeExceptionsDialog(	FormManager formManager,
																						AdherenceCache cache,
																						Collection exceptionsColl )
	{
		AuthorizeExceptionsDialog authorizeExceptionsDialog = new AuthorizeExceptionsDialog( formManager, cache, exceptionsColl );
		authorizeExceptionsDialog.setVisible( true );
							
		if ( authorizeExceptionsDialog.m_wasCanceled )
			// an empty return tells the caller that the user canceled
			return new AuthorizeExceptionsDialogReturn( 	);					
		// Returns the same collection that was passed in, plus whatever text the listener last
		// captured.
		return 	new AuthorizeExceptionsDialogReturn(	authorizeExceptionsDialog.m_exceptionsColl,
																		authorizeExceptionsDialog.m_comment ); 
	}

	protected void initMemberVariables()
	{
		super.initMemberVariables();
	}

	/**
	 * Called from BaseDialog.initComponents after the bundles are loaded. The page title gets a
	 * trailing colon but the frame title does not, and the inner call takes a String, so it
	 * resolves to the String overload rather than back to this method.
	 */
	protected void setTitle( PageComponent page )
	{
		String title = getLocalizer().i18n( m_bundle, "AUTHORIZATION_COMMENT" );
		page.setTitle( title + ":" );
		// Set the frame title
		setTitle( title );
	}

	/**
	 * Runs last in initComponents, after initComponentsForPage has assigned m_authorizeComment;
	 * calling it earlier would dereference null.
	 */
	protected void resetValues()
	{
		m_authorizeComment.resetToModelValue();
	}
		
	protected void initComponentsForPage( FormGroupModel fieldModel )
	{
		m_authorizeComment = FormElementFactory.createFormGroup( null, m_formManager, fieldModel, new int[] {19} );

		RowPanelFE commentRow = FormElementFactory.createRowPanel(FIELD_EXCEPTION_COMMENT);
		TextAreaFE text = FormElementFactory.createTextArea(FIELD_COMMENT);
		commentRow.setMinimumSize( new Dimension( 75, 75 ) );
		commentRow.setPreferredSize( new Dimension( 75, 75 ) );
		text.setColumns(25);
		text.setRows(6);
        text.setMaxLength(200);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);

		// Keeps m_comment current on every insert, removal or attribute change, so the value is
		// ready the moment the dialog closes.
		text.getDocument().addDocumentListener(new MyDocumentListener());
		
		ScrollPaneFE scroll = FormElementFactory.createScrollPane("scroll", text);
		scroll.getViewport().setExtentSize( new Dimension( 75, 50 ) );
		scroll.getViewport().setPreferredSize( new Dimension( 75, 50 ) );
		commentRow.addElement(scroll, null); 
		// The row is added under a localized label with a colon appended.
		m_authorizeComment.addElement(getLocalizer().i18n( m_bundle, "AUTHORIZATION_ADD_COMMENT" ) + ":", commentRow, null);		
	}

	protected java.awt.Component[] getComponentsForPage()
	{
		// This single group becomes the content that configFormComponent places in the
		// FormComponent.
		return new java.awt.Component[] { m_authorizeComment };
	}	
	
	/**
	 * Does not call super, so no SAVE command is added and the base toolbar fields m_saveButton,
	 * m_firstButton and m_cancelButton stay unassigned.
	 */
	protected void initToolbar( PageComponent page )
	{
		page.addToolbarCommand( AUTHORIZE,	getLocalizer().i18n( m_bundle, "TOOLBAR_AUTHORIZE"), 1 );
		page.addToolbarCommand( CANCEL, getLocalizer().i18n( m_coreBundle, "TOOLBAR_CANCEL" ), 1 );
	} 
	
	/**
	 * Events arrive here through the PageComponent subclass made in
	 * BaseDialog.createPageComponent. AUTHORIZE takes the save path, which marks the dialog as not
	 * canceled, and commands matching neither constant fall through to BaseDialog's own dispatch.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if ( command.equals(AUTHORIZE))
			doSaveButton();
		else if (command.equals(this.CANCEL))
			doCancelButton();
		else
			super.actionPerformed(e);
	}

	protected FormGroupModel createFormGroupModel() 
	{
		return new AuthorizeExceptionsModel(); 
	}

	class MyDocumentListener implements DocumentListener 
	{
		public void insertUpdate(DocumentEvent e) 
		{
			textChanged(e);
		}

		public void removeUpdate(DocumentEvent e) 
		{
			textChanged(e);
		}

		public void changedUpdate(DocumentEvent e) 
		{
			textChanged(e);
		}

		/**
		 * All three document events route here, and each time the full text is re-read rather than
		 * only the changed part.
		 */
		public void textChanged(DocumentEvent e) 
		{
			try 
			{
				// Reads the range from 0 to the current length, which is the entire document; on
				// any exception the previous m_comment is kept.
				m_comment = e.getDocument().getText(0, e.getDocument().getLength());
			} catch (Exception e1) { }
		}
	}

	/**
	 * setObject accepts and discards every value and getObject returns null for every id, so the
	 * form holds no stored values.
	 */
	protected class AuthorizeExceptionsModel extends FormGroupModel
	{

		public boolean setObject(String id, Object value) 
		{
		    return true;
		}

		public Object getObject(String id) 
		{
			return null;
		}
		
	}
}
