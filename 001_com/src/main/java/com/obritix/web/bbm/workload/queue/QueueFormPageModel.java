/*
 * Backs the queue settings workpane. It loads the queue selected in the request context, or a
 * blank queue with phone media and type 0 in add mode. It then renders rows for name, description,
 * media, type, owning organization and group mappings, plus a toolbar whose buttons depend on
 * add/list mode, the current selection and the FS.CONFIGUREQUEUES permission. getInstance reuses
 * or creates the model and always calls createFormModel, which fills m_queue and the three option
 * lists that initForm later reads. initForDisplay runs once and syncs the selection into the
 * context before initForm and initToolbar. The setters write form values onto m_queue, and
 * getQueue stamps the edited ID on it before returning it.
 */
package com.obritix.web.bbm.workload.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.HtmlEncoder;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.OrganizationUtil;
import com.obritix.web.bbm.organization.setup.datasource.group.GroupMH;
import com.obritix.web.bbm.organization.tree.OrganizationTreeHelper;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.mapping.QueueGroupMH;
import com.obritix.web.core.setup.mediatypes.MediaTypesSetupPageModel;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.list.DualListBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.pagemodel.WorkpaneFormPageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.validator.IsEnteredFieldValidator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

public class QueueFormPageModel extends WorkpaneFormPageModel {

    private static final Category log = Log.initCategory(QueueFormPageModel.class.getName());

    /**
     * Web resource bundle loaded in the constructor; most queue labels and page messages are read
     * from it.
     */
    protected ResourceBundle m_bbmBundle;

    /**
     * Queue being edited; the getters and setters below read and write it directly, so it must be
     * non-null when they run. createFormModel replaces a failed lookup in the edit path with a
     * blank Queue.
     */
    private Queue m_queue;

    private FormTwoColumnPC m_formPC;

    /**
     * Add and list mode decide which toolbar buttons appear, whether defaults are applied and
     * whether media and type can lock; the dropdowns also echo both flags to the page as hidden
     * inputs.
     */
    private boolean m_isAddMode = false;
    /**
     * Read only by getJavaScriptInitCode to request a refresh of the selection pane.
     */
    private boolean m_refreshSelection;
    private boolean m_isListMode;

    /**
     * Option lists filled by createFormModel and read by the dropdown builders in initForm, so
     * createFormModel must run first; any list assigned after a load failure stays null.
     */
    private Collection<StringsPair> m_mediaStringPairs;
    private Collection<StringsPair> m_typeStringPairs;
    private Collection<StringsPair> m_organizationStringPairs;

    /**
     * Default media for new queues, applied by setDefaultValues; getMediaId uses its own string
     * fallback instead.
     */
    private static final ID MEDIA_DEFAULT_VALUE = Media.MEDIA_ID_PHONE;

    /**
     * Dual list box pairing media with queue types; it is created here but configured only by
     * initDualListBoxPC and is not added as a child component.
     */
    private DualListBoxPC m_dualPC;

    public QueueFormPageModel(RequestContext context) {
        super(context, 1);

        m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        m_formPC = new FormTwoColumnPC(context);
        addChildComponent(m_formPC);

        m_dualPC = new DualListBoxPC(context);
        m_queue = new Queue();

        // Registers the delete confirmation text for the client script; initForDisplay registers
        // the same variable again.
        addJSVariable("DELETE_CONFIRMATION", m_bbmBundle, "QUEUE_DELETE_CONFIRM");
    }

    @Override
    public void initForDisplay() {
        // Returns early once initialized so the form rows and toolbar buttons are not added a
        // second time.
        if (m_isInitializedForDisplay) {
            return;
        }
        super.initForDisplay();
        // The selection is synced here because initToolbar reads the selected queue ID from the
        // context to enable Copy, Delete, Save and Reset.
        setSelectedID(OrganizationUtil.getSelectedOrganizationID(m_context));
        QueueUtil.setSelectedQueueID(m_context, getPerformActionOnID());

        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);
        setJSMediator(WfmJavaScriptFileID.MEDIATOR_QUEUE_WORKPANE_FORM);

