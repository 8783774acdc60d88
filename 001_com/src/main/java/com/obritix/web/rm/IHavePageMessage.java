package com.obritix.web.rm;

import com.fenlevo.web.uif.base.Message;

/**
 * An interface to specify a method to add page message.
 *
 */
public interface IHavePageMessage
{
    /**
     * Add a page message with the wanted rb, without parameter if any.
     * @param type the message the wanted type
     * @param rbKey the rb key of the message content
     * @param bundle the bundle name of the message content
     * @return the Message object added.
     */
    Message addPageMessage(int type, String rbKey, String bundle);

    /**
     * Add a page message with the wanted rb, with parameter if any.
     * @param type the message the wanted type
     * @param rbKey the rb key of the message content
     * @param bundle the bundle name of the message content
     * @param params the message parameter if any
     * 
     * @return the Message object added.
     */
    Message addPageMessage(int type, String rbKey, String bundle, String[] params);
}
