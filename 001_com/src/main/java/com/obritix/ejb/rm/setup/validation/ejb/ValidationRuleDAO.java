/*
 * DAOBase subclass for validation rules. It gives the base class one shared
 * ValidationRuleFieldInfo and builds ValidationRule instances as its value objects. The Jdmo
 * constructor passes an existing connection object to the base.
 */
package com.obritix.ejb.rm.setup.validation.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;
import com.obritix.ejb.rm.setup.validation.model.ValidationRuleFieldInfo;

public class ValidationRuleDAO extends DAOBase {
  private static FieldInfo m_fieldInfo = new ValidationRuleFieldInfo();

  protected FieldInfo getFieldInfo() {
    return m_fieldInfo;
  }

  public ValidationRuleDAO() {
  }

  public ValidationRuleDAO(Jdmo dmo) {
    super(dmo);
  }

  protected ValueObjectBase createValueObject() {
    return new ValidationRule();
  }
}
