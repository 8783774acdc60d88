package com.fenlevo.web.uif.pagecomponent.toolbar;

/**
 * A button of a dialog's toolbar: it reports its action to the dialog.
 */
public class DialogTextButton extends ToolbarTextButton
{
	/**
	 * Always the popup dialog type and enabled; style 2 gives the dialogBtn class.
	 */
	public DialogTextButton(ToolbarIF toolbar, String actionName, String label, int style)
	{
		super(toolbar, actionName, label, POPUP_DIALOG_TYPE, style, true);
	}
}
