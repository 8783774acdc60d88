/*
 * Warns the user during schedule publishing by showing a message, a scrolling list of the names in
 * pubEmpNames, and the commands Details, OK and Cancel. Details builds text from unPubEmpNames and
 * detailMessage and opens it in a PublishScheduleWarningDetailDialog. OK and Cancel go to
 * BaseDialog's handling, and callers read the outcome through isCanceled(). All constructor
 * arguments are stored before initializeDialog() builds the page, because setTitle, initToolbar
 * and initComponentsForPage read them.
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
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

public class PublishScheduleWarningDialog extends BaseDialog {
	protected static final String	DETAILS	= "details";

	protected FormGroup				m_groupMain;

	private String					title	= null;
	private String					message	= null;
	private String					detailMessage	= null;
	private final Collection<String>	pubEmpNames;
	private final Collection<String>	unPubEmpNames;
	private boolean canContinue = true;

	/* creates a new dialog */
	
	public PublishScheduleWarningDialog(FormManager formManager, String title, String message,String detailMessage, final Collection<String> pubEmpNames, final Collection<String> unPubEmpNames, boolean canContinue) {
		super(formManager);
		this.title = title;
		this.message = message;
		this.detailMessage = detailMessage;
		this.pubEmpNames = pubEmpNames;
		this.unPubEmpNames = unPubEmpNames;
		this.canContinue =canContinue;
		// Help is turned off on the utility pane before the page is built.
		this.getUtilityPane().setIsHelpEnabled(false);
		//the following line causes the laf to be set on main app;
		m_formManager.getApplet().setLookAndFeel();
		initializeDialog();
		m_formManager.getApplet().setLookAndFeel();
		setStartupSize(new Dimension(550, 250));
	}

	protected void setTitle(PageComponent page) {
		page.setTitle(title);
	}

	protected void resetValues() {
	}

	protected void initToolbar(PageComponent page) {
		page.addToolbarCommand( DETAILS, m_formManager.getLocalizer().i18n(m_coreBundle, "TOOLBAR_DETAILS"), 1);
		// Only the third argument of the "ok" command depends on canContinue: it is 2 when the
		// user may not continue and 1 otherwise. The Details and Cancel commands are added the
		// same way in both cases.
		if(!canContinue) {
			page.addToolbarCommand("ok", m_formManager.getLocalizer().i18n(m_coreBundle, "TOOLBAR_OK"), 2);
		} else {
			page.addToolbarCommand("ok", m_formManager.getLocalizer().i18n(m_coreBundle, "TOOLBAR_OK"), 1);
		}
		page.addToolbarCommand("cancel", m_formManager.getLocalizer().i18n(m_coreBundle, "TOOLBAR_CANCEL"), 1);
	}

	/**
	 * Returns the inherited cancel flag, so a caller can open this dialog and then check whether
	 * the user backed out.
	 */
	public boolean isCanceled() {
		return m_wasCanceled;
	}
	public void actionPerformed(ActionEvent e) { 
		String command = e.getActionCommand(); 
		// Each unpublished name is quoted and followed by detailMessage and a dashed separator
		// line. For names X and Y and a detailMessage of " is missing", the text reads 'X' is
		// missing, a separator, 'Y' is missing, a separator. An empty collection gives empty text,
		// but the detail dialog still opens. Any other command is passed to BaseDialog.
		if (command.equals(DETAILS)) {
			StringBuffer details = new StringBuffer(); 
			Iterator i = unPubEmpNames.iterator(); 
			while (i.hasNext()) {
				details.append("'").append((String)i.next()).append("'").append(detailMessage).append("\n----------\n");
			}
			PublishScheduleWarningDetailDialog detailDialog = new PublishScheduleWarningDetailDialog(m_formManager, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_PUBLISH_EMPLOYEE_WITH_UNPUB_PERIOD"), details.toString());
			detailDialog.setVisible(true);
		}
		else super.actionPerformed(e);
	}

	/**
	 * Initialize the components contained in the page
	 * 
	 * @param fieldModel
	 *            data provider for components
	 */
	protected void initComponentsForPage(FormGroupModel fieldModel) {
		m_groupMain = new FormGroup( m_formManager, fieldModel, 0, 2, false);

		JTextArea textArea = new JTextArea();
		textArea.setText(message);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setMargin( new Insets(2, 5, 2, 5));
		m_groupMain.add(textArea);

		// Names are added to the list in the iteration order of pubEmpNames.
		DefaultListModel listModel = new DefaultListModel();
		Iterator i = pubEmpNames.iterator();
		while(i.hasNext()) {
			listModel.addElement((String)i.next());
		}

		JList list = new JList(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		list.setVisibleRowCount(-1);

		// The 200 by 80 preferred size keeps a long name list inside the dialog and lets it
		// scroll.
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(200, 80));

		m_groupMain.add(listScroller);
	}

	protected Component[] getComponentsForPage() {
		return new Component[] { m_groupMain };
	}

	protected FormGroupModel createFormGroupModel() {
		return new BogusFormGroupModel();
	}

	/**
	 * The page has no bound fields, so this model rejects every set and returns null for every
	 * get.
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
