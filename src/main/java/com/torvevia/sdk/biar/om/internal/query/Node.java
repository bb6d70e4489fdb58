/*
 * Each node knows its kind, its parent, its ordered children and its first and last tokens. A node
 * is made with its first token, linked into the tree by addChild and given its last token by
 * setLast. These two setters are package-private, so only code in this package can build or change
 * a tree. Other code reads it through getID, getFirst, getLast, jjtGetParent, jjtGetNumChildren
 * and jjtGetChild.
 */
package com.torvevia.sdk.biar.om.internal.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the parse tree that QueryParser builds. Each node covers the tokens from getFirst() to
 * getLast() on the token chain.
 * <p>
 * The node IDs are read by QueryCompiler and must keep their values.
 */
public class Node
{
  /** SELECT Projection FROM Tables [Where] [OrderBy] */
  public static final int QUERY = 0;
  /** [TOP n] ( '*' | name {',' name} ) */
  public static final int PROJECTION = 1;
  /** name {',' name} */
  public static final int TABLES = 2;
  /** WHERE OrExpr */
  public static final int WHERE = 4;
  /** AndExpr {OR AndExpr} */
  public static final int OR_EXPR = 5;
  /** NotExpr {AND NotExpr} */
  public static final int AND_EXPR = 6;
  /** [Not] Comparison */
  public static final int NOT_EXPR = 7;
  /** NOT */
  public static final int NOT = 8;
  /** Additive [CompOp Additive | SetOp (List | Additive)] */
  public static final int COMPARISON = 9;
  /** Mult {AddOp Mult} */
  public static final int ADDITIVE = 10;
  /** Unary {MulOp Unary} */
  public static final int MULT = 11;
  /** {Minus} Primary */
  public static final int UNARY = 12;
  /** '-' */
  public static final int MINUS = 13;
  /** Literal | Column | '(' OrExpr ')' */
  public static final int PRIMARY = 14;
  /** one integer, decimal, string or NULL token */
  public static final int LITERAL = 15;
  /** one identifier */
  public static final int COLUMN = 16;
  /** '(' Literal {',' Literal} ')' */
  public static final int LIST = 17;
  /** '=' | '<>' | '!=' | '<' | '>' | '<=' | '>=' */
  public static final int COMP_OP = 19;
  /** [NOT] IN | [NOT] LIKE | IS [NOT] */
  public static final int SET_OP = 20;
  /** '+' | '-' */
  public static final int ADD_OP = 21;
  /** '*' | '/' */
  public static final int MUL_OP = 22;
  /** ORDER BY OrderItem {',' OrderItem} */
  public static final int ORDER_BY = 23;
  /** Additive [ASC | DESC] */
  public static final int ORDER_ITEM = 24;
  
  private final int m_id;
  
  /**
   * Null for the root and for any node not yet added to a parent.
   */
  private Node m_parent;
  
  /**
   * Children in the order addChild received them.
   */
  private final List m_children = new ArrayList();
  
  private Token m_first;
  
  /**
   * Null until setLast is called, so getLast on an unfinished node returns null.
   */
  private Token m_last;
  
  Node(int id, Token first)
  {
    m_id = id;
    m_first = first;
  }
  
  public int getID()
  {
    return m_id;
  }
  
  public Token getFirst()
  {
    return m_first;
  }
  
  public Token getLast()
  {
    return m_last;
  }
  
  public Node jjtGetParent()
  {
    return m_parent;
  }
  
  public int jjtGetNumChildren()
  {
    return m_children.size();
  }
  
  /**
   * Casts from the raw list. An index outside 0 to jjtGetNumChildren() - 1 throws
   * IndexOutOfBoundsException.
   */
  public Node jjtGetChild(int i)
  {
    return (Node) m_children.get(i);
  }
  
  void setLast(Token last)
  {
    m_last = last;
  }
  
  void addChild(Node child)
  {
    // Setting the back link here keeps jjtGetParent consistent for every child reachable through
    // jjtGetChild.
    child.m_parent = this;
    m_children.add(child);
  }
}
