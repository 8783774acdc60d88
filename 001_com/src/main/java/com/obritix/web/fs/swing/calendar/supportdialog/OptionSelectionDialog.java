package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.web.core.applet.AppletError;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * Modal chooser that shows one message and one checkbox per option, and reports the picked
 * option's position in the caller's array. Only one option counts as selected at a time, because
 * the model keeps a single selected index.
 */
public class OptionSelectionDialog extends BaseDialog {
	protected static final String	FIELD_RESOLUTION_TEXT_PREFIX	= "resolution text index=";

	protected String				m_titleText;
	protected String				m_conflictText;
	protected int[]					m_resolutionIndices;
	protected String[]				m_resolutionMessages;
	/**
	 * Field name to option index, for example "resolution text index=2" maps to 2; the reverse map
	 * below holds the same pairs.
	 */
	protected Map<String, Integer>	m_mapResolutionToIndex;
	protected int					m_selectedResolutionIndex;
	protected Map<Integer, String>	m_mapIndexToResolution;
	protected FormGroup				m_formGroup;

	protected OptionSelectionDialog(FormManager mgr) {
		super(mgr);
	}

	/**
	 * Creates an OptionSelectionDialog that prompts the user to choose one of the given resolutions.
	 */
	private OptionSelectionDialog(FormManager mgr, String titleText, String conflictText, int[] resolutionIndices, String[] resolutionMessages,
			Map<String, Integer> mapResolutionToIndex, Map<Integer, String> mapIndexToResolution) {
		this(mgr);
		m_titleText = titleText;
		m_conflictText = conflictText;
		m_resolutionIndices = resolutionIndices;
		m_resolutionMessages = resolutionMessages;
		m_mapResolutionToIndex = mapResolutionToIndex;
		m_mapIndexToResolution = mapIndexToResolution;
		// Index 0 starts out selected, so confirming without a click returns the first option.
		m_selectedResolutionIndex = 0;
		initializeDialog();
	}

	/**
	 * Creates an OptionSelectionDialog and prompt the user to choose the resolution for the options.
	 * 
	 * @param titleID
	 *            ID of title message
	 * @param mainMsgID
	 *            ID of main message
	 * @param optionMsgIDs
	 *            IDs of option messages
	 * @return index to the passed in array of the resolutions or -1 for cancel
	 */
	public static int getUserChoice(FormManager mgr, String titleID, String mainMsgID, String[] optionMsgIDs) {
		return getUserChoice(mgr, titleID, null, mainMsgID, null, optionMsgIDs);
	}

	/**
	 * Creates an OptionSelectionDialog and prompt the user to choose the resolution for the options.
	 * 
	 * @param titleID
	 *            ID of title message
	 * @param mainMsgID
	 *            ID of main message
	 * @param optionMsgIDs
	 *            IDs of option messages
	 * @return index to the passed in array of the resolutions or -1 for cancel
	 */
	public static int getUserChoice(FormManager mgr, String titleID, Object[] titleParam, String mainMsgID, Object[] mainMsgParams,
			String[] optionMsgIDs) {
		return getUserChoice(mgr, titleID, titleParam, mainMsgID, mainMsgParams, optionMsgIDs, (Object[][]) null);
	}

