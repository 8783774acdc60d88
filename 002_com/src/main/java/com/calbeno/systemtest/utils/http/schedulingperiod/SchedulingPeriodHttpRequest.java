/*
 * Requests scheduling period pages through HtmlUnit and returns them as
 * SchedulingPeriodPageResult. Every method delegates to an inherited AbstractHttpRequest overload,
 * naming the scheduling period HTML page parser by its fully qualified class name, and casts the
 * result. A result of any other type would throw ClassCastException. The class holds no fields, so
 * one instance can serve any sequence of calls.
 */
package com.calbeno.systemtest.utils.http.schedulingperiod;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.schedulingperiod.SchedulingPeriodPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class SchedulingPeriodHttpRequest extends AbstractHttpRequest {
    public SchedulingPeriodHttpRequest() {
    }

    @Override
    public SchedulingPeriodPageResult doRequest(WebClient webClient, String urlRequested, Map<String, String> parameters, Map<String, Object> parserConfig)
            throws Exception {
        // The parser name is a String, so this call resolves to the inherited overload rather than
        // to this override; parserConfig is not forwarded.
        return (SchedulingPeriodPageResult)this.doRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.schedulingperiod.SchedulingPeriodHtmlPageParser");
    }

    @Override
    public SchedulingPeriodPageResult doGetRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception {
        return (SchedulingPeriodPageResult)this.doGetRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.schedulingperiod.SchedulingPeriodHtmlPageParser");
    }

    @Override
    public SchedulingPeriodPageResult doPostRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters, Map<String, Object> parserConfig)
            throws Exception {
        // The five-argument form is reached with null in the last slot, so parserConfig is dropped
        // here too.
        return (SchedulingPeriodPageResult)this.doPostRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.schedulingperiod.SchedulingPeriodHtmlPageParser", null);
    }

    public SchedulingPeriodPageResult doPostRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters) throws Exception {
        return (SchedulingPeriodPageResult)this.doPostRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.schedulingperiod.SchedulingPeriodHtmlPageParser");
    }

}
