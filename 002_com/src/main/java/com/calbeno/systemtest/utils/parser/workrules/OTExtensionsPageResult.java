/*
 * Holds the overtime extensions parsed from one page, together with the page and its messages. A
 * null list is replaced with an empty one. getByName returns the first extension whose name
 * matches exactly, or null.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftOTExtensionTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class OTExtensionsPageResult extends PageResult {

	private List<ShiftOTExtensionTestExt> otExtList;

	public OTExtensionsPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages,
			List<ShiftOTExtensionTestExt> otExtList) {
		super(htmlPage, pageMessages);
		this.otExtList = (otExtList != null) ? otExtList : new ArrayList<ShiftOTExtensionTestExt>();
	}

	public ShiftOTExtensionTestExt getByName(String name) {
		return otExtList.stream().filter(e -> e.getName().equals(name)).findFirst().orElse(null);
	}

	public List<ShiftOTExtensionTestExt> getOtExtList() {
		// Returns the stored list itself, not a copy.
		return otExtList;
	}

	

}
