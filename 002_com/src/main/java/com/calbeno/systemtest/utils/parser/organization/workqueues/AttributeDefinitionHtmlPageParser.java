/*
 * Turns the attribute definition list page into an AttributeDefinitionPageResult by walking the
 * rows of the list wrapper table. Each kept row is read positionally: cell 0 is the name, 1 the
 * description, 2 the organization and 3 the type. When the wrapper element is missing or holds no
 * rows, the result carries a null list instead of an empty one.
 */
package com.calbeno.systemtest.utils.parser.organization.workqueues;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTableCell;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.QueueAttributeType;
import com.calbeno.systemtest.utils.parser.model.workqueues.AttributeDefinitionTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AttributeDefinitionHtmlPageParser extends AbstractHtmlPageParser {

	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionHtmlPageParser";
	public static final String ROW_IDENTIFIER = "workpaneListr";
	public static final String TABLE_IDENTIFIER = "workpaneListWrapper";
	
	@Override
	public AttributeDefinitionPageResult parsePage(HtmlPage htmlPage) throws Exception {
		PageMessageInfo messages = new PageMessageInfo(htmlPage);
		DomElement table = htmlPage.getElementById(TABLE_IDENTIFIER);

		if (null == table)
			return new AttributeDefinitionPageResult(htmlPage, messages, null);
		
		List<HtmlElement> rowsList = table.getElementsByTagName("tr");
		
		if (rowsList.isEmpty()) 
			return new AttributeDefinitionPageResult(htmlPage, messages, null);
		
		List<AttributeDefinitionTestExt> atrList = new ArrayList<>();

		for (HtmlElement atrRow : rowsList) {
			String atrRowId = atrRow.getAttribute("id");
			
			// A row is parsed when its id is null or starts with the data-row prefix; other rows
			// are skipped before parsing.
			if (atrRowId == null || atrRowId.startsWith(ROW_IDENTIFIER)) {
				// Rows from the tr lookup are cast to HtmlTableRow so their cells can be read by
				// index.
				AttributeDefinitionTestExt attDefinition = parseRow((HtmlTableRow) atrRow);
				
				if (attDefinition != null)
					atrList.add(attDefinition);
			}
		}
		
		return new AttributeDefinitionPageResult(htmlPage, messages, atrList);

		
	}

	private AttributeDefinitionTestExt parseRow(HtmlTableRow row) {
		AttributeDefinitionTestExt attDefinition = new AttributeDefinitionTestExt();
		
		// The uid is trimmed only after the blank check, so a whitespace-only uid leaves the ID
		// unset.
		String shiftUid = row.getAttribute("uid");
		if (StringUtils.isNotBlank(shiftUid)) {
			attDefinition.setID(new ID(shiftUid.trim()));
		}
		List<HtmlTableCell> cells = row.getCells();
		// Only the name is trimmed; description, organization and type text are stored as the page
		// renders them.
		attDefinition.setName(cells.get(0).getTextContent().trim());
		attDefinition.setDescription(cells.get(1).getTextContent());
		attDefinition.setOrganizationName(cells.get(2).getTextContent());
		attDefinition.setTypeStr(cells.get(3).getTextContent());
		// The type cell text is resolved to a QueueAttributeType constant, and its ID is stored
		// next to the raw text.
		attDefinition.setType(DBConstantsUtils.getValueOf(QueueAttributeType.class, cells.get(3).getTextContent()).getID());
		
		return attDefinition;
	}

}
