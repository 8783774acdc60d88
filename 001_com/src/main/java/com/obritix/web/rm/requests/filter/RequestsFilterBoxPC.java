package com.obritix.web.rm.requests.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;

/**
 * A subclass of {@link FilterBoxPC} customized for the Requests page.
 */
public class RequestsFilterBoxPC extends FilterBoxPC {
    /**
     * The popup is 700 wide by 600 high, centred on both axes; both popups registered in
     * initForDisplay use it.
     */
    private static final String FILTER_POPUP_SIZE = "700,600,ctr,ctr";
    private static final String FILTER_RH = "request_filter_config";
    private static final String FILTER_NAME = "agentsRequestsFilter";
    private static final String EDIT_FILTER_ACTION = "POPUPFILTER_EDIT";
    private static final String CREATE_FILTER_ACTION = "POPUPFILTER_CREATE";

    private IDStringPair[] m_fNames;

    /**
     * @param context
     *            The request context used e.g. for user information and localization.
     */
    public RequestsFilterBoxPC(final RequestContext context) {
        super(context);

        setName(FILTER_NAME);
        setUseWrapper(false);
    }

    /**
     * @see com.fenlevo.web.uif.pagecomponent.BasePC#initForDisplay()
     */
    @Override
    public void initForDisplay() {
        // Without this guard, a repeated call would register the edit and create popups a second
        // time.
        if (m_isInitializedForDisplay) {
            return;
        }
        super.initForDisplay();
        // The arguments are built once, here, so the edit popup carries whichever filter is
        // selected at this moment. A later selection change does not update it until the component
        // is initialized again.
        addPopupArgs(EDIT_FILTER_ACTION, FILTER_RH, getPopupArgs(false), null, FILTER_POPUP_SIZE, true, 1);
        addPopupArgs(CREATE_FILTER_ACTION, FILTER_RH, getPopupArgs(true), null, FILTER_POPUP_SIZE, true, 1);
    }

    /**
     * Returns the required arguments for the View handler.
     *
     * @param isForCreateNew
     *            <code>true</code> to create a new filter, <code>false</code> to edit the currently-selected filter.
     */
    private String getPopupArgs(final boolean isForCreateNew) {
        StringBuffer sb = new StringBuffer(100);
        sb.append("formAction").append("=").append(FILTER_RH);
        sb.append("&").append("selectorName").append("=").append(getName());
        if (!isForCreateNew) {
            // getSelectedFilterName never returns null, so selectedConfig always has a value. It
            // is DEFAULT_ALL when neither the component nor the user property holds a name.
            sb.append("&").append("selectedConfig").append("=").append(getSelectedFilterName());
        }
        sb.append("&").append("isNewFilter").append("=").append(isForCreateNew);
        return sb.toString();
    }

    /**
     * @see com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC#setSelectedFilterName(String)
     */
    @Override
    public void setSelectedFilterName(String filterName) {
        // Don't set the selected filter name to REFRESH. This can occur
        // when adding a new filter.
        if ("REFRESH".equals(filterName)) {
            // Returning early leaves both the component's selection and the stored user property
            // unchanged.
            return;
        }

        super.setSelectedFilterName(filterName);

        //
        // Save the selected filter name in the REQUEST_FILTER_NAME user property
        // field. We do this so that when the user visits the My
        // Requests page we don't always have to default to
        // DEFAULT_ALL. This allows the user to choose his last
        // filtered view.
        String filterNameProp = "REQUEST_FILTER_NAME";
        // This is written on every accepted call. A null filterName and the empty name set by
        // initFilter are stored as well.
        m_context.setUserProperty(filterNameProp, filterName);
    }

    /**
     * @see com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC#getSelectedFilterName()
     */
    @Override
    public String getSelectedFilterName() {
        String filterName = super.getSelectedFilterName();

        // If the filter name is null then attempt to set the filterName to
        // the name saved from the user's last choice.
        if (filterName == null) {
            // The property only supplies the name for this call; it is not pushed back into the
            // component.
            filterName = m_context.getUserProperty("REQUEST_FILTER_NAME");
        }

        // DEFAULT_ALL is a special filter which is always available and
        // displays all the user's active requests. If the user's last choice
        // was not other specific selection then default to this filter.
        if (filterName == null) {
            filterName = "DEFAULT_ALL";
        }

        return filterName;
    }

