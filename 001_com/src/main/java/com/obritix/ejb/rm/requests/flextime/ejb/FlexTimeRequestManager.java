package com.obritix.ejb.rm.requests.flextime.ejb;

import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;

/**
 * The request-manager for Flex-Time requests extends Time-Off request manager. A Flex Time Off is same as
 * Time-Off, except that it is connected with some make-up time.
 */
public interface FlexTimeRequestManager extends TORequestManager {

}
