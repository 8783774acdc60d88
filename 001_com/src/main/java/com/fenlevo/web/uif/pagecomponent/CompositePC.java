package com.fenlevo.web.uif.pagecomponent;

import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A page component made of child components: it extracts, validates and renders its children in
 * the order they were added, optionally inside a wrapping div.
 */
public class CompositePC extends PageComponent
{
	private final List<PageComponent> m_children = new ArrayList<PageComponent>();
	private boolean m_useWrapper = true;
	private boolean m_isWrapperRegion = true;

	public CompositePC(RequestContext context)
	{
		super(context);
	}

	public CompositePC(RequestContext context, String name)
	{
		super(context, name);
	}

	public void addChildComponent(PageComponent child)
	{
		m_children.add(child);
	}

	public void removeChildComponent(PageComponent child)
	{
		m_children.remove(child);
	}

	public List<PageComponent> getChildComponents()
	{
		return m_children;
	}

	public boolean useWrapper()
	{
		return m_useWrapper;
	}

	/**
	 * Whether the children are rendered inside a div named after the component.
	 */
	public void setUseWrapper(boolean useWrapper)
	{
		m_useWrapper = useWrapper;
	}

	/**
	 * Whether the wrapper is a landmark region for screen readers.
	 */
	public void setWrapperRegion(boolean isRegion)
	{
		m_isWrapperRegion = isRegion;
	}

	public boolean isWrapperRegion()
	{
		return m_isWrapperRegion;
	}

	/**
	 * Extracts the parameters of the children whose automatic extraction is enabled.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		// &= does not short-circuit, so every child extracts its parameters even after an earlier
		// one failed.
		boolean isOK = super.extractParameters(request);
		for (PageComponent child : m_children)
		{
			// Children with automatic extraction off must extract their own parameters.
			if (child.isAutoExtractParamEnabled())
			{
				isOK &= child.extractParameters(request);
			}
		}
		return isOK;
	}

	/**
	 * Validates this component and all its children.
	 */
	public boolean validate()
	{
		boolean isValid = super.validate();
		for (PageComponent child : m_children)
		{
			// Every child is validated, not just those before the first failure, so each can
			// report its own errors.
			isValid &= child.validate();
		}
		return isValid;
	}

	public void initForDisplay()
	{
		// Once initialized, a second call returns before the children are initialized again.
		if (m_isInitializedForDisplay)
		{
			return;
		}
		super.initForDisplay();
		for (PageComponent child : m_children)
		{
			child.initForDisplay();
		}
	}

	public Collection<String> getRequireJavaScriptFiles()
	{
		// The set drops script files already listed and keeps the order they were first seen.
		Collection<String> files = new LinkedHashSet<String>(super.getRequireJavaScriptFiles());
		for (PageComponent child : m_children)
		{
			files.addAll(child.getRequireJavaScriptFiles());
		}
		return files;
	}

	public String getJavaScriptInitCode()
	{
		// A subclass that overrides this can still get its own script plus its children's from
		// getCompositeJavaScriptInitCode.
		return getCompositeJavaScriptInitCode();
	}

	/**
	 * @return the script of this component followed by the scripts of its children
	 */
	public String getCompositeJavaScriptInitCode()
	{
		StringBuilder sb = new StringBuilder(super.getJavaScriptInitCode());
		for (PageComponent child : m_children)
		{
			sb.append(child.getJavaScriptInitCode());
		}
		return sb.toString();
	}

	public String getRequiredHTML()
	{
		StringBuilder sb = new StringBuilder(super.getRequiredHTML());
		for (PageComponent child : m_children)
		{
			sb.append(child.getRequiredHTML());
		}
		return sb.toString();
	}

	/**
	 * @return the visible children's HTML, wrapped in a div when the wrapper is used
	 */
	public String getHtmlDisplay()
	{
		StringBuilder sb = new StringBuilder();
		for (PageComponent child : m_children)
		{
			// Invisible children are left out of the HTML only. They are still extracted,
			// validated, and contribute scripts and required HTML.
			if (child.isVisible())
			{
				sb.append(child.getHtmlDisplay());
			}
		}
		if (!m_useWrapper)
		{
			return sb.toString();
		}
		StringBuilder wrapper = new StringBuilder("<div");
		if (getName() != null)
		{
			// An unnamed component gets a wrapper div without an id.
			wrapper.append(" id=\"").append(escapeHtmlText(getName())).append("\"");
		}
		if (m_isWrapperRegion)
		{
			// The role makes the wrapper a landmark region for screen readers.
			wrapper.append(" role=\"region\"");
		}
		return wrapper.append(">").append(sb).append("</div>").toString();
	}

	/**
	 * @return the children, in the order they were added
	 */
	public List getChildComponentList()
	{
		return m_children;
	}
}
