package com.obritix.ejb.bbm.dao;

import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectRich;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Related objects linked to the object through the rows of a junction table, each holding the
 * key of the object and the key of one related object. The related objects are not owned; the
 * junction rows are written with the object: inserted for every related object when it is
 * created and replaced when it is written.
 */
public class JunctionTableRelationship<T extends ValueObjectRich> extends DBRelationship<T> {

    private final DAOBase m_junctionDAO;
    private final int m_iKeyField;
    private final int m_iJunctionKeyField;
    private final int m_iJunctionRelatedField;
    private final int m_iRelatedKeyField;

    /**
     * @param iKeyField the key field of the object
     * @param iJunctionKeyField the junction field holding the object's key
     * @param iJunctionRelatedField the junction field holding the related object's key
     * @param iRelatedKeyField the key field of the related object
     */
    public JunctionTableRelationship(RichObjectDAO<T> ownerDAO, DAOBase relatedDAO, DAOBase junctionDAO, int iKeyField,
            int iJunctionKeyField, int iJunctionRelatedField, int iRelatedKeyField, String strKey) {
        super(ownerDAO, relatedDAO, strKey);
        m_junctionDAO = junctionDAO;
        m_iKeyField = iKeyField;
        m_iJunctionKeyField = iJunctionKeyField;
        m_iJunctionRelatedField = iJunctionRelatedField;
        m_iRelatedKeyField = iRelatedKeyField;
    }

    @Override
    public void load(Collection<T> objects) throws BbmFinderException {
        List<Object> keys = getFieldValues(objects, m_iKeyField);
        // When no object has a key, every object gets an empty list and no query is run.
        if (keys.isEmpty()) {
            for (T object : objects) {
                object.setRelatedObjects(m_strKey, Collections.emptyList());
            }
            return;
        }
        // Two queries cover all the objects: one for the junction rows of all keys, then one for
        // the related objects of all linked keys.
        Collection<ValueObjectBase> junctions = m_junctionDAO.getObjectsByFieldValues(m_iJunctionKeyField, keys);
        List<Object> relatedKeys = getFieldValues(junctions, m_iJunctionRelatedField);
        // With no linked keys the related query is skipped.
        Map<Object, List<ValueObjectBase>> related = relatedKeys.isEmpty()
            ? Collections.<Object, List<ValueObjectBase>>emptyMap()
            : groupByField((Collection<ValueObjectBase>) m_relatedDAO.getObjectsByFieldValues(m_iRelatedKeyField, relatedKeys), m_iRelatedKeyField);
        Map<Object, List<ValueObjectBase>> junctionsByKey = groupByField(junctions, m_iJunctionKeyField);
        for (T object : objects) {
            List<ValueObjectBase> list = new ArrayList<ValueObjectBase>();
            // An object with a null key finds no links, because groupByField drops nulls, and gets
            // an empty list.
            List<ValueObjectBase> links = junctionsByKey.get(object.getFieldValue(m_iKeyField));
            if (links != null) {
                for (ValueObjectBase link : links) {
                    List<ValueObjectBase> relatedObjects = related.get(link.getFieldValue(m_iJunctionRelatedField));
                    if (relatedObjects != null) {
                        // Related objects follow the order of the junction rows. A related object
                        // linked twice appears twice, and links whose related object is not found
                        // are skipped.
                        list.addAll(relatedObjects);
                    }
                }
            }
            object.setRelatedObjects(m_strKey, list);
        }
    }

    /**
     * Inserts one junction row per related object, in order.
     */
    @Override
    public void afterCreate(T object) throws BbmCreateException {
        // index is the position of the related object in the list; it is passed to the owner DAO.
        int index = 0;
        for (Object obj : object.getRelatedObjects(m_strKey)) {
            ValueObjectBase related = (ValueObjectBase) obj;
            ValueObjectBase junction = m_junctionDAO.createValueObject();
            junction.setFieldValue(m_iJunctionKeyField, object.getFieldValue(m_iKeyField));
            junction.setFieldValue(m_iJunctionRelatedField, related.getFieldValue(m_iRelatedKeyField));
            // Both key fields are set first; then the object and the owner DAO may fill further
            // junction fields before the row is inserted.
            object.getJunctionFields(m_strKey, junction, related);
            m_ownerDAO.setJunctionFieldsOnCreate(m_strKey, object, junction, related, index++);
            m_junctionDAO.createObject(junction);
        }
    }

    /**
     * Replaces the junction rows of the object with rows for its loaded related objects.
     */
    @Override
    public void afterUpdate(T object) throws MultiUserException, BbmUpdateException {
        // When the related objects were never loaded, the junction rows are left untouched, since
        // rewriting them from an empty list would drop every link.
        if (!object.areRelatedObjectsLoaded(m_strKey)) {
            return;
        }
        try {
            // All rows for the key are deleted and then reinserted, not compared one by one.
            m_junctionDAO.deleteByFieldValues(m_junctionDAO.getDaoFieldInfo().getFieldName(m_iJunctionKeyField),
                    Collections.singletonList(object.getFieldValue(m_iKeyField)));
            afterCreate(object);
        } catch (BbmRemoveException e) {
            throw new BbmUpdateException(e);
        } catch (BbmCreateException e) {
            throw new BbmUpdateException(e);
        }
    }

    /**
     * Deletes the junction rows of the objects when the key field is the ID field.
     */
    @Override
    public void beforeDelete(Collection<?> ids) throws BbmRemoveException {
        // The ids can only be matched against junction rows when the key field is the ID field.
        // Otherwise no junction rows are deleted here.
        if (m_iKeyField == m_ownerDAO.getDaoFieldInfo().getIDFieldIndex()) {
            m_junctionDAO.deleteByFieldValues(m_junctionDAO.getDaoFieldInfo().getFieldName(m_iJunctionKeyField), ids);
        }
    }
}
