package com.fenlevo.web.uif.util;

import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.validator.InLengthRangeFieldValidator;
import com.fenlevo.web.uif.validator.IsEnteredFieldValidator;
import com.fenlevo.web.uif.validator.IsIntegerFieldValidator;
import com.fenlevo.web.uif.validator.IsNumericFieldValidator;
import com.fenlevo.web.uif.validator.IsPosIntegerFieldValidator;

/**
 * Util classes to generate validators for the page components for a page;
 */
public final class ValidatorUtil {

    private ValidatorUtil() {
    }
    
    /**
     * Add a required validator for input textfield component
     * @param pc The page which the textfield locates
     * @param fldName The field name of the input textfield
     * @param rBundleBaseName The base name of the resource bundle
     */
    public static void addRequiredValidator(PageComponent pc,
                                            String fldName,
                                            String rBundleBaseName) {
        // The field name doubles as the validator's label key argument.
        pc.addValidator(new IsEnteredFieldValidator(pc, fldName, fldName, rBundleBaseName));
    }
    
    /**
     * Add an integer validator for input textfield component
     * @param pc The page which the textfield locates
     * @param fldName The field name of the input textfield
     * @param rBundleBaseName The base name of the resource bundle
     */
    public static void addIntegerValidator(PageComponent pc,
                                           String fldName,
                                           String rBundleBaseName) {
        pc.addValidator(new IsIntegerFieldValidator(pc, fldName, fldName, rBundleBaseName));
    }

    /**
     * Add an positive integer validator for input textfield component
     * @param pc The page which the textfield locates
     * @param fldName The field name of the input textfield
     * @param rBundleBaseName The base name of the resource bundle
     */
    public static void addPositiveValidator(PageComponent pc,
                                           String fldName,
                                           String rBundleBaseName) {
        pc.addValidator(new IsPosIntegerFieldValidator(pc, fldName, fldName, rBundleBaseName));
    }

    
    /**
     * Add a numeric validator for input textfield component
     * @param pc The page which the textfield locates
     * @param fldName The field name of the input textfield
     * @param rBundleBaseName The base name of the resource bundle
     */
    public static void addNumericValidator(PageComponent pc,
                                           String fldName,
                                           String rBundleBaseName) {
        pc.addValidator(new IsNumericFieldValidator(pc, fldName, fldName, rBundleBaseName));
    }
    
    /**
     * Add a length range validator for input textfield component
     * @param pc The page which the textfield locates
     * @param fldName The field name of the input textfield
     * @param rBundleBaseName The base name of the resource bundle
     * @param minsize The minimum length required by the textfield
     * @param maxsize The maximum length required by the textfield
     */
    public static void addLengthValidator(PageComponent pc,
                                          String fldName,
                                          String rBundleBaseName,
                                          int minsize, int maxsize) {
        pc.addValidator(new InLengthRangeFieldValidator(pc, fldName, fldName, rBundleBaseName, minsize, maxsize));
    }
}
