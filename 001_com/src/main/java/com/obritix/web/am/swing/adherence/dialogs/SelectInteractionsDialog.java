/*
 * Lets the user pick one recorded interaction among those that overlap a given agent contact, and
 * returns it wrapped so that a cancellation can be told apart. The first contact in the supplied
 * collection drives everything: its employee's original events from the cache are indexed by call
 * ID, its overlapping recorded contacts become selectable radio buttons, and its overlapping
 * unrecorded contacts are listed as disabled buttons. The inner model turns a checked button back
 * into a call ID and a contact, which it shares with the dialog through m_callID and
 * m_agentContact, and it unchecks the other recorded buttons. The View command goes through only
 * while a call ID is held.
 */
package com.obritix.web.am.swing.adherence.dialogs;

import com.obritix.common.datatypes.ID;
import com.obritix.web.am.adherence.util.AgentContact;
import com.obritix.web.am.swing.adherence.cache.AdherenceCache;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.ColumnPanelFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class SelectInteractionsDialog extends BaseDialog
{

	// constants to identify fields in the model and elements on the view
	protected static final String VIEW = "view";

	/**
	 * Element names are these prefixes plus a call ID; for example, "radio" and "42" give
	 * "radio42". setObject strips FIELD_RADIO's length to recover the ID, and the separate prefix
	 * for disabled buttons keeps them out of every lookup built from FIELD_RADIO.
	 */
	protected static final String FIELD_RADIO = "radio";
	protected static final String FIELD_RADIO_DISABLED = "disabledRadio";

	protected static final String FIELD_RECORDED_INTERACTIONS = "recorded interactions selection";
	protected static final String FIELD_UNRECORDED_INTERACTIONS = "unrecorded interactions display";
	protected static final String FIELD_RADIO_USING_FILTER = "using filter radio";
	protected static final String FIELD_USING_FILTER = "using filter";

	private AdherenceCache m_cache;

	private FormGroupFE m_groupExceptions;
	protected boolean m_authorized;

	/**
	 * Null while no recorded button is checked; doViewButton tests it.
	 */
	protected String m_callID; // one of the contact IDs in the collection
	private AgentContact m_agentContact; // selected agent contact
	protected Collection m_interactionsColl;

	/**
	 * Maps call ID to AgentContact, built from the cache for the first contact's employee. It
	 * supplies the button labels and turns a selected ID back into a contact.
	 */
	private HashMap m_interactionsMap;

	protected SelectInteractionsDialog(FormManager formManager, AdherenceCache cache, Collection interactionsColl)
	{
		super(formManager);

		m_cache = cache;
		m_interactionsColl = interactionsColl;
	}

	/**
	 * Shows the dialog and, once setVisible returns, reads m_wasCanceled. A cancelled dialog
	 * yields the no-argument result; otherwise the result carries the contact last mapped by the
	 * model, which is null if nothing was ever selected.
	 */
	public static SelectInteractionsDialogReturn getGroupExceptionsDialog(FormManager formManager, AdherenceCache cache, Collection interactionsColl)
	{
		// create a dialog of this type
		SelectInteractionsDialog selectInteractionsDialog = new SelectInteractionsDialog(formManager, cache, interactionsColl);

		// display it
		selectInteractionsDialog.setVisible(true);

		// return the information, wrapped up in a dialog result class so callers can test for cancellation
		if (selectInteractionsDialog.m_wasCanceled)
			return new SelectInteractionsDialogReturn();
		else
			return new SelectInteractionsDialogReturn(selectInteractionsDialog.m_agentContact);
	}

	protected void initMemberVariables()
	{
		super.initMemberVariables();
	}

	protected void setTitle(PageComponent page)
	{
		String title = getLocalizer().i18n(m_bundle, "SELECT_INTERACTION");
		page.setTitle(title + ":");
		setTitle(title);
	}

	/**
	 * Pushes the model's current values back into the group's elements.
	 */
	protected void resetValues()
	{
		m_groupExceptions.resetToModelValue();
	}

	/**
	 * The collection must not be empty, because its first element is taken with iterator().next().
	 * Every ID in that contact's overlap lists must be a key in m_interactionsMap, because the
	 * contact looked up is dereferenced at once.
	 */
	protected void initComponentsForPage(FormGroupModel fieldModel)
	{
		// create map of id to contact
		AgentContact contact = (AgentContact) m_interactionsColl.iterator().next();
		// The map is keyed by call ID, so if a call ID repeats, the later contact wins.
		ArrayList origList = m_cache.getInteractionOrigEventCollection(new ID(contact.getEmployeeID()));
		m_interactionsMap = new HashMap(origList.size());
		for (int i = 0; i < origList.size(); i++)
		{
			AgentContact thisContact = (AgentContact) origList.get(i);
			m_interactionsMap.put(thisContact.getCallID(), thisContact);
		}

		// Create group header for multiple interactions to select from
		m_groupExceptions = FormElementFactory.createFormGroup(getLocalizer().i18n(m_bundle, "SELECT_INTERACTION"), m_formManager, fieldModel, new int[] { 5, 5 });

		// Create Panel for Available Recorded Interactions
		if (contact.getOverlappingRecordedContactIDs().size() > 0)
		{
			// Create a panel for available recorded interactions
			ColumnPanelFE recordedInteractionsSelectionPanel = FormElementFactory.createColumnPanel(FIELD_RECORDED_INTERACTIONS);

			// Each recorded overlap becomes an enabled button named FIELD_RADIO plus its call ID,
			// the same form that setObject parses back. A section is added only when its list is
			// non-empty, so with no overlaps of either kind the group stays empty.
			for (int i = 0; i < contact.getOverlappingRecordedContactIDs().size(); i++)
			{
				AgentContact thisContact = (AgentContact) m_interactionsMap.get((String) contact.getOverlappingRecordedContactIDs().get(i));
				CheckBoxFE radioButton = FormElementFactory.createRadioButton(FIELD_RADIO + thisContact.getCallID(), getContactDetails(thisContact));
				recordedInteractionsSelectionPanel.addElement(radioButton, null);
			}

			m_groupExceptions.addElement(getLocalizer().i18n(m_bundle, "AVAILABLE_RECORDED_INTERACTIONS"), recordedInteractionsSelectionPanel, null);
		}

		// Create Panel for UnRecorded Interactions
		if (contact.getOverlappingContactIDs().size() > 0)
		{
			// Create a panel for unrecorded interactions
			ColumnPanelFE unRecordedInteractionsPanel = FormElementFactory.createColumnPanel(FIELD_UNRECORDED_INTERACTIONS);

			for (int i = 0; i < contact.getOverlappingContactIDs().size(); i++)
			{
				AgentContact thisContact = (AgentContact) m_interactionsMap.get((String) contact.getOverlappingContactIDs().get(i));
				// Unrecorded overlaps are shown for reference only: they are disabled and named
				// with a different prefix, so getObject and fireModelChanged, which build names
				// from FIELD_RADIO, never address them.
				CheckBoxFE radioButton = FormElementFactory.createRadioButton(FIELD_RADIO_DISABLED + thisContact.getCallID(), getContactDetails(thisContact));
				radioButton.setEnabled(false);
				unRecordedInteractionsPanel.addElement(radioButton, null);
			}

			m_groupExceptions.addElement(getLocalizer().i18n(m_bundle, "UNRECORDED_INTERACTIONS"), unRecordedInteractionsPanel, null);
		}

	}

	/**
	 * The label is the contact name, ": ", the start time, "- " and the end time, with both times
	 * formatted with "TIME_FORMAT" in the form manager's time zone.
	 */
	private String getContactDetails(AgentContact thisContact)
	{
		return thisContact.getContactName() + ": " + getLocalizer().formatDate(thisContact.getStartTime(), m_formManager.getTimeZone(), "TIME_FORMAT") + "- " + getLocalizer().formatDate(thisContact.getEndTime(), m_formManager.getTimeZone(), "TIME_FORMAT");

	}

	protected Component[] getComponentsForPage()
	{
		return new Component[] { m_groupExceptions };
	}

	/**
	 * The VIEW and "cancel" command strings set here are the ones actionPerformed matches.
	 */
	protected void initToolbar(PageComponent page)
	{
		page.addToolbarCommand(VIEW, getLocalizer().i18n(m_bundle, "VIEW_INTERACTION"), 1);
		page.addToolbarCommand("cancel", getLocalizer().i18n(m_coreBundle, "TOOLBAR_CANCEL"), 1);
	}

	/**
	 * Both toolbar commands go to this dialog's own handlers; any other command goes to the base
	 * dialog.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();

		if (command.equals(VIEW))
		{
			doViewButton();
		}
		else if (command.equals("cancel"))
		{
			doCancelButton();
		}
		else
		{
			// non-toolbar command
			super.actionPerformed(e);
		}
	}

	/**
	 * With no recorded interaction checked, an error is shown and the dialog stays open. Otherwise
	 * the base save path takes over, and m_agentContact is left for getGroupExceptionsDialog to
	 * return.
	 */
	protected void doViewButton()
	{
		// get recorded interaction selected
		if (m_callID != null)
			super.doSaveButton();
		else
			m_formManager.showError(getLocalizer().i18n(m_bundle, "SELECT_INTERACTION_TO_VIEW"));
	}

	/**
	 * Binds radio state to the dialog's fields instead of storing a value per field. Only one call
	 * ID is held at a time, so getObject reports true for at most one element.
	 */
	protected class SelectInteractionsModel extends FormGroupModel
	{
		public SelectInteractionsModel()
		{
		}

		/**
		 * The value is cast to Boolean. A true value means the element called name was checked, so
		 * name must start with FIELD_RADIO and the rest of it is the call ID. A false value clears
		 * m_callID but leaves m_agentContact as it was.
		 */
		public boolean setObject(String name, Object value)
		{
			if (((Boolean) value).booleanValue())
			{
				// Get corresponding callID for Selected RadioButton State
				String idVal = name.substring(FIELD_RADIO.length(), name.length());

				// save the call ID of this selected radio button
				m_callID = idVal;

				// map ID back to contact
				m_agentContact = (AgentContact) m_interactionsMap.get(m_callID);

				fireModelChanged(m_callID);
			}
			else
			{
				// if no radio button is selected m_callID is null
				m_callID = null;
			}

			return true;
		}

		/**
		 * With no selection every name reads false; otherwise only FIELD_RADIO plus the held call
		 * ID reads true.
		 */
		public Object getObject(String name)
		{
			// must check if m_callID is null
			if ((m_callID != null) && name.equals(FIELD_RADIO + m_callID))
				return new Boolean(true);
			else
				return new Boolean(false);
		}

		/**
		 * Keeps the recorded buttons exclusive by walking the first contact's recorded overlaps
		 * again and setting every button other than callID's to false. It uses the same list as
		 * initComponentsForPage, so each name it builds exists in the group; callID must not be
		 * null.
		 */
		public void fireModelChanged(String callID)
		{
			// get the overlapping recorded contacts
			AgentContact contact = (AgentContact) m_interactionsColl.iterator().next();

			for (int i = 0; i < contact.getOverlappingRecordedContactIDs().size(); i++)
			{
				AgentContact thisContact = (AgentContact) m_interactionsMap.get((String) contact.getOverlappingRecordedContactIDs().get(i));

				if (!callID.equals(thisContact.getCallID()))
					// get each radio button and uncheck it
					m_groupExceptions.getElement(FIELD_RADIO + thisContact.getCallID()).setValue(Boolean.FALSE);
			}

		}
	}

	/**
	 * The dialog's form model; its setObject fills m_callID and m_agentContact.
	 */
	protected FormGroupModel createFormGroupModel()
	{
		return new SelectInteractionsModel();
	}

}
