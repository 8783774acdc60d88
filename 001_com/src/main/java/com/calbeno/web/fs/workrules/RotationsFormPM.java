/*
 * Backs the rotation form, which edits a name, an alignment date and an ordered list of work
 * patterns, and shows the organization as text. Components are built once in the constructor.
 * loadData fetches the rotation being edited or creates one for the selected organization, applies
 * posted values on save or create, then loads organization and employee-type maps for its
 * patterns. initForm fills inputs from the rotation only when not posting back, so typed values
 * survive a failed save. validate turns each known WorkRuleManager error into a page message.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.web.bbm.organization.setup.employeetype.EmployeeTypeModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * PageModel for the rotation form
 */
public class RotationsFormPM extends WorkRulesFormPM {

	private FormTwoColumnPC pc_form;
	private FormInputPC pc_name;
	private DatePickerPC pc_date;
	private WorkPatternSelectionPC pc_workPatterns;
	/**
	 * The page action of the first request, carried between posts in a hidden field and replayed
	 * by the reset script.
	 */
	private String data_initialAction = null;
	private Rotation data_rotation = null;
	private Map<ID, Organization> data_orgMap = new HashMap<ID, Organization>();
	private Map<ID, EmployeeType> data_empTypeMap = new HashMap<ID, EmployeeType>();
	private static final String FN_NAME = "_rotationName";
	private static final String FN_DATE = "_rotationDate";
	private static final String FN_INITIAL_ACTION = "_rotationInitAction";
	// logging
	protected static Category log = Log.initCategory(RotationsFormPM.class
			.getName());
	static { // Initialize the l10n bundle
		// Messages logged through log, such as ERROR_VALIDATING, are looked up in this bundle.
		ResourceBundle resourceBundle = ResourceBundle.getBundle(
				"com.obritix.web.fs.l10n.FsWebLogBundle");
		log.setResourceBundle(resourceBundle);
	}

	/**
	 * model constructor
	 *
	 * @param context
	 */
	public RotationsFormPM(RequestContext context) {
		super(context);
		optimizationTargetTimeZone = null;
		createComponents();
	}

	/**
	 * overridden: extracts extra props from form elements of rotation
	 */
	@Override
	public boolean extractParameters(HttpServletRequest request) {
		boolean retVal = super.extractParameters(request);

		// A value from the hidden field wins, so a form first opened with an edit action keeps
		// that action after later save posts; only a request without the field uses the current
		// action.
		String initialActionStr = request.getParameter(FN_INITIAL_ACTION);
		if (!StringUtil.isEmpty(initialActionStr))
			data_initialAction = initialActionStr;
		else
			data_initialAction = getPageAction();
		// The hidden field is written on every request, which keeps the value for the next post.
		addGenericHTML(HtmlUtil.makeHiddenInput(FN_INITIAL_ACTION,
				data_initialAction));
		return retVal;
	}

	/**
	 * overridden: create a request Rotation in case of 'create new', and fetch
	 * otherwise
	 */
	@Override
	protected void loadData() throws Exception {
		super.loadData();
		// With selected IDs, the first rotation returned is edited, and an empty result would
		// throw; otherwise a new rotation is created for the selected organization.
		if (getPerformActionOnIDSize() > 0) {
			data_rotation = WorkRulesModelHandler.getRotationsByIDs(m_context,
					Arrays.asList(getPerformActionOnIDs())).iterator().next();
		} else {
			data_rotation = new Rotation();
			data_rotation.setOrganizationID(getSelectedIDObject());
		}
		// Posted values are applied before collecting IDs, so newly chosen patterns get their
		// organizations and employee types loaded.
		applyExtractedParamsToRotation();
		Collection<ID> orgIDs = new HashSet<ID>();
		orgIDs.add(data_rotation.getOrganizationID());
		orgIDs.add(getSelectedIDObject());
		Collection<ID> empTypeIDs = new HashSet<ID>();
		for (ShiftPattern sp : data_rotation.getShiftPatterns()) {
			if (sp.getOrganizationID() != null)
				orgIDs.add(sp.getOrganizationID());
			if (sp.getEmployeeTypeID() != null)
				empTypeIDs.add(sp.getEmployeeTypeID());
		}
		data_orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
		data_empTypeMap = EmployeeTypeModelHandler.getEmployeeTypesByIDs(
				m_context, empTypeIDs);
	}

