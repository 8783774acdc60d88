/*
 * Reads a payroll provider's XML configuration, validated against its DTD, and turns it into
 * PayrollExportConfig entries. getVersion and parse each build their own validating DOM parser
 * with an instance of this class as the SAX error handler, so only fatal errors stop parsing.
 * parse gathers three kinds of field element, each built by its own builder, stamps every entry
 * with the file version and the given data source ID, and numbers entries that share a field name
 * through one map shared by all three sections. retrieve and getStr pull text out of DOM nodes,
 * and main and dump print a parsed file as tab-separated rows.
 */
package com.obritix.ejb.am.payrollmanager.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.payrollmanager.model.PayrollExportConfig;

import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
* Parse the Payroll provider configuration file.
*/
public class PayrollProviderConfigBuilder implements Serializable, ErrorHandler 
{
	/**
	 * Warnings are dropped silently.
	 */
	public void warning(SAXParseException ex) {
	}
	
	/**
	 * Recoverable errors are ignored, and these include DTD validity errors under
	 * setValidating(true), so a file that breaks the DTD but is well formed still parses.
	 */
	public void error(SAXParseException ex) {
	}
	
	/**
	 * Rethrowing makes DocumentBuilder.parse fail with this exception, for example on malformed
	 * XML.
	 */
	public void fatalError(SAXParseException ex) throws SAXException {
		throw ex;
	}
	
	/**
	 * get the version no.
	 */
	public static String getVersion(String location)
	throws Exception {
		// Opens location as a plain file path, while parse hands its string to the parser as a
		// URI. Exactly one FileVersion element must exist anywhere in the document: zero or
		// several throw AmException, and a single one yields the first text that retrieve finds
		// under it.
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		docBuilderFactory.setValidating(true);
		// the DTD is still loaded for validation, but external entities are not resolved
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		DocumentBuilder parser = docBuilderFactory.newDocumentBuilder();
		parser.setErrorHandler(new PayrollProviderConfigBuilder());
		Document doc = parser.parse(new FileInputStream(location));
		Element root = doc.getDocumentElement();
		root.normalize();
		NodeList nl = doc.getElementsByTagName("FileVersion");
		if(nl.getLength() != 1)
			throw new AmException("Bad file");
		else
			return retrieve(nl.item(0));
	}	

	/**
	 * Depth-first search for the first text under node. An element returns the first non-null
	 * result among its children in document order, a text node returns its value trimmed, and any
	 * other node type, such as a comment or CDATA section, returns null. A whitespace-only text
	 * node trims to an empty string and still ends the search, so a FileVersion whose first child
	 * is a space before a nested element yields an empty string.
	 */
	private static String retrieve(Node node) {
		int type = node.getNodeType();
		String result;
		switch(type) {
		case Node.ELEMENT_NODE:
			NodeList children = node.getChildNodes();
			if(children != null) {
				int len = children.getLength();
				for(int i = 0 ; i < len; i++) {
					result = retrieve(children.item(i));
					if(result != null)
						return result;
				} 
				return null;
			}
			break;
		case Node.TEXT_NODE:
			break;
		default:
			return null;
		}
		result = node.getNodeValue();
		return result.trim();
	}
	