	/**
	 * Creates an OptionSelectionDialog and prompt the user to choose the resolution for the options.
	 * 
	 * @param titleID
	 *            ID of title message
	 * @param mainMsgID
	 *            ID of main message
	 * @param optionMsgIDs
	 *            IDs of option messages
	 * @return index to the passed in array of the resolutions or -1 for cancel
	 */
	public static int getUserChoice(FormManager mgr, String titleID, Object[] titleParam, String mainMsgID, Object[] mainMsgParams,
			String[] optionMsgIDs, Object[][] optionMsgParams) {
		// Iterate over given resolution strings and create format for Resolution
		ResourceBundle fsBundle = mgr.getLocalizer().getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		String titleText = mgr.getLocalizer().i18n(fsBundle, titleID, titleParam);
		String conflictText = mgr.getLocalizer().i18n(fsBundle, mainMsgID, mainMsgParams);
		// A null optionMsgIDs throws here; an empty array gives a dialog with no options.
		int numOptions = optionMsgIDs.length;

		int[] resolutionIndices = new int[numOptions];
		// Identity mapping, so the returned value is the position in optionMsgIDs.
		for (int i = 0; i < numOptions; i++)
			resolutionIndices[i] = i;

		String[] resolutionMessages = new String[numOptions];
		Map<String, Integer> mapResolutionToIndex = new HashMap<String, Integer>(numOptions);
		Map<Integer, String> mapIndexToResolution = new HashMap<Integer, String>(numOptions);
		for (int i = 0; i < numOptions; i++) {
			// When optionMsgParams is given it must have at least as many rows as there are option
			// IDs, or indexing throws.
			if (optionMsgParams == null)
				resolutionMessages[i] = mgr.getLocalizer().i18n(fsBundle, optionMsgIDs[i]);
			else
				resolutionMessages[i] = mgr.getLocalizer().i18n(fsBundle, optionMsgIDs[i], optionMsgParams[i]);

			// Field names carry the shared prefix, which is how the model tells option fields from
			// any other field.
			String fieldName = FIELD_RESOLUTION_TEXT_PREFIX + Integer.toString(i);
			mapResolutionToIndex.put(fieldName, new Integer(i));
			mapIndexToResolution.put(new Integer(i), fieldName);
		}

		final OptionSelectionDialog optionSelectionDialog = new OptionSelectionDialog(mgr, titleText, conflictText, resolutionIndices,
				resolutionMessages, mapResolutionToIndex, mapIndexToResolution);
		// setVisible is assumed to block until the dialog closes; the result fields are read right
		// after it, so a non-EDT caller has to wait in invokeAndWait rather than post the call.
		if (SwingUtilities.isEventDispatchThread()) {
			optionSelectionDialog.setVisible(true);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						optionSelectionDialog.setVisible(true);
					}
				});
			} catch (InterruptedException e) {
				mgr.showError("Error displaying option selection dialog.", new AppletError(e.getClass().getName(), new String[] { e
						.getMessage() }));
				LogUtil.logWithThread(e);
				// A failure to show the dialog is reported to the user and returned as a cancel.
				return -1;
			} catch (InvocationTargetException e) {
				mgr.showError("Error displaying option selection dialog.", new AppletError(e.getClass().getName(), new String[] { e
						.getMessage() }));
				LogUtil.logWithThread(e);
				return -1;
			}
		}

		if (optionSelectionDialog.m_wasCanceled)
			return -1;
		// Maps the selected checkbox back through resolutionIndices; with the identity mapping
		// this equals the selected index itself.
		return optionSelectionDialog.m_resolutionIndices[optionSelectionDialog.m_selectedResolutionIndex];
	}

	protected int getResolutionIndexFromFieldName(String fieldName) {
		// Unknown field names give -1 rather than throwing.
		Integer index = m_mapResolutionToIndex.get(fieldName);
		if (index == null)
			return -1;
		return index.intValue();
	}

	protected String getResolutionFieldNameFromIndex(int resolutionIndex) {
		return m_mapIndexToResolution.get(new Integer(resolutionIndex));
	}

	protected void setTitle(PageComponent page) {
		page.setTitle(m_titleText);
	}

	protected void resetValues() {
		m_formGroup.resetValues();
	}

	protected void initComponentsForPage(FormGroupModel fieldModel) {
		m_formGroup = new FormGroup(m_formManager, fieldModel, 0, 1, false);
		m_formGroup.setMultiLineTitle(m_conflictText);

		Component detail = getDetailComponent(fieldModel);
		if (detail != null)
			m_formGroup.add(detail);

		// Checkbox i gets field name prefix+i, matching the maps built in getUserChoice.
		for (int i = 0; i < m_resolutionIndices.length; i++)
			m_formGroup.addButtonCheckBox(getResolutionFieldNameFromIndex(i), null, m_resolutionMessages[i], null, null);
	}

	/**
	 * Hook for subclasses; a non-null component is placed between the message and the checkboxes.
	 */
	protected Component getDetailComponent(FormGroupModel fieldModel) {
		return null;
	}

	protected Component[] getComponentsForPage() {
		return new Component[] { m_formGroup };
	}

	/**
	 * A FormGroupModel creation method that subclasses need to implement.
	 */
	protected FormGroupModel createFormGroupModel() {
		return new MyFormGroupModel();
	}

	/**
	 * Model that tracks which resolution option is selected.
	 */
	protected class MyFormGroupModel extends FormGroupModel {
		/**
		 * Any option field set selects that option, whatever the value; then every option field is
		 * refreshed, so the earlier checkbox clears and the group acts like radio buttons.
		 */
		public boolean setObject(String name, Object value) {
			if (name != null && name.startsWith(FIELD_RESOLUTION_TEXT_PREFIX)) {
				int resolutionIndex = getResolutionIndexFromFieldName(name);
				m_selectedResolutionIndex = resolutionIndex;
				for (int i = 0; i < m_resolutionIndices.length; i++) {
					String fieldName = getResolutionFieldNameFromIndex(i);
					if (fieldName != null)
						fireModelChanged(fieldName);
				}
				return true;
			}
			return false;
		}

		/**
		 * An option field reads true only when it is the selected one.
		 */
		public Object getObject(String name) {
			if (name != null && name.startsWith(FIELD_RESOLUTION_TEXT_PREFIX)) {
				int resolutionIndex = getResolutionIndexFromFieldName(name);
				return new Boolean(m_selectedResolutionIndex == resolutionIndex);
			}
			return null;
		}
	}

	protected void initUtilityPane() {
		getUtilityPane().setIsPrintEnabled(false);
		getUtilityPane().setIsHelpEnabled(false);
	}
}
