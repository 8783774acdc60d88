package com.calbeno.systemtest.utils.parser.campaign;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.test.utils.parser.PageResult;

import java.util.List;

public class CampaignListPageResult extends PageResult
{
    private List<CampaignListItem> itemsList;

    public CampaignListPageResult(HtmlPage page, List<CampaignListItem> itemsList)
    {
        super(page);
        this.itemsList = itemsList;
    }

    public List<CampaignListItem> getItemsList()
    {
        return itemsList;
    }

    public void setItemsList(List<CampaignListItem> itemsList)
    {
        this.itemsList = itemsList;
    }

    /**
     * Get the first item, searching children depth-first, whose title contains the given text
     * @param itemName text to look for in the item title
     * @return the matching item, or null if none matches
     */
    public CampaignListItem getItemByNameLike(String itemName)
    {
        return getItemByNameLike(itemsList, itemName);
    }

    /**
     * Pre-order search, so a parent whose title contains the text wins over its children; matching
     * is case-sensitive.
     */
    private CampaignListItem getItemByNameLike(List<CampaignListItem> items, String name)
    {
        for(CampaignListItem item : items)
        {
            if(item.getTitle().contains(name))
            {
                return item;
            }
            CampaignListItem found = getItemByNameLike(item.getChilds(), name);
            if(found != null)
            {
                return found;
            }
        }
        return null;
    }
}
