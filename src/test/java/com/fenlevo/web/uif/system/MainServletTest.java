/*
 * Runs MainServlet end to end on simulated requests. Each test loads an XML request mapping that
 * ties a URL to a handler class and, optionally, named pages with page-model classes. It then
 * calls doGet or doPost and inspects the HTML written to the response. The handlers show two
 * routes to a page: putting a page model on the context, or naming a page whose model class comes
 * from the mapping. A page marked default="true" serves when the handler names none.
 */
package com.fenlevo.web.uif.system;

import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.validator.IsEnteredFieldValidator;
import org.junit.Test;

import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainServletTest
{
	/** A page whose name field must be entered. */
	public static class NamePM extends WorkpanePageModel
	{
		public NamePM(RequestContext context)
		{
			super(context);
			setTitle("Names");
			// The validator checks the name field under the label LABEL_NAME. A blank value
			// renders as the error "Name is required.".
			addValidator(new IsEnteredFieldValidator(this, "name", "LABEL_NAME", UIF_BUNDLE));
		}
	}

	/** Saves the name: the save validates the page, the display just shows it. */
	public static class NameRH extends WorkpaneRequestHandler
	{
		public void processCustomRequest(RequestContext context) throws WebException
		{
			// Only the save action builds, fills and validates a model. The model is set on the
			// context so it renders together with any validation message.
			if (isAction(context, "SAVE_ACTION"))
			{
				NamePM model = new NamePM(context);
				model.extractParameters(context.getRequest());
				model.validate();
				context.setPageModel(model);
			}
		}

		public WorkpanePageModel getPageModel(RequestContext context)
		{
			// Registers the model on the context as well as returning it.
			NamePM model = new NamePM(context);
			context.setPageModel(model);
			return model;
		}
	}

	/** Only names the next page of the screen's flow, as a plain display does. */
	public static class NextPageRH extends RequestHandler
	{
		public void processRequest(RequestContext context)
		{
			// "namePage" has to match a page name in the mapping XML.
			setNextPage(context, "namePage");
		}
	}

	private MainServlet servlet(WebTestSupport web) throws Exception
	{
		MainServlet servlet = new MainServlet();
		servlet.init(web.servletConfig);
		// The mapped URL "names" matches the request path "/names".
		String xml = "<request-mappings><url-mapping url=\"names\"><request-handler-class>"
				+ NameRH.class.getName() + "</request-handler-class></url-mapping></request-mappings>";
		servlet.loadRequestMappings(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		return servlet;
	}

	@Test
	public void handlerOfTheScreenRendersItsPageModel() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/names").signIn();
		servlet(web).doGet(web.request, web.response);
		String html = web.out.toString();
		assertTrue(html, html.contains("<h1 class=\"contentTitle\">Names</h1>"));
		assertTrue(html, html.contains("<form name=\"pageModel\" method=\"post\""));
		assertTrue(html, html.contains("name=\"pageAction\""));
		// A plain display runs no validation, so no error is shown.
		assertFalse(html, html.contains("stdError"));
	}

	@Test
	public void failedValidationIsShownAsPageMessage() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/names").signIn();
		web.params.put("pageAction", "SAVE_ACTION");
		// Blank spaces count as not entered.
		web.params.put("name", "  ");
		servlet(web).doPost(web.request, web.response);
		String html = web.out.toString();
		assertTrue(html, html.contains("<div class=\"stdError\">Name is required.</div>"));
	}

	@Test
	public void pageNamedByTheHandlerIsRenderedWithItsPageModel() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/name_flow").signIn();
		web.params.put("performActionOnID", "4712");
		MainServlet servlet = new MainServlet();
		servlet.init(web.servletConfig);
		String xml = "<request-mappings><url-mapping url=\"name_flow\"><request-handler-class>" + NextPageRH.class.getName()
				+ "</request-handler-class><page name=\"namePage\" page-model-class=\"" + NamePM.class.getName()
				+ "\"/></url-mapping></request-mappings>";
		servlet.loadRequestMappings(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		servlet.doGet(web.request, web.response);
		String html = web.out.toString();
		// 4712 appears in the output, showing the page model named by the handler read the posted
		// request.
		assertTrue(html, html.contains("<h1 class=\"contentTitle\">Names</h1>") && html.contains("4712"));
	}

	/** Names no page and sets no page model, as a work-rule list's handler does without an action. */
	public static class NoPageRH extends RequestHandler
	{
		public void processRequest(RequestContext context)
		{
		}
	}

	@Test
	public void handlerNamingNoPageGetsTheDefaultPageReadingTheRequest() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/name_list").signIn();
		web.params.put("performActionOnID", "4711");
		MainServlet servlet = new MainServlet();
		servlet.init(web.servletConfig);
		String xml = "<request-mappings><url-mapping url=\"name_list\"><request-handler-class>" + NoPageRH.class.getName()
				+ "</request-handler-class><page name=\"listPage\" page-model-class=\"" + NamePM.class.getName()
				+ "\" default=\"true\"/></url-mapping></request-mappings>";
		servlet.loadRequestMappings(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		servlet.doGet(web.request, web.response);
		String html = web.out.toString();
		// 4711 appears in the output, showing the default page's model read the request even
		// though the handler set nothing.
		assertTrue(html, html.contains("<h1 class=\"contentTitle\">Names</h1>") && html.contains("4711"));
	}

	/** A page with a script file and a mediator given as static file URLs, which carry the context path and version. */
	public static class ScriptedPM extends WorkpanePageModel
	{
		public ScriptedPM(RequestContext context)
		{
			super(context);
			addRequiredJavaScriptFile("/wfo/javascript/modules/WorkpaneMediator.js?v=1");
			// The same URL serves as the script file and the mediator.
			setJSMediator("/wfo/javascript/modules/WorkpaneMediator.js?v=1");
		}
	}

	@Test
	public void staticFileURLsAreWrittenAsGivenAndTheMediatorIsNamedByItsFile() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/scripted").signIn();
		MainServlet servlet = new MainServlet();
		servlet.init(web.servletConfig);
		String xml = "<request-mappings><url-mapping url=\"scripted\"><request-handler-class>" + NextPageRH.class.getName()
				+ "</request-handler-class><page name=\"namePage\" page-model-class=\"" + ScriptedPM.class.getName()
				+ "\"/></url-mapping></request-mappings>";
		servlet.loadRequestMappings(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		servlet.doGet(web.request, web.response);
		String html = web.out.toString();
		// The script URL is written exactly as given, with context path and query.
		assertTrue(html, html.contains("src=\"/wfo/javascript/modules/WorkpaneMediator.js?v=1\""));
		// The mediator is named after its file, without the path, .js or query, and is bound to
		// the form pageModel.
		assertTrue(html, html.contains("new WorkpaneMediator(\"pageModel\""));
	}

	@Test
	public void unknownScreenIsNotFound() throws Exception
	{
		// No mapping covers "/nowhere", so the servlet answers 404, which the support records in
		// errorStatus.
		WebTestSupport web = new WebTestSupport("/nowhere");
		servlet(web).doGet(web.request, web.response);
		assertEquals(HttpServletResponse.SC_NOT_FOUND, web.errorStatus);
	}
}
