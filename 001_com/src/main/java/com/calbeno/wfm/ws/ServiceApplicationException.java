package com.calbeno.wfm.ws;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Checked exception used to report server errors to web service clients.
 */
public class ServiceApplicationException extends Exception
{
  private static final long serialVersionUID = 1L;
  private static final int MAX_TRACE_SIZE = 2500;

  /**
   * Default constructor.
   */
  public ServiceApplicationException()
  {
    super();
  }

  /**
   * @param message text added to the cause's message
   * @param cause   the underlying error
   */
  public ServiceApplicationException(String message, Throwable cause)
  {
    // The message is built as the cause's simple class name, then a space, then the caller's text
    // with the cause's message appended straight after it, with no separator. For example, "Load
    // failed: " with an IOException whose message is "disk" gives "IOException Load failed: disk".
    // A null cause throws a NullPointerException here.
    super(cause.getClass().getSimpleName() + ' ' + message + cause.getMessage(), cause);
  }

  /**
   * @param message the error message
   */
  public ServiceApplicationException(String message)
  {
    super(message);
  }

  /**
   * @param cause the underlying error
   */
  public ServiceApplicationException(Throwable cause)
  {
    // A null cause throws a NullPointerException here. If the cause has no message, the text ends
    // in "null".
    super(cause.getClass().getSimpleName() + ' ' + cause.getMessage(), cause);
  }

  /**
   * Setter counterpart of getPrintStackTrace; the value is not used.
   *
   * @param ignored ignored message
   */
  public void setPrintStackTrace(String ignored)
  {
    // Ignored - the trace always comes from getPrintStackTrace
  }

  /**
   * Don't change its name; it is read as a bean property together with setPrintStackTrace.
   *
   * @return the first part of the stack trace, at most MAX_TRACE_SIZE characters.
   */
  public String getPrintStackTrace()
  {
    final ByteArrayOutputStream array = new ByteArrayOutputStream();
    final PrintStream stream = new PrintStream(array);
    // This writes the full trace of this exception, including its causes, into memory. The result
    // is cut to the first MAX_TRACE_SIZE characters, so a 4000-character trace comes back as its
    // first 2500.
    printStackTrace(stream);
    final String stackTrace = array.toString();
    return stackTrace.substring(0, Math.min(MAX_TRACE_SIZE, stackTrace.length()));
  }
}
