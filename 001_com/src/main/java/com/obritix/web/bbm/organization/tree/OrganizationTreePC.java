package com.obritix.web.bbm.organization.tree;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.tree.MultiColInputTreePC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The tree of organizations with a check box (or radio button) per organization: by default the
 * organizations in the user's scope, or those given to {@link #init(Collection)}. With
 * {@link #setInputSelectorEditablePrivID(ID, short)} only the organizations the user holds the
 * privilege for can be checked.
 */
public class OrganizationTreePC extends MultiColInputTreePC
{
	private static final long serialVersionUID = 1L;

	public static final String CHECKED_ID_FN = "orgTreeCheckedID";

	/** The parent of the top organizations. */
	private static final Organization ROOT_OBJ = new Organization();
	static
	{
		// One shared root object: addInputUI recognizes it by identity, not by its ID.
		ROOT_OBJ.setID(new ID(-1));
	}

	private Collection m_orgList = null;
	private ID m_editablePrivID = null;
	/**
	 * 0 until setInputSelectorEditablePrivID is called.
	 */
	private short m_editableScopeType;
	private Collection m_editableOrgIDs = null;
	private boolean m_isPubliclyAccessible = false;
	private String m_onClickJS = null;

	public OrganizationTreePC(RequestContext context)
	{
		super(context, CHECKED_ID_FN, "com.obritix.web.bbm.l10n.BbmWebBundle");
	}

	/**
	 * Builds the tree of the given organizations instead of those in the user's scope.
	 */
	public void init(Collection orgList)
	{
		m_orgList = orgList;
		init();
	}

	protected Collection retrieveTreeObjects() throws Exception
	{
		if (m_editablePrivID != null)
			m_editableOrgIDs = new HashSet(m_context.getUser().getAuthorizedScopes(m_editablePrivID, m_editableScopeType));
		// Organizations given to init(Collection) replace those in the user's scope. Plain init()
		// keeps the scope.
		if (m_orgList != null)
			return m_orgList;
		return OrganizationModelHandler.getAllOrgsInUserScope(m_context, m_context.getUser());
	}

	protected Object getTreeRootData()
	{
		return ROOT_OBJ;
	}

	/**
	 * Only the organizations the user holds the editable privilege for (all without one) get an
	 * input; the others are shown by name only.
	 */
	protected void addInputUI(Object treeObject, DefaultMultiColumnNodeData nodeData)
	{
		// With no privilege set, every node gets an input. The root always gets one.
		if (m_editableOrgIDs == null || treeObject == ROOT_OBJ || m_editableOrgIDs.contains(getNodeID(treeObject)))
			super.addInputUI(treeObject, nodeData);
		else
			nodeData.add("", "width:1%");
	}

	protected String getOnClickJS()
	{
		return (m_onClickJS == null) ? super.getOnClickJS() : m_onClickJS;
	}

	/**
	 * @param privID the privilege the user needs for an organization to check it
	 * @param scopeType the type of the scopes the privilege is held on
	 */
	public void setInputSelectorEditablePrivID(ID privID, short scopeType)
	{
		m_editablePrivID = privID;
		m_editableScopeType = scopeType;
	}

	/** The script run when an organization's input is clicked. */
	public void setOnClickJS(String onClickJS)
	{
		m_onClickJS = onClickJS;
	}

	public void setCheckedIDAsCollection(Collection checkedIDs)
	{
		ID[] ids = new ID[checkedIDs.size()];
		int i = 0;
		for (Iterator it = checkedIDs.iterator(); it.hasNext();)
		{
			Object id = it.next();
			// Values that are not IDs yet are turned into IDs.
			ids[i++] = (id instanceof ID) ? (ID) id : new ID(id);
		}
		setCheckedID(ids);
	}

	/** Whether the tree is on a page that needs no login. */
	public boolean isPubliclyAccessible()
	{
		return m_isPubliclyAccessible;
	}

	public void setIsPubliclyAccessible(boolean isPubliclyAccessible)
	{
		m_isPubliclyAccessible = isPubliclyAccessible;
	}

	/** The title of the tree in accessibility compliance mode, shown as its header. */
	public void setComplianceModeTitle(String title)
	{
		setHeaderTitle(title);
	}
}
