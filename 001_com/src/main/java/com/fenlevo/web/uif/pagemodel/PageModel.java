package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.keys.PageAction;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;

import javax.servlet.http.HttpServletRequest;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The model of a whole page: the root component of the page, which the request handler sets on
 * the context and the front controller renders. It holds the action the page was sent with, the
 * selected IDs, and the messages shown on the page.
 */
public class PageModel extends CompositePC
{
	/** Field names of the framework's hidden inputs. */
	public static final String PAGE_ACTION_FN = PageAction.PAGE_ACTION;
	public static final String SELECTED_ID_FN = "selectedID";
	public static final String PERFORM_ACTION_ON_ID_FN = "performActionOnID";
	public static final String EDIT_INDEX_FN = "editIndex";

	/** Texts screen readers announce next to hour and minute inputs and multiple selections. */
	public static final String hoursLabel = "hours";
	public static final String minutesLabel = "minutes";
	public static final String MULTI_DROPDOWN_DESC = "multiple selection list";

	protected String pageAction;
	protected boolean m_isInitialized;
	/** The toolbar of the page, rendered below its components. */
	protected ToolbarPC m_toolbar;
	/** The title bar of the page. */
	protected ContentTitlePC m_contentTitlePC;

	private int m_pageModelType;
	private String m_selectedID;
	private String m_performActionOnID;
	private int m_editIndex;
	private boolean m_hasError;
	private boolean m_isPageDirty;
	private String m_title;
	private String m_formAction = "";
	private String m_formEncType;
	private final List<Message> m_messages = new ArrayList<Message>();
	private final List<String> m_cssFiles = new ArrayList<String>();

	public PageModel(RequestContext context)
	{
		this(context, 0);
	}

	/**
	 * @param type the kind of page (e.g. 1 for a list page, whose filter is shown only on request)
	 */
	public PageModel(RequestContext context, int type)
	{
		super(context, "pageModel");
		m_pageModelType = type;
		setUseWrapper(false);
		if (context != null)
		{
			m_toolbar = new ToolbarPC(context, "toolbar");
			m_contentTitlePC = new ContentTitlePC(context);
		}
	}

	public ToolbarPC getToolbar()
	{
		return m_toolbar;
	}

	public ContentTitlePC getContentTitle()
	{
		return m_contentTitlePC;
	}

	/**
	 * @return the page model of the request when it is of the class, else a new one made with the
	 *         class's (RequestContext) constructor
	 */
	public static <T extends PageModel> T getInstance(RequestContext context, Class<T> modelClass)
	{
		PageModel model = context.getPageModel();
		if (modelClass.isInstance(model))
		{
			return modelClass.cast(model);
		}
		try
		{
			Constructor<T> constructor = modelClass.getConstructor(RequestContext.class);
			return constructor.newInstance(context);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Cannot create page model " + modelClass.getName(), ex);
		}
	}

	// ----------------------------------------------------------------- request

	/**
	 * Reads the framework's fields (action, selection, edit index) and the components' values.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		pageAction = getParameter(request, PAGE_ACTION_FN);
		if (request.getParameter(SELECTED_ID_FN) != null)
		{
			m_selectedID = getParameter(request, SELECTED_ID_FN);
		}
		if (request.getParameter(PERFORM_ACTION_ON_ID_FN) != null)
		{
			m_performActionOnID = getParameter(request, PERFORM_ACTION_ON_ID_FN);
		}
		String editIndex = getParameter(request, EDIT_INDEX_FN);
		if (editIndex != null && editIndex.length() > 0)
		{
			try
			{
				m_editIndex = Integer.parseInt(editIndex);
			}
			catch (NumberFormatException ex)
			{
				m_editIndex = 0;
			}
		}
		boolean isOK = super.extractParameters(request);
		if (m_toolbar != null)
		{
			isOK &= m_toolbar.extractParameters(request);
		}
		return isOK;
	}

	public String getPageAction()
	{
		return pageAction;
	}

	public void setPageAction(String action)
	{
		pageAction = action;
	}

	public boolean isAction(String action)
	{
		return action != null && action.equals(pageAction);
	}

	public int getPageModelType()
	{
		return m_pageModelType;
	}

	public void setPageModelType(int type)
	{
		m_pageModelType = type;
	}

	// ----------------------------------------------------------------- selection

	public String getSelectedID()
	{
		return m_selectedID;
	}

	public void setSelectedID(String selectedID)
	{
		m_selectedID = selectedID;
	}

	public boolean hasSelectedID()
	{
		return getSelectedIDSize() > 0;
	}

	/**
	 * @return the selected IDs, which the page sends comma separated
	 */
	public String[] getSelectedIDs()
	{
		return split(m_selectedID);
	}

