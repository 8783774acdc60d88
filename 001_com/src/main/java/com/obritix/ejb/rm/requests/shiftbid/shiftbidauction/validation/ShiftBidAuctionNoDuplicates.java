/*
 * Declares a Validator for shift bid auction items, with a category from the common logging
 * package that is set up once per class under the class's fully qualified name.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.Validator;

public class ShiftBidAuctionNoDuplicates implements Validator {
    /**
     * The fully qualified class name, used as the category name on the next line.
     */
    private static final String m_validatorName = ShiftBidAuctionNoDuplicates.class.getName();
    private static final Category m_cat = Log.initCategory(m_validatorName);

    @Override
    public ValidationResult validate(Validatable item) throws Exception {
        return null;
    }

}
