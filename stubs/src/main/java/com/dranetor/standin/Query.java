// Stand-in server: the repository query language, parsed and evaluated over stored objects.
package com.dranetor.standin;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.torvevia.sdk.biar.om.internal.query.Node;
import com.torvevia.sdk.biar.om.internal.query.ParseException;
import com.torvevia.sdk.biar.om.internal.query.QueryParser;
import com.torvevia.sdk.biar.om.internal.query.Token;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * SELECT [TOP n] (* | prop, ...) FROM table, ... [WHERE cond] [ORDER BY prop [ASC|DESC], ...],
 * parsed by the project's QueryParser; of its grammar the server takes these conditions: OR, AND, NOT, parentheses, comparisons (= &lt;&gt; != &lt; &gt; &lt;= &gt;=),
 * [NOT] IN (list), [NOT] LIKE 'pattern' (% _ and [x] for a literal x), IS [NOT] NULL. A property
 * may be a path into nested bags (SI_PROCESSINFO.SI_FILES). Keywords and string comparisons
 * ignore case. Objects come back in ID order unless ordered otherwise; every property of a
 * matching object is returned, whatever the select list.
 */
public final class Query
{
    /** the query text cannot be parsed */
    public static final class SyntaxException extends Exception
    {
        private static final long serialVersionUID = 1L;

        SyntaxException(String message)
        {
            super(message);
        }
    }

    private static final String[] TABLES = { "CI_INFOOBJECTS", "CI_SYSTEMOBJECTS", "CI_APPOBJECTS" };

    private final Set m_tables = new HashSet();
    private int m_top = -1;
    private Condition m_where;
    private final List m_order = new ArrayList(); // of Object[]{String[] path, Boolean desc}

    private Query()
    {
    }

    public static Query parse(String text) throws SyntaxException
    {
        Node root;
        try
        {
            root = new QueryParser(new StringReader(text == null ? "" : text)).Parse();
        }
        catch (ParseException e)
        {
            throw new SyntaxException(e.getMessage());
        }
        Query q = new Query();
        q.build(root);
        return q;
    }