	public int getSelectedIDSize()
	{
		return getSelectedIDs().length;
	}

	/**
	 * @return the first selected ID, or null when none is selected
	 */
	public ID getSelectedIDObject()
	{
		String[] ids = getSelectedIDs();
		return (ids.length == 0) ? null : new ID(ids[0]);
	}

	public Collection<ID> getSelectedIDsAsCollection()
	{
		return toIDs(getSelectedIDs());
	}

	public String getPerformActionOnID()
	{
		return m_performActionOnID;
	}

	public void setPerformActionOnID(String ids)
	{
		m_performActionOnID = ids;
	}

	public boolean hasPerformActionOnID()
	{
		return getPerformActionOnIDSize() > 0;
	}

	public int getPerformActionOnIDSize()
	{
		return split(m_performActionOnID).length;
	}

	/**
	 * @return the IDs the page's action applies to
	 */
	public ID[] getPerformActionOnIDs()
	{
		return getPerfromActionOnIDsAsCollection().toArray(new ID[0]);
	}

	public Collection<ID> getPerfromActionOnIDsAsCollection()
	{
		return toIDs(split(m_performActionOnID));
	}

	public int getEditIndex()
	{
		return m_editIndex;
	}

	private static String[] split(String ids)
	{
		if (ids == null || ids.trim().length() == 0)
		{
			return new String[0];
		}
		List<String> result = new ArrayList<String>();
		for (String id : ids.split(","))
		{
			if (id.trim().length() > 0)
			{
				result.add(id.trim());
			}
		}
		return result.toArray(new String[0]);
	}

	private static Collection<ID> toIDs(String[] ids)
	{
		List<ID> result = new ArrayList<ID>(ids.length);
		for (String id : ids)
		{
			result.add(new ID(id));
		}
		return result;
	}

	// ----------------------------------------------------------------- messages

	/**
	 * Adds a message to this page.
	 */
	public Message addPageMessage(Message message)
	{
		m_messages.add(message);
		if (message.getMessageType() == Message.ERROR)
		{
			m_hasError = true;
		}
		return message;
	}

	public List<Message> getPageMessageList()
	{
		return m_messages;
	}

	/**
	 * @return whether an error message was added or validation failed
	 */
	public boolean hasError()
	{
		return m_hasError;
	}

	public void setHasError(boolean hasError)
	{
		m_hasError = hasError;
	}

	public boolean validate()
	{
		boolean isValid = super.validate();
		if (!isValid)
		{
			m_hasError = true;
		}
		return isValid;
	}

	/**
	 * Reports on the page that the information could not be updated, and logs the cause.
	 */
	public Message handleUnableToUpdateInfo(Category log, Exception ex)
	{
		log.l7dError("UNABLE_TO_UPDATE_INFO", ex);
		return addPageMessage(3, "UNABLE_TO_UPDATE_INFO", UIF_BUNDLE);
	}

	/**
	 * Reports on the page that its data could not be loaded, and logs the cause.
	 */
	public Message handleUnableToLoadDataError(Category log, Exception ex)
	{
		log.l7dError("UNABLE_TO_LOAD_DATA", ex);
		return addPageMessage(3, "UNABLE_TO_LOAD_DATA", UIF_BUNDLE);
	}

