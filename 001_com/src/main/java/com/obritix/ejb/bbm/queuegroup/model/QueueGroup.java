/*
 * Value object for one queue-to-group link: its accessors read and write ID values in the
 * inherited field store by the slot indexes QueueGroupFieldInfo defines, and that class's metadata
 * is handed to the base class.
 */
package com.obritix.ejb.bbm.queuegroup.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class QueueGroup extends ValueObjectBase {

   static final private long serialVersionUID = 1L;

   private static FieldInfo m_fieldInfo = new QueueGroupFieldInfo();

   /**
    *
    * @see com.obritix.ejb.bbm.vo.ValueObjectBase#getFieldInfo()
    */
   protected FieldInfo getFieldInfo() {
       return m_fieldInfo;
   }

   public  ID getQueueID() {
      return getFieldValueID(QueueGroupFieldInfo.QUEUEGROUP_QUEUEID);
   }

   public ID getGroupID() {
      return getFieldValueID(QueueGroupFieldInfo.QUEUEGROUP_DATASOURCEGROUPID);
   }

   public void setQueueID(ID queueID) {
      setFieldValue(QueueGroupFieldInfo.QUEUEGROUP_QUEUEID, queueID);
   }

   /**
    * The argument is stored in the data source group slot, index 1.
    */
   public void setGroupID(ID queueID) {
         setFieldValue(QueueGroupFieldInfo.QUEUEGROUP_DATASOURCEGROUPID, queueID);
  }


}
