/*
 * Filter box that joins the campaign and scheduling-period filter of its superclass with a people
 * filter box, registered as a sibling component. The people filter's top and bottom rows serve as
 * this box's bottom rows. initForDisplay widens the listbox cells to span the bottom row's cells.
 * initFilter prepares the people filter first and then the scheduling-period filter.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.web.bbm.people.filter.PeopleFilterBoxPC;
import com.obritix.web.bbm.people.filter.PeopleFilterParams;
import com.obritix.web.bbm.workload.queue.selection.CampaignSPFilterBoxPC;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;

public class CampaignSPPeopleFilterBoxPC extends CampaignSPFilterBoxPC
{
    private static final long serialVersionUID = 1L;
    
    private static final short SELECTION_BOX_WIDTH = 235;

    /**
     * Created once in the constructor and exposed through getPeopleFilterBoxPC, so callers share
     * this same instance.
     */
    PeopleFilterBoxPC peopleFilterBoxPC;

    public CampaignSPPeopleFilterBoxPC(RequestContext context, String name)
    {
        super(context, name);
        // Set because createBottomRows returns two rows, the people filter's top and bottom rows.
        m_hasMultipleBottomRows = true;
        peopleFilterBoxPC = new PeopleFilterBoxPC(context);
        peopleFilterBoxPC.setDisplayLabels(true);
        peopleFilterBoxPC.setHasUnsavedFilter(true);
        setDisplayLabels(true);
        addSiblingComponent(peopleFilterBoxPC);
        setEnableFilterSync(false);
    }

    @Override
    public void initForDisplay()
    {
        // Prevents a second call from repeating the superclass setup and the attribute changes.
        if (m_isInitializedForDisplay)
        {
            return;
        }

        super.initForDisplay();

        peopleFilterBoxPC.getListbox().setMaxDisplayWidth(getListBoxDisplayMaxWidth());

        // Span the listbox wrappers across the bottom row's cells
        String colSpan = "1";
        // With no cells in the bottom row the span is 2; otherwise it equals the cell count, so 3
        // cells give "3".
        if (createBottomRow().getRowCells().size() == 0)
        {
            colSpan = "2";
        }
        else
        {
            colSpan = createBottomRow().getRowCells().size() + "";
        }

        m_listbox.getWrapper().setAttribute("colspan", colSpan);
        m_listbox.getSelect().setListWidthProp(SELECTION_BOX_WIDTH);

        m_schedulingPeriodListBox.getWrapper().setAttribute("colspan", colSpan);

        if (showGenericWeekSelector())
        {
            // A week change first notifies the selection mediator, then runs the superclass's
            // date-change script.
            m_weekSelectorPC.setOnChangeJS("top.selectionMediator.campaignSPListBoxChanged();" +
                                           getOnDateChangeJS());
        }
        
        peopleFilterBoxPC.getListbox().getWrapper().setAttribute("colspan", colSpan);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public ArrayList<HtmlTableRow> createBottomRows()
    {
        ArrayList<HtmlTableRow> rows = new ArrayList<HtmlTableRow>();
        rows.add(peopleFilterBoxPC.createTopRow());
        rows.add(peopleFilterBoxPC.createBottomRow());
        return rows;
    }

    @Override
    public String getHtmlDisplay()
    {
        // Options are refreshed from the current filters on every render, before the superclass
        // HTML and an empty hidden input named after the people filter are written.
        peopleFilterBoxPC.getListbox().setOptions(peopleFilterBoxPC.getFilters());
        
        StringBuffer html = new StringBuffer();
        html.append(super.getHtmlDisplay());
        html.append(HtmlUtil.makeHiddenInput(peopleFilterBoxPC.getName(), ""));
        return html.toString();
    }

    
    public void initPersonFilter()
    {
        peopleFilterBoxPC.initFilter();
    }

    public PeopleFilterParams getFilterParams()
    {
        return peopleFilterBoxPC.getFilterParams();
    }

    public void initFilter() throws Exception
    {
        initPersonFilter();
        initSPFilter(true, false);
    }

    public PeopleFilterBoxPC getPeopleFilterBoxPC()
    {
        return peopleFilterBoxPC;
    }
}