        m_context.setAttribute(2, "CACHED_QUEUE_ID", getPerformActionOnID());
        addJSVariable("DELETE_CONFIRMATION", m_bbmBundle, "QUEUE_DELETE_CONFIRM");

        // initForm runs before initToolbar; both depend on m_queue and on the option lists
        // prepared by createFormModel.
        initForm();
        initToolbar();
    }

    public static QueueFormPageModel getInstance(RequestContext context) {
        QueueFormPageModel model = null;
        // Reuses the model already attached to the request context, cast to this type; only a new
        // model extracts request parameters and is attached. createFormModel runs in both cases,
        // so the queue and option lists are reloaded on every call.
        if (context.getPageModel() != null) {
            model = (QueueFormPageModel) context.getPageModel();
        } else {
            model = new QueueFormPageModel(context);
            model.extractParameters(context.getRequest());
            context.setPageModel(model);
        }
        model.createFormModel();
        return model;
    }

    protected void initToolbar() {
        m_toolbar.setName(getName() + "_toolbar");
        m_toolbar.setAlignment(3);

        String id = QueueUtil.getSelectedQueueID(m_context);
        // A selected queue is required for Copy and Delete, and for Save and Reset outside add or
        // list mode.
        boolean isSelectedID = !StringUtil.isEmpty(id);

        // Each action label is a localized pattern filled with the verticalized QUEUESMALL string.
        String addLabel = MessageFormat.format(i18n(m_bbmBundle, "QUEUE_CREATE_ACTION"), new Object[] {
                m_context.getSystemManagerFactory().getVerticalizationManager()
                        .getVerticalizedString(m_context, "QUEUESMALL") });

        String copyLabel = MessageFormat.format(i18n(m_bbmBundle, "QUEUE_COPY_ACTION"), new Object[] {
                m_context.getSystemManagerFactory().getVerticalizationManager()
                        .getVerticalizedString(m_context, "QUEUESMALL") });

        String deleteLabel = MessageFormat.format(i18n(m_bbmBundle, "QUEUE_DELETE_ACTION"), new Object[] {
                m_context.getSystemManagerFactory().getVerticalizationManager()
                        .getVerticalizedString(m_context, "QUEUESMALL") });

        // Create, Copy and Delete exist only when neither mode is set. Example: in add mode with
        // no selection and with permission, the toolbar shows Save enabled, Cancel, and Reset
        // enabled, and no Create, Copy or Delete.
        if (!m_isAddMode && !m_isListMode) {
            m_toolbar.addSubmitTextButton("CREATE_NEW_ACTION", addLabel, isAuthorizedToConfigure());
            m_toolbar.addValidateSubmitTextButton("COPY_ACTION", copyLabel, isSelectedID && isAuthorizedToConfigure());
            m_toolbar.addValidateSubmitTextButton("QUEUE_DELETE_ACTION", deleteLabel, isSelectedID && isAuthorizedToConfigure());
        }

        m_toolbar.addValidateSubmitTextButton("SAVE_ACTION", i18n(m_common_bundle, "TOOLBAR_SAVE"),
                (isSelectedID || m_isAddMode) && isAuthorizedToConfigure());

        // Cancel appears only in add or list mode and is enabled regardless of permission.
        if (m_isAddMode || m_isListMode) {
            m_toolbar.addConfirmSubmitTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CANCEL"), true);
        }
        // Unlike Save, Reset is also enabled in list mode when nothing is selected.
        m_toolbar.addResetTextButton(
                "RESET_ACTION",
                i18n(m_common_bundle, "TOOLBAR_RESET"),
                (isSelectedID || m_isAddMode || m_isListMode) && isAuthorizedToConfigure());
    }

    protected void createFormModel() {
        // Missing permission only posts a page message; loading still continues, and the toolbar
        // later disables the configure-gated buttons.
        if (!isAuthorizedToConfigure()) {
            addPageMessage(
                    0,
                    MessageFormat.format(i18n(m_bbmBundle, "QUEUE_NOTAUTHORIZED_CONFIGURE"),
                            new Object[] { m_context.getSystemManagerFactory().getVerticalizationManager()
                                    .getVerticalizedString(m_context, "QUEUESMALL") }));
        }

        try {

            // The selection is synced here as well, since the lookup below reads the selected
            // queue ID from the context.
            setSelectedID(OrganizationUtil.getSelectedOrganizationID(m_context));
            QueueUtil.setSelectedQueueID(m_context, getPerformActionOnID());
            // An empty selected ID skips the lookup and keeps the current m_queue.
            if (!QueueUtil.getSelectedQueueID(m_context).equals("")) {
                m_queue = WorkloadModelHandler.getQueueByID(m_context, new ID(QueueUtil.getSelectedQueueID(m_context)));
            }

            String formTitle = getLocalizer().i18n(m_bbmBundle, "QUEUE_SETTINGS");
            formTitle = MessageFormat.format(formTitle, new Object[] {
                    m_context.getSystemManagerFactory().getVerticalizationManager()
                            .getVerticalizedString(m_context, "QUEUE") });

            // Add mode, or no edit ID, shows a form without an entity name and applies default
            // media and type; otherwise the queue is fetched again by the selected ID.
            if (m_isAddMode || !hasPerformActionOnID()) {
                getContentTitle().setProperties(formTitle, "");
                setDefaultValues();
            } else {
                m_queue = WorkloadModelHandler
                        .getQueueByID(m_context, new ID(QueueUtil.getSelectedQueueID(m_context)));
                // A queue that cannot be found clears the selection, and the method continues with
                // a blank Queue so the form and getters still have an object.
                if (m_queue == null) {
                    QueueUtil.setSelectedQueueID(m_context, "");
                }
                getContentTitle().setProperties(formTitle, m_queue != null ? m_queue.getName() : "");
                if (m_queue == null) {
                    m_queue = new Queue();
                }
            }

            // Outside add mode with no edit ID, the user is prompted to pick a queue.
            if (!hasPerformActionOnID() && !m_isAddMode) {
                addPageMessage(
                        1,
                        MessageFormat.format(i18n(m_bbmBundle, "QUEUE_MAKE_SELECTION"),
                                new Object[] { m_context.getSystemManagerFactory().getVerticalizationManager()
                                        .getVerticalizedString(m_context, "QUEUE") }));
            }

            m_mediaStringPairs = getMediaStringsPair();
            m_typeStringPairs = getQueueTypeStringsPair();
            m_organizationStringPairs = getQueueOrganizationStringsPair();

        } catch (Exception ex) {
            // Any failure reports a load error and sets m_initFailure; option lists that come
            // after the failure point are left unassigned.
            handleUnableToLoadDataError(log, ex);
            m_initFailure = true;
        }

    }

    /**
     * Returns only the media the license allows, keeping the handler's order; the result is sized
     * for the unfiltered list. Example: three media with one unlicensed yields two pairs.
     */
    private Collection<StringsPair> getMediaStringsPair() throws Exception {
        Collection<StringsPair> stringPairs = WorkloadModelHandler.getMediaWithStrIDStringsPairList(m_context, m_localizer);

        Collection<StringsPair> licensedStringPairs = new ArrayList<StringsPair>(stringPairs.size());

        LicenseManager licManager = CoreManagerFactory.getLicenseManager();
        for (Iterator<StringsPair> it = stringPairs.iterator(); it.hasNext();) {
            StringsPair stringPair = it.next();
            if (MediaTypesSetupPageModel.isLicensedForMedia(licManager, stringPair.getKey())) {
                licensedStringPairs.add(stringPair);
            }
        }

        return licensedStringPairs;
    }

    private Collection<StringsPair> getQueueTypeStringsPair() throws Exception {
        return WorkloadModelHandler.getQueueTypeStringsPairList(m_localizer);
    }

    private Collection<StringsPair> getQueueOrganizationStringsPair() throws Exception {
        Collection<Organization> collOrgs = OrganizationModelHandler.getAllOrgsInUserScope(m_context, m_context.getUser());

        Collection<StringsPair> collStringPair = OrganizationTreeHelper.createOrgNameList(collOrgs, m_localizer);

        // The sort casts to ArrayList, so createOrgNameList must return one; any other type throws
        // ClassCastException to the caller's catch. Ordering follows StringsPair's natural order.
        Collections.sort((ArrayList) collStringPair);

        return collStringPair;
    }

    protected void initForm() {
        setForm(m_formPC);
        m_formPC.setTitle(getFormTitle());
        m_formPC.addRow(getNameLabel(),
                HtmlUtil.makeTextInput(QueueFields.NAME_FN, 50, 350, getQueueName(), "onFormChange(this);"));
        m_formPC.addRow(getDescriptionLabel(),
                HtmlUtil.makeTextInput(QueueFields.DESCRIPTION_FN, 50, 50, getQueueDescription(), "onFormChange(this);"));

        // The three dropdown rows share one try block, so a failure in the media row skips type
        // and organization, while the mapping row and hidden parent ID are still emitted.
        try {
            m_formPC.addRow(getMediaLabel(), getQueueMediaDropDown());
            m_formPC.addRow(getQueueTypeLabel(), getQueueTypeDropDown());
            m_formPC.addRow(getQueueOrganizationLabel(), getQueueOrganizationDropDown());
        } catch (Exception exp) {
            handleUnableToLoadDataError(log, exp);
            m_initFailure = true;
        }

        m_formPC.addRow(i18n(m_bbmBundle, "BBM_ORG_WORKLOADS_GROUPS_MAPPING"), getMappingsStr());

        // The parent queue ID goes out as a hidden input through the context's generic HTML rather
        // than as a form row.
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput(QueueFields.PARENT_FN, m_queue.getParentQueueID()));

    }

    protected String getInvalidEntryChars() {
        return "[]<>\"&!?'"; // Only these chars will be disallowed
    }

    /**
     * Builds the media-to-type pairing for m_dualPC. Each licensed media option maps to its
     * allowed type options, and the current media and type are preselected by a case-insensitive
     * key match.
     */
    protected void initDualListBoxPC() throws Exception {
        Collection<StringsPair> mediaStrPairCol = getMediaStringsPair();
        Collection<OptionData> queOptionDataCol = convertQueueTypeStrPairToOptionData(getQueueTypeStringsPair());
        Collection<OptionData> mediaCol = new ArrayList<OptionData>();
        String mediaId = getMediaId();
        HashMap<OptionData, Collection<OptionData>> options = new HashMap<OptionData, Collection<OptionData>>();
        for (Iterator<StringsPair> iter = mediaStrPairCol.iterator(); iter.hasNext();) {
            StringsPair pair = iter.next();
            OptionData optData = new OptionData(pair.getValue(), pair.getKey());
            optData.setSelected(pair.getKey().equalsIgnoreCase(mediaId));
            mediaCol.add(optData);
            // Media other than outbound phone share one type-option collection, so the same
            // OptionData objects and selection flags appear under each of them.
            options.put(optData, getQueueTypes(pair.getKey(), queOptionDataCol));
        }
        m_dualPC.setPrimaryListName(QueueFields.MEDIA_FN);
        m_dualPC.setSecondaryListName(QueueFields.TYPE_FN);
        m_dualPC.setOnChange("onFormChange(this);");
        m_dualPC.setOptionValue(mediaCol, options);

    }

    // Outbound phone media offers only the normal queue type.
    private Collection<OptionData> getQueueTypes(String mediaID, Collection<OptionData> queueTypesCol) {
        // Only the first option with key "0" is kept; if none matches, outbound phone gets an
        // empty list. Every other media receives the given collection itself, not a copy.
        if (mediaID.equalsIgnoreCase("ID_PHONE_OUT")) {
            Collection<OptionData> newCol = new ArrayList<OptionData>();
            for (Iterator<OptionData> iter = queueTypesCol.iterator(); iter.hasNext();) {
                OptionData optData = iter.next();
                if (optData.getKey().equalsIgnoreCase(String.valueOf(0))) {
                    newCol.add(optData);
                    break;
                }
            }
            return newCol;
        }
        return queueTypesCol;
    }

    private Collection<OptionData> convertQueueTypeStrPairToOptionData(Collection<StringsPair> strPairCol) {
        Collection<OptionData> retVal = new ArrayList<OptionData>();
        // Example: queue type 0 makes getQueueType return "0", so only the option keyed "0" is
        // marked selected.
        String queueType = getQueueType();
        for (Iterator<StringsPair> iter = strPairCol.iterator(); iter.hasNext();) {
            StringsPair pair = iter.next();
            OptionData optData = new OptionData(pair.getValue(), pair.getKey());
            optData.setSelected(pair.getKey().equalsIgnoreCase(queueType));
            retVal.add(optData);
        }
        return retVal;
    }

    // Media and type are locked once the queue is in a hierarchy, linked to a campaign or mapped to groups.
    private boolean isNotAllowChanges() throws Exception {
        // Add mode never locks. The checks run in order and stop at the first true one, so later
        // lookups are skipped.
        if (!getIsAddMode()) {
            if (WorkloadModelHandler.isQueueParent(m_context, m_queue.getID()) || m_queue.getParentID() != null) {
                return true;
            }
            if (WorkloadModelHandler.isQueueLinkedToCampaign(m_queue.getID())) {
                return true;
            }
            if (!QueueGroupMH.getLinkedGroupIDsForQueue(m_queue.getID()).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public Object getQueueMediaDropDown() throws Exception {
        // When locked, the media name is shown as text and a hidden input still submits the media
        // ID, so the posted form carries the unchanged value.
        if (isNotAllowChanges()) {
            return m_queue.getMediaName()
                    + HtmlUtil.makeHiddenInput(QueueFields.MEDIA_FN, m_queue.getMediaStrID());
        } else {
            // The editable case renders a select preset to getMediaId and appends the add/list
            // mode flags as hidden inputs, as the other two dropdowns do.
            return HtmlUtil.makeSelectInput(QueueFields.MEDIA_FN, getMediaId(), "onFormChange(this);", m_mediaStringPairs)
                    + HtmlUtil.makeHiddenInput("isAddMode", String.valueOf(m_isAddMode))
                    + HtmlUtil.makeHiddenInput("isListMode", String.valueOf(m_isListMode));
        }
    }

	/**
	 * Shows the parent queue ID read-only, under the same field name as the hidden parent input
	 * that initForm writes.
	 */
	public String getQueueParentName() throws Exception {
		return HtmlUtil.makeTextReadOnlyInput(QueueFields.PARENT_FN, 20, m_queue.getParentQueueID());
	}

    @Override
    public String getRequiredHTML() {
        // Appends the add-mode flag to the base required HTML on every render.
        return super.getRequiredHTML() + HtmlUtil.makeHiddenInput("isAddMode", String.valueOf(m_isAddMode));
    }

    private String getQueueTypeString() {
        StringBuffer sb = new StringBuffer(1024);
        // Maps the queue type constant to its localized label, HTML-encoded because it is placed
        // into the page as raw markup; an unrecognized type yields an empty string.
        switch (m_queue.getQueueType()) {
        case Queue.QUEUE_TYPE_NORMAL:
            sb.append(HtmlEncoder.encode(m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
                    "QUEUE_TYPE_NORMAL")));
            break;
        case Queue.QUEUE_TYPE_DISTRIBUTED:
            sb.append(HtmlEncoder.encode(m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
                    "QUEUE_TYPE_DISTRIBUTED")));
            break;
        case Queue.QUEUE_TYPE_VIRTUAL:
            sb.append(HtmlEncoder.encode(m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
                    "QUEUE_TYPE_VIRTUAL")));
            break;
        case Queue.QUEUE_TYPE_PROCESS:
            sb.append(HtmlEncoder.encode(m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
                    "QUEUE_TYPE_PROCESS")));
            break;
        default:
            break;
        }

        return sb.toString();
    }

    public String getQueueTypeDropDown() throws Exception {
        // The locked case shows the type label and submits the numeric type through a hidden
        // input.
        if (isNotAllowChanges()) {
            return getQueueTypeString()
                    + HtmlUtil.makeHiddenInput(QueueFields.TYPE_FN, m_queue.getQueueType());
        } else {
            return HtmlUtil.makeSelectInput(QueueFields.TYPE_FN, getQueueType(), "onFormChange(this);",
                    m_typeStringPairs)
                    + HtmlUtil.makeHiddenInput("isAddMode", String.valueOf(m_isAddMode))
                    + HtmlUtil.makeHiddenInput("isListMode", String.valueOf(m_isListMode));
        }
    }

    public String getQueueOrganizationDropDown() throws Exception {
        // The organization dropdown never locks; its preset comes from getOrganizationId, which
        // falls back to the selected organization.
        return HtmlUtil.makeSelectInput(QueueFields.OWNER_ORG_FN, getOrganizationId(), "onFormChange(this);",
                m_organizationStringPairs)
                + HtmlUtil.makeHiddenInput("isAddMode", String.valueOf(m_isAddMode))
                + HtmlUtil.makeHiddenInput("isListMode", String.valueOf(m_isListMode));
    }

    private String getMappingsStr() {
        // The non-breaking space keeps the cell non-empty in add mode, when there are no mappings,
        // or after an error.
        String mappingStr = "&nbsp;";
        try {
            if (m_queue != null && !m_isAddMode) {
                StringBuffer str = new StringBuffer(50);
                ArrayList<ID> queues = new ArrayList<ID>(1);
                // Mappings are looked up by the selected queue ID from the context, not by
                // m_queue's own ID.
                ID queueID = new ID(QueueUtil.getSelectedQueueID(m_context));
                queues.add(queueID);
                HashMap map = QueueGroupMH.getLinkedGroupIDsForQueues(queues);
                if (map != null && map.size() > 0) {

                    ArrayList groupList = (ArrayList) map.get(queueID);
                    HashMap nameMap = GroupMH.getGroupNamesByIDs(groupList);
                    int i = 0;
                    // Joins names with commas, skipping the separator after the last one: names A,
                    // B, C give "A, B, C". The order follows the name map's iteration order.
                    for (Iterator it = nameMap.values().iterator(); it.hasNext();) {
                        String value = (String) it.next();
                        str.append(value);
                        if (i < nameMap.size() - 1) {
                            str.append(", ");
                        }
                        i++;
                    }

                    mappingStr = str.toString();
                }
            }

        } catch (Exception ex) {
            // Errors are reported but, unlike in createFormModel, do not set m_initFailure; the
            // placeholder is returned.
            handleUnableToLoadDataError(log, ex);
        }
        return mappingStr;

    }

    protected void initFieldValidators() {
        // Only the name is required; the other fields have no validator.
        addValidator(new IsEnteredFieldValidator(this, QueueFields.NAME_FN, "LABEL_NAME", "com.fenlevo.web.uif.l10n.UIFWebBundle"));
    }

    public ID getQueueId() {
        // Null when no IDs were submitted; otherwise the ID at the current edit index.
        if (m_performActionOnIDs == null) {
            return null;
        }
        return m_performActionOnIDs[getEditIndex()];
    }

    public Queue getQueue() {
        // Stamps the current edit ID onto the queue before returning it, so in add mode the blank
        // queue gets whatever getQueueId yields, possibly null.
        m_queue.setID(getQueueId());
        return m_queue;
    }

    public void setQueue() {
        m_queue = new Queue();
    }

    public void setQueueName(String name) {
        m_queue.setName(name);
    }

    public String getQueueName() {
        return m_queue.getName();
    }

    public void setQueueDescription(String description) {
        m_queue.setDescription(description);
    }

    public String getQueueDescription() {
        return m_queue.getDescription();
    }

    public void setMediaId(String id) {
        // Empty input is ignored and the previous media is kept; non-empty values are trimmed.
        if (!StringUtil.isEmpty(id)) {
            m_queue.setMediaStrID(id.trim());
        }
    }

    public void setParentID(String id) {
        m_queue.setParentQueueID(id);
    }

    public String getParentID() {
        return m_queue.getParentQueueID();
    }

    public String getMediaId() {
        String id = m_queue.getMediaStrID().trim();
        // Blank media falls back to "ID_PHONE" so the dropdown still has a preselected value.
        if (id == null || id.equals("")) {
            return "ID_PHONE";
        }
        return id;
    }

    public void setOrganizationId(String id) {
        // Empty input leaves the current organization unchanged.
        if (!StringUtil.isEmpty(id)) {
            m_queue.setOrganizationID(new ID(id));
        }
    }

    public String getOrganizationId() {
        // Falls back to the selected organization when the queue has none; a null organization ID
        // makes toString throw, and the catch turns that into the same fallback.
        try {
            String id = m_queue.getOrganizationID().toString();
            if (id == null || id.equals("")) {
                return getSelectedID();
            }
            return id;
        } catch (Exception e) {
            return getSelectedID();
        }
    }

    public String getQueueType() {
        // Returned as a string so it can be compared with option keys; for example, type 0 gives
        // "0".
        return String.valueOf(m_queue.getQueueType());
    }

    public void setQueueType(int type) {
        m_queue.setQueueType(type);
    }

    public String getFormTitle() {
        return MessageFormat.format(i18n(m_bbmBundle, "QUEUE_FORM_TITLE"),
                new Object[] { m_context.getSystemManagerFactory().getVerticalizationManager()
                        .getVerticalizedString(m_context, "QUEUE") });
    }

    protected String getTitleEntityType() {
        return getFormTitle();
    }

    protected String getEntityName() {
        return getQueueName();
    }

    public String getFormAction() {
        return "queue";
    }

    private String getNameLabel() {
        return i18n(m_common_bundle, "LABEL_NAME");
    }

    private String getDescriptionLabel() {
        return i18n(m_common_bundle, "LABEL_DESCRIPTION");
    }

    private String getMediaLabel() {
        return i18n(m_bbmBundle, "QUEUE_LABEL_MEDIA");
    }

    private String getQueueTypeLabel() {
        return i18n(m_bbmBundle, "QUEUE_LABEL_TYPE");
    }

    private String getQueueOrganizationLabel() {
        return i18n(m_bbmBundle, "ORGANIZATIONS");
    }

    private void setDefaultValues() {
        // New queues default to phone media and type 0, the key that getQueueTypes keeps for
        // outbound phone.
        m_queue.setMediaID(MEDIA_DEFAULT_VALUE);
        m_queue.setQueueType(0);
    }

    public void setIsAddMode(boolean isAddMode) {
        m_isAddMode = isAddMode;
    }

    public boolean getIsAddMode() {
        return m_isAddMode;
    }

    public void setRefreshSelection(boolean refreshSelection) {
        m_refreshSelection = refreshSelection;
    }

    public boolean getRefreshSelection() {
        return m_refreshSelection;
    }

    public void setIsListMode(boolean isListMode) {
        m_isListMode = isListMode;
    }

    public boolean getIsListMode() {
        return m_isListMode;
    }

    @Override
    public String getJavaScriptInitCode() {
        StringBuffer jsInit = new StringBuffer(1000);

        jsInit.append(super.getJavaScriptInitCode());

        // The selection pane is refreshed only when requested and not in list mode.
        if (m_refreshSelection && !m_isListMode) {
            jsInit.append(getPageMediatorRef() + ".refreshSelectionPane();\n");
        }

        return jsInit.toString();
    }

    protected boolean isAuthorizedToConfigure() {
        // A missing user means not authorized; otherwise the FS.CONFIGUREQUEUES permission decides
        // every configure-gated button and the unauthorized message.
        return m_context.getUser() != null
                && m_context.getUser().isAuthorized("FS.CONFIGUREQUEUES");
    }
}
