package com.calbeno.ejb.wfm;

/**
 * A message telling of time off changes.
 */
public interface ITimeOffNotifyMessage {
}