    /**
     * The records of the collection that match, ordered and cut to TOP n.
     */
    public List run(Collection records)
    {
        List result = new ArrayList();
        for (Iterator it = records.iterator(); it.hasNext();)
        {
            Record r = (Record) it.next();
            if (m_tables.contains(r.table) && (m_where == null || m_where.test(r)))
            {
                result.add(r);
            }
        }
        if (!m_order.isEmpty())
        {
            Collections.sort(result, new Comparator()
            {
                public int compare(Object a, Object b)
                {
                    for (Iterator it = m_order.iterator(); it.hasNext();)
                    {
                        Object[] o = (Object[]) it.next();
                        int c = compareValues(value((Record) a, (String[]) o[0]), value((Record) b, (String[]) o[0]));
                        if (c != 0)
                        {
                            return ((Boolean) o[1]).booleanValue() ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        if (m_top >= 0 && result.size() > m_top)
        {
            result = new ArrayList(result.subList(0, m_top));
        }
        return result;
    }

    // ------------------------------------------------------------------ evaluation

    private interface Condition
    {
        boolean test(Record r);
    }

    /** a property path or a constant */
    private static final class Operand
    {
        final String[] path;
        final Object constant;

        Operand(String[] path, Object constant)
        {
            this.path = path;
            this.constant = constant;
        }

        Object eval(Record r)
        {
            return path == null ? constant : value(r, path);
        }
    }

    /** properties that read as a default value when an object lacks them */
    private static Object defaultValue(String name)
    {
        if (name.equals("SI_HIDDEN_OBJECT") || name.equals("SI_PARENTID") || name.equals("SI_PLUGIN_OBJECT")
                || name.equals("SI_INSTANCE") || name.equals("SI_RECURRING"))
        {
            return Integer.valueOf(0);
        }
        return null;
    }

    static Object value(Record r, String[] path)
    {
        PropertyBag bag = r.bag();
        Property p = null;
        for (int i = 0; i < path.length && bag != null; i++)
        {
            p = bag.getItem(path[i]);
            if (p == null)
            {
                return i == 0 && path.length == 1 ? defaultValue(path[0]) : null;
            }
            bag = p.getPropertyBag();
            if (i < path.length - 1 && bag == null)
            {
                return null;
            }
        }
        return p == null ? null : p.getValue();
    }

    private static Object number(Object v)
    {
        if (v instanceof Boolean)
        {
            return Double.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
        }
        if (v instanceof Number)
        {
            return Double.valueOf(((Number) v).doubleValue());
        }
        if (v instanceof Date)
        {
            return Double.valueOf(((Date) v).getTime());
        }
        if (v instanceof String)
        {
            try
            {
                return Double.valueOf(((String) v).trim());
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }
        return null;
    }

    /** nulls sort first; numbers compare as numbers, else text ignoring case */
    static int compareValues(Object a, Object b)
    {
        if (a == null || b == null)
        {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (!(a instanceof String && b instanceof String))
        {
            Object na = number(a);
            Object nb = number(b);
            if (na != null && nb != null)
            {
                return ((Double) na).compareTo((Double) nb);
            }
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    private static Condition or(final Condition a, final Condition b)
    {
        return new Condition()
        {
            public boolean test(Record r)
            {
                return a.test(r) || b.test(r);
            }
        };
    }

    private static Condition and(final Condition a, final Condition b)
    {
        return new Condition()
        {
            public boolean test(Record r)
            {
                return a.test(r) && b.test(r);
            }
        };
    }

    private static Condition not(final Condition a)
    {
        return new Condition()
        {
            public boolean test(Record r)
            {
                return !a.test(r);
            }
        };
    }

    private static Condition compare(final Operand left, final String op, final Operand right)
    {
        return new Condition()
        {
            public boolean test(Record r)
            {
                Object a = left.eval(r);
                Object b = right.eval(r);
                if (a == null || b == null)
                {
                    return false;
                }
                int c = compareValues(a, b);
                if (op.equals("="))
                {
                    return c == 0;
                }
                if (op.equals("<>") || op.equals("!="))
                {
                    return c != 0;
                }
                if (op.equals("<"))
                {
                    return c < 0;
                }
                if (op.equals(">"))
                {
                    return c > 0;
                }
                if (op.equals("<="))
                {
                    return c <= 0;
                }
                return c >= 0;
            }
        };
    }

    private static Condition in(final Operand left, final List list)
    {
        return new Condition()
        {
            public boolean test(Record r)
            {
                Object a = left.eval(r);
                if (a == null)
                {
                    return false;
                }
                for (Iterator it = list.iterator(); it.hasNext();)
                {
                    Object b = ((Operand) it.next()).eval(r);
                    if (b != null && compareValues(a, b) == 0)
                    {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private static Condition like(final Operand left, String pattern)
    {
        StringBuffer re = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++)
        {
            char c = pattern.charAt(i);
            if (c == '%')
            {
                re.append(".*");
            }
            else if (c == '_')
            {
                re.append('.');
            }
            else if (c == '[' && pattern.indexOf(']', i + 2) > 0)
            {
                int end = pattern.indexOf(']', i + 2);
                re.append(Pattern.quote(pattern.substring(i + 1, end)));
                i = end;
            }
            else
            {
                re.append(Pattern.quote(String.valueOf(c)));
            }
        }
        final Pattern p = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        return new Condition()
        {
            public boolean test(Record r)
            {
                Object a = left.eval(r);
                return a != null && p.matcher(a.toString()).matches();
            }
        };
    }

    private static Condition isNull(final Operand left)
    {
        return new Condition()
        {
            public boolean test(Record r)
            {
                return left.eval(r) == null;
            }
        };
    }

    // ------------------------------------------------------------------ the parse tree

    /**
     * Reads the tree of the project's QueryParser: the tables, TOP, the condition and the order.
     */
    private void build(Node query) throws SyntaxException
    {
        for (int i = 0; i < query.jjtGetNumChildren(); i++)
        {
            Node n = query.jjtGetChild(i);
            switch (n.getID())
            {
            case Node.PROJECTION:
                if (n.getFirst().kind == Token.TOP)
                {
                    m_top = Integer.parseInt(n.getFirst().next.image);
                }
                break;
            case Node.TABLES:
                for (Token t = n.getFirst(); t != n.getLast().next; t = t.next)
                {
                    if (t.kind == Token.IDENTIFIER)
                    {
                        String table = t.image.toUpperCase(Locale.ENGLISH);
                        if (table.equals("CI_SYSTEMOBJS"))
                        {
                            table = "CI_SYSTEMOBJECTS";
                        }
                        if (!Arrays.asList(TABLES).contains(table))
                        {
                            throw error("unknown table", t);
                        }
                        m_tables.add(table);
                    }
                }
                break;
            case Node.WHERE:
                m_where = condition(n.jjtGetChild(0));
                break;
            case Node.ORDER_BY:
                for (int k = 0; k < n.jjtGetNumChildren(); k++)
                {
                    Node item = n.jjtGetChild(k);
                    Operand o = operand(item.jjtGetChild(0));
                    if (o.path == null)
                    {
                        throw error("expected a property name", item.getFirst());
                    }
                    m_order.add(new Object[] { o.path, Boolean.valueOf(item.getLast().kind == Token.DESC) });
                }
                break;
            }
        }
    }

    private Condition condition(Node n) throws SyntaxException
    {
        switch (n.getID())
        {
        case Node.OR_EXPR:
        case Node.AND_EXPR:
            Condition c = condition(n.jjtGetChild(0));
            for (int i = 1; i < n.jjtGetNumChildren(); i++)
            {
                c = n.getID() == Node.OR_EXPR ? or(c, condition(n.jjtGetChild(i))) : and(c, condition(n.jjtGetChild(i)));
            }
            return c;
        case Node.NOT_EXPR:
            return n.jjtGetChild(0).getID() == Node.NOT ? not(condition(n.jjtGetChild(1))) : condition(n.jjtGetChild(0));
        default: // COMPARISON
            if (n.jjtGetNumChildren() == 1)
            {
                // only a condition in parentheses stands alone
                Node primary = single(single(single(n.jjtGetChild(0))));
                if (primary == null || primary.getFirst().kind != Token.LPAREN)
                {
                    throw error("expected a comparison", n.getLast().next);
                }
                return condition(primary.jjtGetChild(0));
            }
            Operand left = operand(n.jjtGetChild(0));
            Node op = n.jjtGetChild(1);
            Node right = n.jjtGetChild(2);
            if (op.getID() == Node.COMP_OP)
            {
                return compare(left, op.getFirst().image, operand(right));
            }
            boolean negate = op.getFirst() != op.getLast();
            int kind = op.getFirst().kind == Token.NOT ? op.getLast().kind : op.getFirst().kind; // IN, LIKE or IS
            Condition set;
            if (kind == Token.IN)
            {
                List list = new ArrayList();
                for (int i = 0; i < right.jjtGetNumChildren(); i++)
                {
                    list.add(literal(right.jjtGetChild(i).getFirst()));
                }
                set = in(left, list);
            }
            else
            {
                Operand o = operand(right);
                if (kind == Token.LIKE ? !(o.constant instanceof String) : o.path != null || o.constant != null)
                {
                    throw error(kind == Token.LIKE ? "expected a pattern after LIKE" : "expected NULL", right.getFirst());
                }
                set = kind == Token.LIKE ? like(left, (String) o.constant) : isNull(left);
            }
            return negate ? not(set) : set;
        }
    }

    /** the only child of a node, or null */
    private static Node single(Node n)
    {
        return n == null || n.jjtGetNumChildren() != 1 ? null : n.jjtGetChild(0);
    }

    /** a property path or a constant, with a minus only before a number */
    private static Operand operand(Node additive) throws SyntaxException
    {
        Node unary = single(single(additive));
        if (unary == null)
        {
            throw error("expected a property name or a value", additive.getFirst());
        }
        int minus = unary.jjtGetNumChildren() - 1;
        Node value = unary.jjtGetChild(minus).jjtGetChild(0);
        Token t = value.getFirst();
        if (minus > 1 || minus == 1 && t.kind != Token.INTEGER && t.kind != Token.DECIMAL)
        {
            throw error("expected a number", t);
        }
        if (value.getID() == Node.COLUMN)
        {
            if (t.image.equalsIgnoreCase("TRUE") || t.image.equalsIgnoreCase("FALSE"))
            {
                return new Operand(null, Boolean.valueOf(t.image));
            }
            String[] path = t.image.split("\\.");
            for (int i = 0; i < path.length; i++)
            {
                String upper = path[i].toUpperCase(Locale.ENGLISH);
                path[i] = upper.startsWith("SI_") ? upper : path[i];
            }
            return new Operand(path, null);
        }
        if (value.getID() != Node.LITERAL)
        {
            throw error("expected a property name or a value", t);
        }
        Operand o = literal(t);
        return minus == 0 ? o : new Operand(null, o.constant instanceof Long ? (Object) Long.valueOf(-((Long) o.constant).longValue())
                : (Object) Double.valueOf(-((Double) o.constant).doubleValue()));
    }

    private static Operand literal(Token t)
    {
        switch (t.kind)
        {
        case Token.STRING:
            return new Operand(null, t.image.substring(1, t.image.length() - 1).replace("''", "'"));
        case Token.INTEGER:
            return new Operand(null, Long.valueOf(t.image));
        case Token.DECIMAL:
            return new Operand(null, Double.valueOf(t.image));
        default: // NULL
            return new Operand(null, null);
        }
    }

    private static SyntaxException error(String message, Token at)
    {
        return new SyntaxException(message + " at " + (at == null || at.kind == Token.EOF ? "end of query" : at.kind == Token.STRING ? at.image : "'" + at.image + "'"));
    }
}
