package com.obritix.ejb.bbm.notifyrules.rulecheckers;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRuleChecker;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base of rule checkers that report in XML: init gives them a document builder and the default
 * localizer.
 */
public abstract class AbstractRuleChecker implements NotifyRuleChecker
{
	protected DocumentBuilder m_parser = null;
	protected Localizer m_localizer = null;

	public void init() throws Exception
	{
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		docBuilderFactory.setValidating(false);
		m_parser = docBuilderFactory.newDocumentBuilder();
		m_localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
	}

	/**
	 * A new document whose root element has the given name; returns the root.
	 */
	protected Element createRootNode(String name)
	{
		Document doc = m_parser.newDocument();
		Element root = doc.createElement(name);
		doc.appendChild(root);
		return root;
	}

	/**
	 * Adds a child element holding the text (an empty one for null).
	 */
	protected void appendTextNode(Element parent, String name, String text)
	{
		Element child = parent.getOwnerDocument().createElement(name);
		child.appendChild(parent.getOwnerDocument().createTextNode(text == null ? "" : text));
		parent.appendChild(child);
	}
}
