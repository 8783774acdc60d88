/*
 * Every helper here returns the button it adds, so the caller can still set its script, condition
 * or list options. Buttons are appended to the toolbar's element list, so the order of calls is
 * the order they are shown in. The label key and the action are fixed for each helper; only
 * whether the button starts enabled is the caller's choice.
 */
package com.fenlevo.web.uif.pagecomponent.toolbar;

import com.fenlevo.web.uif.keys.PageAction;
import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * Adds the standard buttons to a toolbar: each posts its standard action and is labelled from the
 * framework's bundle.
 */
public class ToolbarUtil
{
	/**
	 * Reads the framework's UIF bundle, not the common bundle that ToolbarPC.i18nCore uses.
	 */
	private static String label(ToolbarPC toolbar, String key)
	{
		return toolbar.i18n(PageComponent.UIF_BUNDLE, key);
	}

	/**
	 * Posts the same SAVE action with the same label as addSaveBtn. Only the button type differs,
	 * and it makes the page's inputs be checked before the page is submitted.
	 */
	public static ToolbarTextButton addValidateSaveBtn(ToolbarPC toolbar, boolean isEnabled)
	{
		return toolbar.addValidateSubmitTextButton(PageAction.SAVE, label(toolbar, "TOOLBAR_SAVE"), isEnabled);
	}

	public static ToolbarTextButton addSaveBtn(ToolbarPC toolbar, boolean isEnabled)
	{
		return toolbar.addSubmitTextButton(PageAction.SAVE, label(toolbar, "TOOLBAR_SAVE"), isEnabled);
	}

	public static ToolbarTextButton addResetBtn(ToolbarPC toolbar, boolean isEnabled)
	{
		return toolbar.addResetTextButton(PageAction.RESET, label(toolbar, "TOOLBAR_RESET"), isEnabled);
	}

	public static ToolbarTextButton addDeleteBtn(ToolbarPC toolbar, boolean isEnabled)
	{
		return toolbar.addDeleteTextButton(PageAction.DELETE, label(toolbar, "TOOLBAR_DELETE"), isEnabled);
	}

	public static ToolbarTextButton addEditBtn(ToolbarPC toolbar, boolean isEnabled)
	{
		return toolbar.addSubmitTextButton(PageAction.EDIT, label(toolbar, "TOOLBAR_EDIT"), isEnabled);
	}

	public static ToolbarTextButton addAddBtn(ToolbarPC toolbar, boolean isEnabled)
	{
		return toolbar.addSubmitTextButton(PageAction.ADD, label(toolbar, "TOOLBAR_ADD"), isEnabled);
	}

	/**
	 * The action posted is PageAction.NEW, though the label comes from the TOOLBAR_CREATE key.
	 */
	public static ToolbarTextButton addCreateBtn(ToolbarPC toolbar, boolean isEnabled)
	{
		return toolbar.addSubmitTextButton(PageAction.NEW, label(toolbar, "TOOLBAR_CREATE"), isEnabled);
	}

	public static ToolbarTextButton addRefreshBtn(ToolbarPC toolbar, boolean isEnabled)
	{
		return toolbar.addSubmitTextButton(PageAction.REFRESH, label(toolbar, "TOOLBAR_REFRESH"), isEnabled);
	}

	/**
	 * Closes the popup window and passes CANCEL to its opener.
	 */
	public static ToolbarTextButton addCloseWindowCancelBtn(ToolbarPC toolbar, boolean isEnabled)
	{
		return toolbar.addCloseWindowTextButton(PageAction.CANCEL, label(toolbar, "TOOLBAR_CANCEL"), isEnabled);
	}

	public static ToolbarTextButton addCloseWindowDoneBtn(ToolbarPC toolbar, boolean isEnabled)
	{
		return toolbar.addCloseWindowTextButton(PageAction.DONE, label(toolbar, "TOOLBAR_DONE"), isEnabled);
	}

	/**
	 * Posts DONE under the same label as addCloseWindowDoneBtn, but it submits the page once the
	 * user confirms instead of closing the window.
	 */
	public static ToolbarTextButton addConfirmDoneBtn(ToolbarPC toolbar, boolean isEnabled)
	{
		return toolbar.addConfirmSubmitTextButton(PageAction.DONE, label(toolbar, "TOOLBAR_DONE"), isEnabled);
	}
}
