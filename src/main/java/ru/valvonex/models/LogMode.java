/*
 * Logging modes with string tokens used when the enum is mapped from settings.
 */
package ru.valvonex.models;

import ru.valvonex.mapping.value.TokenizedEnum;

public enum LogMode implements TokenizedEnum<LogMode> {
  ALL("all"),
  LOGCAT("logcat"),
  MAPI("mapi");

  public final String Token;

  LogMode(String value) {
    Token = value;
  }

  @Override
  public String getToken() {
    return Token;
  }

  /**
   * Every constant returns ALL, so the default does not depend on which constant is asked.
   */
  @Override
  public LogMode getDefault() {
    return ALL;
  }
}
