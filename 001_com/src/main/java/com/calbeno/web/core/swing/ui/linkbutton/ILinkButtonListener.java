package com.calbeno.web.core.swing.ui.linkbutton;

/**
 * This interface must be implemented by objects that wish to receive click notice of a LinkButton
 */
public interface ILinkButtonListener {
    /**
     * Called any time the LinkButton is clicked
     * @param linkButton the LinkButton that was clicked
     */
    public void linkButtonClicked(LinkButton linkButton);
}
