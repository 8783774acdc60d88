/*
 * Runs a Runnable inside a Spring transaction with a configurable timeout. A new
 * TransactionTemplate is built on each call, so a later setTimeout() applies to the calls that
 * follow it.
 */
package com.calbeno.systemtest.suite.rm.support;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

public class TransactionalExecutor {

  private PlatformTransactionManager transactionManager;
  /**
   * The timeout is in seconds, as Spring's transaction timeout is.
   */
  private int timeout = 60;
  
  public TransactionalExecutor(PlatformTransactionManager transactionManager) {
    this.transactionManager = transactionManager;
  }
  
  public TransactionalExecutor setTimeout(int timeout) {
    this.timeout = timeout;
    return this;
  }
  
  public void execute(final Runnable run) {
    TransactionTemplate transactionTemplate = new TransactionTemplate(transactionManager);
    transactionTemplate.setTimeout(timeout);
    // The callback returns null because the Runnable gives no result; a runtime exception from the
    // Runnable propagates and, under Spring's default rules, rolls the transaction back.
    transactionTemplate.execute(new TransactionCallback<Object>() {
      public Object doInTransaction(TransactionStatus status) {
        run.run();
        return null; 
      }
    });
  }
  
}
