/*
 * Turns a parsed query tree into a Query in two passes over the same Node tree. The first pass
 * records whether files are projected and which tables are named. If SI_ANCESTOR is used, it also
 * records the comparison that holds it, with its constant IDs and negation. The second pass writes
 * the SQL text, putting "1 = 1" in place of that comparison and adding conditions for the named
 * tables. createQuery then turns the ancestor IDs into a filter and, when that filter accepts
 * every record, derives a count statement from the SQL.
 */
package com.torvevia.sdk.biar.om.internal.query;

import com.torvevia.sdk.biar.om.internal.db.IQueryDispatch;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class QueryCompiler
{
  public QueryCompiler()
  {
    // Nothing special to do.
  }
  
  // Compile ***************************************************************************************
  
  public Query compile(Node root, IQueryDispatch context)
    throws ParseException
  {
    // The first pass must come first, because emitSQL depends on the m_ancestorExpr and
    // m_infoTables that it fills.
    compile0(root);
    // The buffer is created fresh for each compile, but the fields set by compile0 are not cleared
    // here.
    m_sqlText = new StringBuffer();
    emitSQL(root);
    return createQuery(context);
  }
  
  // ***********************************************************************************************
  
  private Query createQuery(IQueryDispatch context)
  {
    
    String sqlText = m_sqlText.toString();
    
    IFilter filter;
    // Without SI_ANCESTOR no filter is needed, so every record the SQL returns is accepted.
    if (m_ancestors == null)
      filter = InvariableFilter.ACCEPT;
    else
      filter = AncestorFilter.create(m_ancestors, m_negateAncestors);
    
    String countQuery;
    // A count can be done in SQL only when the filter passes every record; otherwise countQuery
    // stays null. Example: "SELECT * FROM INFOOBJECTS WHERE (A = 1) ORDER BY B" becomes "SELECT
    // COUNT(*) FROM INFOOBJECTS WHERE (A = 1)". The text kept runs from " FROM " up to " ORDER BY
    // ", or to the end.
    if (filter.alwaysAccepts())
    {
      
      int endSelection = m_sqlText.indexOf(" ORDER BY ");
      if (endSelection == -1)
        endSelection = m_sqlText.length();
      
      final StringBuffer q = new StringBuffer();
      q.append("SELECT COUNT(*)");
      q.append(m_sqlText.substring(m_sqlText.indexOf(" FROM "), endSelection));
      countQuery = q.toString();
    } else
    {
      countQuery = null;
    }
    
    return new Query(context, sqlText, filter, countQuery, m_projectsFiles);
  }
  
  // Compile: 1st Pass (parenthesization) **********************************************************
  
  private void compile0(Node node)
    throws ParseException
  {
    // A PROJECTION node marks the query as projecting files if any token is "*" or an IDENTIFIER
    // token equal to SI_FILES. The check stops at the first hit.
    if (node.getID() == Node.PROJECTION)
    {
      
      // Tokens are visited from the node's first token to its last by following next links.
      for (Token t = node.getFirst(); t != node.getLast().next; t = t.next)
      {
        if ((t.kind == Token.IDENTIFIER &&
            "SI_FILES".equalsIgnoreCase(t.image)) ||
            "*".equals(t.image))
        {
          m_projectsFiles = true;
          return;
        }
      }
    } else if (node.getID() == Node.TABLES)
    {
      
      // Every IDENTIFIER token must name one of the known tables, or a ParseException is thrown.
      for (Token t = node.getFirst(); t != node.getLast().next; t = t.next)
      {
        if (t.kind == Token.IDENTIFIER)
        {
          
          // Each recognised name adds its Table. Both CI_SYSTEMOBJECTS and CI_SYSTEMOBJS map to
          // SYS_OBJECTS.
          if ("CI_APPOBJECTS".equalsIgnoreCase(t.image))
            m_infoTables.add(Table.APP_OBJECTS);
          else if ("CI_SYSTEMOBJECTS".equalsIgnoreCase(t.image) ||
                   "CI_SYSTEMOBJS".equalsIgnoreCase(t.image))
            m_infoTables.add(Table.SYS_OBJECTS);
          else if ("CI_INFOOBJECTS".equalsIgnoreCase(t.image))
            m_infoTables.add(Table.INFO_OBJECTS);
          else
          {
            throw new ParseException(t, "Unrecognized table name, \"" + t.image + '"');
          }
        }
      }
    } 
    else if (node.getID() == Node.COLUMN)
    {
      
      // SI_ANCESTOR is handled here and later removed from the SQL. Any other column needs no
      // first-pass work.
      if ("SI_ANCESTOR".equalsIgnoreCase(node.getFirst().image))
      {
        
        // Only one SI_ANCESTOR is allowed per query: a second one finds the comparison already
        // set.
        if (m_ancestorExpr != null)
          throw new ParseException(node.getFirst(), "Illegal use of SI_ANCESTOR");
        
        //
        // Pattern match "SI_ANCESTOR = CONST" (including variants).
        //
        
        // The column expr. is passed though to know which side to search on
        // for the test value let this also stand as a marker for when the
        // pattern matching is complete
        Node columnExpr = null;
        boolean selectionFound = false;
        
        // Climb from SI_ANCESTOR up to the WHERE node. The comparison is dropped from the SQL
        // (see emitSQL), so no OR_EXPR or NOT_EXPR may branch above it. An AND_EXPR may
        // branch only above the comparison, where replacing it with "1 = 1" leaves the other
        // conditions intact.
        Node prev = node;
        for (Node n = node.jjtGetParent(); !selectionFound;)
        {
          
          switch (n.getID())
          {
          // Any other node makes the use illegal. For example, SI_ANCESTOR inside ORDER BY reaches
          // ORDER_ITEM and throws here.
          default :
            throw new ParseException(node.getFirst(), "Illegal use of SI_ANCESTOR");
          
          case Node.PRIMARY :
          case Node.COLUMN :
            break;
          
          case Node.AND_EXPR :
            
            // While m_ancestorExpr is still null, this AND lies below the comparison, inside one
            // operand. A second child would be cut out of the SQL along with it.
            if (m_ancestorExpr == null && n.jjtGetNumChildren() > 1)
              throw new ParseException(node.getFirst(), "Illegal use of SI_ANCESTOR");
            
            break;
          case Node.OR_EXPR :
          case Node.NOT_EXPR :
          case Node.ADDITIVE :
          case Node.MULT :
          case Node.UNARY :
          
            if (n.jjtGetNumChildren() > 1)
              throw new ParseException(node.getFirst(), "Illegal use of SI_ANCESTOR");
            
            break;
          
          case Node.WHERE :
            
            selectionFound = true;
            break;
          
          case Node.COMPARISON :
            
            // A COMPARISON with one child only passes through. The first one with two or more
            // children is the one matched, and prev is its child on the SI_ANCESTOR side.
            if (n.jjtGetNumChildren() > 1)
            {
              
              if (m_ancestorExpr != null)
                throw new ParseException(node.getFirst(), "Illegal use of SI_ANCESTOR");
              
              m_ancestorExpr = n;
              columnExpr = prev;
            }
            break;
          }
          
          prev = n;
          n = n.jjtGetParent();
        }
        
        // The loop ends only on WHERE, so this test fails only when no two-sided comparison was
        // found, as in a bare "WHERE SI_ANCESTOR".
        if (selectionFound && m_ancestorExpr != null)
        {
          
          Node constExpr = null;
          // A comparison-operator token NE negates, EQ is accepted as is, and any other kind is
          // illegal. A NOT token under SET_OP also negates.
          for (int i = 0; i < m_ancestorExpr.jjtGetNumChildren(); ++i)
          {
            
            Node child = m_ancestorExpr.jjtGetChild(i);
            switch (child.getID())
            {
            default :
              throw new Error("Programming Error");
            
            case Node.ADDITIVE :
            case Node.LIST :
              
              // The operand that did not lead up to SI_ANCESTOR is the constant side; columnExpr
              // tells the two apart.
              if (child != columnExpr)
                constExpr = child;
              
              break;
            
            case Node.COMP_OP :
              
              if (child.getFirst().kind == Token.NE)
                m_negateAncestors = true;
              else if (child.getFirst().kind != Token.EQ)
                throw new ParseException(node.getFirst(), "Illegal use of SI_ANCESTOR");
              
              break;
            
            case Node.SET_OP :
              
              // Example: "SI_ANCESTOR NOT IN (3, 5)" sets negation, and its LIST later yields {3,
              // 5}.
              if (child.getFirst().kind == Token.NOT)
                m_negateAncestors = true;
              
              break;
            }
          }
          
          // Descend the constant side through last children until reaching a LIST or a
          // LITERAL.
          m_ancestors = new HashSet();
          // sign collects minus signs from UNARY nodes met on the way down. It is applied only to
          // a single LITERAL, not to list elements.
          int sign = 1;
          boolean done = false;
          while (!done)
          {
            
            switch (constExpr.getID())
            {
            default :
              throw new ParseException(node.getFirst(), "Illegal use of SI_ANCESTOR");
            
            case Node.PRIMARY :
              break;
            case Node.OR_EXPR :
            case Node.AND_EXPR :
            case Node.NOT_EXPR :
            case Node.COMPARISON :
            case Node.ADDITIVE :
            case Node.MULT :
            
              if (constExpr.jjtGetNumChildren() > 1)
                throw new ParseException(node.getFirst(), "Illegal use of SI_ANCESTOR");
              
              break;
            
            case Node.UNARY :
              
              // An even child count flips the sign: with 2 children the factor is -1 + 2*0 = -1,
              // and with 1 child it is -1 + 2*1 = 1.
              sign *= -1 + 2*(constExpr.jjtGetNumChildren() % 2);
              break;
            
            case Node.LIST :
              
              Integer constant;
              for (int i = 0; i < constExpr.jjtGetNumChildren(); ++i)
              {
                // List elements are read non-strictly, so an element that is not an integer
                // constant is skipped rather than rejected.
                if ((constant = extractIntegerConstant(constExpr.jjtGetChild(i), false)) != null)
                  m_ancestors.add(constant);
              }
              
              done = true;
              break;
            
            case Node.LITERAL :
              
              // A single literal must be an integer constant, or the strict extraction throws. The
              // collected sign is then multiplied in.
              m_ancestors.add(new Integer(sign*extractIntegerConstant(constExpr, true).intValue()));
              done = true;
              break;
            }
            
            // Descend towards the constant through the last child
            if (!done)
              constExpr = constExpr.jjtGetChild(constExpr.jjtGetNumChildren() - 1);
          }
          
          // The pattern is matched, so nothing else in this COLUMN subtree is visited.
          return;
        }
        
        throw new ParseException(node.getFirst(), "Illegal use of SI_ANCESTOR");
      }
    } else
    {
      
      // Only other nodes are searched further. PROJECTION, TABLES and COLUMN stop the descent.
      for (int i = 0; i < node.jjtGetNumChildren(); ++i)
        compile0(node.jjtGetChild(i));
    }
  }
  
  // ***********************************************************************************************
  
  private Integer extractIntegerConstant(Node n, boolean strict)
    throws ParseException
  {
    
    Integer constant;
    int sign = 1;
    
    // Each leading MINUS token flips the sign, so "- - 7" gives 7 and "- 7" gives -7. Anything
    // that is not an integer then throws when strict and yields null otherwise.
    Token curr = n.getFirst();
    while (curr.kind == Token.MINUS)
    {
      sign *= -1;
      curr = curr.next;
    }
    
    // Integer.parseInt throws NumberFormatException for an image outside the int range.
    if (curr.kind == Token.INTEGER)
      constant = new Integer(sign*Integer.parseInt(curr.image));
    else if (strict)
      throw new ParseException(curr, "Expected an integer constant.");
    else
      constant = null;
    
    return constant;
  }
  
  // Compile: 2nd Pass (generation) ****************************************************************
  
  private void emitSQL(Node node)
  {
    
    // The SI_ANCESTOR comparison becomes a condition that is always true, so the surrounding SQL
    // stays well formed and the ancestor test is left to the filter. Example: "WHERE SI_ANCESTOR =
    // 7 AND SI_KIND = 'x'" becomes " WHERE (1 = 1 AND SI_KIND = 'x')".
    if (node == m_ancestorExpr)
    {
      m_sqlText.append("1 = 1");
      return;
    }
    
    switch (node.getID())
    {
    default :
      throw new Error("Programming error.");
    
    case Node.QUERY :
      
      // The statement always reads INFOOBJECTS and selects every column. The named tables only
      // choose the implicit conditions, and the projection is not emitted.
      m_sqlText.append("SELECT * FROM INFOOBJECTS");
      
      // After PROJECTION and TABLES, a third child is either WHERE or ORDER_BY. With four children
      // they are WHERE and then ORDER_BY.
      if (node.jjtGetNumChildren() > 3 ||
          (node.jjtGetNumChildren() == 3 && node.jjtGetChild(2).getID() == Node.WHERE))
      {
        emitSQL(node.jjtGetChild(2));
        // Table conditions are ANDed after the user's WHERE. Example with FROM CI_APPOBJECTS: "
        // WHERE (A = 1) AND (SI_APPLICATION_OBJECT = 1)".
        if (hasImplicitSelection())
        {
          m_sqlText.append(" AND (");
          emitImplicitSelection();
          m_sqlText.append(')');
        }
      } else
      {
        // With no WHERE, the table conditions form the whole selection, e.g. " WHERE
        // SI_SYSTEM_OBJECT = 1".
        if (hasImplicitSelection())
        {
          m_sqlText.append(" WHERE ");
          emitImplicitSelection();
        }
      }
      
      if (node.jjtGetNumChildren() > 3 ||
          (node.jjtGetNumChildren() == 3 && node.jjtGetChild(2).getID() == Node.ORDER_BY))
        emitSQL(node.jjtGetChild(node.jjtGetNumChildren() - 1));
      break;
    
    
    case Node.ORDER_BY :

      m_sqlText.append(" ORDER BY ");
      emitSQL(node.jjtGetChild(0));

      for (int i = 1; i < node.jjtGetNumChildren(); ++i)
      {
        m_sqlText.append(", ");
        emitSQL(node.jjtGetChild(i));
      }
      break;
    
    
    case Node.WHERE :
      
      // The parentheses keep the user's ORs from mixing with the table conditions ANDed after
      // them.
      m_sqlText.append(" WHERE (");
      emitSQL(node.jjtGetChild(0));
      m_sqlText.append(')');
      break;
    
    case Node.OR_EXPR :
      
      emitSQL(node.jjtGetChild(0));
      for (int i = 1; i < node.jjtGetNumChildren(); ++i)
      {
        m_sqlText.append(" OR ");
        emitSQL(node.jjtGetChild(i));
      }
      break;
    
    case Node.AND_EXPR :
      
      emitSQL(node.jjtGetChild(0));
      for (int i = 1; i < node.jjtGetNumChildren(); ++i)
      {
        m_sqlText.append(" AND ");
        emitSQL(node.jjtGetChild(i));
      }
      break;
    
    case Node.NOT_EXPR :
      
      for (int i = 0; i < node.jjtGetNumChildren(); ++i)
      {
        
        Node child = node.jjtGetChild(i);
        if (child.getID() == Node.NOT)
          m_sqlText.append("NOT ");
        else
          emitSQL(child);
      }
      break;
    
    case Node.COMPARISON :
    case Node.ADDITIVE :
    case Node.MULT :
    case Node.UNARY :
      
      for (int i = 0; i < node.jjtGetNumChildren(); ++i)
        emitSQL(node.jjtGetChild(i));
      break;
    
    case Node.MINUS :
      
      // The space keeps two signs from reading as "--", which starts an SQL comment.
      m_sqlText.append("- ");
      break;
    
    case Node.PRIMARY :
      
      {
        Node child = node.jjtGetChild(0);
        // Children other than LITERAL, COLUMN and OR_EXPR emit nothing.
        switch (child.getID())
        {
        case Node.LITERAL :
        case Node.COLUMN :
          
          // A literal or column is written as the image of its first token only.
          m_sqlText.append(child.getFirst().image);
          break;
        
        case Node.OR_EXPR :
          
          // A nested OR_EXPR is a parenthesized subexpression, so the parentheses are written back
          // around it.
          m_sqlText.append('(');
          emitSQL(child);
          m_sqlText.append(')');
          break;
        }
      }
      break;
    
    case Node.LIST :
      
      m_sqlText.append('(');
      
      if (node.jjtGetNumChildren() > 0)
      {
        // List elements are written from their first token only, joined with ", ".
        m_sqlText.append(node.jjtGetChild(0).getFirst().image);
        for (int i = 1; i < node.jjtGetNumChildren(); ++i)
          m_sqlText.append(", ").append(node.jjtGetChild(i).getFirst().image);
      }
      
      m_sqlText.append(')');
      break;
    
    case Node.COMP_OP :
    case Node.SET_OP :
    case Node.ADD_OP :
    case Node.MUL_OP :
      
      // Operator tokens are written with a space before the first token and after each one, e.g. "
      // NOT IN " for a two-token set operator.
      m_sqlText.append(' ');
      for (Token t = node.getFirst(); t != node.getLast().next; t = t.next)
        m_sqlText.append(t.image).append(' ');
      break;
    
    case Node.ORDER_ITEM :
      
      {
        emitSQL(node.jjtGetChild(0));
        // Keep a trailing sort direction token
        Token last = node.getLast();
        if (last.kind == Token.ASC || last.kind == Token.DESC)
          m_sqlText.append(' ').append(last.image);
      }
      break;
    }
  }
  
  // ***********************************************************************************************
  
  private boolean hasImplicitSelection()
  {
    
    // Naming all three tables means no restriction; naming fewer adds their conditions.
    return m_infoTables.size() < Table.NUM_TABLES;
  }
  
  private void emitImplicitSelection()
  {
    
    // Conditions are joined with OR in naming order. For example, APP_OBJECTS then SYS_OBJECTS
    // gives "SI_APPLICATION_OBJECT = 1 OR SI_SYSTEM_OBJECT = 1".
    if (m_infoTables.size() < Table.NUM_TABLES)
    {
      
      Iterator itr = m_infoTables.iterator();
      m_sqlText.append(((Table) itr.next()).getSQLCond());
      while (itr.hasNext())
        m_sqlText.append(" OR ").append(((Table) itr.next()).getSQLCond());
    }
  }
  
  // ***********************************************************************************************
  
  private boolean m_projectsFiles;
  
  /**
   * IDs taken from the SI_ANCESTOR constant. This is null when the query has no SI_ANCESTOR, which
   * createQuery treats as accept-all.
   */
  private Set/*<Integer>*/ m_ancestors;
  
  /**
   * Ancestors fed in this way are to be the ancestors of the result set.
   * Otherwise, they should be the descendants of the result set.
   */
  private boolean m_negateAncestors;
  
  /**
   * The COMPARISON node holding SI_ANCESTOR; emitSQL writes "1 = 1" in its place.
   */
  private Node m_ancestorExpr;
  
  private static class Table
  {
    /**
     * Must equal the number of Table constants below, because hasImplicitSelection compares the
     * set's size against it.
     */
    public static final int NUM_TABLES = 3;
    
    public static final Table APP_OBJECTS = 
      new Table("SI_APPLICATION_OBJECT = 1");
    
    /**
     * A row counts here when both flags are 0 or both are NULL.
     */
    public static final Table INFO_OBJECTS =
      new Table(
          "(SI_APPLICATION_OBJECT = 0 AND SI_SYSTEM_OBJECT = 0 OR " +
          "SI_APPLICATION_OBJECT IS NULL AND SI_SYSTEM_OBJECT IS NULL)");
    
    public static final Table SYS_OBJECTS =
      new Table("SI_SYSTEM_OBJECT = 1");
      
    private Table(String sqlCond)
    {
      m_sqlCond = sqlCond;
    }
    
    String getSQLCond()
    {
      return m_sqlCond;
    }
    
    private final String m_sqlCond;
  }
  
  /**
   * Tables in the order they were named, which is the order of the ORs in the SQL. A table named
   * twice counts once.
   */
  private Set/*<Table>*/ m_infoTables = new LinkedHashSet();
  
  /**
   * Created anew by each compile and read by createQuery and emitImplicitSelection.
   */
  private StringBuffer m_sqlText;

}
