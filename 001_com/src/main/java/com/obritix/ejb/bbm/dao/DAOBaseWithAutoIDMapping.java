package com.obritix.ejb.bbm.dao;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.vo.*;
public abstract class DAOBaseWithAutoIDMapping<T extends ValueObjectBase> extends DAOBase<T> {
 public DAOBaseWithAutoIDMapping() {}
 public DAOBaseWithAutoIDMapping(Jdmo dmo) {}
}
