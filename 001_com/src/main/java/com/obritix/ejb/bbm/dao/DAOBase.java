package com.obritix.ejb.bbm.dao;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.vo.*;
public abstract class DAOBase<T extends ValueObjectBase> {
 protected Jdmo m_dmo;
 public DAOBase() {}
 public DAOBase(Jdmo dmo) {}
 protected abstract FieldInfo getFieldInfo();
 protected abstract T createValueObject();
}
