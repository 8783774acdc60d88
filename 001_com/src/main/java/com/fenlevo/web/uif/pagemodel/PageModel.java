package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.keys.BaseStaticFileID;
import com.fenlevo.web.uif.keys.PageAction;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.message.MessagePC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.utilitypane.UtilityPane;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.LocaleContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import javax.servlet.http.HttpServletRequest;
import java.beans.Introspector;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.text.MessageFormat;
import java.util.ResourceBundle;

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
	/** The utilities (refresh, print, help) the page offers. */
	protected UtilityPane m_utilityPane;
	/** The filter box of the page, which the page adds to its components; null when it has none. */
	protected FilterBoxPC m_filterBoxPC;
	/** The list of a list page; null on other pages. */
	protected MultiColListPC m_list;
	/** The main form of a form page. */
	protected PageComponent m_form;
	/** The IDs the page's action applies to; null when none were sent (e.g. when adding). */
	protected ID[] m_performActionOnIDs;
	/** The locale settings of the user. */
	protected LocaleContext m_localeContext;
	/** Styles of the page's template: the body, the work pane (title, messages and form), the
	 *  work area holding the components, and the outer and inner divs of the work content. */
	protected String m_bodyStyle = "";
	protected String m_workPaneStyle = "";
	protected String m_workAreaStyle = "";
	protected String m_workContentStyle = "";
	protected String m_workContentInnerStyle = "";

	private int m_pageModelType;
	protected String m_selectedID;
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
	private String m_workAreaId = "workArea";
	private int m_minWorkAreaHeight;
	private boolean m_isAutoResizeEnabled = true;
	private boolean m_isIgnorePageDirty;
	private boolean m_isMultiObjEditEnabled;
	private boolean m_isPageIDResizeEnabled;
	private boolean m_isContentItemNameRequired = true;
	private final StringBuilder m_jsMain = new StringBuilder();
	private MessagePC m_messagePC;

	public PageModel(RequestContext context)
	{
		// Type 0 is the plain page.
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
		// Without a context, the toolbar, title and utility pane stay null, and so do their
		// getters.
		if (context != null)
		{
			// The locale settings are null when there is no localizer.
			m_localeContext = (m_localizer == null) ? null : m_localizer.getLocaleContext();
			m_toolbar = new ToolbarPC(context, "toolbar");
			m_contentTitlePC = new ContentTitlePC(context);
			m_utilityPane = new UtilityPane(context);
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
	 * @return the utility pane of the page, whose utilities the page turns off in
	 *         {@link #initUtilityPane()}
	 */
	public UtilityPane getUtilityPane()
	{
		return m_utilityPane;
	}

	/**
	 * @return the page model of the request when it is of the class, else a new one made with the
	 *         class's (RequestContext) constructor
	 */
	public static <T extends PageModel> T getInstance(RequestContext context, Class<T> modelClass)
	{
		PageModel model = context.getPageModel();
		// The request's page model is reused when it is of the class, so state that was already
		// read is kept.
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
			// Any failure here, including the lack of a public (RequestContext) constructor, is
			// reported as this exception.
			throw new IllegalArgumentException("Cannot create page model " + modelClass.getName(), ex);
		}
	}

	// ----------------------------------------------------------------- request

	/**
	 * Reads the one parameter of the name (when posted) into the page model's property of that
	 * name: its setter taking text (performActionOnID), else its field (isByOrg, or m_ownerID for
	 * ownerID) of text, an ID, a number or a flag.
	 */
	public boolean extractParameters(HttpServletRequest request, String name)
	{
		String value = getParameter(request, name);
		// When the parameter is not posted, nothing changes and the call counts as a success.
		if (value == null)
		{
			return true;
		}
		// The name must not be empty, because charAt(0) throws on an empty name.
		String capitalized = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try
		{
			// Only public setters taking a String are found here.
			getClass().getMethod("set" + capitalized, String.class).invoke(this, value);
			return true;
		}
		catch (NoSuchMethodException ex)
		{
			// no setter: the field
		}
		catch (ReflectiveOperationException ex)
		{
			// A setter that throws, or one that cannot be called, ends the read with this
			// exception.
			throw new IllegalStateException(name, ex);
		}
		// The search walks the superclasses, so private fields of base classes are found, under
		// either the plain name or the m_ prefix.
		for (Class<?> owner = getClass(); owner != null; owner = owner.getSuperclass())
		{
			for (Field field : owner.getDeclaredFields())
			{
				if (!field.getName().equals(name) && !field.getName().equals("m_" + name))
				{
					continue;
				}
				try
				{
					// NumberFormatException is an IllegalArgumentException, so a value that is not
					// a number returns false below without changing the field.
					Object converted = field.getType() == ID.class ? new ID((Object) value) : convert(field.getType(), new String[] { value });
					if (converted == null)
					{
						// A field of a type that convert does not handle is left unchanged.
						return false;
					}
					field.setAccessible(true);
					field.set(this, converted);
					return true;
				}
				catch (IllegalAccessException | IllegalArgumentException ex)
				{
					return false;
				}
			}
		}
		// No setter and no field matched the name.
		return false;
	}

	/**
	 * Reads the framework's fields (action, selection, edit index), the page's own properties
	 * (see {@link #extractProperties(HttpServletRequest)}) and the components' values.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		// The action is replaced on every request, so it is null when not posted.
		pageAction = getParameter(request, PAGE_ACTION_FN);
		// The selection is changed only when it is posted; otherwise the earlier one is kept.
		if (request.getParameter(SELECTED_ID_FN) != null)
		{
			m_selectedID = getParameter(request, SELECTED_ID_FN);
		}
		if (request.getParameter(PERFORM_ACTION_ON_ID_FN) != null)
		{
			setPerformActionOnID(getParameter(request, PERFORM_ACTION_ON_ID_FN));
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
				// An edit index that is not a number resets to the first item.
				m_editIndex = 0;
			}
		}
		// The page's properties are set before the components read their values.
		extractProperties(request);
		boolean isOK = super.extractParameters(request);
		if (m_toolbar != null)
		{
			isOK &= m_toolbar.extractParameters(request);
		}
		// A list that is not a child component is not read by super, so it is read here.
		if (m_list != null && !getChildComponents().contains(m_list))
		{
			isOK &= m_list.extractParameters(request);
		}
		// The arrows move the edit index only after the posted index has been read, so each move
		// starts from the page that was shown.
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

	/**
	 * Sets the page's own properties from the posted fields of their names, as the pages name their
	 * inputs: the field "queueName" goes to setQueueName of the page model's class (the setters of
	 * the framework's classes are not among them), converted to the setter's type: text, all values
	 * of the field for text[], a number (a value that is not one leaves the property as it is) or
	 * a flag ("true").
	 */
	protected void extractProperties(HttpServletRequest request)
	{
		HashMap<String, Method> setters = new HashMap<String, Method>();
		for (Method method : getClass().getMethods())
		{
			Class<?> owner = method.getDeclaringClass();
			// The setter must be public, take one parameter, and be declared by a page model class
			// outside the framework's package. When a name has overloads, the one taking a String
			// wins.
			if (method.getName().length() > 3 && method.getName().startsWith("set") && method.getParameterCount() == 1
				&& PageModel.class.isAssignableFrom(owner) && !owner.getName().startsWith("com.fenlevo.web.uif.")
				&& (!setters.containsKey(method.getName()) || method.getParameterTypes()[0] == String.class))
			{
				setters.put(method.getName(), method);
			}
		}
		for (Method setter : setters.values())
		{
			// The field name is the setter's name without "set", decapitalized: setQueueName reads
			// "queueName", while setURL reads "URL".
			String[] values = request.getParameterValues(Introspector.decapitalize(setter.getName().substring(3)));
			if (values == null || values.length == 0)
			{
				continue;
			}
			Object value;
			try
			{
				value = convert(setter.getParameterTypes()[0], values);
			}
			catch (NumberFormatException ex)
			{
				// A value that is not a number leaves the property as it is.
				continue;
			}
			if (value == null)
			{
				// A setter of a type that convert does not handle is skipped.
				continue;
			}
			try
			{
				setter.setAccessible(true);
				setter.invoke(this, value);
			}
			catch (InvocationTargetException ex)
			{
				// A runtime exception thrown by the setter is passed on unwrapped.
				throw ex.getCause() instanceof RuntimeException ? (RuntimeException) ex.getCause()
					: new IllegalStateException(setter.getName(), ex.getCause());
			}
			catch (IllegalAccessException ex)
			{
				throw new IllegalStateException(setter.getName(), ex);
			}
		}
	}

	/**
	 * @return the posted values as the type: text, all values for text[], a number or a flag; null
	 *         for another type
	 * @throws NumberFormatException when a number is not one
	 */
	private static Object convert(Class<?> type, String[] values)
	{
		if (type == String.class)
		{
			// For every type except text[], only the first value is used.
			return values[0];
		}
		if (type == String[].class)
		{
			return values;
		}
		if (type == int.class || type == Integer.class)
		{
			return Integer.valueOf(values[0].trim());
		}
		if (type == long.class || type == Long.class)
		{
			return Long.valueOf(values[0].trim());
		}
		if (type == boolean.class || type == Boolean.class)
		{
			// Any value other than "true" (ignoring case) gives false.
			return Boolean.valueOf(values[0].trim());
		}
		return null;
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
		// A null action never matches, even when no action was posted.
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
	public ID[] getSelectedIDs()
	{
		return getSelectedIDsAsCollection().toArray(new ID[0]);
	}

	public int getSelectedIDSize()
	{
		// Only non-blank parts are counted, so " a,,b " counts 2.
		return split(m_selectedID).length;
	}

	/**
	 * @return the first selected ID, or null when none is selected
	 */
	public ID getSelectedIDObject()
	{
		String[] ids = split(m_selectedID);
		return (ids.length == 0) ? null : new ID(ids[0]);
	}

	public Collection<ID> getSelectedIDsAsCollection()
	{
		return toIDs(split(m_selectedID));
	}

	public String getPerformActionOnID()
	{
		return m_performActionOnID;
	}

	public void setPerformActionOnID(String ids)
	{
		m_performActionOnID = ids;
		String[] split = split(ids);
		// An empty or blank list leaves the array null rather than empty.
		m_performActionOnIDs = (split.length == 0) ? null : toIDs(split).toArray(new ID[0]);
	}

	public void setPerformActionOnIDs(ID[] ids)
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
		setPerformActionOnID(sb.toString());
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
		// A negative index is treated as 0.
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
				// Elements that are not IDs are made from their text.
				m_paginationIDs.add((id instanceof ID) ? (ID) id : new ID(String.valueOf(id)));
			}
		}
		int size = getPageIDSize();
		// An index past the end moves to the start of the last page. For example, with 45 IDs and
		// a page size of 20 it becomes 40, and with no IDs it becomes 0.
		if (m_editIndex >= m_paginationIDs.size())
		{
			m_editIndex = (m_paginationIDs.isEmpty()) ? 0 : ((m_paginationIDs.size() - 1) / size) * size;
		}
		// The index is aligned to the start of its page, so 27 with a page size of 20 becomes 20.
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
			// When no pagination IDs were set, the page pages through the selected IDs, or through
			// nothing.
			all = m_isPaginatingSelectedIDs ? new ArrayList<ID>(getSelectedIDsAsCollection()) : new ArrayList<ID>();
		}
		// Both ends are clamped, so an index past the end gives an empty page instead of an
		// exception.
		int from = Math.min(m_editIndex, all.size());
		int to = Math.min(from + getPageIDSize(), all.size());
		return new ArrayList<ID>(all.subList(from, to));
	}

	public void setDefaultPageIDSize(int size)
	{
		// This does the same as setPageIDSize.
		m_pageIDSize = size;
	}

	/**
	 * Sets the number of IDs a page shows.
	 */
	public void setPageIDSize(int size)
	{
		m_pageIDSize = size;
	}

	/**
	 * Shows the page of the index (the same as {@link #setPagePaginationAndEditIndices(int)}).
	 */
	public void setPagePaginationIndex(int pageIndex)
	{
		setPagePaginationAndEditIndices(pageIndex);
	}

	/**
	 * @return the number of IDs a page shows, at least 1
	 */
	public int getPageIDSize()
	{
		// A size of 0 or less counts as 1, which keeps the divisions below from dividing by zero.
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
		// This is a rounded-up division: 45 IDs at 20 per page give 3 pages, and 0 IDs give 0
		// pages.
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
		// There is no upper bound here; initPaginationIDs and getPageIDs keep the index within the
		// IDs.
		m_editIndex = m_editIndex + getPageIDSize();
	}

	/**
	 * Shows the page of the index.
	 */
	public void setPagePaginationAndEditIndices(int pageIndex)
	{
		// A negative page index shows the first page.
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
		// A page without a list counts as sorted ascending.
		return m_list == null || m_list.getHeader().isAscending();
	}

	public void setIsMultiRowSelectable(boolean isMulti)
	{
		// This is only for list pages, since m_list must be set; the same holds for the two
		// setters below.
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
			// The old main form is removed so that replacing it does not render both.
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
		// A list rendered outside the components adds its own script here.
		if (m_list != null && !getChildComponents().contains(m_list))
		{
			js += m_list.getJavaScriptInitCode();
		}
		if (!m_isAutoResizeEnabled)
		{
			js += "var AUTO_RESIZE_ENABLED = false;\n";
		}
		if (m_isIgnorePageDirty)
		{
			js += "var IGNORE_PAGE_DIRTY = true;\n";
		}
		// The page's own script comes last, after the components' set-up.
		return js + m_jsMain;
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
		// A null or blank text gives no IDs.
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
		// Once it is set by an error message, the error flag is cleared only through setHasError.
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

	/**
	 * @return whether the user of the request has the privilege
	 */
	protected boolean isUserAuthorized(ID privilegeID)
	{
		return m_context.getUser().isAuthorized(privilegeID);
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
			// The page's own messages come first, and request messages equal to one of them are
			// skipped.
			if (!all.contains(msg))
			{
				all.add(msg);
			}
		}
		if (all.isEmpty())
		{
			return "";
		}
		if (m_messagePC != null)
		{
			// The box is cleared first, so rendering more than once does not repeat the messages.
			m_messagePC.clear();
			m_messagePC.addMessage(all);
			return m_messagePC.getHtmlDisplay();
		}
		StringBuilder sb = new StringBuilder("<div id=\"pageMessages\" role=\"alert\">");
		for (Message msg : all)
		{
			sb.append("<div class=\"").append(msg.getMessageStyle()).append("\">")
			  .append(msg.getLocalizedMessage(context.getLocalizer())).append("</div>");
		}
		return sb.append("</div>").toString();
	}

	/**
	 * @return the box the page's messages are shown in; once asked for (to set its look), the
	 *         messages are shown in it
	 */
	protected MessagePC getMessagePC()
	{
		if (m_messagePC == null)
		{
			m_messagePC = new MessagePC(m_context, "pageMessages");
		}
		return m_messagePC;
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
			// The item name is cleared just before rendering, so whatever set it earlier is
			// overridden.
			if (!m_isContentItemNameRequired)
			{
				m_contentTitlePC.setItemName(null);
			}
			return m_contentTitlePC.getHtmlDisplay();
		}
		return (m_title == null) ? "" : "<h1 class=\"contentTitle\">" + escapeHtmlText(m_title) + "</h1>";
	}

	/**
	 * @return the page: its title, messages, and components in a form that posts back to the
	 *         page's screen with the framework's hidden fields
	 */
	public String getHtmlDisplay()
	{
		// The model is initialized before anything is written, because the title and messages may
		// come from loading.
		initForDisplay();
		StringBuilder sb = new StringBuilder(1024);
		sb.append("<div id=\"workPane\" class=\"workPane\"");
		appendStyle(sb, m_workPaneStyle);
		sb.append(">");
		sb.append(getContentTitleUI());
		sb.append(displayAllMessages(m_context));
		sb.append("<form name=\"").append(escapeHtmlText(getName())).append("\" method=\"post\" action=\"")
		  .append(escapeHtmlText(getFormAction())).append("\"");
		if (m_formEncType != null)
		{
			sb.append(" enctype=\"").append(escapeHtmlText(m_formEncType)).append("\"");
		}
		sb.append(">");
		// The action is posted empty unless a script fills it in, so a plain submit carries no
		// action.
		appendHidden(sb, PAGE_ACTION_FN, "");
		appendHidden(sb, SELECTED_ID_FN, m_selectedID);
		appendHidden(sb, PERFORM_ACTION_ON_ID_FN, m_performActionOnID);
		// The edit index is posted back so the next request shows the same page of IDs.
		appendHidden(sb, EDIT_INDEX_FN, String.valueOf(m_editIndex));
		sb.append("<div id=\"").append(escapeHtmlText(m_workAreaId)).append("\" class=\"workArea\"");
		String workAreaStyle = (m_workAreaStyle == null) ? "" : m_workAreaStyle;
		if (m_minWorkAreaHeight > 0)
		{
			workAreaStyle += "min-height:" + m_minWorkAreaHeight + "px;";
		}
		appendStyle(sb, workAreaStyle);
		sb.append("><div class=\"workContent\"");
		appendStyle(sb, m_workContentStyle);
		sb.append("><div class=\"workContentInner\"");
		appendStyle(sb, m_workContentInnerStyle);
		sb.append(">");
		sb.append(super.getHtmlDisplay());
		if (m_list != null && m_list.isVisible() && !getChildComponents().contains(m_list))
		{
			sb.append(m_list.getHtmlDisplay());
		}
		sb.append("</div></div></div>");
		// The pagination is given to the toolbar after the components are rendered and just before
		// the toolbar itself is rendered.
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
		// Subclasses insert their content before these closing tags, so they must stay the last
		// text written.
		sb.append("</form></div>");
		return sb.toString();
	}

	private static void appendStyle(StringBuilder sb, String style)
	{
		if (style != null && style.length() > 0)
		{
			sb.append(" style=\"").append(escapeHtmlText(style)).append("\"");
		}
	}

	private static void appendHidden(StringBuilder sb, String name, String value)
	{
		sb.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(escapeHtmlText(value)).append("\">");
	}

	// ----------------------------------------------------------------- life cycle

	/**
	 * Sets the page up for display: loads its data and builds its title, toolbar and components.
	 * Pages override it (and the hooks their base calls); it runs once, guarded by
	 * m_isInitialized.
	 */
	protected void initializeModel()
	{
		// This marks the model initialized; initForDisplay calls it only while the flag is false,
		// so an override must call super or it runs on every display.
		m_isInitialized = true;
	}

	/**
	 * Loads the data the page shows; the page's base calls it when the model is initialized.
	 */
	protected void loadData() throws Exception
	{
	}

	/**
	 * Adds the page's toolbar buttons.
	 */
	protected void initToolbar()
	{
	}

	/**
	 * Sets up the utility pane (help, print) of the page.
	 */
	protected void initUtilityPane()
	{
	}

	/**
	 * Initializes the model (once) before the components are prepared for rendering.
	 */
	public void initForDisplay()
	{
		if (!m_isInitialized)
		{
			initializeModel();
		}
		super.initForDisplay();
	}

	// ----------------------------------------------------------------- template

	/**
	 * Sets the styles of the page's template.
	 *
	 * @param bodyStyle the style of the page's body
	 * @param workPaneStyle the style of the work pane (title, messages and form)
	 * @param workAreaStyle the style of the work area holding the components
	 * @param workContentStyle the style of the outer div of the work content
	 * @param workContentInnerStyle the style of the inner div of the work content
	 */
	public void setTemplateStyle(String bodyStyle, String workPaneStyle, String workAreaStyle, String workContentStyle,
			String workContentInnerStyle)
	{
		m_bodyStyle = bodyStyle;
		m_workPaneStyle = workPaneStyle;
		m_workAreaStyle = workAreaStyle;
		m_workContentStyle = workContentStyle;
		m_workContentInnerStyle = workContentInnerStyle;
	}

	/**
	 * @return the style of the page's body
	 */
	public String getBodyStyle()
	{
		return m_bodyStyle;
	}

	/**
	 * Sets the id of the work area's element, which the page's script addresses.
	 */
	public void setWorkAreaId(String workAreaId)
	{
		m_workAreaId = workAreaId;
	}

	/**
	 * Sets the least height of the work area in pixels (0 for none).
	 */
	public void setMinWorkAreaHeight(int height)
	{
		m_minWorkAreaHeight = height;
	}

	/**
	 * Whether the page's script resizes the work area to the window.
	 */
	public void setIsAutoResizeEnabled(boolean isEnabled)
	{
		m_isAutoResizeEnabled = isEnabled;
	}

	public boolean isAutoResizeEnabled()
	{
		return m_isAutoResizeEnabled;
	}

	/**
	 * Whether leaving the page skips the check for unsaved changes.
	 */
	public void setIsIgnorePageDirty(boolean isIgnore)
	{
		m_isIgnorePageDirty = isIgnore;
	}

	public boolean isIgnorePageDirty()
	{
		return m_isIgnorePageDirty;
	}

	/**
	 * Whether several selected objects may be edited at once.
	 */
	public void setIsMultiObjEditEnabled(boolean isEnabled)
	{
		m_isMultiObjEditEnabled = isEnabled;
	}

	public boolean isMultiObjEditEnabled()
	{
		return m_isMultiObjEditEnabled;
	}

	/**
	 * Whether the user may change how many IDs a page shows.
	 */
	public void setPageIDResizeEnabled(boolean isEnabled)
	{
		m_isPageIDResizeEnabled = isEnabled;
	}

	public boolean isPageIDResizeEnabled()
	{
		return m_isPageIDResizeEnabled;
	}

	/**
	 * Adds script run when the page is loaded, after the components are set up.
	 */
	public void appendJSToJSMain(String js)
	{
		// Each piece is put on a line of its own.
		m_jsMain.append(js).append('\n');
	}

	/**
	 * @return script that gives the work pane the label screen readers announce
	 */
	public String getJSChangeWorkspaceAriaLabel(String label)
	{
		// The label is escaped because it is placed inside a quoted script string.
		return "var workPaneElem = document.getElementById(\"workPane\");\n"
				+ "if (workPaneElem) { workPaneElem.setAttribute(\"aria-label\", \"" + escapeJS(label) + "\"); }\n";
	}

	// ----------------------------------------------------------------- texts

	/**
	 * @return the URL of the static file whose path is the localized text of the key (e.g. an
	 *         image that differs by language)
	 */
	public String i18nStaticFileUrl(ResourceBundle bundle, String key)
	{
		return BaseStaticFileID.createStaticFileURL(i18n(bundle, key));
	}

	/**
	 * @return the verticalized text of the key with the arguments put in
	 */
	public String verticalizeFormatted(ResourceBundle bundle, String key, Object[] args)
	{
		return MessageFormat.format(verticalize(bundle, key), args);
	}

	/**
	 * @return the characters the page's text entries may not hold
	 */
	protected String getInvalidEntryChars()
	{
		return HtmlUtil.INVALID_ENTRY_CHARS;
	}

	/**
	 * @return the message shown when the user may not view the page's objects
	 */
	protected String getNotAuthorizedToViewMsg()
	{
		return i18n(UIF_BUNDLE, "GENERIC_NOT_AUTHORIZED_TO_VIEW");
	}

	/**
	 * Whether the title shows the name of the item the page is about (next to the page's title).
	 */
	public void setIsContentItemNameRequired(boolean isRequired)
	{
		m_isContentItemNameRequired = isRequired;
	}
}
