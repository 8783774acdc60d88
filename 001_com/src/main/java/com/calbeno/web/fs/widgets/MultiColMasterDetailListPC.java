/*
 * Renders a multi-column list in which each MasterDetailRow entry expands into its master row
 * followed by every detail row. Before rendering, each row gets a MULTISELECT_GROUP node attribute
 * marking it as master or detail.
 */
package com.calbeno.web.fs.widgets;

import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Iterator;

public class MultiColMasterDetailListPC extends InsertableMultiColListPC
{
	
	private static final long serialVersionUID = 1L;

	public MultiColMasterDetailListPC(RequestContext context) 
    {
        super(context);
    }

    public MultiColMasterDetailListPC(RequestContext context, boolean isActiveHeader) 
    {
        super(context, isActiveHeader);
    }
    
//  override this method to add an attribute to the row's attriubte map 
//  so that we can have multiple selections of grouped items.

    @Override
    protected String appendRowData(StringBuffer html) 
    {
        if(m_listModel != null ) 
        {
        	// the index
            int index = 0;
//          the row display value 
            int rowNumDisplay = getRowNumberStartValue();
            Iterator it = m_listModel.iterator();
            while(it.hasNext()) 
            {
                MultiColumnNodeData rowData = (MultiColumnNodeData)(it.next());
                rowData.getNodeAttributes().put("MULTISELECT_GROUP", "masterRow");
                // Both number arguments get the current value before the increment, so a master
                // with two details starting at 1 is numbered 1, 2 and 3, and the next entry gets
                // 4.
                appendHtmlRowData(html, rowData, rowNumDisplay, rowNumDisplay++);
                
                if (rowData instanceof MasterDetailRow ){
                	ArrayList<MultiColumnNodeData> details = ((MasterDetailRow)rowData).getDetailRows();
                	for( MultiColumnNodeData mcnd : details ){
                		// Each detail row must carry a node-attribute map, since the tag is put
                		// straight into it.
                		mcnd.getNodeAttributes().put("MULTISELECT_GROUP", "detailRow");
                		appendHtmlRowData(html, mcnd, rowNumDisplay, rowNumDisplay++);
                	}
                }
                
                

                // index counts model entries only, so detail rows do not count toward header
                // repeats, and no header follows the last entry.
                if(isRepeatHeader(index + 1) && it.hasNext()) 
                {
                    appendHeader(html);
                }
                ++index;
            }
        }
        return html.toString();
    }
    
}
