/*
 * Turns the flat rows of the "campaignSPTree_id" table back into a tree of CampaignListItem
 * objects. Each row becomes an item that holds its row id, trimmed title, icon file name and uid.
 * It is nested under the nearest earlier item whose row id is a prefix of its own, and a stack
 * holding the current chain of ancestors makes this work in one pass over the rows in order.
 */
package com.calbeno.systemtest.utils.parser.campaign;

import com.gargoylesoftware.htmlunit.html.DomNodeList;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSpan;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class CampaignListHtmlPageParser extends AbstractHtmlPageParser
{
    public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.campaign.CampaignListHtmlPageParser";

    @Override
    public CampaignListPageResult parsePage(HtmlPage page) throws Exception
    {
        HtmlTable table = (HtmlTable) page.getElementById("campaignSPTree_id");

        List<CampaignListItem> list = new ArrayList<>();
        // Holds the chain from the current top-level item down to the last item added; rows must
        // come in tree order for this to work.
        Stack<CampaignListItem> path = new Stack<>();

        for(HtmlTableRow row : table.getRows())
        {
            boolean elementWasAdded = false;
            HtmlSpan span = getContentElement(row);
            String title = StringUtils.trim(span.getTextContent());
            String image = getImageFileName(span);

            CampaignListItem item = new CampaignListItem(row.getId(), title, image, row.getAttribute("uid"));

            // Pops ancestors until one's row id is a prefix of this row's id, e.g. for rows "r1",
            // "r1_1", "r1_1_1", "r2", r1_1_1 goes under r1_1, and r2 empties the stack.
            while(!path.isEmpty())
            {
                CampaignListItem last = path.peek();
                if(row.getId().startsWith(last.getRowId()))
                {
                    last.addChild(item);
                    path.add(item);
                    elementWasAdded = true;
                    break;
                }
                path.pop();
            }

            // With no ancestor found, the item becomes a new top-level entry and starts a new
            // path.
            if(!elementWasAdded)
            {
                list.add(item);
                path.add(item);
            }
        }

        return new CampaignListPageResult(page, list);
    }

    private String getImageFileName(HtmlSpan span)
    {
        DomNodeList<HtmlElement> images = span.getElementsByTagName("img");

        // A span without an img gives an empty file name.
        if(images.size() > 0)
        {
            String image = images.get(0).getAttribute("src");
            // Keeps the file name between the last '/' and '?', e.g. "img/tree/camp.gif?v=1" gives
            // "camp.gif"; a src without '?' keeps everything after the last '/'.
            int end = image.indexOf('?');
            return image.substring(image.lastIndexOf('/')+1, end < 0 ? image.length() : end);
        }

        return "";
    }

    private HtmlSpan getContentElement(HtmlTableRow row)
    {
        // Takes the first span whose id ends with "Content"; null when there is none.
        Optional<HtmlElement> e = row.getElementsByTagName("span").stream()
            .filter(s -> s.getId().endsWith("Content"))
            .findFirst();

        if(e.isPresent())
        {
            return (HtmlSpan) e.get();
        }

        return null;
    }
}
