package com.calbeno.systemtest.utils.parser.campaign;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the campaign tree: its row id, the title shown, the file name of its icon, its uid
 * and the nodes below it.
 */
public class CampaignListItem
{
    private final String rowId;
    private final String title;
    private final String image;
    private final String uid;
    /**
     * getChilds returns this live list, so changes made through it change the node's children.
     */
    private final List<CampaignListItem> childs = new ArrayList<>();

    public CampaignListItem(String rowId, String title, String image, String uid)
    {
        this.rowId = rowId;
        this.title = title;
        this.image = image;
        this.uid = uid;
    }

    public String getRowId()
    {
        return rowId;
    }

    public String getTitle()
    {
        return title;
    }

    public String getImage()
    {
        return image;
    }

    public String getUid()
    {
        return uid;
    }

    public List<CampaignListItem> getChilds()
    {
        return childs;
    }

    public void addChild(CampaignListItem child)
    {
        childs.add(child);
    }
}
