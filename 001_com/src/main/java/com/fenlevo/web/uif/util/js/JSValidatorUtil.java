package com.fenlevo.web.uif.util.js;

import com.obritix.common.localization.Localizer;
import com.fenlevo.web.uif.l10n.UIFWebBundleKey;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.validator.FieldValidator;

import java.util.ResourceBundle;

/**
 * Client-side validation of a page's fields: the validation message patterns as JavaScript
 * variables, and the script that registers a field's validator in the browser.
 */
public class JSValidatorUtil
{
	/** The message patterns of the field validators, each a variable of the same name. */
	private static final String[] VALIDATION_MESSAGE_KEYS = {
		UIFWebBundleKey.FV_FIELD_REQUIRED_MF,
		UIFWebBundleKey.FV_INVALID_LENGTH_MF,
		UIFWebBundleKey.FV_NOT_POS_INT_MF,
		UIFWebBundleKey.FV_NOT_NON_NEGATIVE_MF,
		UIFWebBundleKey.FV_NOT_NON_NEGATIVE_INT_MF,
		UIFWebBundleKey.FV_NOT_NON_NEGATIVE_NUM_MF,
		UIFWebBundleKey.FV_NOT_INT_MF,
		UIFWebBundleKey.FV_NOT_NUMERIC_MF,
		UIFWebBundleKey.FV_NOT_NUMERIC_RANGE_MF,
		UIFWebBundleKey.FV_NOT_INTEGER_RANGE_MF,
		UIFWebBundleKey.FV_REG_EXP_MISMATCH_MF,
	};

	private JSValidatorUtil()
	{
	}

	/**
	 * Adds the validation message patterns to the component's script variables.
	 */
	public static void addVDJSVars(PageComponent pc)
	{
		// The patterns come from the framework bundle, in the component's locale.
		ResourceBundle bundle = pc.getLocalizer().getBundle(PageComponent.UIF_BUNDLE);
		for (String key : VALIDATION_MESSAGE_KEYS)
		{
			// The key serves as both the script variable name and the bundle key, so renaming a
			// key renames the variable the browser scripts read.
			pc.addJSVariable(key, bundle, key);
		}
	}

	/**
	 * @return the script that registers the validator of the field in the browser, with the
	 *         message shown when the field's value is invalid
	 */
	public static String getAddFieldValidatorJS(FieldValidator validator, Localizer localizer)
	{
		// The field name and the localized message are both escaped and quoted, so quotes or line
		// breaks in a message do not break the script.
		return "addFieldValidator(" + JSUtil.createStringLiteral(validator.getFieldName()) + ", "
			+ JSUtil.createStringLiteral(validator.getErrorMessage().getLocalizedMessage(localizer)) + ");\n";
	}
}