	/**
	 * applies extracted form elements to rotation
	 *
	 * @throws BbmFinderException
	 */
	private void applyExtractedParamsToRotation() throws BbmFinderException {
		// On a post the date is always replaced, while the name changes only when non-blank and is
		// trimmed. Patterns change only when at least one ID was extracted, so an empty selection
		// keeps the current patterns.
		if (isPostBack()) {
			if (!StringUtil.isEmpty(pc_name.getInputValue()))
				data_rotation.setName(pc_name.getInputValue().trim());
			data_rotation.setAlignmentDate(pc_date.getLocalDate());
			ArrayList<ShiftPattern> shiftPatterns = new ArrayList<ShiftPattern>();
			List<ID> ids = pc_workPatterns.getExtractedWorkPatternIDs();
			if (ids != null && !ids.isEmpty()) {
				Map<ID, ShiftPattern> patternMap = ValueObjectUtil
						.getIDObjectMap(WorkRulesModelHandler
								.getShiftPatterns(m_context, ids));
				// The patterns are added in the order the IDs were extracted, not in the order the
				// lookup returned them.
				for (ID id : ids) {
					shiftPatterns.add(patternMap.get(id));
				}
				data_rotation.setShiftPatterns(shiftPatterns);
			}
		}
	}

	/**
	 * @return true if we are in the middle of a post back
	 */
	private boolean isPostBack() {
		return "SAVE_ACTION".equals(getPageAction())
				|| "CREATE_NEW_ACTION".equals(getPageAction());
	}

	/**
	 * initializes the content title
	 */
	protected void initContentTitle() {
		super.initContentTitle();

		m_contentTitlePC.setPageTitle(i18n(m_bundle, "FS_ROTATIONS"));
		if (data_rotation != null) {
			m_contentTitlePC.setItemName(data_rotation.getName());
		}
	}

	/**
	 * init the form items
	 */
	protected void initForm() {
		// Inputs are filled from the rotation only on first display, so posted values stay on
		// screen after a failed save.
		if (!isPostBack()) {
			pc_name.setInputValue(data_rotation.getName());
			pc_date.setTimeZone(selectedOrg.getTimeZone());
			pc_date.setDate(data_rotation.getAlignmentDate());
		}
		pc_workPatterns.setData(getSelectedIDObject(), data_rotation
				.getShiftPatterns(), data_empTypeMap, data_orgMap);
		// The date restriction uses the selected organization from data_orgMap, so it depends on
		// loadData having loaded that organization.
		OrgDateUtil.restrictDatePickerToOrgStartWeek(pc_date, data_orgMap
				.get(getSelectedIDObject()), data_rotation.getAlignmentDate());
	}

	/**
	 * creates this model's components
	 */
	private void createComponents() {
		// Form
		pc_form = new FormTwoColumnPC(m_context);
		pc_form.setIsBorderEnabled(false); // disable border of form
		setForm(pc_form);

		// name
		pc_name = new FormInputPC(m_context);
		// The field name is escaped for use as an HTML attribute, and the input rejects
		// apostrophes and more than 50 characters.
		pc_name.reset(HtmlUtil.escapeAttributeValue(FN_NAME), "", 0, true);
		pc_name.setAutoExtractParamEnabled(true);
		pc_name.setMaxLength(50);
		pc_name.setInputFieldDesc("NAME",
				"com.fenlevo.web.uif.l10n.UIFWebBundle");
		pc_name.setNotAllowedChars("'");
		addChildComponent(pc_name);
		pc_form.addRow(i18n(m_common_bundle, "NAME"), pc_name);

		// org: just text
		pc_form.addRow(i18n(m_bundle, "FS_ORGANIZATION"),
			new Object() {
				@Override
				public String toString() {
					if (getSelectedIDObject() != null) {
						Organization o = data_orgMap
								.get(getSelectedIDObject());
						if (o != null)
							return o.getName();
					}
					return "";
				}
			});

		// date
		pc_date = new DatePickerPC(m_context, FN_DATE);
		addChildComponent(pc_date);
		pc_form.addRow(i18n(m_bundle, "FS_ALIGNMENT_DATE"), pc_date);

		// work pattern list
		pc_workPatterns = new WorkPatternSelectionPC(m_context,
				"workPatternList");
		addChildComponent(pc_workPatterns);
		pc_form.addRow(i18n(m_bundle, "WORK_PATTERNS"), pc_workPatterns);
	}

