package com.obritix.ejb.bbm.corbafacade.model;

import com.fenlevo.common.licensing.LicensedItem;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Serializable copy of a LicensedItem; the parent is reduced to its name.
 */
public class CFLicensedItem implements Serializable
{
    private static final long serialVersionUID = 1L;    // Version ID
    
    public String parentName;				// Parent name (or Root)
    public String licensee;	                // The owner of this license
    public String name;				        // Name of an item
    public String displayName;				// Display name
    public Date expiration;	                // Expiration date of this license, null if none
    public int[] limitProperties;	        // Numeric properties related to the license
    public String[] limitPropertiesXmlAttrPrefix; // associated XML attrib names for the limit properties
    
    /**
     * The input must not be null. The two arrays are assigned as returned, not copied.
     */
    public static CFLicensedItem convert(LicensedItem from)
    {
        CFLicensedItem to = new CFLicensedItem();
        
        // The parent is cast through Object because getParent's declared type is not LicensedItem.
        // parentName stays null when there is no parent.
        LicensedItem parent = (LicensedItem) from.getParent();
        if (parent != null)
            to.parentName = parent.getName();

        to.licensee = from.getLicensee();
        to.name = from.getName();
        to.displayName = from.getDisplayName();
        to.expiration = from.getExpiration();
        to.limitProperties = from.getLimitNumbers();
        to.limitPropertiesXmlAttrPrefix = from.getLimitNumbersXmlAttrPrefix();
        
        return to;
    }
    
    public static CFLicensedItem[] convert(Collection col)
    {
    	// A null or empty collection gives a zero-length array, never null, unlike the other
    	// converters in this package.
    	if (col == null || col.size() == 0)
    		return new CFLicensedItem[0];

        CFLicensedItem[] to = new CFLicensedItem[col.size()];
        
        LicensedItem lItem = null;
        int ix = 0;
        Iterator i = col.iterator();
        while(i.hasNext())
        {
            // Every element must be a LicensedItem, or the cast throws.
            lItem = (LicensedItem) i.next();
            to[ix] = convert(lItem);
            ix++;
        }
        return(to);
    }
}
