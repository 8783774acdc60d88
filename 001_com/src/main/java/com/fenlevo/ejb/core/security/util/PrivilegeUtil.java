/*
 * Loads privilege definitions from two XML exports and filters them by license.
 * parsePrivilegeScopeTypes first builds a map from privilege ID to that privilege's scope-type
 * codes. parsePrivileges then walks the privilege rows, reads each row's named col values and
 * builds one Privilege per row, taking its scope types from that map. parsePrivilegeMap adds a
 * license step on top, keeping only the privileges the license allows, keyed by ID. Any parse
 * failure reaches the caller as BPException.
 */
package com.fenlevo.ejb.core.security.util;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.common.util.IOUtil;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.StringUtil;
import com.obritix.common.xml.XmlHelper;
import com.fenlevo.common.licensing.InvalidLicenseException;
import com.fenlevo.common.licensing.Licenser;
import com.fenlevo.ejb.core.security.LicenseChecker;
import com.fenlevo.ejb.core.security.model.Privilege;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PrivilegeUtil {
    /**
     * Private so the class is used only through its static methods.
     */
    private PrivilegeUtil() {
    }

    /**
     * Parses a PRIVILEGE.xml File and keeps only the licensed privileges.
     *
     * @param privXMLFile
     * @param privScopeTypeXMLFile
     * @param licenseXMLFile
     * @return Map Key:ID, Value:Privilege
     */
    public static Map parsePrivilegeMap(File privXMLFile,
                                        File privScopeTypeXMLFile,
                                        File licenseXMLFile)
            throws FileNotFoundException, IOException,
            InvalidLicenseException, BPException {
        // Keyed by privilege ID; if two rows share an ID the later one replaces the earlier, so
        // the map can hold fewer entries than the parsed list.
        Map result = new HashMap();
        String licenseXML = IOUtil.readTextFile(licenseXMLFile);
        String registrationKey = "DUMMY_REGISTRATION_KEY";
        // The license text and registration key give a set of licensed item names, and
        // LicenseChecker tests each privilege against that set.
        Licenser licenser = new Licenser(licenseXML, registrationKey);
        Set licensedItemSet = licenser.getValidLicensedItemNameSet();

        // Every privilege is parsed before filtering, so a malformed privilege or scope file fails
        // the whole call even if the license would have excluded the bad rows.
        Collection privList = parsePrivileges(privXMLFile, privScopeTypeXMLFile);
        Iterator it = privList.iterator();
        while (it.hasNext()) {
            Privilege priv = (Privilege) it.next();
            if (LicenseChecker.isLicensed(priv, licensedItemSet)) {
                result.put(priv.getID(), priv);
            }
        }
        return result;
    }

    /**
     * Parses a Privilege.xml File
     * HIGHLY DEPENDENT ON THE STRUCTURE OF THE XML - DO NOT modify the XML structure!
     *
     * @param privFile
     * @return Collection/List of Privilege objects
     */
    public static Collection parsePrivileges(File privFile,
                                             File privScopeTypeXMLFile)
            throws BPException {
        // Scope types are parsed first so each row can pick up its list by ID while it is built;
        // an error in that file aborts before the privilege file is parsed.
        HashMap scopeTypeMap = parsePrivilegeScopeTypes(privScopeTypeXMLFile);
        // 300 is only the starting capacity; the list grows for larger files.
        List privList = new ArrayList(300);

        try {
            Document ownerDocument = XmlHelper.parseXml("privilege", privFile, false);
            Element root = ownerDocument.getDocumentElement();
            // Expected layout: the root holds a data element whose child elements are the rows,
            // each row holding col elements with a name attribute and the value as text.
            Node dataNode = XmlHelper.selectSingleNode(root, "data");
            Element valuesNode = XmlHelper.findNextElement(dataNode.getFirstChild());

            Map colMap = new HashMap();
            while (valuesNode != null) {
                NodeList colList = valuesNode.getElementsByTagName("col");
                // colMap is reused and cleared for each row, so a column missing from this row
                // reads as null instead of keeping the previous row's value.
                colMap.clear();
                int nCols = colList.getLength();
                for (int i = 0; i < nCols; i++) {
                    Node colElement = colList.item(i);
                    Element colElem = XmlHelper.findNextElement(colElement);
                    String attrNameCol = colElem.getAttribute("name");
                    Node firstChild = colElem.getFirstChild();
                    // A col with no child node yields the empty string; otherwise the first
                    // child's node value is taken.
                    String attrValueCol = (firstChild == null) ? "" : firstChild.getNodeValue();
                    colMap.put(attrNameCol, attrValueCol);
                }

                String idVal = (String) colMap.get("ID");
                String nameVal = (String) colMap.get("NAME");
                String licCatVal = (String) colMap.get("LICENSECATEGORY");
                String appNameVal = (String) colMap.get("BPAPPLICATION");
                String moduleNameVal = (String) colMap.get("BPMODULE");
                String parentVal = (String) colMap.get("PARENTID");
                String isScopeNeededVal = (String) colMap.get("ISSCOPEREQUIRED");
                ID id = new ID(idVal);
                // A blank or whitespace-only PARENTID gives a null parent.
                ID parentID = StringUtil.isEmptyOrWhiteSpace(parentVal) ? null : new ID(parentVal);
                // Only the exact text 1 sets the flag; 0, blank, true or a missing column all give
                // false.
                boolean isScopeRequired = "1".equals(isScopeNeededVal);
                // A privilege with no rows in the scope file gets a zero-length array, not null.
                short[] scopeTypes = convert2ShortArray((ArrayList) scopeTypeMap.get(id));

                Privilege priv = new Privilege(id,
                        parentID,
                        nameVal,
                        licCatVal,
                        appNameVal,
                        moduleNameVal,
                        scopeTypes,
                        isScopeRequired);
                privList.add(priv);
                // Moves to the next row; the loop ends when findNextElement returns null.
                valuesNode = XmlHelper.findNextElement(valuesNode.getNextSibling());
            }
        }
        catch (Exception ex) {
            // Any failure, including a NullPointerException from a missing data element, is
            // wrapped with its message so callers see a single exception type.
            throw new BPException(ex, ex.getLocalizedMessage());
        }
        return privList;
    }

    /**
     * Converts an ArrayList of Short objects to an array of primitive shorts
     *
     * @param list
     * @return short[]
     */
    public static short[] convert2ShortArray(ArrayList list) {
        if (list == null)
            return new short[0];
        short[] result = new short[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Each element must be a Short, or a ClassCastException is thrown; the list order is
            // kept.
            result[i] = ((Short) list.get(i)).shortValue();
        }
        return result;
    }

    /**
     * Parses the AUTHPRIVILEGESCOPE.xml file and creates a map of Privilege IDs to
     * scope types that the Privilege is applicable to.
     *
     * @param privScopeTypeFile
     */
    public static HashMap parsePrivilegeScopeTypes(File privScopeTypeFile)
            throws BPException {
        // Each row is one privilege/scope-type pair, and rows with the same AUTHPRIVILEGEID
        // collect into one list in file order, duplicates included. For example, rows (7, 2) and
        // (7, 4) give 7 -> [2, 4], which parsePrivileges turns into the array {2, 4}.
        HashMap map = new HashMap(5);
        try {
            Document ownerDocument = XmlHelper.parseXml("scopetype", privScopeTypeFile, false);
            Element root = ownerDocument.getDocumentElement();

            Node dataNode = XmlHelper.selectSingleNode(root, "data");
            Element valuesNode = XmlHelper.findNextElement(dataNode.getFirstChild());

            Map colMap = new HashMap();
            while (valuesNode != null) {
                NodeList colList = valuesNode.getElementsByTagName("col");
                colMap.clear();
                int nCols = colList.getLength();
                for (int i = 0; i < nCols; i++) {
                    Node colElement = colList.item(i);
                    Element colElem = XmlHelper.findNextElement(colElement);
                    String attrNameCol = colElem.getAttribute("name");
                    Node firstChild = colElem.getFirstChild();
                    String attrValueCol = (firstChild == null) ? "" : firstChild.getNodeValue();
                    colMap.put(attrNameCol, attrValueCol);
                }

                String idVal = (String) colMap.get("AUTHPRIVILEGEID");
                String scopeTypeVal = (String) colMap.get("SCOPETYPE");

                ID id = new ID(idVal);
                // fails early on a scope type that is not a valid short
                Short.parseShort(scopeTypeVal);
                // A list is created only when an ID is first seen, so a privilege absent from this
                // file has no key at all.
                ArrayList list = (ArrayList) map.get(id);
                if (list == null) {
                    list = new ArrayList();
                    map.put(id, list);
                }
                list.add(NumberFactory.newShort(scopeTypeVal));

                valuesNode = XmlHelper.findNextElement(valuesNode.getNextSibling());
            }
        }
        catch (Exception ex) {
            throw new BPException(ex, ex.getLocalizedMessage());
        }
        return map;
    }


    /**
     * Handles a comma-delimited list of privilege names
     *
     * @param privilegeNames : The comma-delimited list of privilege names
     * @return List of individual privilege names
     */
    public static List<String> parsePrivilegeNames(final String privilegeNames) {
        // Input that StringUtil.isEmpty accepts returns null rather than an empty list, so callers
        // must check for null.
        if (StringUtil.isEmpty(privilegeNames)) return null;
        List<String> privNames = new ArrayList<String>();

        // Every space is removed before splitting, including spaces inside a name, so " A, B C,,D
        // " becomes [A, BC, D]. Other whitespace, such as tabs, is kept.
        String[] privNamesArray = privilegeNames.replaceAll(" ", "").split(",");
        for (String privName : privNamesArray) {
            // Skips the empty pieces left by doubled or leading commas.
            if (StringUtil.isEmpty(privName)) continue;
            privNames.add(privName);
        }
        return privNames;
    }


    /**
     * Main() is used for debugging.
     */
    public static void main(String[] args) throws BPException, IOException, FileNotFoundException {
        // Needs the privilege, scope-type and license files in that order; with fewer than three
        // arguments it prints usage and returns without parsing.
        if ((args == null) || (args.length < 3)) {
            System.out.println("USAGE: java PrivilegeUtil privilegeXML privilegeScopeTypeXML licenseXML");
            System.out.println("SAMPLE:");
            System.out.println("\t java PrivilegeUtil " +
                    "t:\\AUTHPRIVILEGE.xml " +
                    "t:\\AUTHPRIVILEGESCOPE.xml " +
                    "t:\\WFOLicense.xml");
            return;
        }
        File privFile = new File(args[0]);
        File privScopeTypeFile = new File(args[1]);
        File licFile = new File(args[2]);

        Map privMap = PrivilegeUtil.parsePrivilegeMap(privFile, privScopeTypeFile, licFile);
        System.out.println(privMap);
        System.out.println("\n----------\n Total # of Privs=" + privMap.size());
    } // end main
} // end PrivilegeUtil
