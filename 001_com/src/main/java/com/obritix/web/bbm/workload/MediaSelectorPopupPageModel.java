/*
 * Builds a popup page where a user moves media between an available list and an assigned list.
 * getInstance reuses or creates the page model for the request, reads request parameters only on
 * creation, and loads the media map once. initForDisplay then builds the toolbar, title and
 * assignment box, splitting the media by whether their IDs are in the assigned array. Without the
 * Multi-Media license the map is cut down to phone and, when a back-office license exists,
 * operations. The Set button hands saving to the page's JavaScript mediator, and Cancel closes the
 * window.
 */
package com.obritix.web.bbm.workload;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.core.setup.mediatypes.MediaTypesSetupPageModel;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.web.uif.pagecomponent.DefaultNodeData;
import com.fenlevo.web.uif.pagecomponent.assignmentbox.AssignmentBoxPC;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

public class MediaSelectorPopupPageModel extends PopupWindowPM {

    /**
     * The constant that identifies the action of this form.
     */
    public static final String MEDIA_SELECTOR_POPUP_ACTION = "POPUP_MEDIA_SELECTOR";

    /** 
     * The URL of this form. 
     */
    public static final String MEDIA_SELECTOR_POPUP_URL = "media_selector";

    /**
     * The default size and position parameter for this form.
     */
    public static final String MEDIA_SELECTOR_POPUP_SIZE_POSITION = "400,450,ctr,ctr";    

    protected ResourceBundle m_bbmBundle;

    // Assignment box
    private AssignmentBoxPC m_assignmentBox;

    /**
     * Guards populateModel so the server is read only once per page model, even though getInstance
     * calls it on every request.
     */
    private boolean m_isInitiated = false;
    private ID[] m_assignedMediaIds;
    private Map m_allMediaMap;

    /**
     * The BBM web bundle supplies the title and list labels; the mediator registered here provides
     * the handleSaveAction that the Set button calls.
     */
    public MediaSelectorPopupPageModel(RequestContext context) {
        super(context);
        m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        setJSMediator(WfmJavaScriptFileID.MEDIATOR_MEDIA_SELECTOR);
    }

    @Override
    public void initForDisplay() {
        // Returns at once if display setup already ran. This must follow getInstance, because
        // initAssignmentBox reads the media map and assigned IDs loaded there.
        if (m_isInitializedForDisplay) return;
        super.initForDisplay();

        setName("MediaSelectorPopup");

        initToolbar();
        initTitle();
        initAssignmentBox();

    }
    
    @Override
    protected void initToolbar() {

        String setLabel = i18n(m_common_bundle, "TOOLBAR_SET");
        String setBtnOnClickJS  = "window.pageMediator.handleSaveAction();";
        m_toolbar.addJSTextButton("SET_ACTION", setLabel, true, setBtnOnClickJS);
        
        m_toolbar.addCloseWindowTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CANCEL"), true);

    }

    /**
     * Returns the page model of the request context, creating and registering it if there is none.
     */
    public static MediaSelectorPopupPageModel getInstance(RequestContext context) {

        // The cast assumes that any page model already on the context is of this type.
        MediaSelectorPopupPageModel model = (MediaSelectorPopupPageModel) context.getPageModel();

        if (model == null) {

            model = new MediaSelectorPopupPageModel(context);
            // Parameters are read only when the model is first created; a reused model keeps its
            // earlier values.
            model.extractParameters(context.getRequest());
            context.setPageModel(model);
        }

        // populate the data from the server
        model.populateModel();

        return model;
    }
    
    private void populateModel() {
        if (m_isInitiated) {
            return;
        }
        m_isInitiated = true;

        try {
            m_allMediaMap = WorkloadModelHandler.getMediaMap(m_context);
            LicenseManager licManager = CoreManagerFactory.getLicenseManager();
            // Example without the Multi-Media license: a map holding phone, operations and one
            // other medium keeps phone, keeps operations only when a back-office license exists,
            // and drops the other. Removal goes through the iterator, which avoids
            // ConcurrentModificationException.
            if (!licManager.isLicensed("Multi-Media")) {
                
                if (m_allMediaMap != null && !m_allMediaMap.isEmpty()) {
                    Map.Entry entry;
                    ID id;
                    for (Iterator it = m_allMediaMap.entrySet().iterator(); it.hasNext();) {
                        entry = (Map.Entry)it.next();
                        id = (ID)entry.getKey();
                        // if non-multimedia customers, remove media other than Phone and Operation from collection
                        if (id.equals(Media.MEDIA_ID_PHONE) || 
                            (id.equals(Media.MEDIA_ID_OPERATIONS) && MediaTypesSetupPageModel.hasAnyBackOfficeLicence())) {
                            continue;
                        } else {
                            it.remove();
                        }
                    }
                }
                
            }
        } catch (Exception ex) {
            // Failures go to the error handler without a retry, because m_isInitiated is already
            // true. If getMediaMap fails the map stays null; if the license check fails the map
            // stays unfiltered.
            this.handleUnableToLoadDataError(log, ex);
        }
    }

