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
import java.util.List;

/**
 * An object this object refers to through its foreign key field and owns: it is inserted
 * before the object (which then takes its key), written with it and deleted after it.
 */
public class ManyToOneDependentRelationship<T extends ValueObjectRich> extends OneToManyOneWayRelationship<T> {

    public ManyToOneDependentRelationship(RichObjectDAO<T> ownerDAO, DAOBase relatedDAO, int iForeignKeyField, int iRelatedKeyField, String strKey) {
        super(ownerDAO, relatedDAO, iForeignKeyField, iRelatedKeyField, strKey);
    }

    /**
     * Inserts the related objects that have no ID yet and sets the object's foreign key to the
     * key of the related object.
     */
    @Override
    public void beforeCreate(T object) throws BbmCreateException {
        // Each related object sets the foreign key in turn, so with several related objects the
        // last one's key is kept.
        for (Object obj : object.getRelatedObjects(m_strKey)) {
            ValueObjectBase related = (ValueObjectBase) obj;
            // A related object with an ID is taken as already stored and is not written on create.
            if (related.getID() == null) {
                m_relatedDAO.createObject(related);
            }
            // The foreign key is set before the object's insert, so the new row refers to the
            // related row.
            object.setFieldValue(m_iForeignKeyField, related.getFieldValue(m_iRelatedKeyField));
        }
    }

    /**
     * Writes the related objects, inserting those without an ID, and sets the object's foreign
     * key to their key.
     */
    @Override
    public void beforeUpdate(T object) throws MultiUserException, BbmUpdateException {
        try {
            for (Object obj : object.getRelatedObjects(m_strKey)) {
                ValueObjectBase related = (ValueObjectBase) obj;
                if (related.getID() == null) {
                    m_relatedDAO.createObject(related);
                } else {
                    m_relatedDAO.updateObject(related);
                }
                object.setFieldValue(m_iForeignKeyField, related.getFieldValue(m_iRelatedKeyField));
            }
        } catch (BbmCreateException e) {
            throw new BbmUpdateException(e);
        }
    }

    /**
     * Remembers the related keys of the objects about to be deleted, so they can be deleted too.
     */
    @Override
    public void beforeDelete(Collection<?> ids) throws BbmRemoveException {
        try {
            List<Object> relatedKeys = new ArrayList<Object>();
            // The objects are read before they are deleted, while their foreign keys can still be
            // read.
            for (Object obj : m_ownerDAO.getObjectsByIDs((Collection) ids)) {
                Object key = ((ValueObjectBase) obj).getFieldValue(m_iForeignKeyField);
                if (key != null) {
                    relatedKeys.add(key);
                }
            }
            // The keys are held on this instance until afterDelete, so beforeDelete and
            // afterDelete must pair up with no other delete between them.
            m_pendingDelete = relatedKeys;
        } catch (BbmFinderException e) {
            throw new BbmRemoveException(e);
        }
    }

    private List<Object> m_pendingDelete = null;

    /**
     * Deletes the related objects of the objects just deleted.
     */
    @Override
    public void afterDelete() throws BbmRemoveException {
        if (m_pendingDelete != null && !m_pendingDelete.isEmpty()) {
            // Related rows are deleted by their key field, not by ID.
            m_relatedDAO.deleteByFieldValues(m_relatedDAO.getDaoFieldInfo().getFieldName(m_iRelatedKeyField), m_pendingDelete);
        }
        // The list is cleared in every case, so an afterDelete without a preceding beforeDelete
        // deletes nothing.
        m_pendingDelete = null;
    }

    /**
     * The owned object of a copy is a new row.
     */
    @Override
    public void prepareForCopy(T object) {
        for (Object obj : object.getRelatedObjects(m_strKey)) {
            ((ValueObjectBase) obj).setID(null);
        }
    }
}
