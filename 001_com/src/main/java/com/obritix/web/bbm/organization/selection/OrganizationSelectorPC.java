package com.obritix.web.bbm.organization.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.selection.SelectorPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Selector field for organizations, chosen in a popup with the organization tree. The IDs of the
 * chosen organizations are posted comma separated, their names are shown; a hidden "edited" flag
 * tells whether the user changed the choice.
 */
public class OrganizationSelectorPC extends SelectorPC
{
	private static final long serialVersionUID = 1L;

	public static final String REQUEST_HANDLER = "org_selector_pu";

	/** The parameter telling the popup what selecting a row of its tree does. */
	public static final String ON_SELECT_ACTION_FN = "onSelectAction";

	private Collection<ID> m_ids = new ArrayList<ID>();
	private boolean m_isEdited = false;
	private int m_onSelectAction = 0;

	public OrganizationSelectorPC(RequestContext context, ToolbarPC toolbar)
	{
		super(context, toolbar, "com.obritix.web.bbm.l10n.BbmWebBundle");
		setName("OrganizationSelectorPC");
	}

	public static void addSelectorPopupArg(PageComponent pc, String name, boolean isMultiSelectEnabled, boolean isRefreshOnClose, int onSelectAction)
	{
		// The on-select action travels as a query argument; for example, action 2 gives
		// "onSelectAction=2".
		addSelectorPopupArg(pc, name, REQUEST_HANDLER, ON_SELECT_ACTION_FN + "=" + onSelectAction, "400,500", isMultiSelectEnabled, isRefreshOnClose);
	}

	protected void addSelectorPopupArg()
	{
		addSelectorPopupArg(this, m_name, m_isMultiSelectEnabled, m_isRefreshOnClose, m_onSelectAction);
	}

	public String getLabel()
	{
		return i18n(m_bundle, "ORG_SELECTOR");
	}

	/**
	 * Sets what selecting a row of the popup's organization tree does (passed to the tree).
	 */
	public void setOnSelectAction(int action)
	{
		m_onSelectAction = action;
	}

	/**
	 * Selects the organizations of the IDs and shows their names.
	 */
	public void initIDs(Collection ids)
	{
		// setIDs fills m_ids first. The hidden value it builds is then rebuilt below from the
		// organizations found.
		setIDs(ids);
		StringBuffer display = new StringBuffer();
		StringBuffer hidden = new StringBuffer();
		if (!m_ids.isEmpty())
		{
			try
			{
				// Each separator goes before every name but the first, ", " in the shown text and
				// "," in the hidden value.
				for (Organization org : OrganizationModelHandler.getOrganizationsByIDs(m_context, m_ids))
				{
					if (display.length() > 0)
					{
						display.append(", ");
						hidden.append(',');
					}
					display.append(org.getName());
					hidden.append(org.getID());
				}
			}
			catch (Exception ex)
			{
				handleUnableToLoadDataError(log, ex);
			}
		}
		m_displayValue = display.toString();
		// Only organizations that were found end up in the hidden value, while m_ids keeps every
		// given ID. On a failure, both values hold what was built so far, which is empty if the
		// lookup itself failed.
		m_hiddenValue = hidden.toString();
	}

	/**
	 * Selects the organizations of the IDs without looking up their names.
	 */
	public void setIDs(Collection ids)
	{
		// A new list is made, so a list handed out earlier by getIDs is left unchanged.
		m_ids = new ArrayList<ID>();
		StringBuffer hidden = new StringBuffer();
		if (ids != null)
		{
			for (Object id : ids)
			{
				// Entries that are not IDs, such as strings or numbers, are converted from their
				// text form.
				ID orgID = (id instanceof ID) ? (ID) id : new ID(String.valueOf(id));
				m_ids.add(orgID);
				if (hidden.length() > 0)
				{
					hidden.append(',');
				}
				hidden.append(orgID);
			}
		}
		m_hiddenValue = hidden.toString();
	}

	/**
	 * @return the IDs of the selected organizations
	 */
	public Collection<ID> getIDs()
	{
		// This returns the list itself, not a copy.
		return m_ids;
	}

	/**
	 * @return the IDs of the selected organizations, comma separated
	 */
	public String getSelectedIDs()
	{
		return m_hiddenValue;
	}

	/**
	 * Sets the text shown for the selection (e.g. "*" when several differing selections are edited at once).
	 */
	public void setDisplayValue(String displayValue)
	{
		m_displayValue = displayValue;
	}

	/**
	 * @return whether the user changed the selection (as posted in the hidden edited flag)
	 */
	public boolean isEdited()
	{
		return m_isEdited;
	}

	/**
	 * Reads the posted organization IDs and the edited flag.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		// The IDs are re-parsed from m_hiddenValue only when the hidden field was posted;
		// otherwise the IDs set before stay.
		if (getParameter(request, getHiddenValueName()) != null)
		{
			try
			{
				m_ids = StringUtil.parseIDStringToCollection(m_hiddenValue);
			}
			catch (RuntimeException ex)
			{
				handleExtractParamException("OrganizationSelectorPC.extractParameters", getHiddenValueName(), m_hiddenValue, ex);
				// On a parse failure m_ids keeps its earlier value and extraction reports false.
				isOK = false;
			}
		}
		String editedVal = getParameter(request, getEditedInputName());
		if (editedVal != null)
		{
			// Any value other than "true" (ignoring case) reads as false. A missing field leaves
			// the flag as it was.
			m_isEdited = Boolean.parseBoolean(editedVal);
		}
		return isOK;
	}

	private String getEditedInputName()
	{
		// The name is what posts with the form; getEditedInputID gives a separate id for the
		// element.
		return getName() + "__edited";
	}

	public String getEditedInputID()
	{
		return getName() + "__edited_id";
	}

	protected HtmlImage getButtonImage()
	{
		return new HtmlImage(ImageFileID.ORG_SELECTOR_BUTTON, ImageFileID.ORG_SELECTOR_BUTTON_WIDTH,
			ImageFileID.ORG_SELECTOR_BUTTON_HEIGHT, i18n(m_bundle, "ORG_SELECTOR_PAGE_TITLE"));
	}

	public String getHtmlDisplay()
	{
		// the hidden edited flag posts together with the selector
		return super.getHtmlDisplay() + "<input type='hidden' id='" + getEditedInputID() + "' name='" + getEditedInputName()
			+ "' value='" + m_isEdited + "'></input>";
	}
}
