/*
 * Turns query text into a tree of Nodes in two passes. First, tokenize splits the whole text into
 * a linked chain of Tokens that ends with EOF. Then one recursive-descent method per grammar rule
 * walks that chain, with m_token as the lookahead and m_prev as the last consumed token. Every
 * rule calls open before consuming anything and close afterwards, so each node spans from its
 * first token to m_prev and is then added to its parent. Rules nest by precedence (OR lowest, then
 * AND, NOT, comparison, additive, multiplicative, unary minus, primary), and each level adds a
 * node even when it holds one child.
 */
package com.torvevia.sdk.biar.om.internal.query;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Parses the platform's query language into the tree of Nodes that QueryCompiler reads:
 * <pre>
 *   SELECT [TOP n] ( * | name {, name} ) FROM table {, table}
 *     [WHERE condition] [ORDER BY expr [ASC | DESC] {, expr [ASC | DESC]}]
 * </pre>
 * Conditions are built from comparisons (=, &lt;&gt;, !=, &lt;, &gt;, &lt;=, &gt;=), [NOT] IN
 * (list), [NOT] LIKE, IS [NOT], arithmetic (+, -, *, /, unary -), parentheses, NOT, AND and OR.
 * Literals are integers, decimals, 'strings' (with '' for a quote) and NULL. Keywords are matched
 * without regard to case; the tokens keep the text as written.
 */
public class QueryParser
{
  /**
   * Maps upper-case keyword text to its token kind; any word not found here becomes an IDENTIFIER.
   * It is filled once by the static block and only read afterwards.
   */
  private static final Map s_keywords = new HashMap();
  
  static
  {
    s_keywords.put("SELECT", new Integer(Token.SELECT));
    s_keywords.put("FROM", new Integer(Token.FROM));
    s_keywords.put("WHERE", new Integer(Token.WHERE));
    s_keywords.put("ORDER", new Integer(Token.ORDER));
    s_keywords.put("BY", new Integer(Token.BY));
    s_keywords.put("ASC", new Integer(Token.ASC));
    s_keywords.put("TOP", new Integer(Token.TOP));
    s_keywords.put("DESC", new Integer(Token.DESC));
    s_keywords.put("AND", new Integer(Token.AND));
    s_keywords.put("OR", new Integer(Token.OR));
    s_keywords.put("NOT", new Integer(Token.NOT));
    s_keywords.put("IN", new Integer(Token.IN));
    s_keywords.put("LIKE", new Integer(Token.LIKE));
    s_keywords.put("IS", new Integer(Token.IS));
    s_keywords.put("NULL", new Integer(Token.NULL));
  }
  
  private final Reader m_reader;
  
  /**
   * The next token to be consumed.
   */
  private Token m_token;
  
  /**
   * The token consumed last; it closes the node being built.
   */
  private Token m_prev;
  
  public QueryParser(Reader reader)
  {
    m_reader = reader;
  }
  
  // Parse *****************************************************************************************
  
  /**
   * Reads the whole query text and returns the root node (ID 0) of its tree.
   * @throws ParseException if the text is not a query
   */
  public Node Parse()
    throws ParseException
  {
    // The whole text is tokenized before any grammar rule runs, so a bad character or an
    // unterminated string is reported even when a syntax error comes earlier in the text.
    m_token = tokenize(readAll());
    m_prev = null;
    
    // The root is built directly rather than through open and close because it has no parent to be
    // added to. Its span starts at the first token of the text.
    Node query = new Node(Node.QUERY, m_token);
    consume(Token.SELECT, "SELECT");
    projection(query);
    consume(Token.FROM, "FROM");
    tables(query);
    // WHERE and ORDER BY are both optional but must come in this order. "ORDER BY x WHERE ..."
    // leaves WHERE as the lookahead and fails at the EOF check.
    if (m_token.kind == Token.WHERE)
      where(query);
    if (m_token.kind == Token.ORDER)
      orderBy(query);
    // Any leftover token is an error. For "SELECT * FROM t x", tables stops before x, so this
    // throws Unexpected "x" at column 17.
    if (m_token.kind != Token.EOF)
      throw new ParseException(m_token, "Unexpected " + describe(m_token));
    query.setLast(m_prev);
    return query;
  }
  
  // Grammar ***************************************************************************************
  
  private void projection(Node parent)
    throws ParseException
  {
    Node node = open(Node.PROJECTION);
    if (m_token.kind == Token.TOP)
    {
      // TOP takes only an INTEGER token. TOP -1 fails because the minus is its own token, and TOP
      // 2.5 fails because 2.5 is a DECIMAL.
      consume(Token.TOP, "TOP");
      consume(Token.INTEGER, "an integer");
    }
    // A lone * is the whole projection. In "SELECT *, a" the comma is never consumed, so Parse
    // then reports Expected FROM but found ",".
    if (m_token.kind == Token.STAR)
    {
      consume(Token.STAR, "*");
    } else
    {
      consume(Token.IDENTIFIER, "a property name or *");
      while (m_token.kind == Token.COMMA)
      {
        consume(Token.COMMA, ",");
        consume(Token.IDENTIFIER, "a property name");
      }
    }
    close(node, parent);
  }
  
