package com.obritix.ejb.bbm.skill.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.skill.model.Competency;
import com.obritix.ejb.bbm.skill.model.CompetencyFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class CompetencyDAO extends DAOBase {

  private static FieldInfo m_fieldInfo = new CompetencyFieldInfo();
  protected FieldInfo getFieldInfo() {
	  return m_fieldInfo;
  }

  public CompetencyDAO() {  }
  
  public CompetencyDAO(Jdmo dmo) {
		super(dmo);
  }

  protected ValueObjectBase createValueObject() {
	  return new Competency();
  }
  
  /**
   * @param compColl
   * @throws BbmCreateException
   * Adds, Updates or marks as deleted existing competencies according to the value of EXTERNALIDENT attribute
   * If EXTERNALIDENT not specified, then the competency is skipped.
   * if EXTERNALIDENT specifed:
   * 		If exists in DB then updates
   * 		If not exists then Adds (only if it has a name)
   * Competencies in the DB that are not in the passed collection are marked as deleted.
   * If execution completes succesfully then returns the inserted competencies, else throws exception
   * 		if any errors occur either during initialization of batch or committing the batch
   */
  public Collection saveCompetencies(Collection	compColl) 
		throws BbmCreateException, BbmFinderException, BbmUpdateException {
	  // A null or empty input returns as is and leaves stored competencies untouched rather than
	  // marking them all deleted.
	  if (compColl == null || compColl.size() <= 0) {
		  return compColl;
	  }
	  HashMap hmInsert = new HashMap();
	  HashMap hmUpdate = new HashMap();
	  HashMap hmDelete = new HashMap();
	  try {
		  // Loads every stored competency first; each starts out marked deleted and is un-marked
		  // only if the input matches it.
		  Collection coll = getObjects(""); //$NON-NLS-1$

		  if (coll != null) {
			  Iterator iter = coll.iterator();
			  while (iter.hasNext()) {
				  Competency obj = (Competency)iter.next();
				  obj.setIsDeleted(true);
				  // Stored rows sharing an ident collapse to the last one here, so only that one
				  // can be updated or deleted.
				  hmDelete.put(obj.getExternalIdent(), obj);
			  }
		  }
  

		  Iterator iter = compColl.iterator();
		  while (iter.hasNext()) {
			  Competency newObj = (Competency)iter.next();
			  String ident = newObj.getExternalIdent();
			  // Matching is by external ident alone; a stored row whose ident equals the incoming
			  // one is reused and keeps its own ID.
			  Competency obj = (Competency)hmDelete.get(ident);
			  if ( obj != null) {
				  // The incoming deleted flag overrides the true set above, so a matched
				  // competency is undeleted unless the input marks it deleted.
				  obj.setIsDeleted(newObj.getIsDeleted());
				  obj.setDescription(newObj.getDescription());
				  obj.setModificationTime(newObj.getModificationTime());
				  obj.setCreationTime(newObj.getCreationTime());
				  obj.setName(newObj.getName());
				  hmUpdate.put(ident, obj);
				  // Removing the match leaves in hmDelete only stored rows absent from the input,
				  // which are then written back flagged as deleted.
				  hmDelete.remove(ident);
			  } else {
				  // Unmatched entries need both a non-empty ident and a non-empty name to be
				  // inserted; otherwise they are silently dropped.
				  if (ident != null && ident.length() > 0) {	
					  String name = newObj.getName();
					  if (name != null && name.length() > 0) {
						  // Keyed by ident, so duplicate idents in the input keep only the last
						  // entry.
						  hmInsert.put(ident, newObj);
					  }

				  }
			  }
		  }
			
		  // Inserts, updates and deletions are only queued; nothing reaches the table until
		  // executeBatch runs.
		  if (hmInsert.size() > 0) {
			  try {
				  insertBatchObjects(hmInsert.values());
			  } catch (Exception ex) {
				  throw new BbmCreateException(ex);
			  }
		  }
		
		  if (hmUpdate.size() > 0) {
			  try {
				  updateBatchObjects(hmUpdate.values());
			  } catch (Exception ex) {
				  throw new BbmCreateException(ex);
			  }
		  }
		
		  if (hmDelete.size() > 0) {
			  try {
				  updateBatchObjects(hmDelete.values());
			  } catch (Exception ex) {
				  throw new BbmCreateException(ex);
			  }
		  }
		
		  try {
			  executeBatch();
		  } catch (Exception ex) {
			  throw new BbmCreateException(ex);
		  }
		  ArrayList retVal = new ArrayList();
		  // Only newly inserted competencies are returned, not updated or deleted ones.
		  retVal.addAll(hmInsert.values());
		  return retVal;
      } finally {
		  // Runs on success and on every exception path, including the early wrapped batch
		  // failures.
		  cleanUp();
	  }
  }

  private void insertBatchObjects(Collection coll) throws JdmoException {
	  String tblName = getDaoFieldInfo().getTableName();
	  Iterator iter = coll.iterator();
	  while (iter.hasNext()) {
		  Competency obj = (Competency)iter.next();
		  m_dmo.addBatchInsert(tblName, getMap(obj));
	  }
  }
	
  private void updateBatchObjects(Collection coll) throws JdmoException {
	  String tblName = getDaoFieldInfo().getTableName();
	  Iterator iter = coll.iterator();
	  while (iter.hasNext()) {
		  Competency obj = (Competency)iter.next();
		  m_dmo.addBatchUpdate(tblName, getMap(obj));
	  }
  }

  // Columns 1..6: external ident, name, description, creation time, modification time, deleted flag
  private HashMap getMap(Competency obj) {
	  HashMap map = new HashMap();
	  ID id = obj.getID();
	  // New objects have no ID yet, so the ID column is only set for existing rows.
	  if (id != null) {
		  map.put("ID", id);
	  }
	  map.put(CompetencyFieldInfo.getColumnName(1), obj.getExternalIdent());
	  map.put(CompetencyFieldInfo.getColumnName(2), obj.getName());
	  map.put(CompetencyFieldInfo.getColumnName(3), obj.getDescription());
	  map.put(CompetencyFieldInfo.getColumnName(4), obj.getCreationTime());
	  map.put(CompetencyFieldInfo.getColumnName(5), obj.getModificationTime());
	  map.put(CompetencyFieldInfo.getColumnName(6), new Boolean(obj.getIsDeleted()));
	  return map;
  }
}
