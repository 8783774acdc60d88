/*
 * Base for parsed page results that pairs an HtmlUnit page with the messages found on it.
 * Subclasses add page-specific data. Checks and counts read the error, response and warning lists
 * from PageMessageInfo. pageMessages must be set, by constructor or setter, before any of them is
 * called.
 */
package com.calbeno.test.utils.parser;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.test.utils.parser.pagemessage.PageMessage;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public abstract class PageResult {

	private HtmlPage htmlPage;
	/**
	 * Protected so subclasses can fill it in during parsing; stays null when only the page
	 * constructor is used.
	 */
	protected PageMessageInfo pageMessages;
	
	
	public PageResult(HtmlPage htmlPage) {
		this.htmlPage = htmlPage;
		
	}
	
	public PageResult(HtmlPage htmlPage, PageMessageInfo pageMessages) {
		this.htmlPage = htmlPage;
		this.pageMessages = pageMessages;
	}
	
	public void setPageMessages(PageMessageInfo pageMessages) {
		this.pageMessages=pageMessages;
	}
	
	public PageMessageInfo getPageMessages() {
		return pageMessages;
	}
	
	/**
	 * Trims both sides with StringUtils.trim, then compares exactly and case-sensitively. For
	 * example "  Saved " matches "Saved", but "saved" does not.
	 */
	public boolean isContainError(String expectedErrorMessage) {
				
		Collection<PageMessage> errs = pageMessages.getErrorMessages().stream()
				.filter(e -> StringUtils.trim(e.pageMessageText).equals(StringUtils.trim(expectedErrorMessage)))
				.collect(Collectors.toList());
				
		
		return !errs.isEmpty();
	}
	
	/**
	 * Same trimmed exact match as isContainError, applied to response messages.
	 */
	public boolean isContainResponse(String expectedResponseMessage) {
		
		Collection<PageMessage> resps = pageMessages.getResponseMessages().stream()
				.filter(e -> StringUtils.trim(e.pageMessageText).equals(StringUtils.trim(expectedResponseMessage)))
				.collect(Collectors.toList());
		
		return !resps.isEmpty();
	}

	/**
	 * Same trimmed exact match, applied to the warning message list.
	 */
	public boolean isContainWarning(String expectedWarningMessage) {
		
		Collection<PageMessage> warns = pageMessages.getWarningMessage().stream()
				.filter(e -> StringUtils.trim(e.pageMessageText).equals(StringUtils.trim(expectedWarningMessage)))
				.collect(Collectors.toList());
	
		
		return !warns.isEmpty();
	}
	
	/**
	 * True for at least one error of any text; getErrorCount gives the number.
	 */
	public boolean isContainErrors()
	{
		return pageMessages.getErrorMessages().size()>0;
	}
	
	public boolean isContainResponses()
	{
		return pageMessages.getResponseMessages().size()>0;
	}
	
	public boolean isContainWarnings()
	{
		return pageMessages.getWarningMessage().size()>0;
	}
	
	public int getErrorCount() {
		return pageMessages.getErrorMessages().size();
	}

	public int getResponseCount() {
		return pageMessages.getResponseMessages().size();
	}

	public int getWarningCount() {
		return pageMessages.getWarningMessage().size();
	}

	
	public HtmlPage getHtmlPage() {
		return htmlPage;
	}
	
	
}
