/*
 * Holds the attribute definitions parsed from the list page and finds one by exact name. The
 * constructor stores the given list as is, replacing the field's initial empty list. The list is
 * therefore null when the page had no table or no rows.
 */
package com.calbeno.systemtest.utils.parser.organization.workqueues;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workqueues.AttributeDefinitionTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class AttributeDefinitionPageResult extends PageResult{

	private List<AttributeDefinitionTestExt> definitionsList = new ArrayList<>();

	public AttributeDefinitionPageResult(HtmlPage htmlPage, PageMessageInfo messages, List<AttributeDefinitionTestExt> definitionsList) {
		super(htmlPage, messages);
		this.definitionsList = definitionsList;
	}


	/**
	 * Returns the list passed to the constructor, which may be null.
	 */
	public List<AttributeDefinitionTestExt> getAttributeDefinitionsList(){
		return this.definitionsList;
	}

	public AttributeDefinitionTestExt getAttributeDefinitionByName(String name) {
		// Returns null when the list is null; exact, case-sensitive name match.
		if (definitionsList == null) {
			return null;
		}
		return definitionsList.stream().filter(def -> def.getName().equals(name)).findFirst().orElse(null);
	}


}
