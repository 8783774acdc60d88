package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.keys.PageAction;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.ID;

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
	/** The page actions of the pagination's arrows. */
	public static final String PREV_PAGE_ACTION = "PREV_ACTION";
	public static final String NEXT_PAGE_ACTION = "NEXT_ACTION";
	/** The number of list items a page shows unless the page sets another. */
	public static final int DEFAULT_PAGE_ID_SIZE = 20;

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
	/** The list of a list page; null on other pages. */
	protected MultiColListPC m_list;
	/** The main form of a form page. */
	protected PageComponent m_form;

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
	private final StringBuilder m_genericHTML = new StringBuilder();
	private List<ID> m_paginationIDs;
	private int m_pageIDSize = DEFAULT_PAGE_ID_SIZE;
	private boolean m_isPaginatingSelectedIDs = true;
	private boolean m_isToolbarPaginationEnabled;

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
	 * Like {@link #extractParameters(HttpServletRequest)}, with the selected ID read from the
	 * parameter of the name (when posted).
	 */
	public boolean extractParameters(HttpServletRequest request, String selectedIDParamName)
	{
		boolean isOK = extractParameters(request);
		if (request.getParameter(selectedIDParamName) != null)
		{
			m_selectedID = getParameter(request, selectedIDParamName);
		}
		return isOK;
	}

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
		if (m_list != null && !getChildComponents().contains(m_list))
		{
			isOK &= m_list.extractParameters(request);
		}
		if (isAction(PREV_PAGE_ACTION))
		{
			adjustEditIndexBackward();
		}
		else if (isAction(NEXT_PAGE_ACTION))
		{
			adjustEditIndexForward();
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

	public void setEditIndex(int editIndex)
	{
		m_editIndex = Math.max(0, editIndex);
	}

	public void setSelectedIDs(ID[] ids)
	{
		StringBuilder sb = new StringBuilder();
		for (ID id : ids)
		{
			if (sb.length() > 0)
			{
				sb.append(',');
			}
			sb.append(id);
		}
		m_selectedID = sb.toString();
	}

	// ----------------------------------------------------------------- pagination

	/*
	 * A list page shows one page of the IDs it pages through. The edit index is the index of the
	 * first ID of the page shown; the pagination's arrows move it by a page.
	 */

	/**
	 * Sets the IDs the page pages through and keeps the page shown within them.
	 */
	public void initPaginationIDs(Collection ids)
	{
		m_paginationIDs = new ArrayList<ID>();
		if (ids != null)
		{
			for (Object id : ids)
			{
				m_paginationIDs.add((id instanceof ID) ? (ID) id : new ID(String.valueOf(id)));
			}
		}
		int size = getPageIDSize();
		if (m_editIndex >= m_paginationIDs.size())
		{
			m_editIndex = (m_paginationIDs.isEmpty()) ? 0 : ((m_paginationIDs.size() - 1) / size) * size;
		}
		m_editIndex = (m_editIndex / size) * size;
	}

	public void setPaginationIDs(List<ID> ids)
	{
		initPaginationIDs(ids);
	}

	/**
	 * Whether the page pages through the selected IDs when no other IDs were set.
	 */
	public void setIsPaginatingSelectedIDs(boolean isPaginating)
	{
		m_isPaginatingSelectedIDs = isPaginating;
	}

	/**
	 * @return the IDs of the page shown
	 */
	public Collection<ID> getPageIDs()
	{
		List<ID> all = m_paginationIDs;
		if (all == null)
		{
			all = m_isPaginatingSelectedIDs ? new ArrayList<ID>(getSelectedIDsAsCollection()) : new ArrayList<ID>();
		}
		int from = Math.min(m_editIndex, all.size());
		int to = Math.min(from + getPageIDSize(), all.size());
		return new ArrayList<ID>(all.subList(from, to));
	}

	public void setDefaultPageIDSize(int size)
	{
		m_pageIDSize = size;
	}

	/**
	 * @return the number of IDs a page shows, at least 1
	 */
	public int getPageIDSize()
	{
		return Math.max(1, m_pageIDSize);
	}

	/**
	 * @return the number of IDs a page shows as it was set
	 */
	public int getPageIDSizeWithoutNormalizing()
	{
		return m_pageIDSize;
	}

	/**
	 * @return the index of the page shown
	 */
	public int getPagePaginationIndex()
	{
		return m_editIndex / getPageIDSize();
	}

	/**
	 * @return the number of pages
	 */
	public int getPageCount()
	{
		int total = (m_paginationIDs == null) ? getSelectedIDSize() : m_paginationIDs.size();
		return (total + getPageIDSize() - 1) / getPageIDSize();
	}

	/**
	 * @return whether the request came from the pagination's arrows
	 */
	public boolean isPaginationNavPressed()
	{
		return isAction(PREV_PAGE_ACTION) || isAction(NEXT_PAGE_ACTION);
	}

	public void adjustEditIndexBackward()
	{
		m_editIndex = Math.max(0, m_editIndex - getPageIDSize());
	}

	public void adjustEditIndexForward()
	{
		m_editIndex = m_editIndex + getPageIDSize();
	}

	/**
	 * Shows the page of the index.
	 */
	public void setPagePaginationAndEditIndices(int pageIndex)
	{
		m_editIndex = Math.max(0, pageIndex) * getPageIDSize();
	}

	/**
	 * Shows the pagination in the toolbar.
	 */
	public void enableToolbarPagination()
	{
		m_isToolbarPaginationEnabled = true;
	}

	/**
	 * Shows the given pagination control in the toolbar.
	 */
	public void enableToolbarPagination(PageComponent paginationControl)
	{
		if (m_toolbar != null)
		{
			m_toolbar.addToolbarComponent(paginationControl);
		}
	}

	/**
	 * Sets the most items a page of the list shows.
	 */
	public void setLimitingPageSize(int size)
	{
		if (m_toolbar != null)
		{
			m_toolbar.setLimitingPageSize(size);
		}
	}

	// ----------------------------------------------------------------- list

	public MultiColListPC getList()
	{
		return m_list;
	}

	/**
	 * @return the column the list is sorted by, or null
	 */
	public String getSortColumn()
	{
		return (m_list == null) ? null : m_list.getHeader().getSortColumn();
	}

	public boolean isSortAscending()
	{
		return m_list == null || m_list.getHeader().isAscending();
	}

	public void setIsMultiRowSelectable(boolean isMulti)
	{
		m_list.setMultiRowSelectable(isMulti);
	}

	public void setIsAutoSortEnabled(boolean isEnabled)
	{
		m_list.setIsAutoSortEnabled(isEnabled);
	}

	/**
	 * Whether the user may sort the list by its column headers.
	 */
	public void setIsSortSupported(boolean isSupported)
	{
		m_list.getHeader().setSortable(isSupported);
	}

	// ----------------------------------------------------------------- forms

	/**
	 * Adds a form (any component) to the page.
	 */
	public void addForm(PageComponent form)
	{
		addChildComponent(form);
	}

	/**
	 * Sets the main form of the page.
	 */
	public void setForm(PageComponent form)
	{
		if (m_form != null)
		{
			removeChildComponent(m_form);
		}
		m_form = form;
		addChildComponent(form);
	}

	public PageComponent getForm()
	{
		return m_form;
	}

	/**
	 * Adds HTML written at the end of the page's form (e.g. hidden inputs).
	 */
	public void addGenericHTML(String html)
	{
		m_genericHTML.append(html);
	}

	/**
	 * @return the prefix of script references to the page's objects
	 */
	public String getNamePrefix()
	{
		return "";
	}

	/**
	 * @return the script reference to the page's mediator object
	 */
	public String getMediatorRef()
	{
		return getPageMediatorRef();
	}

	/**
	 * Adds the list's script when the list is not one of the page's components.
	 */
	public String getJavaScriptInitCode()
	{
		String js = super.getJavaScriptInitCode();
		if (m_list != null && !getChildComponents().contains(m_list))
		{
			js += m_list.getJavaScriptInitCode();
		}
		return js;
	}

	/**
	 * @return the script reference to the page's mediator object
	 */
	public String getPageMediatorRef()
	{
		return getNamePrefix() + getName();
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
		if (m_list != null && m_list.isVisible() && !getChildComponents().contains(m_list))
		{
			sb.append(m_list.getHtmlDisplay());
		}
		if (m_isToolbarPaginationEnabled && m_toolbar != null)
		{
			m_toolbar.setPagePagination(getPagePaginationIndex(), getPageCount());
		}
		if (m_toolbar != null && m_toolbar.isVisible())
		{
			sb.append(m_toolbar.getHtmlDisplay());
		}
		sb.append(getRequiredHTML());
		if (m_list != null && !getChildComponents().contains(m_list))
		{
			sb.append(m_list.getRequiredHTML());
		}
		sb.append(m_genericHTML);
		sb.append("</form>");
		return sb.toString();
	}

	private static void appendHidden(StringBuilder sb, String name, String value)
	{
		sb.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(escapeHtml(value)).append("\">");
	}
}
