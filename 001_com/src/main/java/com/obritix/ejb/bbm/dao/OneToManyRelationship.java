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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Children owned by the object: each child holds the object's key in its foreign key field.
 * The children are inserted, written and deleted with the object.
 */
public class OneToManyRelationship<T extends ValueObjectRich> extends DBRelationship<T> {

    private final int m_iKeyField;
    private final int m_iChildForeignKeyField;

    /**
     * @param iKeyField the field of the object its children refer to
     * @param iChildForeignKeyField the field of a child holding the object's key
     */
    public OneToManyRelationship(RichObjectDAO<T> ownerDAO, DAOBase childDAO, int iKeyField, int iChildForeignKeyField, String strKey) {
        super(ownerDAO, childDAO, strKey);
        m_iKeyField = iKeyField;
        m_iChildForeignKeyField = iChildForeignKeyField;
    }

    @Override
    public void load(Collection<T> objects) throws BbmFinderException {
        List<Object> keys = getFieldValues(objects, m_iKeyField);
        // An empty key list skips the child query altogether, so getObjectsByFieldValues is never
        // called with no values.
        Map<Object, List<ValueObjectBase>> children = keys.isEmpty()
            ? Collections.<Object, List<ValueObjectBase>>emptyMap()
            : groupByField((Collection<ValueObjectBase>) m_relatedDAO.getObjectsByFieldValues(m_iChildForeignKeyField, keys), m_iChildForeignKeyField);
        for (T object : objects) {
            List<ValueObjectBase> list = children.get(object.getFieldValue(m_iKeyField));
            // An object without stored children gets an empty list, not null.
            object.setRelatedObjects(m_strKey, list == null ? Collections.emptyList() : list);
        }
    }

    /**
     * Inserts the children with the object's key set and the owner's child fields applied.
     */
    @Override
    public void afterCreate(T object) throws BbmCreateException {
        for (Object obj : object.getRelatedObjects(m_strKey)) {
            ValueObjectBase child = (ValueObjectBase) obj;
            // This runs after the owner row is inserted (see RichObjectDAO.createObject), so the
            // key field already holds the value the child must refer to.
            child.setFieldValue(m_iChildForeignKeyField, object.getFieldValue(m_iKeyField));
            // The object's own child fields are applied first, then the DAO hook, so the hook can
            // override them.
            object.getChildFields(m_strKey, child);
            m_ownerDAO.setChildFieldsOnCreate(m_strKey, object, child);
            m_relatedDAO.createObject(child);
        }
    }

    /**
     * Brings the stored children in line with the loaded ones: stored children no longer present
     * are deleted, present ones with an ID are written and ones without an ID are inserted.
     */
    @Override
    public void afterUpdate(T object) throws MultiUserException, BbmUpdateException {
        // Only a loaded list says which children should exist. Without one, the stored children
        // are left untouched rather than deleted.
        if (!object.areRelatedObjectsLoaded(m_strKey)) {
            return;
        }
        try {
            Object key = object.getFieldValue(m_iKeyField);
            // Children without an ID are new and can't match a stored row, so only existing IDs
            // are kept.
            Set<Object> keep = new HashSet<Object>();
            for (Object obj : object.getRelatedObjects(m_strKey)) {
                ValueObjectBase child = (ValueObjectBase) obj;
                if (child.getID() != null) {
                    keep.add(child.getID());
                }
            }
            List<Object> toDelete = new ArrayList<Object>();
            // Stored children are compared by ID with the loaded ones. E.g. stored {1, 2, 3} and
            // loaded {2, new}: 1 and 3 are deleted, 2 is written and the new one is inserted.
            for (Object obj : m_relatedDAO.getObjectsByFieldValues(m_iChildForeignKeyField, Collections.singletonList(key))) {
                ValueObjectBase stored = (ValueObjectBase) obj;
                if (!keep.contains(stored.getID())) {
                    toDelete.add(stored.getID());
                }
            }
            if (!toDelete.isEmpty()) {
                m_relatedDAO.deleteObjects(toDelete);
            }
            // Every loaded child is pointed at this owner's key, including ones that carried
            // another key.
            for (Object obj : object.getRelatedObjects(m_strKey)) {
                ValueObjectBase child = (ValueObjectBase) obj;
                child.setFieldValue(m_iChildForeignKeyField, key);
                object.getChildFields(m_strKey, child);
                if (child.getID() == null) {
                    m_ownerDAO.setChildFieldsOnCreate(m_strKey, object, child);
                    m_relatedDAO.createObject(child);
                } else {
                    m_ownerDAO.setChildFieldsOnUpdate(m_strKey, object, child);
                    m_relatedDAO.updateObject(child);
                }
            }
        } catch (BbmFinderException e) {
            // Finder, remove and create failures reach the caller as an update failure, with the
            // cause kept.
            throw new BbmUpdateException(e);
        } catch (BbmRemoveException e) {
            throw new BbmUpdateException(e);
        } catch (BbmCreateException e) {
            throw new BbmUpdateException(e);
        }
    }

    /**
     * Deletes the children of the objects, found by the objects' keys when the key field is the
     * ID field.
     */
    @Override
    public void beforeDelete(Collection<?> ids) throws BbmRemoveException {
        // The ids are owner IDs, so children can be found by them only when the key field is the
        // ID field. Otherwise no child is deleted here.
        if (m_iKeyField == m_ownerDAO.getDaoFieldInfo().getIDFieldIndex()) {
            m_relatedDAO.deleteByFieldValues(m_relatedDAO.getDaoFieldInfo().getFieldName(m_iChildForeignKeyField), ids);
        }
    }

    /**
     * The children of a copy are new rows.
     */
    @Override
    public void prepareForCopy(T object) {
        // Children with a null ID are inserted as new rows by afterCreate, which also sets their
        // foreign key to the copy's key.
        for (Object obj : object.getRelatedObjects(m_strKey)) {
            ((ValueObjectBase) obj).setID(null);
        }
    }
}
