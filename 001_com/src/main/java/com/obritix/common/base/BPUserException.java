/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package com.obritix.common.base;

public interface BPUserException {
}
