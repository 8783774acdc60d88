/*
 * Renders a collection of time banks as a five-column table of name, start date, end date, target
 * hours and organization name. The constructor stores the data and the organization lookup map and
 * builds the column header. Rows are added only when getHtmlDisplay is called, and then the parent
 * renders the table. getSortComparators turns the header's selected sort column indexes, via
 * getDBSortFieldIndices, into an ordered map of sort fields to comparators. Each row also carries
 * the raw start and end dates as attributes.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.bbm.workrules.model.TimeBankSortField;
import com.calbeno.web.fs.workrules.OrganizationCampaignNameComparator;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TimeBankListPC extends InsertableMultiColListPC
{
    /**
     * May be null, in which case initRows adds no rows; otherwise its iteration order becomes the
     * row order.
     */
    private Collection<TimeBank> timeBanks;     
    //Cache orgs for name lookup
    Map<ID, Organization> orgMap = null;
    
    /**
     * Constructor
     * 
     * @param c request context
     * @param name name of multi column list
     * @param timeBanks collection of TimeBank model objects to render
     * @param orgMap organizations used for name lookup, keyed by ID
     */           
    public TimeBankListPC(RequestContext c, String name, Collection<TimeBank> timeBanks, Map<ID, Organization> orgMap)
    {
        super(c);
        
        setName(name);
        
        this.timeBanks = timeBanks;    
        this.orgMap = orgMap;
        
        // The header is built once here. Its column order must match the cell order in initRows
        // and the index-to-field mapping in getDBSortFieldIndices.
        initHeader();
    }    
    
    public String getHtmlDisplay()
    {
        // Rows are added to the parent's list model just before rendering, so a subclass override
        // of setRowAttributes is applied to every row.
        initRows();
        
        return super.getHtmlDisplay();
    }
    
    private void initHeader()
    {
        TableHeaderPC header = getHeader();
        Localizer localizer = m_context.getLocalizer();
        
        // in parent class, default is no sorting.  So override to indicate some columns are sortable
        header.setPartialSortable(true);
        
        // The first argument is the column key and the second its localized label from the FS web
        // bundle.
        header.addColumnHeaderData("FS_NAME", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_NAME"), true);
        header.addColumnHeaderData("FS_START_DATE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_START_DATE"), true);
        header.addColumnHeaderData("FS_END_DATE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_END_DATE"), true);
        header.addColumnHeaderData("SUMMARY_TB_TARGET_HOURS", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","SUMMARY_TB_TARGET_HOURS"), true);      
        header.addColumnHeaderData("FS_ORGANIZATION", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_ORGANIZATION"), true);        
    }    
    
    private void initRows()
    {        
        Collection<MultiColumnNodeData> rows = super.getListModel();
        
        if (timeBanks != null) 
        {
            for (TimeBank timeBank : timeBanks)
            {
                // Each row is identified by the time bank's ID. Cells are then added in the same
                // order as the header columns.
                DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(timeBank.getID());  
                
                // Name
                nodeData.add(timeBank.getName());
                
                // Start date
                nodeData.add(m_localizer.formatDate(timeBank.getStartDate(), TimeZoneUtil.GMT_TIMEZONE, "DATE_FORMAT"));
                
                // End date - adjust as back end date is always one day after date selected by user
                Calendar endDateDisplay = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
                // Both the calendar and the formatting use GMT, so the one-day shift does not
                // depend on the server's time zone.
                endDateDisplay.setTime(timeBank.getEndDate());
                // For example, a stored end at GMT midnight starting the 11th is shown as the
                // 10th, the last day the user picked.
                endDateDisplay.add(Calendar.DAY_OF_YEAR, -1);
                nodeData.add(m_localizer.formatDate(endDateDisplay.getTime(), TimeZoneUtil.GMT_TIMEZONE, "DATE_FORMAT"));
                
                // Total target hours
                nodeData.add(m_localizer.formatDurationInMins(timeBank.getTotalTargetMinutes()));
                
                // Organization
                if (timeBank.getOrganizationID()!=null)
                {
                    // Organization names come only from orgMap, which the caller fills. An ID
                    // missing from the map gives a blank cell instead of an error.
                    Organization o = orgMap.get(timeBank.getOrganizationID());                
                    
                    if (o!=null)
                    {
                        nodeData.add(o.getName());
                    }
                    else
                    {
                        nodeData.add("");
                    }
                    
                }
                else
                {
                    // The empty cell keeps every row at five cells, so later cells stay under the
                    // right headers.
                    nodeData.add("");
                }             
                
                // Store the timebank start and end dates as row attributes so they can
                // be used while the user changes the selection criteria in the main ui
                setRowAttributes(nodeData, timeBank);                
                                                    
                // The row is appended to the parent's list model, which the parent renders.
                rows.add(nodeData);
            }            
        }            
    }
    
    /**
     * This protected hook lets subclasses add more row attributes, as the popup page model does.
     * The values are epoch milliseconds as strings. The end date is stored unadjusted, one day
     * later than the displayed end-date cell.
     */
    protected void setRowAttributes(DefaultMultiColumnNodeData rowData, TimeBank timeBank) 
    {                
        // Store the timebank start and end dates as row attributes so they can
        // be used while the user changes the selection criteria in the main ui
        rowData.setNodeAttribute("timeBankStartDate", Long.toString(timeBank.getStartDate().getTime()));                
        rowData.setNodeAttribute("timeBankEndDate", Long.toString(timeBank.getEndDate().getTime()));                
    }
    
    public LinkedHashMap<DBSortField, Comparator> getSortComparators() 
    {              
        // LinkedHashMap keeps the order from getDBSortFieldIndices, so the first selected sort
        // column stays first in the map.
        LinkedHashMap<DBSortField, Comparator> comparators = new LinkedHashMap<DBSortField, Comparator>();        
        
        for (TimeBankSortField sortField : getDBSortFieldIndices())           
        {
            switch (sortField) 
            {
                case ID:
                {
                    // A null value passes the sort field on without an in-memory comparator. Only
                    // ORGANIZATION gets one.
                    comparators.put(TimeBankSortField.ID, null); 
                    break;
                }
                
                case NAME:
                {
                    comparators.put(TimeBankSortField.NAME, null); 
                    break;
                }                                     
                
                case START_DATE:
                {
                    comparators.put(TimeBankSortField.START_DATE, null); 
                    break;
                }    
                
                case END_DATE:
                {
                    comparators.put(TimeBankSortField.END_DATE, null); 
                    break;
                }
                
                case TOTAL_TARGET_HOURS:
                {
                    comparators.put(TimeBankSortField.TOTAL_TARGET_HOURS, null); 
                    break;
                }
                
                case ORGANIZATION:
                {
                    // The organization column shows names rather than IDs, so this field gets a
                    // name comparator built with the list's localizer.
                    comparators.put(TimeBankSortField.ORGANIZATION, new OrganizationCampaignNameComparator(getLocalizer())); 
                    break;
                }                                                       
            }
        }
        return comparators;
    }
    
    /* This method is needed to map columns index to DBSortField enumeration  */ 
    public ArrayList<TimeBankSortField> getDBSortFieldIndices()
    {
        ArrayList<TimeBankSortField> retVal = new ArrayList<TimeBankSortField>();                            
 
        // With no sort column selected, the result defaults to a single ID sort field.
        if (getHeader().getSortColumnIndexes() == null)
        {
            retVal.add(TimeBankSortField.ID);
        }
        else
        {
            // Header column indexes map to sort fields: 0 name, 1 start date, 2 end date, 3 target
            // hours, 4 organization. Any other index adds nothing.
            for (int sortField : getHeader().getSortColumnIndexes())           
            {
                switch (sortField) 
                {
                    case 0:
                    {
                        retVal.add(TimeBankSortField.NAME); 
                        break;
                    }
                    
                    case 1:
                    {
                        retVal.add(TimeBankSortField.START_DATE); 
                        break;
                    }                                     
                    
                    case 2:
                    {
                        retVal.add(TimeBankSortField.END_DATE); 
                        break;
                    }
                    
                    case 3:
                    {
                        retVal.add(TimeBankSortField.TOTAL_TARGET_HOURS); 
                        break;
                    }
                    
                    case 4:
                    {
                        retVal.add(TimeBankSortField.ORGANIZATION); 
                        break;
                    }                                                       
                }
            }                 
        }     
        // The result can be empty when every selected index is outside 0 to 4. getSortComparators
        // then returns an empty map.
        return retVal;
    }   
}
