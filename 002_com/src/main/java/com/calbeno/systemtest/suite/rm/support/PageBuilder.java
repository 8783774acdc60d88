/*
 * Sends one HTTP request through a given HtmlUnit client and returns the response page, either
 * wrapped in a generic result or parsed by a parser the caller supplies. The setters choose the
 * method, the path and the parameters. Both build methods go through submit(), so the client and
 * the path must be set first.
 */
package com.calbeno.systemtest.suite.rm.support;

import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.gargoylesoftware.htmlunit.util.UrlUtils;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.HtmlPageParser;
import com.calbeno.test.utils.parser.PageResult;

import java.util.List;

public class PageBuilder {
  
  private WebClient webClient;
  /**
   * Requests are sent as POST unless get() is called.
   */
  private boolean post = true;
  private String requestPath;
  private List<NameValuePair> requestParameters;
  
  public PageBuilder webClient(WebClient webClient) { 
    this.webClient = webClient;
    return this;
  }
  
  public PageBuilder post() {
    this.post = true;
    return this;
  }
  
  public PageBuilder get() {
    this.post = false;
    return this;
  }
  
  public PageBuilder path(String requestPath) {
    this.requestPath = requestPath;
    return this;
  }
  
  public PageBuilder parameters(List<NameValuePair> parameters) {
    this.requestParameters = parameters;
    return this;
  }
  
  private HtmlPage submit() throws Exception {
    HttpMethod method;
    if(post) { method = HttpMethod.POST; } else { method = HttpMethod.GET; }
    // The utility turns the relative path into a full URL before the request is built.
    String requestUrl = URLBuilderUtils.buildURL(requestPath);
    WebRequest webRequest = new WebRequest(UrlUtils.toUrlUnsafe(requestUrl), method);   
    // When no parameters are given, the request keeps HtmlUnit's own defaults instead of receiving
    // an empty list.
    if ( requestParameters != null ) {      
      webRequest.setRequestParameters(requestParameters);
    }
    // The cast throws ClassCastException when the response is not an HTML page, for example plain
    // text or JSON.
    return (HtmlPage) webClient.getPage(webRequest);
  }
  
  public GenericPageResult build() throws Exception {
    HtmlPage page = submit();
    return new GenericPageResult(page);
  }
  
  public <T extends PageResult> T build(HtmlPageParser parser, Class<T> pageType) throws Exception {
    HtmlPage page = submit();    
    // The unchecked cast depends on the parser returning the requested type; a mismatch only shows
    // up where the caller uses the result.
    return (T) parser.parsePage(page);
  }
  
}
