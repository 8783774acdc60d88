/*
 * Swap board response that wraps a list of shift swap postings under the "swapBoard" root element.
 */
package com.calbeno.web.rm.rest.entity.shiftswap;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "swapBoard")
public class SwapBoardEntity extends AbstractWFOEntity {

    /**
     * Final and without a setter; callers fill it through getPostings.
     */
    private final List<ShiftSwapPostingEntity> postings = new ArrayList<>();

    public List<ShiftSwapPostingEntity> getPostings() {
        return postings;
    }

}