	 /**
	 * Parse the file.
	 *
	 * @param location <b>Required</b> String - XML File path.
	 * @return <i>Collection of PayrollExportConfig</i>.
	 * @throws Exception - If there was an error.
	 */
	public static List parse(String location, ID dsppID)
	throws Exception {
		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		docBuilderFactory.setValidating(true);
		// the DTD is still loaded for validation, but external entities are not resolved
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		DocumentBuilder parser = docBuilderFactory.newDocumentBuilder();
			parser.setErrorHandler(new PayrollProviderConfigBuilder());
		// location is handed to the parser as a URI string, such as the file: URL that main
		// passes.
		Document doc = parser.parse(location);
		doc.getDocumentElement();
		// Here a missing or repeated FileVersion is not an error; version then stays null on every
		// entry.
		String version = null;
		NodeList nl = doc.getElementsByTagName("FileVersion");
		if(nl.getLength() == 1)
			version = retrieve(nl.item(0));

		// Sections are handled in a fixed order: earning fields, then calculated fields, then user
		// fields, and the list keeps that order. Because map is shared, a name's count carries
		// over from one section into the next.
		nl = doc.getElementsByTagName("PayrollCalculatedEarningField");
		ArrayList array = new ArrayList();
		HashMap map = new HashMap();
		if(nl.getLength() != 0) {
			// Walks the matches from last to first, so within a section both list order and
			// numbering run backwards. Three earning fields named Gross get uniqueNum 2, 1 and 0
			// in document order, and a later user field also named Gross gets 3.
			for(int i = nl.getLength() ; --i >= 0;) {
				PayrollExportConfig pec = buildCalculatedEarningType(nl.item(i));
				pec.setVersion(version);
				pec.setPayrollProviderDataSourceID(dsppID);

				// numbers repeated field names 0, 1, 2, ...
				String fName = pec.getFieldName();
				// HashMap accepts a null key, so entries without a FieldName share one counter
				// too.
				Integer counter = (Integer)map.get(fName);
				int counterNum = counter == null ? 0 : counter.intValue();
				if( counter == null) 
					map.put(fName, new Integer(counterNum));
				else {
					counterNum++;
					map.put(fName, new Integer(counterNum));
				}
				pec.setUniqueNum(counterNum);
				
				array.add(pec);
			}
		}
		
		nl = doc.getElementsByTagName("PayrollCalculatedField");
		if(nl.getLength() != 0) {
			for(int i = nl.getLength() ; --i >= 0;) {
				PayrollExportConfig pec = buildCalculated(nl.item(i));
				pec.setVersion(version);
				pec.setPayrollProviderDataSourceID(dsppID);

				String fName = pec.getFieldName();
				Integer counter = (Integer)map.get(fName);
				int counterNum = counter == null ? 0 : counter.intValue();
				if( counter == null) 
					map.put(fName, new Integer(counterNum));
				else {
					counterNum++;
					map.put(fName, new Integer(counterNum));
				}
				pec.setUniqueNum(counterNum);
				
				array.add(pec);
			}
		}
		
		nl = doc.getElementsByTagName("PayrollUserField");
		if(nl.getLength() != 0) {
			for(int i = nl.getLength() ; --i >= 0;) {
				PayrollExportConfig pec = buildUserDefined(nl.item(i));
				pec.setVersion(version);
				pec.setPayrollProviderDataSourceID(dsppID);

				String fName = pec.getFieldName();
				Integer counter = (Integer)map.get(fName);
				int counterNum = counter == null ? 0 : counter.intValue();
				if( counter == null) 
					map.put(fName, new Integer(counterNum));
				else {
					counterNum++;
					map.put(fName, new Integer(counterNum));
				}
				pec.setUniqueNum(counterNum);
									
				array.add(pec);
			}
		}
		return array;
	}
			
	/**
	 * Builds a type 2 field from the element's direct children. Names match case-insensitively,
	 * non-element and unknown children are skipped, and a repeated child overwrites the earlier
	 * value. getStr does not trim, so FieldSN must hold a bare integer: a missing value or padded
	 * text makes parseInt throw NumberFormatException, which aborts parse. isMandatory is set only
	 * when a FieldSN child is present.
	 */
	private static PayrollExportConfig buildCalculatedEarningType(Node nodeCurrent) {
		PayrollExportConfig pec = new PayrollExportConfig();
		pec.setFieldType((short) 2);	//calculated earning field
		for (Node child = nodeCurrent.getFirstChild() ; 
			child != null; child = child.getNextSibling() ) {
			switch (child.getNodeType()) {
				case Node.ELEMENT_NODE:
					if(child.getNodeName().equalsIgnoreCase("FieldName")) {
						pec.setFieldName(getStr(child));
						break;
					}
					if(child.getNodeName().equalsIgnoreCase("FieldSN")) {
						pec.setSequence(Integer.parseInt(getStr(child)) );
						pec.setIsMandatory(true);	//always mandatory
						break;
					}
					if(child.getNodeName().equalsIgnoreCase("DisplayName")) {
						pec.setDisplayName(getStr(child));
						break;
					}
					break;
				default:
					break;
			}
		}
		return pec;
	}
	/**
	 * Follows the same rules as buildCalculatedEarningType with type 1, and also stores the text
	 * of BPFieldName as the entry's value.
	 */
	private static PayrollExportConfig buildCalculated(Node nodeCurrent) {
		PayrollExportConfig pec = new PayrollExportConfig();
		pec.setFieldType((short) 1);	//calculated field
		
		for (Node child = nodeCurrent.getFirstChild() ; 
			child != null; child = child.getNextSibling() ) {
			switch (child.getNodeType()) {
				case Node.ELEMENT_NODE:
					if(child.getNodeName().equalsIgnoreCase("FieldName")) {
						pec.setFieldName(getStr(child));
						break;
					}
					if(child.getNodeName().equalsIgnoreCase("FieldSN")) {
						pec.setSequence(Integer.parseInt(getStr(child)) );
						pec.setIsMandatory(true);	//always mandatory
						break;
					}
					if(child.getNodeName().equalsIgnoreCase("DisplayName")) {
						pec.setDisplayName(getStr(child));
						break;
					}
					if(child.getNodeName().equalsIgnoreCase("BPFieldName")) {
						pec.setValue(getStr(child));//bpFieldName
						break;
					}					
					break;
				default:
					break;
			}
		}
		return pec;
	}

