package com.obritix.ejb.bbm.dao;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.vo.*;
public abstract class RichObjectDAO<T extends ValueObjectRich> extends DAOBase<T> {
 public RichObjectDAO() {}
 public RichObjectDAO(Jdmo dmo) {}
}
