/*
 * A message box for the filter summary whose constructors forward to MessagePC, one of them also
 * setting every display property in one call, and whose appendButton writes a localized button
 * that calls a script to show all messages in a dialog.
 */
package com.obritix.web.rm.auction.filter;

import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.message.MessagePC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ResourceBundle;

public class BidOptionsMessagePC extends MessagePC
{
  public BidOptionsMessagePC(RequestContext context)
  {
    super(context);
  }

  public BidOptionsMessagePC(RequestContext context, String name)
  {
    super(context, name);
  }
  
  /** 
   * Convenience method to construct both the parent message object and set all 
   * properties in a single "atomic" operation. 
   */
  public BidOptionsMessagePC(RequestContext context, String name, 
      boolean isSuppressOutputIfEmpty, boolean isOverflowEanbled,boolean isMsgPreFmtEnabled,
      boolean isButtonEnabled, String width, String height,
      String wrapperCSS, String msgStyle)
  {
    // Properties are set right after the parent is built, so the component is fully configured
    // before any caller can use it.
    super(context, name);
    setSupressOutputIfEmpty(isSuppressOutputIfEmpty);
    setIsOverflowEnabled(isOverflowEanbled);
    setMsgPreFmtEnabled(isMsgPreFmtEnabled);
    setIsButtonEnabled(isButtonEnabled);
    setWidth(width);
    setHeight(height);
    setWrapperCSS(wrapperCSS);
    setMessageStyle(msgStyle);
  }
 
  
  protected void appendButton(StringBuffer sb)
  {
    ResourceBundle bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
    String alt = i18n(bundle,"RM_SHOW_ALL_FILTERS");
    // The component's own name is passed to the script, so each box expands only its own messages;
    // a name containing a quote would break this inline string.
    String js = "expandMsgsInDialog('" + getName() + "');";
    sb.append("<button title=\"").append(alt)
      .append("\" class=\"imageButton\" style=\"width:34px; height:24px;\" onClick=\"")
      .append(js).append("\"><img id=\"pgMsgBtn_img_id\" class=\"pageMessageBtn\" src=\"")
      .append(ImageFileID.TOGGLE_MSG_BUTTON).append("\" alt=\"").append(alt)
      .append("\" /></button>");
  }
  
}