  private void tables(Node parent)
    throws ParseException
  {
    Node node = open(Node.TABLES);
    consume(Token.IDENTIFIER, "a table name");
    while (m_token.kind == Token.COMMA)
    {
      consume(Token.COMMA, ",");
      consume(Token.IDENTIFIER, "a table name");
    }
    close(node, parent);
  }
  
  private void where(Node parent)
    throws ParseException
  {
    Node node = open(Node.WHERE);
    consume(Token.WHERE, "WHERE");
    orExpr(node);
    close(node, parent);
  }
  
  private void orExpr(Node parent)
    throws ParseException
  {
    // Each OR operand becomes an AND_EXPR child. The OR tokens get no node of their own, so the
    // operator is implied by the node kind; the same holds for AND below.
    Node node = open(Node.OR_EXPR);
    andExpr(node);
    while (m_token.kind == Token.OR)
    {
      consume(Token.OR, "OR");
      andExpr(node);
    }
    close(node, parent);
  }
  
  private void andExpr(Node parent)
    throws ParseException
  {
    Node node = open(Node.AND_EXPR);
    notExpr(node);
    while (m_token.kind == Token.AND)
    {
      consume(Token.AND, "AND");
      notExpr(node);
    }
    close(node, parent);
  }
  
  private void notExpr(Node parent)
    throws ParseException
  {
    // At most one NOT is taken here. In "NOT NOT x" the second NOT reaches primary, which rejects
    // it as not a value.
    Node node = open(Node.NOT_EXPR);
    if (m_token.kind == Token.NOT)
      single(Node.NOT, Token.NOT, node);
    comparison(node);
    close(node, parent);
  }
  
  private void comparison(Node parent)
    throws ParseException
  {
    Node node = open(Node.COMPARISON);
    additive(node);
    // With no operator after the first operand, the comparison holds only that operand, so a bare
    // value or a parenthesised condition is accepted.
    switch (m_token.kind)
    {
    case Token.EQ :
    case Token.NE :
    case Token.LT :
    case Token.GT :
    case Token.LE :
    case Token.GE :
      
      // The COMP_OP node spans just the operator token, so the token is what tells which
      // comparison it is.
      single(Node.COMP_OP, m_token.kind, node);
      additive(node);
      break;
    
    // A NOT seen here can only start NOT IN or NOT LIKE, because a NOT at the start of the
    // condition was already taken by notExpr.
    case Token.NOT :
    case Token.IN :
    case Token.LIKE :
    case Token.IS :
      
      // The SET_OP node spans IS [NOT], [NOT] IN or [NOT] LIKE, so whether NOT is present is read
      // from its tokens. The kind variable records the form so the right operand can be chosen.
      Node op = open(Node.SET_OP);
      int kind;
      if (m_token.kind == Token.IS)
      {
        consume(Token.IS, "IS");
        if (m_token.kind == Token.NOT)
          consume(Token.NOT, "NOT");
        kind = Token.IS;
      } else
      {
        if (m_token.kind == Token.NOT)
          consume(Token.NOT, "NOT");
        // The kind is taken after the optional NOT, and anything but IN goes to the LIKE branch.
        // For example, "a NOT = 1" fails there with Expected IN or LIKE but found "=".
        kind = m_token.kind;
        if (kind == Token.IN)
          consume(Token.IN, "IN");
        else
          consume(Token.LIKE, "IN or LIKE");
      }
      close(op, node);
      
      // IN takes a parenthesised literal list. IS and LIKE take a full additive expression, so IS
      // NULL reads NULL as a literal primary.
      if (kind == Token.IN)
        list(node);
      else
        additive(node);
      break;
    }
    close(node, parent);
  }
  
  private void additive(Node parent)
    throws ParseException
  {
    Node node = open(Node.ADDITIVE);
    mult(node);
    while (m_token.kind == Token.PLUS || m_token.kind == Token.MINUS)
    {
      // Operators stay flat as ADD_OP children between operands, left to right. For example, a - b
      // + c gives MULT, ADD_OP(-), MULT, ADD_OP(+), MULT rather than nested nodes.
      single(Node.ADD_OP, m_token.kind, node);
      mult(node);
    }
    close(node, parent);
  }
  
  private void mult(Node parent)
    throws ParseException
  {
    Node node = open(Node.MULT);
    unary(node);
    while (m_token.kind == Token.STAR || m_token.kind == Token.SLASH)
    {
      // Here a STAR token means multiplication; it is read as "all properties" only in the
      // projection.
      single(Node.MUL_OP, m_token.kind, node);
      unary(node);
    }
    close(node, parent);
  }
  
