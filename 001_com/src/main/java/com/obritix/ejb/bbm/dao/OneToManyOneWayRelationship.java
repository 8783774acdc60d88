package com.obritix.ejb.bbm.dao;

import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectRich;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An object this object refers to through its foreign key field, shared by many objects and
 * not owned by them: it is loaded with the object but never written with it.
 */
public class OneToManyOneWayRelationship<T extends ValueObjectRich> extends DBRelationship<T> {

    protected final int m_iForeignKeyField;
    protected final int m_iRelatedKeyField;

    /**
     * @param iForeignKeyField the field of the object holding the related object's key
     * @param iRelatedKeyField the key field of the related object
     */
    public OneToManyOneWayRelationship(RichObjectDAO<T> ownerDAO, DAOBase relatedDAO, int iForeignKeyField, int iRelatedKeyField, String strKey) {
        super(ownerDAO, relatedDAO, strKey);
        m_iForeignKeyField = iForeignKeyField;
        m_iRelatedKeyField = iRelatedKeyField;
    }

    @Override
    public void load(Collection<T> objects) throws BbmFinderException {
        // Objects with no key contribute nothing. When no object has one, no query is run at all
        // and every object gets an empty list.
        List<Object> keys = getFieldValues(objects, m_iForeignKeyField);
        Map<Object, List<ValueObjectBase>> related = keys.isEmpty()
            ? Collections.<Object, List<ValueObjectBase>>emptyMap()
            : groupByField((Collection<ValueObjectBase>) m_relatedDAO.getObjectsByFieldValues(m_iRelatedKeyField, keys), m_iRelatedKeyField);
        for (T object : objects) {
            List<ValueObjectBase> list = related.get(object.getFieldValue(m_iForeignKeyField));
            // Every object gets a list, empty when no related object holds its key, so callers
            // never see null here.
            object.setRelatedObjects(m_strKey, list == null ? Collections.emptyList() : list);
        }
    }
}