	/**
	 * Reference to current page. The current instance of
	 * <code>RotationsFormPM</code> is referenced using this method.
	 *
	 * @param context
	 *            request context.
	 * @return instance of <code>RotationsFormPM</code>.
	 */
	public static RotationsFormPM getInstance(RequestContext context) {
		return PageModel.getInstance(context,
				RotationsFormPM.class);
	}

	public Rotation getRotation() {
		return data_rotation;
	}

	@Override
	public boolean validate() {
		try {
			// The rotation is checked only after the base validation has run.
			boolean retVal = super.validate();
			Rotation rot = getRotation();
			WorkRuleManager wrm = WfmManagerFactory
					.getWorkRuleManager(m_context.isInWhatIfMode());
			// Errors are copied into a set so each known error is removed once. Anything left is
			// logged and reported with a generic message; for example, a duplicate name plus an
			// unknown error gives the uniqueness message, the generic message and a log entry.
			Collection<WorkRuleManager.RotationValidationError> errors = new HashSet<WorkRuleManager.RotationValidationError>(
					wrm.validate(rot));
			if (errors
					.remove(WorkRuleManager.RotationValidationError.NameMustBeUnique)) {
				retVal = false;
				addPageMessage(3,
						"OBJECT_NAME_MUST_BE_UNIQUE",
						"com.obritix.web.fs.l10n.FsWebBundle");
			}
			if (errors
					.remove(WorkRuleManager.RotationValidationError.TooManyWorkPatterns)) {
				retVal = false;
				addPageMessage(3,
						"ERROR_ROTATION_LENGTH_TOO_LONG",
						"com.obritix.web.fs.l10n.FsWebBundle");
			}
			if (errors
					.remove(WorkRuleManager.RotationValidationError.NotEnoughWorkPatterns)) {
				retVal = false;
				addPageMessage(3,
						"ERROR_ROTATION_LENGTH_TOO_SHORT",
						"com.obritix.web.fs.l10n.FsWebBundle");
			}
			if (errors
					.remove(WorkRuleManager.RotationValidationError.AlignmentDateNotAlignedWithWeekStart)) {
				retVal = false;
				addPageMessage(
						3,
						"ERROR_ROTATION_ALIGNMENT_DATE_NOT_ALIGNED_WITH_WEEK_START",
						"com.obritix.web.fs.l10n.FsWebBundle");
			}
			if (errors.size() > 0) {
				retVal = false;
				log.l7dError("ERROR_VALIDATING", new Object[] { StringUtil
						.join(errors, ", ") });
				addPageMessage(3, "UNABLE_TO_UPDATE_INFO",
						"com.fenlevo.web.uif.l10n.CommonWebBundle");
			}
			return retVal;
		} catch (Exception e) {
			handleUnableToLoadDataError(log, e);
			return false;
		}
	}

	@Override
	public String getJavaScriptInitCode() {
		// Adds a script to resetJSArray that refreshes the page with the initial action; the
		// action is filtered, so a value such as SAVE_ACTION passes unchanged while quotes are
		// removed.
		return super.getJavaScriptInitCode()
				+ "\nresetJSArray[resetJSArray.length] = \""
				+ getMediatorRef() + ".refreshPageWithAction('"
				+ jsSafeAction(data_initialAction) + "', true);\"\n";
	}

	/**
	 * keeps only action-name characters so a request value cannot break out
	 * of the generated script
	 */
	private static String jsSafeAction(String action) {
		return action == null ? null : action.replaceAll("[^A-Za-z0-9_\\-]", "");
	}
}