  private void unary(Node parent)
    throws ParseException
  {
    Node node = open(Node.UNARY);
    // Any number of leading minus signs are taken, each as its own MINUS node. For example, --3
    // gives two MINUS children before the primary, so a negative number is never a single token.
    while (m_token.kind == Token.MINUS)
      single(Node.MINUS, Token.MINUS, node);
    primary(node);
    close(node, parent);
  }
  
  private void primary(Node parent)
    throws ParseException
  {
    Node node = open(Node.PRIMARY);
    switch (m_token.kind)
    {
    case Token.INTEGER :
    case Token.DECIMAL :
    case Token.STRING :
    case Token.NULL :
      
      // NULL is a literal, so it may appear wherever a value may, not only after IS.
      single(Node.LITERAL, m_token.kind, node);
      break;
    
    case Token.IDENTIFIER :
      
      single(Node.COLUMN, Token.IDENTIFIER, node);
      break;
    
    // Parentheses restart at orExpr, so a full condition can nest inside arithmetic. The
    // parentheses get no node but lie within the PRIMARY node's span.
    case Token.LPAREN :
      
      consume(Token.LPAREN, "(");
      orExpr(node);
      consume(Token.RPAREN, ")");
      break;
    
    default :
      
      throw new ParseException(m_token, "Expected a value, a property name or \"(\" but found " + describe(m_token));
    }
    close(node, parent);
  }
  
  /**
   * Each element is a single literal token, because QueryCompiler copies only the first token
   * of each element into the SQL.
   */
  private void list(Node parent)
    throws ParseException
  {
    Node node = open(Node.LIST);
    consume(Token.LPAREN, "(");
    do
    {
      // The comma seen by the loop test is consumed on the next pass, before the value it
      // precedes. The first pass still requires a value, so an empty list fails.
      if (m_token.kind == Token.COMMA)
        consume(Token.COMMA, ",");
      switch (m_token.kind)
      {
      case Token.INTEGER :
      case Token.DECIMAL :
      case Token.STRING :
        
        single(Node.LITERAL, m_token.kind, node);
        break;
      
      // Only INTEGER, DECIMAL and STRING tokens are accepted. NULL, names and negative numbers are
      // rejected, so IN (-1) fails at the minus.
      default :
        
        throw new ParseException(m_token, "Expected a list value but found " + describe(m_token));
      }
    } while (m_token.kind == Token.COMMA);
    consume(Token.RPAREN, ")");
    close(node, parent);
  }
  
  private void orderBy(Node parent)
    throws ParseException
  {
    Node node = open(Node.ORDER_BY);
    consume(Token.ORDER, "ORDER");
    consume(Token.BY, "BY");
    orderItem(node);
    while (m_token.kind == Token.COMMA)
    {
      consume(Token.COMMA, ",");
      orderItem(node);
    }
    close(node, parent);
  }
  
  private void orderItem(Node parent)
    throws ParseException
  {
    Node node = open(Node.ORDER_ITEM);
    additive(node);
    // The direction is optional; when present it is the item's last token, and it is consumed by
    // its own kind.
    if (m_token.kind == Token.ASC || m_token.kind == Token.DESC)
      consume(m_token.kind, "ASC or DESC");
    close(node, parent);
  }
  
  // Helpers ***************************************************************************************
  
  private Node open(int id)
  {
    // The node's span starts at the lookahead, which is why open must run before the rule consumes
    // anything.
    return new Node(id, m_token);
  }
  
  private void close(Node node, Node parent)
  {
    // The node ends at m_prev, the token consumed last. Children are added in the order they
    // close, which is their order in the text.
    node.setLast(m_prev);
    parent.addChild(node);
  }
  
  /**
   * Adds a node that covers just the next token, which must be of the given kind.
   */
  private void single(int id, int kind, Node parent)
    throws ParseException
  {
    Node node = open(id);
    // The token's own image serves as the expected text. Every caller checks the kind first, so
    // this consume does not fail.
    consume(kind, m_token.image);
    close(node, parent);
  }
  
  private void consume(int kind, String expected)
    throws ParseException
  {
    if (m_token.kind != kind)
      throw new ParseException(m_token, "Expected " + expected + " but found " + describe(m_token));
    // No rule ever consumes EOF, so m_token never advances to the null that follows it.
    m_prev = m_token;
    m_token = m_token.next;
  }
  
  private static String describe(Token t)
  {
    // EOF has an empty image, so it is named in words instead of quoted.
    return (t.kind == Token.EOF) ? "the end of the query" : '"' + t.image + '"';
  }
  
  // Tokens ****************************************************************************************
  
