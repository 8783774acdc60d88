/*
 * Builds an HtmlUnit client that emulates Internet Explorer, goes through the configured proxy
 * when there is one, and sends an authentication token header on each request so that pages load
 * without a login form. The token comes from a private method of the login helper, reached through
 * reflection with the chosen user name and password.
 */
package com.calbeno.systemtest.suite.rm.support;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.calbeno.test.utils.LoginHelperUtils;

import java.lang.reflect.Method;

public class WebClientBuilder {
  
  private String username = "wsuperuser";
  private String password = LoginHelperUtils.SUPER_USER_PASSWORD;
  
  public WebClientBuilder username(String username) {
    this.username = username;
    return this;
  }
  
  public WebClientBuilder password(String password) {
    this.password = password;
    return this;
  }
  
  public WebClient build() throws Exception {
    // JavaScript stays disabled for every client that build() returns.
    return buildPreAuthedWebClient(false, username, password);
  }
  
  private static WebClient buildPreAuthedWebClient(boolean jsEnabled, String username, String password) throws Exception {
    WebClient webClient;
    LoginHelperUtils.Host proxyHost = LoginHelperUtils.getProxyHost();
    if(proxyHost!=null){
      webClient = new WebClient(BrowserVersion.INTERNET_EXPLORER, proxyHost.getHost(), proxyHost.getPort());
    }else{
      webClient = new WebClient(BrowserVersion.INTERNET_EXPLORER);
    }
    // Script errors are not thrown, so pages whose scripts fail still load.
    webClient.getOptions().setThrowExceptionOnScriptError(false);
    webClient.getOptions().setJavaScriptEnabled(jsEnabled);
    
    // this method is private, but for this need, we need it
    Method m = LoginHelperUtils.class.getDeclaredMethod("getAuthenticationTokenStringForUser",String.class,String.class);
    // This is required before invoke(), or Java raises IllegalAccessException on the private
    // method; the null target means the method is called as a static method.
    m.setAccessible(true);
    String token = (String)m.invoke(null, username, password);
    webClient.addRequestHeader("Impact360AuthToken", token);
    
    return webClient;
  }
}