    /**
     * Initializes the filter drop down list and marks the selected filter in it.
     *
     * @param fNames
     *            the saved filters of the user
     * @param selectedFilterName
     *            the name of the filter to select
     * @param isBlankSelected
     *            <code>true</code> to select a blank entry
     */
    public void initFilter(final IDStringPair[] fNames, String selectedFilterName, final boolean isBlankSelected) {

        // Save away the filter names list so that we can
        // get the selected filter ID later when they pick one.
        m_fNames = fNames;

        // Show a blank entry if it is requested.
        if (isBlankSelected) {
            // Clearing the local name means none of the saved filters and neither built-in entry
            // is marked selected below. Only the blank entry stands for the selection.
            selectedFilterName = "";
            setSelectedFilterName("");
        }

        // From here on selectedFilterName must not be null, or the equals calls below throw. It is
        // only forced non-null when isBlankSelected is true.
        ArrayList filters = RequestsFilterUtil.createFilterOptions(fNames, selectedFilterName);

        // Create the "All Active Requests" filter as the first item in the
        // list of filters.
        String sAllDisplay = i18n(m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle"),
                "REQUEST_FILTER_ALL_ACTIVE");

        OptionData data = new OptionData(sAllDisplay, "DEFAULT_ALL");

        // Select this item if the selected filter name is DEFAULT_ALL.
        if (selectedFilterName.equals("DEFAULT_ALL")) {
            data.setSelected(true);
        }
        // Order matters: DEFAULT_ALL goes to index 0 and ALL_FILTER to index 1. If a blank entry
        // is added, they shift to indexes 1 and 2, e.g. blank, All Active, No Filter, then the
        // saved filters.
        filters.add(0, data);
        // Create a "No Filter" entry as the second item.
        data = new OptionData(i18n(m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle"),
                "REQUEST_TYPE_NO_FILTER"), "ALL_FILTER");
        if (selectedFilterName.equals("ALL_FILTER")) {
            data.setSelected(true);
        }
        filters.add(1, data);

        // Add blank filter as the first entry
        if (isBlankSelected) {
            // The blank entry carries the DEFAULT_ALL value, so submitting it behaves like
            // choosing All Active Requests.
            filters.add(0, new OptionData("", "DEFAULT_ALL"));
        }

        // If the action options are enabled, add the default filter options.
        if (m_isActionOptionsEanbled) {
            // These options are appended after the saved filters, so the built-in entries keep
            // their leading positions.
            addDefaultFilterOptions(filters);
        }

        setFilters(filters);
    }

    /**
     * Returns the ID of the currently selected filter.
     *
     * @return ID
     */
    public ID getSelectedFilterID() {

        // The result stays null for DEFAULT_ALL, ALL_FILTER, an empty name, or a name matching
        // none of the saved filter IDs.
        ID result = null;

        String selectedID = getSelectedFilterName();

        // The "All Active Requests" and "No Filter" cases result in null IDs
        // being returned
        if ((m_fNames != null) && (m_fNames.length > 0)) {
            for (int i = 0; i < m_fNames.length; i++) {

                IDStringPair idStr = m_fNames[i];

                ID fID = idStr.getID();

                // Saved filters are matched by the string form of their ID, not their display
                // name. Every entry in m_fNames must therefore have a non-null ID.
                if (fID.toString().equals(selectedID)) {
                    result = fID;
                    break;
                }
            }
        } else {

            // No saved filters: any name other than the built-in ones is taken as an ID
            if (!"ALL_FILTER".equals(selectedID) && !"DEFAULT_ALL".equals(selectedID)
                    && !StringUtil.isEmpty(selectedID)) {
                // Without a saved list the name is trusted to be an ID string; whether it parses
                // is left to the ID constructor.
                result = new ID(selectedID);
            }
        }

        return result;
    }

    /**
     * Overrides {@link IPageComponent#getHtmlDisplay()}, bundling inner HTML with another div.
     *
     * @see com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC#getHtmlDisplay()
     */
    @Override
    public String getHtmlDisplay() {
        StringBuffer buff = new StringBuffer(1024);
        // The wrapper div only adds a 5px top margin around the inherited markup.
        buff.append("\n<div style=\"margin-top:5px;\">");
        buff.append(super.getHtmlDisplay());
        buff.append("\n</div>");
        return buff.toString();
    }

    /**
     * @return The String value an aria-label gets set with inside the Requests Filter region.
     */
    public String getFilterRegionAriaLabel() {
        return i18n(m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "RM_MYREQUESTS_FILTER");
    }
}
