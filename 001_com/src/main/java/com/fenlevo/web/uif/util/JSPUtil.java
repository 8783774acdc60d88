package com.fenlevo.web.uif.util;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.keys.BaseStaticFileID;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.SystemProperties;
import com.fenlevo.web.uif.system.config.Screen;
import com.fenlevo.web.uif.system.manager.BrandingManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/** Utility class for JSPs. */
public class JSPUtil
{
    private static final Category LOG                   = Log.initCategory(JSPUtil.class.getName());
    private static final String   HTML_HEADER_INFO       = "_HTML_HEADER_INFO";

    /** Private constructor. */
    private JSPUtil()
    {
    }

    public static String initJSP(PageContext pageContext, HttpServletRequest request, HttpServletResponse response)
    {
        StringBuffer sb = new StringBuffer(256);

        // Cookies and headers are sent before any content is written, while the response can still
        // take headers.
        CookieUtil.sendCookiesToBrowser(request, response);
        sendPageHeaderInfoToBrowser(request, response);

        RequestContext context = RequestContext.getInstance(pageContext);

        Localizer localizer = context.getLocalizer();
        // The charset comes from the localized bundle, so the content type follows the user's
        // locale.
        String charset = localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "CHARSET");
        response.setContentType("text/html; charset=" + charset);

        PageModel model = null;

        Screen screen = context.getScreen();

        if (screen != null)
        {
            try
            {
                model = screen.getPageModel(context);
                screen.activatePageLogicInjector(context, model);
            }
            catch (Exception ex)
            {
                // A page model failure is logged and the default stylesheet is used instead.
                LOG.error("", ex);
            }
        }

        if (model == null)
        {
            String cssFile = localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "CSS_FILE");
            cssFile = BaseStaticFileID.createStaticFileURL(cssFile);
            sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(cssFile).append("\">");
        }
        else
        {
           List cssFiles = model.getCSSFileList();

           for (int i = 0; i < cssFiles.size(); i++)
           {
               String cssFile = (String) cssFiles.get(i);
               cssFile = BaseStaticFileID.createStaticFileURL(cssFile);
               sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(cssFile).append("\">");
           }
        }

        BrandingManager brandingManager = SystemProperties.getSystemManagerFactory().getBrandingManager();
        String serverURL = "";
        // If the base URL cannot be found, it stays empty and the branding URLs are used as given.
        try {
            serverURL = NetworkUtil.getBaseURLToWebServer(context);
        } catch (Exception e) {
        }

        // append site CSS
        String cssUrl = brandingManager.getCssUrl(context);
        if (!StringUtil.isEmptyOrWhiteSpace(cssUrl))
        {
            sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(serverURL + cssUrl).append("\">");
        }

        // add site favicon
        String faviconUrl = brandingManager.getFavIcon(context);
        if (!StringUtil.isEmptyOrWhiteSpace(faviconUrl))
        {
            sb.append("<link id=\"dynamic-favicon\" rel=\"shortcut icon\" type=\"image/x-icon\" href=\"")
                    .append(serverURL + faviconUrl).append("\">");
        }

        return sb.toString();
    }

    /**
     * Called by JSPs to display the Page Header section.
     * @param context Request context object.
     * @param model PageModel object.
     * @param isFilterShownIfAvailable should the viewfind filter pane be hidden or not 
     * @param style inline style for the returned HTML table tag. If empty then no style is added.
     * @return the generated HTML string.
     */
    public static String getScreenContentHeader(RequestContext context, PageModel model, boolean isFilterShownIfAvailable, String style)
    {
        Screen screen = context.getScreen();

        Object filterBox = model.getFilterUI();
        boolean hasFilterBox = (filterBox != null);

        // The filter is always shown unless the page model type is 1, where it is shown only on
        // request.
        boolean isFilterShown = isFilterShownIfAvailable || (model.getPageModelType() != 1);

        // The non-short-circuit & is harmless here because both operands are plain booleans.
        String viewFindDspStyle = (hasFilterBox & isFilterShown) ? "" : "none";

        StringBuffer sb = new StringBuffer(512);
        sb.append("<table id=\"viewfindPane_tbl_id\" ")
          .append("width=\"100%\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\"");

        if (false == StringUtil.isEmpty(style))
        {
            sb.append(" style=\"").append(style).append("\" ");
        }

        sb.append("><tr><td id=\"viewfindPane\" style=\"display:").append(viewFindDspStyle).append("\" valign=\"top\" width=\"1%\">");

        if (hasFilterBox)
        {
            sb.append(filterBox);
        }
        else
        {
            sb.append("&nbsp;");
        }
        sb.append("</td><td valign=\"bottom\">");
        if (screen.isEnabled("pageMessageArea"))
        {
            sb.append(model.displayAllMessages(context));
        }
        sb.append(model.getContentTitleUI());
        sb.append("</td></tr></table>");

        return sb.toString();
    }

    /**
     * Adds given info to a collection that will be sent to the browser as a HTTP header by
     * initJSP.
     * @param request servlet request.
     * @param key key.
     * @param value value of the key.
     */
    public static void addPageHeaderInfo(HttpServletRequest request, String key, String value)
    {
        // The header infos are kept per request, so they must be added before initJSP runs to be
        // sent.
        Collection headerInfos = (Collection) request.getAttribute(HTML_HEADER_INFO);
        if (headerInfos == null)
        {
            headerInfos = new ArrayList();
            request.setAttribute(HTML_HEADER_INFO, headerInfos);
        }
        headerInfos.add(new StringsPair(key, value));
    } 

    /**
     * Sends the cache control headers and the collected page header infos to the browser.
     * @param request servlet request holding the collected page header infos.
     * @param response servlet response the headers are set on.
     */
    private static void sendPageHeaderInfoToBrowser(HttpServletRequest request, HttpServletResponse response)
    {
        response.setHeader("Cache-control", getCacheControlHeaderValue());
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Expires", "-1");

        Collection headerInfos = (Collection) request.getAttribute(HTML_HEADER_INFO);

        if (headerInfos == null)
        {
            return;
        }

        for (Iterator it = headerInfos.iterator(); it.hasNext();)
        {
            StringsPair sp = (StringsPair) it.next();
            // setHeader replaces any earlier value, so with duplicate keys the last pair added
            // wins.
            response.setHeader(sp.getKey(), sp.getValue());
        }
    }

    /**
     * Returns the cache control header to send to the browser, including no-cache value.
     */
    public static String getCacheControlHeaderValue()
    {
        return getCacheControlHeaderValue(true);
    }

    /**
     * Returns the cache control header to send to the browser.
     * @param withNoCache use no-cache value.
     */
    public static String getCacheControlHeaderValue(boolean withNoCache)
    {
        StringBuilder sb = new StringBuilder();
        // "no-store, must-revalidate" is always sent; only "no-cache" is optional.
        sb.append("no-store, must-revalidate");
        if (withNoCache)
        {
            sb.append(", no-cache");
        }
        return sb.toString();
    }
}
