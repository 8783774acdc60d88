package com.obritix.ejb.bbm.vo;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.NumberFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Only members annotated for JAXB are bound to XML; the child maps are not annotated, so they are
 * left out.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class ValueObjectNode extends ValueObjectBase {
    static final long serialVersionUID = 4450681355569067351L;

    /**
     * Key is the child type number as Integer; the value is a HashMap from child ID to child
     * object.
     */
    private HashMap m_mapChildObjects = null;

    /**
     * The updated, created and deleted maps are keyed by type number and hold ArrayLists. They
     * stay null until the first entry of that kind.
     */
    private HashMap m_mapChildObjectsUpdated = null;

    private HashMap m_mapChildObjectsCreated = null;

    private HashMap m_mapChildObjectsDeleted = null;

    private HashSet m_setDeleteAllChildren = null;

    /**
     * default 생성자
     */
    public ValueObjectNode() {
    }

    /**
     * Constructor
     * 
     * Value Object 객체를 생성하기 위한 method.
     * 
     * @param info
     *            필드 정보
     */
    public ValueObjectNode(FieldInfo info) {
        super(info);
    }

    /**
     * VO 객체복사 메서드. 자식 객체 Map은 얕은 복사된다.
     * 
     * @return 복사된 새로운 VO
     */
    public Object clone() throws CloneNotSupportedException {
        ValueObjectNode valObjNode = (ValueObjectNode) super.clone();

        // Child properties
        if (this.m_mapChildObjects != null) {
            // Only the outer map is copied. The per-type maps and the child objects are shared
            // with the original, and the pending maps are shared as the original references.
            valObjNode.m_mapChildObjects = (HashMap) this.m_mapChildObjects
                    .clone();
        }

        return valObjNode;
    }

    /**
     * Get Child Object Map
     * 
     * 자식 객체들을 관리하는 Map 객체를 반환한다. Map 객체의 key는 자식 객체 타입 번호(Interger 객체),
     * Map value는 자식 객체 ID별 자식 객체 Map(HashMap 객체)이다.
     * 
     * @return Map 자식 객체들을 관리하는 Map 객체
     */
    public HashMap getChildObjectMap() {

        if (m_mapChildObjects == null) {
            m_mapChildObjects = new HashMap();
        }
        return m_mapChildObjects;
    }

    /**
     * Get Updated Map
     * 
     * 수정된 객체 리스트를 관리하는 Map 객체를 반환한다. Map 객체의 key는 자식 객체 타입 번호(Interger 객체),
     * Map value는 자식 객체 리스트(Collection 객체)이다.
     * 
     * @return Map 수정된 객체 리스트 관리하는 Map 객체
     */
    public HashMap getUpdateMap() {
        // May return null while nothing has been updated. The same is true of the delete, create
        // and delete-all getters.
        return m_mapChildObjectsUpdated;
    }

    /**
     * Get Deleted Map
     * 
     * 삭제 객체 리스트를 관리하는 Map 객체를 반환한다. Map 객체의 key는 자식 객체 타입 번호(Interger 객체),
     * Map value는 자식 객체 리스트(Collection 객체)이다.
     * 
     * @return Map 삭제 객체 리스트 관리하는 Map 객체
     */
    public HashMap getDeleteMap() {
        return m_mapChildObjectsDeleted;
    }

    /**
     * Get Created Map
     * 
     * 생성된 객체 리스트를 관리하는 Map 객체를 반환한다. Map 객체의 key는 자식 객체 타입 번호(Interger 객체),
     * Map value는 자식 객체 리스트(Collection 객체)이다.
     * 
     * @return Map 생성된 객체 리스트 관리하는 Map 객체
     */
    public HashMap getCreateMap() {
            
        return m_mapChildObjectsCreated;
    }

    /**
     * Get Delete All Children Set
     * 
     * 모든 자식 객체를 삭제할 자식 객체 타입 번호들의 Set 객체를 반환한다.
     * 
     * @return Set 모든 자식 객체 삭제 대상 타입 번호 Set 객체
     */
    public HashSet getDeleteAllChildrenSet() {
        return m_setDeleteAllChildren;
    }

    /**
     * Set Delete All Child Set
     * 
     * 특정 타입의 모든 자식 객체를 갱신하기 전에 삭제함.
     * 
     * @param iType
     *            자식 객체 타입 번호
     */
    public void setDeleteChildrenBeforeCreate(int iType) {

        if (m_setDeleteAllChildren == null)
            m_setDeleteAllChildren = new HashSet();

        // Several calls with the same type keep a single entry, because it is stored in a set.
        Integer objNo = NumberFactory.newInteger(iType);
        m_setDeleteAllChildren.add(objNo);
    }

    /**
     * Fill Child Object
     * 
     * 자식 객체 정보를 채워 준다.
     * 
     * @param iType
     *            자식 객체 타입 번호
     * @param obj
     *            자식 객체
     */
    public void fillChildObject(int iType, ValueObjectBase obj) {

        if (m_mapChildObjects == null)
            m_mapChildObjects = new HashMap();

        Integer no = NumberFactory.newInteger(iType);
        HashMap mapChild = (HashMap) m_mapChildObjects.get(no);
        if (mapChild == null) {
            mapChild = new HashMap();
            m_mapChildObjects.put(no, mapChild);
        }
        // A child with the same ID replaces the one already filled under this type.
        mapChild.put(obj.getID(), obj);
    }

    /**
     * Get Child Objects
     * 
     * 특정 타입의 전체 자식 객체를 반환한다. (기존 자식 + 수정 자식 - 삭제 자식 + 생성 자식)
     * 
     * @param iType
     *            자식 객첵 타입 번호
     * @return collection 특정 타입의 자식 객체들
     */
    public Collection getChildObjects(int iType) {

        // Result is persisted children, with updates overlaid by ID and deletions removed,
        // followed by created children. Created children are not merged by ID, so one with an
        // existing ID appears twice.
        HashMap mapTemp = getPersistedAndUpdatedChildObjects(iType);
        Collection colCreated = getCreatedChildObjects(iType);          
        if (colCreated != null && !colCreated.isEmpty()) {
            ArrayList arr = new ArrayList();
            if (mapTemp != null)
                arr.addAll(mapTemp.values());
            arr.addAll(colCreated);
            return arr;
        }
        // Never returns null. The empty result is the immutable Collections.EMPTY_LIST, and any
        // other result is a fresh list.
        return (mapTemp == null) ? Collections.EMPTY_LIST : new ArrayList(mapTemp.values());
    }

    /**
     * 수정 및 삭제 객체와 기존 객체를 조합하여 전달함. - 수정 객체 - 삭제 객체
     * 
     * @param iType
     *            자식 객첵 타입 번호
     * @return mapTemp 수정 또는 삭제된 자식 객체 정보를 담고 있는 HashMap
     */
    private HashMap getPersistedAndUpdatedChildObjects(int iType) {

        HashMap mapPersisted = getPersistedChildObjects(iType);
        
        Collection colUpdated = getUpdatedChildObjects(iType);
        Collection colDeleted = getDeletedChildObjects(iType);
		// With no pending updates or deletions, the live persisted map itself is returned and no
		// copy is made.
		if ((colUpdated == null || colUpdated.isEmpty()) && (colDeleted == null || colDeleted.isEmpty())) {
			return mapPersisted;
		}
			
    	// Work on a copy so the persisted map is left unchanged.
    	HashMap mapResult = new HashMap();
    	
        if (mapPersisted != null) {
            mapResult.putAll(mapPersisted);
        }

		if (colUpdated != null && colUpdated.isEmpty()==false) {
			Iterator it = colUpdated.iterator();
			while (it.hasNext()) {
				ValueObjectBase item = (ValueObjectBase)it.next();
				mapResult.put(item.getID(), item);
			}
		}

		if (colDeleted != null && colDeleted.isEmpty()==false) {
			Iterator it = colDeleted.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				// The delete list can hold value objects or bare IDs, because deleteChildObject
				// has two overloads. Entries of any other type are ignored.
				if (obj instanceof ValueObjectBase)
					mapResult.remove(((ValueObjectBase) obj).getID());
				else if (obj instanceof ID)
					mapResult.remove(obj);
			}
		}
        return mapResult;
    }

    /**
     * Get Persisted Child Objects
     * 
     * 이미 포함되어 있는 자식 객체들을 반환한다.
     * 
     * @param iType
     *            자식 객첵 타입 번호
     * @return HashMap 기존 자식 객체들
     */
    public HashMap getPersistedChildObjects(int iType) {

        if (m_mapChildObjects == null)
            return null;
        Object mapTemp = m_mapChildObjects.get(NumberFactory.newInteger(iType));
        if (mapTemp == null) {
            return null;
        }
        return (HashMap) mapTemp;
    }

    /**
     * Get Child Object By ID
     * 
     * 자식 객체 ID로 자식 객체를 반환한다.
     * 
     * @param iType
     *            자식 객첵 타입 번호
     * @param id
     *            자식 객체 ID
     * @return ValueObjectBase 자식 객체
     */
    public ValueObjectBase getChildObjectByID(int iType, ID id) {

        // Reflects pending updates and deletions but not created children, so a newly created
        // child is not found here.
        HashMap mapChild = getPersistedAndUpdatedChildObjects(iType);
        if (mapChild == null)
            return null;
        return (ValueObjectBase) mapChild.get(id);
    }

    /**
     * Clear Child Object Map
     * 
     * 자식 객체 리스트를 관리하는 Map 객체를 초기화한다.
     */
    public void clearChildObjectMap() {

        if (m_mapChildObjects == null)
            return;

        m_mapChildObjects.clear();
        // Dropping the map as well makes getChildObjectMap create a fresh one later.
        m_mapChildObjects = null;
    }

    /**
     * Clear Child Object Map
     * 
     * 자식 객체 리스트 중 특정 타입의 객체들을 초기화 한다.
     * 
     * @param iType
     *            자식 객체 타입 번호
     */
    public void clearChildObjectMap(int iType) {

        if (m_mapChildObjects == null)
            return;

        m_mapChildObjects.remove(NumberFactory.newInteger(iType));
    }

    /**
     * Create Child Object
     * 
     * 생성된 자식 객체를 생성 객체 리스트에 추가한다.
     * 
     * @param iType
     *            자식 객체 타입 번호
     * @param obj
     *            자식 객체 인스턴스
     */
    public void createChildObject(int iType, ValueObjectBase obj) {

        if (m_mapChildObjectsCreated == null) {
            m_mapChildObjectsCreated = new HashMap();
        }

        Integer objNo = NumberFactory.newInteger(iType);
        Object arrObj = m_mapChildObjectsCreated.get(objNo);
        if (arrObj == null) {
            arrObj = new ArrayList();
            m_mapChildObjectsCreated.put(objNo, arrObj);
        }
        ((ArrayList) arrObj).add(obj);

    }

    /**
     * Delete All Object
     * 
     * 객체의 모든 자식 객체를 삭제한다.
     * 
     * @param iType
     *            자식 객체 타입 번호
     */
    public void deleteAllChildren(int iType) {

        if (m_setDeleteAllChildren == null) {
            m_setDeleteAllChildren = new HashSet();
        }
        Integer objNo = NumberFactory.newInteger(iType);
        m_setDeleteAllChildren.add(objNo);

        // Pending deletes, updates and creates of this type are discarded together with the
        // persisted children; only the delete-all mark remains.
        clearDeletedChildObjectMap(iType);
        clearUpdatedChildObjectMap(iType);
        clearCreatedChildObjectMap(iType);
        clearChildObjectMap(iType);
    }

    /**
     * Update Child Object
     * 
     * 수정된 자식 객체를 수정 객체 리스트에 추가한다.
     * 
     * @param iType
     *            자식 객체 타입 번호
     * @param obj
     *            수정된 자식 객체
     */
    public void updateChildObject(int iType, ValueObjectBase obj) {

        if (m_mapChildObjectsUpdated == null) {
            m_mapChildObjectsUpdated = new HashMap();
        }

        Integer objNo = NumberFactory.newInteger(iType);
        Object arrObj = m_mapChildObjectsUpdated.get(objNo);
        if (arrObj == null) {
            arrObj = new ArrayList();
            m_mapChildObjectsUpdated.put(objNo, arrObj);
        }

        ((ArrayList) arrObj).add(obj);

    }

    /**
     * Clear Delete Child Map
     * 
     * 삭제된 자식 객체 리스트를 관리하는 Map 객체를 초기화한다.
     */
    public void clearDeletedChildObjectMap(int iType) {

        if (m_mapChildObjectsDeleted == null) {
            return;
        }
        m_mapChildObjectsDeleted.remove(NumberFactory.newInteger(iType));
    }

    /**
     * Clear Update Child Map
     * 
     * 수정된 자식 객체 리스트를 관리하는 Map 객체를 초기화한다.
     */
    public void clearUpdatedChildObjectMap(int iType) {

        if (m_mapChildObjectsUpdated == null) {
            return;
        }
        m_mapChildObjectsUpdated.remove(NumberFactory.newInteger(iType));
    }

    /**
     * Clear Create Child Map
     * 
     * 생성된 자식 객체 리스트를 관리하는 Map 객체를 초기화한다.
     */
    public void clearCreatedChildObjectMap(int iType) {

        if (m_mapChildObjectsCreated == null) {
            return;
        }
        m_mapChildObjectsCreated.remove(NumberFactory.newInteger(iType));
    }

    /**
     * Delete Child Object By Object ID
     * 
     * 자식 객체 ID를 삭제 객체 리스트에 추가한다.
     * 
     * @param iType
     *            자식 객체 타입 번호
     * @param id
     *            자식 객체 ID
     */
    public void deleteChildObject(int iType, ID id) {

        if (m_mapChildObjectsDeleted == null) {
            m_mapChildObjectsDeleted = new HashMap();
        }

        Integer objNo = NumberFactory.newInteger(iType);
        Object arrObj = m_mapChildObjectsDeleted.get(objNo);
        if (arrObj == null) {
            arrObj = new ArrayList();
            m_mapChildObjectsDeleted.put(objNo, arrObj);
        }

        ((ArrayList) arrObj).add(id);

    }

    /**
     * Delete Child Object By VO
     * 
     * 자식 객체 VO를 삭제 객체 리스트에 추가한다.
     * 
     * @param iType
     *            자식 객체 타입 번호
     * @param obj
     *            자식 객체
     */
    public void deleteChildObject(int iType, ValueObjectBase obj) {

        if (m_mapChildObjectsDeleted == null) {
            m_mapChildObjectsDeleted = new HashMap();
        }

        Integer objNo = NumberFactory.newInteger(iType);
        Object arrObj = m_mapChildObjectsDeleted.get(objNo);
        if (arrObj == null) {
            arrObj = new ArrayList();
            m_mapChildObjectsDeleted.put(objNo, arrObj);
        }

        ((ArrayList) arrObj).add(obj);

    }

    /**
     * Get Created Child Objects
     * 
     * 생성 객체 리스트를 반환한다.
     * 
     * @param iType
     *            자식 객체 타입 번호
     * @return collection 생성 객체 리스트(ArrayList로 관리)
     */
    public Collection getCreatedChildObjects(int iType) {

        if (m_mapChildObjectsCreated == null) {
            return null;
        }
        return (Collection) m_mapChildObjectsCreated.get(NumberFactory
                .newInteger(iType));
    }

    /**
     * Get Updated Child Objects
     * 
     * 수정 객체 리스트를 반환한다.
     * 
     * @param iType
     *            자식 객체 타입 번호
     * @return collection 수정 객체 리스트(ArrayList로 관리)
     */
    public Collection getUpdatedChildObjects(int iType) {

        if (m_mapChildObjectsUpdated == null) {
            return null;
        }
        return (Collection) m_mapChildObjectsUpdated.get(NumberFactory
                .newInteger(iType));
    }

    /**
     * Get Deleted Child Objects
     * 
     * 삭제 객체 리스트를 반환한다.
     * 
     * @param iType
     *            자식 객체 타입 번호
     * @return collection 삭제 객체 리스트(ArrayList로 관리)
     */
    public Collection getDeletedChildObjects(int iType) {

        if (m_mapChildObjectsDeleted == null) {
            return null;
        }
        return (Collection) m_mapChildObjectsDeleted.get(NumberFactory
                .newInteger(iType));

    }

    /**
     * Move Children from Created Map to Persist Map.
     */
    public void moveChildrenFromCreatedToPersisted() {

        // Child type numbers are assumed to run from 0 to getChildCount() - 1.
        for (int childType = 0; childType < this.getFieldInfo().getChildCount(); childType++) {
            Collection createdChildren = this
                    .getCreatedChildObjects(childType);
            if (createdChildren != null && !createdChildren.isEmpty()) {
                Iterator itr = createdChildren.iterator();
                while (itr.hasNext()) {
                    ValueObjectBase createdChild = (ValueObjectBase) itr.next();
                    // Grandchildren are moved first, so the whole created subtree becomes
                    // persisted.
                    if (createdChild instanceof ValueObjectNode)
                        ((ValueObjectNode)createdChild).moveChildrenFromCreatedToPersisted();

                    this.fillChildObject(childType, createdChild);
                }

                // The created list is emptied but stays in the map under its type.
                createdChildren.clear();

            }
        }
    }
    
    /**
     * Value Equal 을 확인한다.
     * 
     * 1. 본 Value Object의 속성 값과 Argument로 넘어온 Value Object의 속성 값이 동일한지를 체크한다.
     * 한 VO의 속성개수 : super class 속성개수 + 본 속성 개수
     * 2. 각 child properties도 동일한 크기
     * 3. 각 child의 Value Equal 이 같은지 체크.
     * 
     * @param otherObj
     *            비교 대상 객체
     * @return boolean Value Equal 이면 True, 그렇지않으면 False 리턴
     */

    public boolean isValueEqual( ValueObjectBase otherObj ) {
        
        boolean isValueEqual = super.isValueEqual( otherObj );
        if( isValueEqual == false ) 
            return false;
        
        FieldInfo fieldInfo = this.getFieldInfo();
        int nFields = fieldInfo.getChildCount();
        
        Collection childObjects = null;
        Collection otherChildObjects = null;
        ValueObjectBase base = null;
        for( int i = 0; i < nFields; i++ ) {
            childObjects = this.getChildObjects( i );
            // Assumes otherObj is a ValueObjectNode with the same child types; if it is not, the
            // cast throws ClassCastException.
            otherChildObjects = ((ValueObjectNode)otherObj).getChildObjects( i );
            
            // getChildObjects never returns null, so comparing sizes is enough when both sides are
            // empty.
            if( childObjects.size() != otherChildObjects.size() ) return false;
            
            Iterator it = childObjects.iterator();
            while( it.hasNext() ) {
                base = (ValueObjectBase)it.next();
                // Children are matched by ID, not by position. Whether a missing match, passed as
                // null, is rejected depends on the child's isValueEqual.
                if( base.isValueEqual( findObjectByID( otherChildObjects, base.getID() ) ) == false ) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    public static ValueObjectBase findObjectByID( Collection col, ID id ){
        
        ValueObjectBase base = null;
        
        Iterator i = col.iterator();
        while( i.hasNext() ) {
            base = (ValueObjectBase)i.next();
            
            // The first match wins. A child with a null ID throws NullPointerException.
            if( base.getID().equals( id ) )
                return base;
        }
        
        return null;
    }
}
