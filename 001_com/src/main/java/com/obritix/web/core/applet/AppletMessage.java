package com.obritix.web.core.applet;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * AppletMessage.
 */
public class AppletMessage implements Serializable {

  /**
   * Serialization UID.
   */
  static final long serialVersionUID = -3586159700117643849L;

  /**
   * Fatal.
   */
  public static final int FATAL = 0;

  /**
   * ERROR.
   */
  public static final int ERROR = 1;

  /**
   * WARNING.
   */
  public static final int WARNING = 2;

  /**
   * INFO.
   */
  public static final int INFO = 3;

  /**
   * DEBUG.
   */
  public static final int DEBUG = 4;

  /**
   * Type is one of FATAL 0 through DEBUG 4; the constructors do not check the range.
   */
  private int m_type;
  private String m_msg = "";
  /**
   * Stays empty until initExceptionMsg runs, so getFullMsg ends in a bare newline before that.
   */
  private String m_exMsg = "";
  private Exception m_ex;

  /**
   * Constructor.
   * @param type Type.
   * @param msg Message.
   */
  public AppletMessage(int type, String msg) {
    m_type = type;
    // A null msg replaces the empty default and prints as "null" in getFullMsg.
    m_msg = msg;
  }

  /**
   * Constructor.
   * @param type Type.
   * @param msg Message.
   * @param ex Exception.
   */
  public AppletMessage(int type, String msg, Exception ex) {
    this(type, msg);
    m_ex = ex;
  }

  /**
   * Returns type.
   * @return type.
   */
  public int getType() {
    return m_type;
  }

  /**
   * Returns message.
   * @return message.
   */
  public String getMsg() {
    return m_msg;
  }

  /**
   * Returns exception.
   * @return exception.
   */
  public Exception getException() {
    return m_ex;
  }

  /**
   * Returns message for exception.
   * @return message for exception.
   */
  public String getExceptionMsg() {
    return m_exMsg;
  }

  /**
   * Returns full message.
   * @return full message.
   */
  public String getFullMsg() {
    return m_msg + '\n' + m_exMsg;
  }

  /**
   * Initialize message for exception.
   */
  public void initExceptionMsg() {
    // Renders the whole stack trace, not just the exception message; without an exception the text
    // stays empty.
    if(m_ex != null) {
      CharArrayWriter caw = new CharArrayWriter();
      m_ex.printStackTrace(new PrintWriter(caw, true));
      m_exMsg = caw.toString();
    }
  }
}
