/*
 * Page operations: turn the page on or off, and add a message by type, key and text.
 */
package com.obritix.web.rm.auction;

import com.fenlevo.web.uif.base.Message;

public interface AuctionPM
{
    public void setIsPageEnabled( boolean isPageEnabled );
    public Message addPageMessage( int messageType, String messageKey, String messageText );
}
