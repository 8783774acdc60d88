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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A relationship between the objects of a RichObjectDAO and related objects of another DAO,
 * kept in the rich objects under the relationship key. It loads the related objects of a set
 * of objects and carries them to the database when the objects are written.
 */
public abstract class DBRelationship<T extends ValueObjectRich> {

    protected final RichObjectDAO<T> m_ownerDAO;
    protected final DAOBase m_relatedDAO;
    protected final String m_strKey;

    /**
     * The owner DAO, the related DAO and the key are fixed for the life of the relationship.
     */
    protected DBRelationship(RichObjectDAO<T> ownerDAO, DAOBase relatedDAO, String strKey) {
        m_ownerDAO = ownerDAO;
        m_relatedDAO = relatedDAO;
        m_strKey = strKey;
    }

    public String getKey() {
        return m_strKey;
    }

    /**
     * Loads the related objects of the objects into them.
     */
    public abstract void load(Collection<T> objects) throws BbmFinderException;

    /**
     * Called before the objects are inserted.
     */
    public void beforeCreate(T object) throws BbmCreateException {
    }

    /**
     * Called after the object is inserted.
     */
    public void afterCreate(T object) throws BbmCreateException {
    }

    /**
     * Called before the object is written.
     */
    public void beforeUpdate(T object) throws MultiUserException, BbmUpdateException {
    }

    /**
     * Called after the object is written.
     */
    public void afterUpdate(T object) throws MultiUserException, BbmUpdateException {
    }

    /**
     * Called before the objects of the IDs are deleted.
     */
    public void beforeDelete(Collection<?> ids) throws BbmRemoveException {
    }

    /**
     * Called after the objects given to beforeDelete are deleted.
     */
    public void afterDelete() throws BbmRemoveException {
    }

    /**
     * Prepares the related objects of a copy to be inserted with it.
     */
    public void prepareForCopy(T object) {
    }

    /**
     * Groups the objects by the value of the field.
     */
    protected static <V extends ValueObjectBase> Map<Object, List<V>> groupByField(Collection<V> objects, int iField) {
        Map<Object, List<V>> map = new HashMap<Object, List<V>>();
        for (V object : objects) {
            Object key = object.getFieldValue(iField);
            // Objects whose field is null join no group, so a lookup by null finds nothing.
            if (key == null) {
                continue;
            }
            // Each group keeps its objects in the order of the collection.
            List<V> list = map.get(key);
            if (list == null) {
                list = new ArrayList<V>();
                map.put(key, list);
            }
            list.add(object);
        }
        return map;
    }

    /**
     * Returns the distinct set values of the field of the objects.
     */
    protected static List<Object> getFieldValues(Collection<? extends ValueObjectBase> objects, int iField) {
        List<Object> values = new ArrayList<Object>();
        for (ValueObjectBase object : objects) {
            Object value = object.getFieldValue(iField);
            // Distinctness is tested with equals against the values kept so far, in the order
            // first seen. Nulls are skipped, so an empty result means no object has the field set.
            if (value != null && !values.contains(value)) {
                values.add(value);
            }
        }
        return values;
    }
}