	/**
	 * Like {@link #handleUnableToLoadDataError} for expected failures: the cause is logged at debug
	 * level only.
	 */
	public Message handleUnableToLoadDataErrorAndLogAsDebug(Category log, Exception ex)
	{
		log.l7dDebug("UNABLE_TO_LOAD_DATA", ex);
		return addPageMessage(3, "UNABLE_TO_LOAD_DATA", UIF_BUNDLE);
	}

	/**
	 * @return the messages of this page and of the request, each in a div of its severity's style
	 */
	public String displayAllMessages(RequestContext context)
	{
		List<Message> all = new ArrayList<Message>(m_messages);
		for (Message msg : context.getPageMessages())
		{
			if (!all.contains(msg))
			{
				all.add(msg);
			}
		}
		if (all.isEmpty())
		{
			return "";
		}
		StringBuilder sb = new StringBuilder("<div id=\"pageMessageArea\" role=\"alert\">");
		for (Message msg : all)
		{
			sb.append("<div class=\"").append(msg.getMessageStyle()).append("\">")
			  .append(msg.getLocalizedMessage(context.getLocalizer())).append("</div>");
		}
		return sb.append("</div>").toString();
	}

	/**
	 * @return the text localized from the web core bundle
	 */
	public String i18nCore(String key)
	{
		return i18n("com.obritix.web.core.l10n.CoreWebBundle", key);
	}

	// ----------------------------------------------------------------- display

	/**
	 * Whether the user changed the page without saving it.
	 */
	public void setPageDirty(boolean isDirty)
	{
		m_isPageDirty = isDirty;
	}

	public boolean isPageDirty()
	{
		return m_isPageDirty;
	}

	public void setTitle(String title)
	{
		m_title = title;
	}

	public String getTitle()
	{
		return m_title;
	}

	public String getFormAction()
	{
		return m_formAction;
	}

	public void setFormAction(String formAction)
	{
		m_formAction = (formAction == null) ? "" : formAction;
	}

	public void setFormEncType(String encType)
	{
		m_formEncType = encType;
	}

	public List getCSSFileList()
	{
		return m_cssFiles;
	}

	/**
	 * @return the filter box of the page, or null when it has none
	 */
	public Object getFilterUI()
	{
		return null;
	}

	/**
	 * @return the title bar of the page
	 */
	public String getContentTitleUI()
	{
		if (m_contentTitlePC != null && m_contentTitlePC.getPageTitle() != null)
		{
			return m_contentTitlePC.getHtmlDisplay();
		}
		return (m_title == null) ? "" : "<h1 class=\"contentTitle\">" + escapeHtml(m_title) + "</h1>";
	}

	/**
	 * @return the page: its title, messages, and components in a form that posts back to the
	 *         page's screen with the framework's hidden fields
	 */
	public String getHtmlDisplay()
	{
		initForDisplay();
		StringBuilder sb = new StringBuilder(1024);
		sb.append(getContentTitleUI());
		sb.append(displayAllMessages(m_context));
		sb.append("<form name=\"").append(escapeHtml(getName())).append("\" method=\"post\" action=\"")
		  .append(escapeHtml(m_formAction)).append("\"");
		if (m_formEncType != null)
		{
			sb.append(" enctype=\"").append(escapeHtml(m_formEncType)).append("\"");
		}
		sb.append(">");
		appendHidden(sb, PAGE_ACTION_FN, "");
		appendHidden(sb, SELECTED_ID_FN, m_selectedID);
		appendHidden(sb, PERFORM_ACTION_ON_ID_FN, m_performActionOnID);
		appendHidden(sb, EDIT_INDEX_FN, String.valueOf(m_editIndex));
		sb.append(super.getHtmlDisplay());
		if (m_toolbar != null && m_toolbar.isVisible())
		{
			sb.append(m_toolbar.getHtmlDisplay());
		}
		sb.append(getRequiredHTML());
		sb.append("</form>");
		return sb.toString();
	}

	private static void appendHidden(StringBuilder sb, String name, String value)
	{
		sb.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(escapeHtml(value)).append("\">");
	}
}
