/*
 * Shows one block of text in a dialog with a caller-supplied title and a single OK toolbar
 * command; PublishScheduleWarningDialog builds that text from unpublished employee names and opens
 * it from its details action. The constructor stores the title and message before
 * initializeDialog() builds the page through the overrides below, which read those fields, and
 * then sets the startup size to 550 by 250.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PublishScheduleWarningDetailDialog extends BaseDialog {
	protected static final String	DETAILS	= "details";

	protected FormGroup				m_groupMain;

	private String					title	= null;
	private String					message	= null;

	private Collection				unPubEmpNames	= null;

	public PublishScheduleWarningDetailDialog(FormManager formManager, String title, String message) {
		super(formManager);
		this.title = title;
		this.message = message;
		//the following line causes the laf to be set on main app;
		m_formManager.getApplet().setLookAndFeel();
		initializeDialog();
		setStartupSize(new Dimension(550, 250));
	}

	protected void setTitle(PageComponent page) {
		page.setTitle(title);
	}

	protected void resetValues() {
	}

	protected void initToolbar(PageComponent page) {
		// The only command is "ok", labelled with the core bundle's TOOLBAR_OK text.
		page.addToolbarCommand("ok", m_formManager.getLocalizer().i18n(m_coreBundle, "TOOLBAR_OK"), 1);
	}

	/**
	 * Initialize the components contained in the page
	 * 
	 * @param fieldModel
	 *            data provider for components
	 */
	protected void initComponentsForPage(FormGroupModel fieldModel) {
		m_groupMain = new FormGroup(m_formManager, fieldModel, 0, 2, false);

		// The message goes into a text area that wraps at word boundaries inside a 540 by 120
		// scroll pane, so long detail text scrolls instead of widening the dialog.
		JTextArea textArea = new JTextArea();
		textArea.setText(message);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setMargin(new Insets(2, 5, 2, 5));
		JScrollPane textScroller = new JScrollPane(textArea);
		textScroller.setPreferredSize(new Dimension(540, 120));
		textScroller.setLocation(50, 150);

		m_groupMain.add(textScroller);

	}

	protected Component[] getComponentsForPage() {
		return new Component[] { m_groupMain };
	}

	protected FormGroupModel createFormGroupModel() {
		return new BogusFormGroupModel();
	}

	/**
	 * The page has no bound fields: setObject declines every name by returning false, and
	 * getObject returns null.
	 */
	protected class BogusFormGroupModel extends FormGroupModel {

		public boolean setObject(String name, Object value) {
			return false;
		}

		public Object getObject(String name) {
			return null;
		}
	}

}
