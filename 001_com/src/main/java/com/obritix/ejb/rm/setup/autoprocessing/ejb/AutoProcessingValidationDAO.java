/*
 * Keeps the AUTOPROCESSINGVALIDATION rows of an auto processing rule in step with the rule's list
 * of validations. Create and update first give each validation a validation rule ID, looking it up
 * by bundle key in a per-instance cache loaded once from the validation rule manager. Update loads
 * the stored rows and matches them to the new entries by approval flag plus validation rule ID. It
 * inserts only the unmatched new entries and deletes only the unmatched stored rows. Reads join
 * VALIDATIONRULE to add each row's bundle key and validator, and group the results by rule ID.
 */
package com.obritix.ejb.rm.setup.autoprocessing.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingValidation;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingValidationFieldInfo;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AutoProcessingValidationDAO extends DAOBase
{
   /**
    * Cache of validation rule key to validation rule ID, built on first use by getValidationRules
    * and kept for the life of this DAO instance.
    */
   private Map m_validationRules;
   
   private static Category m_cat = Log.initCategory(AutoProcessingValidationDAO.class.getName());
   protected Category getCategory()
   {
      return m_cat;
   }
   
   //The static part of the field info.
   private static FieldInfo m_fieldInfo = new AutoProcessingValidationFieldInfo();
   protected FieldInfo getFieldInfo()
   {
      return m_fieldInfo;
   }
   
   public AutoProcessingValidationDAO()
   {   
   }
   
   public AutoProcessingValidationDAO(Jdmo dmo)
   {
      super(dmo);
   }
   
   /**
    * Creates the requested object.
    */
   protected ValueObjectBase createValueObject()
   {
      return new AutoProcessingValidation();
   }

   /**
    * A null or empty list inserts nothing; otherwise each validation is stamped with the rule's ID
    * and resolved by bundle key if it has no validation rule ID before insertion.
    */
   public void createObjects(AutoProcessingRule rule) throws Exception
   {
      Collection list = rule.getAutoProcessingValidations();
      if (list == null || list.size() == 0)
      {
         return;
      }
      ID pAutoProcessingRuleID = rule.getID();

      Iterator itr = list.iterator();
      while(itr.hasNext())
      {
         AutoProcessingValidation val = (AutoProcessingValidation)itr.next();
         val.setAutoProcessingRuleID(pAutoProcessingRuleID);
         getValidationRuleID(val);
         createObject(val);
      }
   }

   /**
    * Matched entries are removed from the rule's own collection as well as from the loaded list,
    * so afterwards the rule's collection holds only the newly inserted validations. Example:
    * stored (flag 1, rule A) and (flag 0, rule B), new (flag 1, rule A) and (flag 2, rule B): A is
    * left alone, B with flag 2 is inserted and B with flag 0 is deleted.
    */
   public void updateObjects(AutoProcessingRule rule) throws Exception
   {
      ID autoProcessingRuleId = rule.getID();
      Collection newList = rule.getAutoProcessingValidations();

      if (newList.size() != 0)
      {
      // Rule IDs are resolved before matching, since matching is keyed by validation rule ID.
      Iterator itr = newList.iterator();
      while(itr.hasNext())
      {
         AutoProcessingValidation val = (AutoProcessingValidation)itr.next();
         getValidationRuleID(val);
      }
   }

      Collection oldList = findByAutoProcessingId(autoProcessingRuleId);
   
      // Get the link between the Ids and objects so they can be compared accurately.
      HashMap[] newSet = getHashMap(newList);
      HashMap[] oldSet = getHashMap(oldList);
      
      if (oldList.size() != 0 && newList.size() != 0)
      {
         //First take them out of the old and new lists.
         Iterator itr = new ArrayList(newList).iterator();
         // Iterating over a copy lets matched entries be removed from newList inside the loop
         // without a ConcurrentModificationException.
         Object newObj, oldObj;
         while(itr.hasNext())
         {
            AutoProcessingValidation val = (AutoProcessingValidation)itr.next();
            
            int idx = val.getApprovalFlag();
            Object key = val.getValidationRuleID();
            //If the objects with that id are in both sets then remove them as they aren't needed.
            if ((newObj = newSet[idx].get(key)) != null && (oldObj = oldSet[idx].get(key)) != null)
            {
               newList.remove(newObj);
               oldList.remove(oldObj);
            }
         }
      }

      // Now new list should only have new values, old list only old values
      if (newList.size() != 0)
      {
         Iterator itr = newList.iterator();
         while(itr.hasNext())
         {
            AutoProcessingValidation val = (AutoProcessingValidation)itr.next();
            val.setAutoProcessingRuleID(rule.getID());
            // The ID is cleared so that each leftover entry is inserted without any ID it came in
            // with.
            val.setID(null);
            createObject(val);
         }
      }
      if (oldList.size() != 0)
      {
         Iterator itr = oldList.iterator();
         // Stored rows with no match in the new list are deleted together by their IDs.
         Collection ids = new ArrayList(oldList.size());
         while(itr.hasNext())
         {
            AutoProcessingValidation val = (AutoProcessingValidation)itr.next();
            ids.add(val.getID());
         }
         deleteObjects(ids);
      }
   }
   
   /**
    * This method deletes all of the AutoProcessingValidations associated with the autoProcessingRuleID
    */   
   public void deleteByAutoProcessingRuleID(ID pAutoProcessingRuleID) throws Exception
   {
      // Removes every validation of the rule, whatever its approval flag, in one parameterized
      // statement.
      StringBuffer lStmt = new StringBuffer(" DELETE AUTOPROCESSINGVALIDATION ");
      lStmt.append(" WHERE AUTOPROCESSINGRULEID = ?");

      Object[] parm = new Object[1];
      parm[0] = pAutoProcessingRuleID;
      m_dmo.executePCommand(lStmt.toString(), parm);
   }
   
   public Collection findByAutoProcessingId(ID autoProcessingRuleId) throws Exception
   {
      // Wraps the single ID for the batch finder; a rule with no rows gets the immutable
      // Collections.EMPTY_LIST, so callers must check the size before removing from the result, as
      // updateObjects does.
      Collection autoProcessingRuleIds = new ArrayList(1);
      autoProcessingRuleIds.add(autoProcessingRuleId);
      Map map = findByAutoProcessingIds(autoProcessingRuleIds);

      Collection results = null;
      if (map != null)
      {
         results = (Collection)map.get(autoProcessingRuleId);
      }
      if (results == null)
      {
         results = Collections.EMPTY_LIST;
      }
      return results;
   }

   /**
    * This method loads all of the AutoProcessingValidations
    * that belong to the given auto processing rules.  The objects are returned
    * in a HashMap grouped by auto processing rule ID.
    * @return HashMap key by auto processing rule ID, list contains AutoProcessingValidationVO
    */
   public Map findByAutoProcessingIds(Collection autoProcessingRuleIds) throws Exception
   {
      // Create a HashMap to return the data with.
      Map results = new HashMap(31);

      // The inner join drops any validation whose validation rule ID has no VALIDATIONRULE row.
      StringBuffer strQuery = getSelectStatement();
      strQuery.append(", B.BUNDLEKEY, B.VALIDATOR ");
      strQuery.append(" FROM AUTOPROCESSINGVALIDATION A, VALIDATIONRULE B ");
      strQuery.append(" WHERE A.VALIDATIONRULEID = B.ID ");
      strQuery.append(" AND A.AUTOPROCESSINGRULEID IN ");
      strQuery.append(m_dmo.createInClause(autoProcessingRuleIds));
      strQuery.append(" ORDER BY AUTOPROCESSINGRULEID ");


      JdmoQuery jQuery = m_dmo.createQuery(strQuery.toString(), JdmoQuery.TYPE_PREPARED);
      JdmoRowset rs = m_dmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      while(rs.next())
      {
         AutoProcessingValidation vo = (AutoProcessingValidation)readObjectFromDB(rs);
         vo.setBundleKey(rs.getString("BUNDLEKEY"));
         vo.setValidator(rs.getString("VALIDATOR"));

         // A rule ID gets its list on its first row, so rule IDs with no rows never appear as
         // keys.
         ArrayList al = (ArrayList)results.get(vo.getAutoProcessingRuleID());
         if (al == null)
         {
            results.put(vo.getAutoProcessingRuleID(), (al = new ArrayList(5)));
         }
         al.add(vo);
      }
      rs.close();
      return results;
   }
      
   /**
    * The approval flag indexes the array, so it must be 0, 1 or 2. Within one flag, a later entry
    * with the same rule ID replaces the earlier one in the map.
    */
   private HashMap[] getHashMap(Collection list)
   {
      HashMap[] results = {new HashMap(31), new HashMap(31), new HashMap(31) };
      Iterator itr = list.iterator();
      while(itr.hasNext())
      {
         AutoProcessingValidation val = (AutoProcessingValidation)itr.next();

         // Store the object by its approvalFlag
         results[val.getApprovalFlag()].put(val.getValidationRuleID(), val); //Its key is its validation rule id
      }
      return results;
   }
      
   /**
    * A null result from the manager still caches an empty map, and rules added later are not seen
    * by this instance.
    */
   private Map getValidationRules() throws Exception
   {
      if (m_validationRules != null)
      {
         return m_validationRules;
      }

      m_validationRules = new HashMap(31);
    Collection results = RmManagerFactory.getInstance().getValidationRuleManager()
         .getValidationRules();
      if (results != null)
      {
         Iterator itr = results.iterator();
         while(itr.hasNext())
         {
            ValidationRule vr = (ValidationRule)itr.next();
            m_validationRules.put(vr.getKey(), vr.getID());
         }
      }
      return m_validationRules;
   }
   
   /**
    * Returns null when no validation rule has this key.
    */
   private ID getValidationRuleID(String bundleKey) throws Exception
   {
      Map map = getValidationRules();
      return (ID)map.get(bundleKey);
   }
   
   /**
    * Check if the AutoProcessingValidation has the ValidationRuleId there, and otherwise looks it up by bundle key and adds it
    */
   private ID getValidationRuleID(AutoProcessingValidation val) throws Exception
   {
      ID id = val.getValidationRuleID();
      if (id == null)
      {
         String bundleKey = val.getBundleKey();
         if (bundleKey != null)
         {
            val.setValidationRuleId(id = getValidationRuleID(bundleKey));
         }
      }
      return id;
   }
}
