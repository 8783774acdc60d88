package com.obritix.common.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.obritix.common.base.BPException;
import com.obritix.common.l10n.CommonLogBundleKey;

/**
 * Reading XML documents: parsing, and finding elements by a path of element names ("a/b/c",
 * relative to a node).
 */
public class XmlHelper
{
	private XmlHelper()
	{
	}

	/**
	 * Parses the file, whose root element must have the given name.
	 *
	 * @param validate whether to validate against the document's DTD
	 * @throws BPException when the file can not be parsed or has another root element
	 */
	public static Document parseXml(String rootName, File file, boolean validate) throws BPException
	{
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Validation checks against the DTD. Without the handler below, validity errors are
			// only reported and parsing goes on.
			factory.setValidating(validate);
			DocumentBuilder builder = factory.newDocumentBuilder();
			if (validate) {
				builder.setErrorHandler(new DefaultHandler() {
					@Override
					public void error(SAXParseException e) throws SAXException
					{
						// Rethrowing makes a validity error stop parse, and it comes out below as
						// a BPException.
						throw e;
					}
				});
			}
			doc = builder.parse(file);
		} catch (Exception e) {
			throw new BPException(e, CommonLogBundleKey.XML_PARSE_EXCEPTION_MF, new Object[] { file.getPath() });
		}
		// A null rootName accepts any root element.
		if (rootName != null && !rootName.equals(doc.getDocumentElement().getTagName())) {
			// There is no cause here; the message key is the same as for a parse failure.
			throw new BPException((Exception) null, CommonLogBundleKey.XML_PARSE_EXCEPTION_MF, new Object[] { file.getPath() });
		}
		return doc;
	}

	/**
	 * The first element along the path below the node, or null.
	 */
	public static Node selectSingleNode(Node node, String path)
	{
		List<Node> nodes = selectNodeList(node, path);
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	/**
	 * All elements along the path below the node, in document order.
	 */
	public static List<Node> selectNodeList(Node node, String path)
	{
		List<Node> current = new ArrayList<Node>();
		current.add(node);
		// Empty names from leading, trailing or doubled slashes are skipped, so "/a//b/" means
		// "a/b". An empty path returns the node itself.
		for (String name : path.split("/")) {
			if (name.length() == 0) {
				continue;
			}
			List<Node> next = new ArrayList<Node>();
			for (Node n : current) {
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
					// Only element children with an exactly equal node name match. The node name
					// includes any prefix, and there are no wildcards.
					if (c.getNodeType() == Node.ELEMENT_NODE && name.equals(c.getNodeName())) {
						next.add(c);
					}
				}
			}
			// Results keep document order within each parent and the order of the parents across
			// them.
			current = next;
		}
		return current;
	}

	/**
	 * The node itself if it is an element, else the next element among its following siblings;
	 * null when there is none.
	 */
	public static Element findNextElement(Node node)
	{
		// A null node gives null.
		for (Node n = node; n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}
}