	/**
	 *PayrollUserField(Configurable Fields)
	 */
	private static PayrollExportConfig buildUserDefined(Node nodeCurrent) {
		// Type 0 field with the same child handling as the other builders, plus IsPerExport and
		// DefaultValue, the latter kept as the entry's value.
		PayrollExportConfig pec = new PayrollExportConfig();
		pec.setFieldType((short) 0);	//user defined field
		for (Node child = nodeCurrent.getFirstChild() ; 
			child != null; child = child.getNextSibling() ) {
			switch (child.getNodeType()) {
				case Node.ELEMENT_NODE:
					if(child.getNodeName().equalsIgnoreCase("FieldName")) {
						pec.setFieldName(getStr(child));
						break;
					}
					if(child.getNodeName().equalsIgnoreCase("FieldSN")) {
						pec.setSequence(Integer.parseInt(getStr(child)) );
						pec.setIsMandatory(true);	//always mandatory
						break;
					}
					if(child.getNodeName().equalsIgnoreCase("DisplayName")) {
						pec.setDisplayName(getStr(child));
						break;
					}
					if(child.getNodeName().equalsIgnoreCase("IsPerExport")) {
						// Boolean.valueOf is true only for the text true in any case; any other
						// text, or a null from getStr, gives false.
						pec.setIsPerExport(Boolean.valueOf(getStr(child)));
						break;
					}
					if(child.getNodeName().equalsIgnoreCase("DefaultValue")) {
						pec.setValue(getStr(child));
						break;
					}
					break;
				default:
					break;
			}
		}
		return pec;
	}

	/**
	 * Returns the raw, untrimmed text of child's first node when that node is text. An empty
	 * element, or one whose first child is a comment, CDATA section or element, yields null.
	 */
	private static String getStr(Node child) {
		Node leaf = child.getFirstChild();	//Whose firstChild is string!
		if(leaf == null)
			return null;
		else if(leaf.getNodeType() == Node.TEXT_NODE)
			return leaf.getNodeValue();
		else 
			return null;
	}


	/**
	 * Parses a fixed file URL with no data source ID and prints the entries.
	 */
	public static void main(String arg[])
	throws Exception {
		dump(parse("file:///T:/AdpConfig.xml", null));
	}
	
	/**
	 * Sorts the caller's collection in place, so it must be an ArrayList of PayrollExportConfig
	 * that Collections.sort can order, or a ClassCastException is thrown. It then prints one
	 * tab-separated row per entry below a header.
	 */
	static void dump(Collection col) {
		Collections.sort((ArrayList)col);
		System.out.println("DisplayName	FieldType	FieldValue	Sequence	isExported	isPerExport	isMandatory	Version");
		Iterator it = col.iterator();
		while(it.hasNext()) {
			PayrollExportConfig pec = (PayrollExportConfig)it.next();
			System.out.print(pec.getDisplayName());
			System.out.print("	" + pec.getFieldType());
			System.out.print("	" + pec.getValue());
			System.out.print("	" + pec.getSequence());
			System.out.print("	" + pec.isExported());
			System.out.print("	" + pec.isPerExport());
			System.out.print("	" + pec.isMandatory());
			System.out.println("	" + pec.getVersion());
		}
	}
}
