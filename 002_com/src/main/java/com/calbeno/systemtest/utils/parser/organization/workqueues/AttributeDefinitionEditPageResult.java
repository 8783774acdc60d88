/*
 * Carries the single attribute definition read from the edit page, alongside the page and its
 * messages. There is no lookup here; the getter returns the object passed to the constructor.
 */
package com.calbeno.systemtest.utils.parser.organization.workqueues;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workqueues.AttributeDefinitionTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

public class AttributeDefinitionEditPageResult extends PageResult {
	private AttributeDefinitionTestExt attributeDefinition;
	
	public AttributeDefinitionEditPageResult(HtmlPage htmlPage, PageMessageInfo messages,AttributeDefinitionTestExt attributeDefinition) {
		super(htmlPage, messages);
		this.attributeDefinition=attributeDefinition;
	
	}

	public AttributeDefinitionTestExt getAttributeDefinition(){
		return this.attributeDefinition;
	}

}
