package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.workload.ejb.CoreWorkloadManager;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.ejb.core.security.LicenseUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the secure field list once per class load and, when "OrgScopedUDF" is licensed, keeps
 * extending it with org-scoped user-defined fields found later; without that license every call
 * falls through to SecureFieldUtil.
 */
public class SecureFieldUtilOrgScoped
{
	private static boolean         m_isOrgScopedUDFLicensed = false;
	private static HashSet<ID>     m_orgScopedUDFsAdded     = null;
	private static SecureFieldInfoEntry[] m_arrSecFieldInfoWithOrgScopedUDF = null;
	private static int[]               m_arrSecFieldIDsWithOrgScopedUDF = null;
	
	static
	{
		try
		{
			// If the license lookup throws, the flag stays false and the class behaves as
			// unlicensed for its whole lifetime.
			m_isOrgScopedUDFLicensed = CoreManagerFactory.getLicenseManager().isLicensed("OrgScopedUDF");
		}
		catch (CoreEJBCreateException e)
		{
			e.printStackTrace();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		
		// Must exist before getNewOrgScopedUDFSecureFields runs below, since that method reads and
		// fills this set.
		m_orgScopedUDFsAdded = new HashSet<ID>();

		m_arrSecFieldInfoWithOrgScopedUDF = null;
		if (m_isOrgScopedUDFLicensed)
		{
			ArrayList tmpList = new ArrayList();
			
            // Create an array of only those security fields that are supposed to be used based on licensing.
			@SuppressWarnings({"deprecation"})
            Set licensedAppSet = LicenseUtil.getValidLicensedItemNameSet();
  
            for(int i = 0;i < SecureFieldInfo.FULL_SECFLD_ARRAY.length;i++)
            {
               int fieldID = SecureFieldInfo.FULL_SECFLD_ARRAY[i].getID();
               // SECFLD_LICENSES is indexed by field ID, not by position in FULL_SECFLD_ARRAY, so
               // every field ID must be a valid index there.
               String lic = SecureFieldInfo.SECFLD_LICENSES[fieldID];
               // A null license entry means the field is always included; otherwise its license
               // name must be in the valid licensed set.
               if((lic == null) || licensedAppSet.contains(lic))
               {
            	   tmpList.add(SecureFieldInfo.FULL_SECFLD_ARRAY[i]);
               }
            }
            
    		Collection orgScopedUDFSecFlds = getNewOrgScopedUDFSecureFields();
    		if (orgScopedUDFSecFlds != null && !orgScopedUDFSecFlds.isEmpty())
            {
    			tmpList.addAll(orgScopedUDFSecFlds);
            }
			
			m_arrSecFieldInfoWithOrgScopedUDF = (SecureFieldInfoEntry[])
								tmpList.toArray(new SecureFieldInfoEntry[0]);
		}
		
		m_arrSecFieldIDsWithOrgScopedUDF = null;
		if (m_isOrgScopedUDFLicensed)
		{
			// This ID array is built here and rebuilt whenever addAnyNewOrgScopedUDFSecFields
			// appends fields, so it matches the field array.
			m_arrSecFieldIDsWithOrgScopedUDF = new int[m_arrSecFieldInfoWithOrgScopedUDF.length];
			for(int i = 0;i < m_arrSecFieldInfoWithOrgScopedUDF.length;i++)
	            m_arrSecFieldIDsWithOrgScopedUDF[i] = m_arrSecFieldInfoWithOrgScopedUDF[i].getID();
		}
	}

	private SecureFieldUtilOrgScoped()
	{
		// Enforce that this class cannot be instantiated.
	}
	
	/**
	 * Get those org-scoped UDFs from WorkResourceManager other than those already added individually,
	 * and identify their security field IDs
	 */
	private static Collection getNewOrgScopedUDFSecureFields()
	{
		// On any lookup failure the exception is printed and whatever was gathered so far is
		// returned, so callers get an empty or partial list, never null.
		ArrayList<SecureFieldInfoEntry> tmpList = new ArrayList<SecureFieldInfoEntry>();
		
		try
		{
			CoreWorkloadManager wrkLdMgr = BbmManagerFactory.getCoreWorkloadManager();
			WorkResourceManager wrkResMgr = BbmManagerFactory.getWorkResourceManager();
			Collection<Organization> allOrgs = wrkResMgr.getAllOrganizations();
			
			ArrayList<ID> allOrgIDs = new ArrayList<ID>();
			for(Organization org:allOrgs)
				allOrgIDs.add(org.getID());
			
			Collection<QueueAttributeDefintion> udfDefs = wrkLdMgr.getQueueAttributeDefintionsByOrgID(allOrgIDs, QueueAttributeDefintion.EMP_USER_DEFFINED_FIELD_MODULE);

			ID udfID = null;
			for(QueueAttributeDefintion udf:udfDefs)
			{
				udfID = udf.getID();
				// Skipping IDs already in the set means each UDF produces its security field only
				// once across repeated calls.
				if (m_orgScopedUDFsAdded.contains(udfID))
					continue;
				// IDs 0 to 9 only get marked as seen and get no entry; IDs from 10 up become a
				// security field whose ID equals the UDF ID.
				if (udfID.toInt() >= 0 && udfID.toInt() < 10)
				{
					// UDF ids below 10 are the regular UDF ids; they are only
					// remembered here and get no extra security field
					m_orgScopedUDFsAdded.add(udfID);
					continue;
				}
				tmpList.add(new SecureFieldInfoEntry(udfID.toInt(), 1, 
													udfID.toInt()));
				m_orgScopedUDFsAdded.add(udfID);
			}
		} 
		catch (BbmEJBCreateException e) 
		{
			e.printStackTrace();
		} 
		catch (BbmFinderException e) 
		{
			e.printStackTrace();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}//try catch find orgs and their udfs
		
		return tmpList;
	}
	
	/**
	 * Get list of all secure fields + org-scoped udfs
	 */
	public static SecureFieldInfoEntry[] getSecureFields()
	{
		// The null check covers the case where the license flag is true but the static setup did
		// not build the array.
		if (m_isOrgScopedUDFLicensed && m_arrSecFieldInfoWithOrgScopedUDF != null)
		{
			addAnyNewOrgScopedUDFSecFields();
			return m_arrSecFieldInfoWithOrgScopedUDF;
		}
		
		return SecureFieldUtil.getSecureFields();
	}
	
	/**
	 * Add any newly added Org-Scoped UDF(s) to existing list
	 */
    private static void addAnyNewOrgScopedUDFSecFields()
	{
		Collection newOrgScopedUDFSecFlds = getNewOrgScopedUDFSecureFields();
		if (newOrgScopedUDFSecFlds != null && !newOrgScopedUDFSecFlds.isEmpty())
        {
            ArrayList secureFieldInfoList = new ArrayList();
        	// Copies the current array and appends, then swaps in the new array, so earlier
        	// callers keep their own array unchanged.
        	Collections.addAll(secureFieldInfoList, m_arrSecFieldInfoWithOrgScopedUDF);
            secureFieldInfoList.addAll(newOrgScopedUDFSecFlds);
            SecureFieldInfoEntry[] newFields = (SecureFieldInfoEntry[])secureFieldInfoList.toArray(new SecureFieldInfoEntry[0]);
            int[] newIDs = new int[newFields.length];
            for(int i = 0;i < newFields.length;i++)
                newIDs[i] = newFields[i].getID();
            m_arrSecFieldInfoWithOrgScopedUDF = newFields;
            m_arrSecFieldIDsWithOrgScopedUDF = newIDs;
			
		}
	}
	
	/**
	 * Get the IDs of all secure fields + org-scoped udfs
	 */
	public static int[] getSecureFieldIDs()
	{
		if (m_isOrgScopedUDFLicensed && m_arrSecFieldIDsWithOrgScopedUDF != null)
            return m_arrSecFieldIDsWithOrgScopedUDF;
		
		return SecureFieldUtil.getSecureFieldIDs();
	}
	
    /**
     * @see com.obritix.ejb.bbm.workresource.model.SecureFieldUtil#getUserDefinedFieldIndex(int)
     * Additionally, support org-level UDF security field
     */
	public static int getUserDefinedFieldIndex(int iSecFld)
	{
		int udfIndex = SecureFieldUtil.getUserDefinedFieldIndex(iSecFld);
		if (m_isOrgScopedUDFLicensed)
		{
			if (udfIndex != -1)
				return udfIndex;
			// The > 10 test leaves out ID 10, even though getNewOrgScopedUDFSecureFields creates a
			// field for it; negative IDs are never added to the set at all.
			if (m_orgScopedUDFsAdded.contains(new ID(iSecFld)) && iSecFld > 10)
				return iSecFld;
			return -1;
		}
		else
			return udfIndex;
	}

	/**
	 * A secure field is valid if SecureFieldUtil accepts it or it maps to a user-defined field,
	 * including org-scoped ones.
	 */
	public static boolean isValidSecureField(List userDefFieldNames, int sfEntryID)
	{
		boolean isValid = false;
		isValid = SecureFieldUtil.isValidSecureField(userDefFieldNames, sfEntryID);
		if (!isValid)
		{
			// Falls back to the UDF index lookup, so org-scoped UDF IDs seen so far count as valid
			// even when SecureFieldUtil rejects them.
			int userDefFieldIndex = getUserDefinedFieldIndex(sfEntryID);
			if (userDefFieldIndex >= 0)	
				return true;
		}
		
		return isValid;
	}
	
	/**
	 * Get corresponding secure field ID for supplied user-defined field ID
	 * @param udfID
	 * @return the secure field ID, or -1 if udfID is null
	 */
	public static int getSecureFieldID(ID udfID)
	{	 
		int secFldID = -1;
		if (udfID == null)
			return secFldID;
				
    	// Regular UDF IDs 0 to 9 map to security fields 16 to 25, for example UDF 3 gives 19;
    	// every other ID, including negatives, is returned unchanged.
    	if (udfID.toInt() >= 0 && udfID.toInt() < 10)
    		return udfID.toInt() + 16;
    	else
    		return udfID.toInt();			
	}
}
