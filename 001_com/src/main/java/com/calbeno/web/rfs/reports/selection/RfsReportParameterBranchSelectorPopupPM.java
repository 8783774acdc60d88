/*
 * Builds the branch picker popup window. The popup has a form with a single-selector view above a
 * branch tree, both inside one container. getInstance creates the model, extracts the request
 * parameters, registers the model on the context, and then populates it. Population sets up the
 * tree once and then sets the tree's multi-row selection from the popup's multi-select setting.
 */
package com.calbeno.web.rfs.reports.selection;

import com.obritix.web.bbm.keys.BbmJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.container.ContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SelectorPopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;

public class RfsReportParameterBranchSelectorPopupPM extends SelectorPopupWindowPM 
{
	private static final long serialVersionUID = 1L;
    
    private RfsBranchTreePC	 m_branchTreePC;
    private RfsReportParameterSingleSelectorPC		m_branchViewPC;
    /**
     * Holds the view form and then the tree. The order of addComponent calls decides their order
     * on the page.
     */
    private ContainerPC				m_displayPC 	= new ContainerPC(m_context);
    private FormTwoColumnPC			m_formViewPC;


    public RfsReportParameterBranchSelectorPopupPM(RequestContext context)
    {
        super(context);


        m_branchViewPC = new RfsReportParameterSingleSelectorPC(m_context, "BRANCH_VIEW");
        m_branchViewPC.initForDisplay();
        
        m_formViewPC = new FormTwoColumnPC(context);
        m_formViewPC.setTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "BRANCH_PICKER_VIEW_TITLE"));
        m_formViewPC.addRow(m_branchViewPC, "");

        m_displayPC.addComponent(m_formViewPC);
        
        m_branchTreePC	= new RfsBranchTreePC(m_context);
        
        m_displayPC.addComponent(m_branchTreePC);
        
        addChildComponent(m_displayPC);
        
        //Init with actual popup request handler, and page mediator
        init(RfsBranchSelectorPC.REQUEST_HANDLER, BbmJavaScriptFileID.MEDIATOR_ORG_SELECTOR, "com.obritix.web.fs.l10n.FsWebBundle", "BRANCH_PICKER_PAGE_TITLE");
    }

    public static PageModel getInstance(RequestContext context) throws Exception 
    {
        RfsReportParameterBranchSelectorPopupPM model = new RfsReportParameterBranchSelectorPopupPM(context);
        // Request parameters are extracted, and the model is registered on the context, before
        // populateModel runs.
        model.extractParameters(context.getRequest());
        context.setPageModel(model);
        model.populateModel();

        return model;
    }
    
    @Override
    protected void initContentTitle()
    {
    	super.initContentTitle();
    	
    	setIsContentItemNameRequired(false);
    	
    }
    
    protected void populateModel()
    {
        // Repeated calls do nothing after the first one.
        if (m_isInitialized)
        {
            return;
        }

        m_isInitialized = true;
        try
        {
        	m_branchTreePC.init();
        }
        catch (Exception e)
        {
            // The finally block still runs after this return, so multi-row selection and the
            // display component are set even when the tree fails to initialise.
            return;
        } 
        finally
        {

            m_branchTreePC.setMultiRowSelectable(isMultiSelectEnabled());
            setDisplayPC(m_displayPC);
        }
    }

}
