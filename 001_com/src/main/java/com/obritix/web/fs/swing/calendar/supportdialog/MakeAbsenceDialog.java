/*
 * Lets the user pick one entry from a list of named actions and, on OK, runs the chosen action
 * before the base dialog's OK handling. The names and actions lists are paired by index into
 * TimeOffActivityComboItem entries shown in one option list. The anonymous model stores the
 * selection in m_selectedItem, which doOKButton reads.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;
import com.obritix.web.fs.swing.calendar.ui.action.FSAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * A very simple dialog to make an absence.
 */
public class MakeAbsenceDialog extends BaseDialog
{
	private static final String FIELD_TIMEOFF_ACTIVITY = "activity";

	//
	// Member variables
	//
	private FormGroup m_formGroup;

	/**
	 * Parallel lists: each name labels the action at the same index.
	 */
	private final List<String> m_names;
	private final List<FSAction> m_actions;
	protected FormComponent m_componentMain; // The form component
	private TimeOffActivityComboItem m_selectedItem = null;

	//
	// Business methods
	//
	public MakeAbsenceDialog(FormManager mgr, List<String> names, List<FSAction> actions)
	{
		super(mgr);
		m_names = names;
		m_actions = actions;
	}

	protected void setTitle(PageComponent page)
	{
		page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_TOOLBAR_SELECT_TIME_OFF_ACTIVITY"));
	}

	protected void resetValues()
	{
		m_formGroup.resetValues();
	}

	//
	// Dialog support methods
	//	
	protected void initComponentsForPage(FormGroupModel fieldModel)
	{
		m_formGroup = new FormGroup(m_formManager, fieldModel, 1, 1, false);
		// The array is sized by actions but filled by names, so both lists must have the same
		// size; at least one entry is needed, because item 0 becomes the default selection.
		TimeOffActivityComboItem[] activityItems = new TimeOffActivityComboItem[m_actions.size()];
		for (int index = 0; index < m_names.size(); index++)
		{
			activityItems[index] = new TimeOffActivityComboItem(m_names.get(index), m_actions.get(index));
		}
		m_formGroup.addOptionList(FIELD_TIMEOFF_ACTIVITY, m_formManager.getLocalizer().i18n(m_fsBundle,
				"FS_EVENT_ACTIVITY"), null, activityItems, null);
		m_selectedItem = activityItems[0];
		
		// The group is wrapped in one FormComponent, which is the only component the page returns.
		m_componentMain = new FormComponent(m_formManager);
		m_componentMain.setComponents(new Component[]
		{
			m_formGroup
		}, 1, -1);
	}

	protected Component[] getComponentsForPage()
	{
		return new Component[]
		{
			m_componentMain
		};
	}

	protected FormGroupModel createFormGroupModel()
	{
		return new FormGroupModel()
		{
			public boolean setObject(String name, Object value)
			{
				if (name.equals(FIELD_TIMEOFF_ACTIVITY))
				{
					// The value is cast to the item type, so the option list must pass back the
					// same item objects it was given.
					m_selectedItem = (TimeOffActivityComboItem) value;
					return true;
				}
				return false;
			}

			public Object getObject(String name)
			{
				if(name.equals(FIELD_TIMEOFF_ACTIVITY))
				{
					return m_selectedItem;
				}
				return null;
			}
		};
	}
	
	protected void doOKButton()
	{
		if(m_selectedItem != null)
		{
			// The action gets an event with this dialog as its source, id 0 and no command string,
			// and it runs before super.doOKButton.
			m_selectedItem.getAction().actionPerformed(new ActionEvent(this, 0, null));
		}		
		super.doOKButton();
	}

	private static class TimeOffActivityComboItem
	{
		private final String m_name;
		private final FSAction m_action;

		public TimeOffActivityComboItem(String name, FSAction action)
		{
			m_name = name;
			m_action = action;
		}

		public FSAction getAction()
		{
			return m_action;
		}
		
		/**
		 * The name is the item's string form.
		 */
		public String toString()
		{
			return m_name;
		}
		
	}
}
