/*
 * Holds one lexical unit of query text as built by QueryParser.tokenize: its kind, the exact
 * substring it covers and its 1-based column. Tokens are created only within this package and are
 * linked through next as they are scanned, so the parser walks a query by following next from the
 * first token. The image keeps the original case and, for strings, the enclosing quotes and any
 * doubled inner quotes. The final EOF token has an empty image and a column one past the end of
 * the text.
 */
package com.torvevia.sdk.biar.om.internal.query;

/**
 * One token of query text. The tokens of a query form one chain, linked by <code>next</code> in
 * the order of the text and ending with an EOF token.
 * <p>
 * The token kinds are read by QueryCompiler: ASC (6), DESC (8), NOT (11), INTEGER (19),
 * IDENTIFIER (21), EQ (23), NE (24) and MINUS (30) must keep their values.
 */
public class Token
{
  public static final int EOF = 0;
  public static final int SELECT = 1;
  public static final int FROM = 2;
  public static final int WHERE = 3;
  public static final int ORDER = 4;
  public static final int BY = 5;
  public static final int ASC = 6;
  public static final int TOP = 7;
  public static final int DESC = 8;
  public static final int AND = 9;
  public static final int OR = 10;
  public static final int NOT = 11;
  public static final int IN = 12;
  public static final int LIKE = 13;
  public static final int IS = 14;
  public static final int NULL = 15;
  public static final int STRING = 16;
  public static final int DECIMAL = 17;
  public static final int LPAREN = 18;
  public static final int INTEGER = 19;
  public static final int RPAREN = 20;
  public static final int IDENTIFIER = 21;
  public static final int COMMA = 22;
  public static final int EQ = 23;
  public static final int NE = 24;
  public static final int LT = 25;
  public static final int GT = 26;
  public static final int LE = 27;
  public static final int GE = 28;
  public static final int PLUS = 29;
  public static final int MINUS = 30;
  public static final int STAR = 31;
  public static final int SLASH = 32;
  
  /**
   * One of the kind constants above.
   */
  public int kind;
  
  /**
   * The text of the token as written in the query.
   */
  public String image;
  
  /**
   * The next token of the query, or null after EOF.
   */
  public Token next;
  
  /**
   * The column (1-based) of the token's first character.
   */
  public int beginColumn;
  
  Token(int kind, String image, int beginColumn)
  {
    this.kind = kind;
    this.image = image;
    this.beginColumn = beginColumn;
  }
  
  public String toString()
  {
    return image;
  }
}