  private String readAll()
    throws ParseException
  {
    StringBuffer text = new StringBuffer();
    char[] buf = new char[1024];
    try
    {
      int n;
      // The reader is read in 1024-character chunks until read returns -1 at its end. An
      // IOException becomes a ParseException with no token, so the message has no column.
      while ((n = m_reader.read(buf)) > 0)
        text.append(buf, 0, n);
    }
    catch (IOException ioe)
    {
      throw new ParseException(null, "Cannot read the query: " + ioe.getMessage());
    }
    return text.toString();
  }
  
  /**
   * Splits the text into the chain of tokens, ending with an EOF token, and returns the first.
   */
  private static Token tokenize(String text)
    throws ParseException
  {
    // The head token is a placeholder that is never returned. Appending through tail avoids a
    // special case for the first token, and head.next is the real first one.
    Token head = new Token(Token.EOF, "", 0);
    Token tail = head;
    int i = 0;
    int len = text.length();
    while (true)
    {
      while (i < len && Character.isWhitespace(text.charAt(i)))
        ++i;
      if (i >= len)
        break;
      
      int start = i;
      char c = text.charAt(i);
      int kind;
      if (Character.isLetter(c) || c == '_')
      {
        // Dots count as identifier characters, so t.name is one IDENTIFIER. Keywords match only
        // whole words, so a.select stays an identifier.
        while (i < len && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_' || text.charAt(i) == '.'))
          ++i;
        // Locale.ENGLISH makes upper-casing independent of the default locale, so "like" maps to
        // LIKE even where i upper-cases to a dotted capital.
        Integer keyword = (Integer) s_keywords.get(text.substring(start, i).toUpperCase(Locale.ENGLISH));
        kind = (keyword == null) ? Token.IDENTIFIER : keyword.intValue();
      } else if (Character.isDigit(c))
      {
        while (i < len && Character.isDigit(text.charAt(i)))
          ++i;
        kind = Token.INTEGER;
        // A dot joins a number only when a digit follows it. So 3.5 is a DECIMAL, while in "3.x"
        // the INTEGER 3 is followed by a dot that fails as an unexpected character.
        if (i + 1 < len && text.charAt(i) == '.' && Character.isDigit(text.charAt(i + 1)))
        {
          ++i;
          while (i < len && Character.isDigit(text.charAt(i)))
            ++i;
          kind = Token.DECIMAL;
        }
      } else if (c == '\'')
      {
        // A quote inside the string is written twice.
        ++i;
        // The scan ends at a quote that is not doubled, so 'it''s' is one token. Its image keeps
        // the outer quotes and the doubled quote as written. An unterminated string is reported at
        // the column of its opening quote.
        while (true)
        {
          if (i >= len)
            throw new ParseException(token(Token.STRING, text, start, len), "Unterminated string");
          if (text.charAt(i) == '\'')
          {
            if (i + 1 < len && text.charAt(i + 1) == '\'')
              i += 2;
            else
              break;
          } else
            ++i;
        }
        ++i;
        kind = Token.STRING;
      } else
      {
        // n is the character after c, or 0 at the end of the text; it is used to recognise <>, <=,
        // >= and !=.
        char n = (i + 1 < len) ? text.charAt(i + 1) : 0;
        i += 1;
        switch (c)
        {
        case '(' : kind = Token.LPAREN; break;
        case ')' : kind = Token.RPAREN; break;
        case ',' : kind = Token.COMMA; break;
        case '=' : kind = Token.EQ; break;
        case '+' : kind = Token.PLUS; break;
        case '-' : kind = Token.MINUS; break;
        case '*' : kind = Token.STAR; break;
        case '/' : kind = Token.SLASH; break;
        case '<' :
          if (n == '>')
          {
            kind = Token.NE;
            ++i;
          } else if (n == '=')
          {
            kind = Token.LE;
            ++i;
          } else
            kind = Token.LT;
          break;
        case '>' :
          if (n == '=')
          {
            kind = Token.GE;
            ++i;
          } else
            kind = Token.GT;
          break;
        case '!' :
          if (n == '=')
          {
            kind = Token.NE;
            ++i;
            break;
          }
          // fall through
        default :
          // The token built here only carries the column of the bad character into the exception.
          throw new ParseException(token(Token.EOF, text, start, i), "Unexpected character '" + c + '\'');
        }
      }
      tail.next = token(kind, text, start, i);
      tail = tail.next;
    }
    // The EOF token's column is one past the text's last character. For example, with "SELECT" (6
    // characters) an error at the end points to column 7.
    tail.next = new Token(Token.EOF, "", len + 1);
    return head.next;
  }
  
  private static Token token(int kind, String text, int start, int end)
  {
    // Columns are 1-based offsets into the whole text and line breaks are not counted apart, so on
    // multi-line text a column is an offset from the start of the text.
    return new Token(kind, text.substring(start, end), start + 1);
  }
}
