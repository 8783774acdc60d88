package com.fenlevo.common.document;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Base of the converters between objects and XML documents: makes empty documents and writes
 * documents out as text.
 */
public class DocumentConverter
{
	/** The factory of the document builders that read and make documents. */
	protected static final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

	protected DocumentConverter()
	{
	}

	/**
	 * A new empty document.
	 */
	protected static Document newDocument() throws ParserConfigurationException
	{
		// A new builder for each document, because one DocumentBuilder is not to be used by
		// several threads at once.
		return docBuilderFactory.newDocumentBuilder().newDocument();
	}

	/**
	 * The document as XML text (UTF-8 declared).
	 */
	protected static String getXML(Document doc) throws TransformerException
	{
		// A new Transformer per call, because a Transformer must not be shared between threads.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Only the declaration says UTF-8. The result is a Java String, so whoever writes it out
		// must encode it as UTF-8 for the declaration to hold.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}
}