    private void initTitle() {

        m_contentTitlePC.setPageTitle(i18n(m_bbmBundle, "MEDIA_TITLE"));
    }

    private void initAssignmentBox() {

        m_assignmentBox = new AssignmentBoxPC(m_context);
        addChildComponent(m_assignmentBox);

        m_assignmentBox.setName(getName() + "_assignmentbox");
        m_assignmentBox.setHeaderTitle("");
        m_assignmentBox.setLeftTitle(i18n(m_bbmBundle, "MEDIA_LABEL_AVAILABLE"));
        m_assignmentBox.setRightTitle(i18n(m_bbmBundle, "MEDIA_LABEL_ASSIGNED"));
        m_assignmentBox.setItemCount(10);        
        
        // With no media, the box keeps its titles and labels but gets no list data.
        if (null == m_allMediaMap || m_allMediaMap.isEmpty()) {
            return;
        }
        
        Collection allMediaIds = m_allMediaMap.keySet();
        // These sizes are only initial list capacities. For example, 3 media with 5 assigned IDs
        // gives -2, which is clamped to 0 because ArrayList rejects a negative capacity.
        int assignedMediaSize = (m_assignedMediaIds == null) ? 0 : m_assignedMediaIds.length;
        int availableMediaSize = allMediaIds.size() - assignedMediaSize;  
        if (availableMediaSize < 0) {
            availableMediaSize = 0;
        }
        
        ArrayList assignedMediaNodes = new ArrayList(assignedMediaSize);
        ArrayList availableMediaNodes = new ArrayList(availableMediaSize);
        Media media = null; ID id = null;
        for (Iterator it = allMediaIds.iterator(); it.hasNext();) {
            id = (ID)it.next();
            media = (Media)m_allMediaMap.get(id);
            // Each node carries the media ID as a string, the name and the description. An
            // assigned ID missing from the map produces no node.
            if (this.isAssigned(id)) {
                // assigned list
                assignedMediaNodes.add(new DefaultNodeData(media.getId().toString(), media.getName(), StringUtil.convertEmptyStringToNBSP(media.getDescription())));
            } else {
                // available list
                availableMediaNodes.add(new DefaultNodeData(media.getId().toString(), media.getName(), StringUtil.convertEmptyStringToNBSP(media.getDescription())));
            }
        }
        // The left list holds available media and the right list holds assigned media, matching
        // the titles set above.
        m_assignmentBox.getLeftListPC().setData(availableMediaNodes);
        m_assignmentBox.getRightListPC().setData(assignedMediaNodes);

    }

    public ID[] getMedia() {
        return m_assignedMediaIds;
    }
    
    /**
     * Non-blank input is split on commas into IDs; blank input stores an empty array rather than
     * null.
     */
    public void setMedia(String mediaString) {
        if (!StringUtil.isEmpty(mediaString)) {
            m_assignedMediaIds = StringUtil.parseIDString(mediaString, ",");
        }
        else {
            m_assignedMediaIds = new ID[0];
        }
    }

    public String getFormAction() {
        return MEDIA_SELECTOR_POPUP_URL;
    }
    
    /**
     * m_assignmentBox is created only in initAssignmentBox, so initForDisplay must run before
     * this.
     */
    @Override
    public String getHtmlDisplay() { 
        return m_assignmentBox.getHtmlDisplay();
    }
    
    /**
     * Scans the array with equals; a null or empty array means no medium is assigned.
     */
    private boolean isAssigned(ID id) {
        if ( null == m_assignedMediaIds || m_assignedMediaIds.length == 0) {
            return false;
        }
        for(short i=0; i<m_assignedMediaIds.length; i++) {
            if ( id.equals( m_assignedMediaIds[i] ) ) {
                return true;
            }
        }
        return false;
    }
}
