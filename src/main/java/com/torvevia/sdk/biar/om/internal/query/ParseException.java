/*
 * Carries a query error's message and, when known, the token where it was found. The constructor
 * appends that token's 1-based column, so getMessage already shows the position.
 */
package com.torvevia.sdk.biar.om.internal.query;

/**
 * Thrown when query text is not a valid query, by the parser for its syntax and by the
 * QueryCompiler for its meaning.
 */
public class ParseException extends Exception
{
  private static final long serialVersionUID = 0L;
  
  /**
   * The token at which the error was found, or null.
   */
  public Token currentToken;
  
  /**
   * @param token the token at which the error was found, or null
   * @param message what is wrong
   */
  public ParseException(Token token, String message)
  {
    super(token == null ? message : message + " (at column " + token.beginColumn + ')');
    currentToken = token;
  }
}
