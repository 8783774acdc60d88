package com.calbeno.systemtest.suite.rm.support;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

/**
 * A page returned without a page-specific parser: the page and the messages it shows.
 */
public class GenericPageResult extends PageResult {

  public GenericPageResult(HtmlPage page) {
    // The messages are read from the same page that is kept, so both describe one response.
    super(page, new PageMessageInfo(page));
  }
  
}
