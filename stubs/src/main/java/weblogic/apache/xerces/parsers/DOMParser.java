/*
 * Stand-in for the WebLogic server API (weblogic.apache.xerces.parsers.DOMParser, the Xerces DOM
 * parser bundled with WebLogic), which is not served on Maven Central: only the members the
 * program calls, handed on to the JDK's DOM parser.
 */
package weblogic.apache.xerces.parsers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;

public class DOMParser
{
	private final Map<String, Boolean> m_features = new HashMap<String, Boolean>();
	private Document m_document;

	public void setFeature(String name, boolean value) throws SAXNotRecognizedException
	{
		// Any name is stored here, while Xerces rejects an unknown feature at once; this stub
		// fails only at the next parse.
		m_features.put(name, Boolean.valueOf(value));
	}

	private DocumentBuilderFactory factory() throws SAXException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			for (Map.Entry<String, Boolean> e : m_features.entrySet()) {
				factory.setFeature(e.getKey(), e.getValue().booleanValue());
			}
		} catch (ParserConfigurationException e) {
			throw new SAXNotRecognizedException(e.getMessage());
		}
		return factory;
	}

	public void parse(InputSource source) throws SAXException, IOException
	{
		try {
			m_document = factory().newDocumentBuilder().parse(source);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	public Document getDocument()
	{
		return m_document;
	}

	/**
	 * A new empty document.
	 */
	public Document newDocument() throws SAXException
	{
		try {
			return factory().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}
}
