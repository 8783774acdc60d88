/*
 * Reads an attribute definition edit form into an AttributeDefinitionEditPageResult. Name,
 * description and type come from the value attributes of fixed input ids. The drop-down values
 * come from the first cell of each data row of the drop-down table. The type text is kept as shown
 * and, when it is not empty, also mapped to a QueueAttributeType ID.
 */
package com.calbeno.systemtest.utils.parser.organization.workqueues;

import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.QueueAttributeType;
import com.calbeno.systemtest.utils.parser.model.workqueues.AttributeDefinitionTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class AttributeDefinitionEditHtmlPageParser extends AbstractHtmlPageParser {
	
	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionEditHtmlPageParser";

	@Override
	public AttributeDefinitionEditPageResult parsePage(HtmlPage htmlPage) throws Exception {
		PageMessageInfo messages = new PageMessageInfo(htmlPage);
		AttributeDefinitionTestExt attDefinition = new AttributeDefinitionTestExt();
		
		attDefinition.setName(htmlPage.getElementById("queueAttribDefName").getAttribute("value"));
		attDefinition.setDescription(htmlPage.getElementById("queueAttribDefDesc").getAttribute("value"));
		// The type string is stored even when empty; only the numeric type is skipped in that
		// case.
		attDefinition.setTypeStr(htmlPage.getElementById("queueAttribDefType_0").getAttribute("value"));
		String type=htmlPage.getElementById("queueAttribDefType_0").getAttribute("value");
		if(StringUtils.isNotEmpty(type)){
			attDefinition.setType(DBConstantsUtils.getValueOf(QueueAttributeType.class, type).getID());
		}
		
		ArrayList<QueueAttributeDropDown> values= new ArrayList<QueueAttributeDropDown>();
		HtmlTable table=( HtmlTable) htmlPage.getElementById("QUEUEATTRIB_DROPDOWN_TABLENAME_tableRef");
		int rowCount=table.getRows().size();
		// the first two rows of the drop-down table hold no values
		if(rowCount>2){
			// For a table of 5 rows, rows 2, 3 and 4 are read, giving three drop-down values. With
			// 2 or fewer rows the list stays empty but is still set on the definition.
			for(int i=2; i<rowCount;i++){
				QueueAttributeDropDown dd=new QueueAttributeDropDown();
				HtmlTableRow row = table.getRows().get(i);
				dd.setValue(row.getCell(0).asText());
				values.add(dd);
			}
		}
		attDefinition.setQueueAttributeDropDown(values);

		
		return new AttributeDefinitionEditPageResult(htmlPage, messages, attDefinition);

	}

}
