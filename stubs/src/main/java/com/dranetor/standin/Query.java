// Stand-in server: the repository query language, parsed and evaluated over stored objects.
package com.dranetor.standin;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;

import java.util.ArrayList;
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
 * SELECT [TOP n] (* | prop, ...) FROM table, ... [WHERE cond] [ORDER BY prop [ASC|DESC], ...].
 * Conditions: OR, AND, NOT, parentheses, comparisons (= &lt;&gt; != &lt; &gt; &lt;= &gt;=),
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
    private Node m_where;
    private final List m_order = new ArrayList(); // of Object[]{String[] path, Boolean desc}

    private final List m_tokens = new ArrayList();
    private int m_pos;

    private Query()
    {
    }

    public static Query parse(String text) throws SyntaxException
    {
        Query q = new Query();
        q.tokenize(text == null ? "" : text);
        q.parseQuery();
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

    private interface Node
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

    private static Node or(final Node a, final Node b)
    {
        return new Node()
        {
            public boolean test(Record r)
            {
                return a.test(r) || b.test(r);
            }
        };
    }

    private static Node and(final Node a, final Node b)
    {
        return new Node()
        {
            public boolean test(Record r)
            {
                return a.test(r) && b.test(r);
            }
        };
    }

    private static Node not(final Node a)
    {
        return new Node()
        {
            public boolean test(Record r)
            {
                return !a.test(r);
            }
        };
    }

    private static Node compare(final Operand left, final String op, final Operand right)
    {
        return new Node()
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

    private static Node in(final Operand left, final List list)
    {
        return new Node()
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

    private static Node like(final Operand left, String pattern)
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
        return new Node()
        {
            public boolean test(Record r)
            {
                Object a = left.eval(r);
                return a != null && p.matcher(a.toString()).matches();
            }
        };
    }

    private static Node isNull(final Operand left)
    {
        return new Node()
        {
            public boolean test(Record r)
            {
                return left.eval(r) == null;
            }
        };
    }

    // ------------------------------------------------------------------ parsing

    private void tokenize(String s) throws SyntaxException
    {
        int i = 0;
        while (i < s.length())
        {
            char c = s.charAt(i);
            if (Character.isWhitespace(c))
            {
                i++;
            }
            else if (c == '\'')
            {
                StringBuffer sb = new StringBuffer();
                i++;
                while (true)
                {
                    if (i >= s.length())
                    {
                        throw new SyntaxException("unterminated string");
                    }
                    if (s.charAt(i) == '\'')
                    {
                        if (i + 1 < s.length() && s.charAt(i + 1) == '\'')
                        {
                            sb.append('\'');
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    sb.append(s.charAt(i++));
                }
                m_tokens.add(new Object[] { "'", sb.toString() });
            }
            else if (Character.isDigit(c))
            {
                int j = i;
                while (j < s.length() && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.'))
                {
                    j++;
                }
                m_tokens.add(new Object[] { "#", s.substring(i, j) });
                i = j;
            }
            else if (Character.isLetter(c) || c == '_')
            {
                int j = i;
                while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_'))
                {
                    j++;
                }
                m_tokens.add(new Object[] { "a", s.substring(i, j) });
                i = j;
            }
            else if (s.startsWith("<>", i) || s.startsWith("!=", i) || s.startsWith("<=", i) || s.startsWith(">=", i))
            {
                m_tokens.add(new Object[] { "o", s.substring(i, i + 2) });
                i += 2;
            }
            else if ("=<>(),.*-".indexOf(c) >= 0)
            {
                m_tokens.add(new Object[] { "o", String.valueOf(c) });
                i++;
            }
            else
            {
                throw new SyntaxException("unexpected character '" + c + "'");
            }
        }
    }

    private String peek()
    {
        return m_pos < m_tokens.size() ? (String) ((Object[]) m_tokens.get(m_pos))[1] : null;
    }

    private String peekType()
    {
        return m_pos < m_tokens.size() ? (String) ((Object[]) m_tokens.get(m_pos))[0] : "";
    }

    private boolean atWord(String word)
    {
        return "a".equals(peekType()) && word.equalsIgnoreCase(peek());
    }

    private boolean atOp(String op)
    {
        return "o".equals(peekType()) && op.equals(peek());
    }

    private void expectWord(String word) throws SyntaxException
    {
        if (!atWord(word))
        {
            throw error("expected " + word);
        }
        m_pos++;
    }

    private void expectOp(String op) throws SyntaxException
    {
        if (!atOp(op))
        {
            throw error("expected '" + op + "'");
        }
        m_pos++;
    }

    private SyntaxException error(String message)
    {
        String at = peek() == null ? "end of query" : "'" + peek() + "'";
        return new SyntaxException(message + " at " + at);
    }

    private void parseQuery() throws SyntaxException
    {
        expectWord("SELECT");
        if (atWord("TOP"))
        {
            m_pos++;
            if (!"#".equals(peekType()))
            {
                throw error("expected a number after TOP");
            }
            m_top = Integer.parseInt(peek());
            m_pos++;
        }
        // the select list: '*' or property paths
        do
        {
            if (atOp("*"))
            {
                m_pos++;
            }
            else
            {
                parsePath();
            }
        }
        while (acceptOp(","));
        expectWord("FROM");
        do
        {
            if (!"a".equals(peekType()))
            {
                throw error("expected a table name");
            }
            String t = peek().toUpperCase(Locale.ENGLISH);
            if (t.equals("CI_SYSTEMOBJS"))
            {
                t = "CI_SYSTEMOBJECTS";
            }
            if (!java.util.Arrays.asList(TABLES).contains(t))
            {
                throw error("unknown table");
            }
            m_tables.add(t);
            m_pos++;
        }
        while (acceptOp(","));
        if (atWord("WHERE"))
        {
            m_pos++;
            m_where = parseOr();
        }
        if (atWord("ORDER"))
        {
            m_pos++;
            expectWord("BY");
            do
            {
                String[] path = parsePath();
                boolean desc = false;
                if (atWord("ASC"))
                {
                    m_pos++;
                }
                else if (atWord("DESC"))
                {
                    m_pos++;
                    desc = true;
                }
                m_order.add(new Object[] { path, Boolean.valueOf(desc) });
            }
            while (acceptOp(","));
        }
        if (m_pos < m_tokens.size())
        {
            throw error("unexpected text");
        }
    }

    private boolean acceptOp(String op)
    {
        if (atOp(op))
        {
            m_pos++;
            return true;
        }
        return false;
    }

    private String[] parsePath() throws SyntaxException
    {
        List parts = new ArrayList();
        do
        {
            if (!"a".equals(peekType()) || isKeyword(peek()))
            {
                throw error("expected a property name");
            }
            parts.add(peek().toUpperCase(Locale.ENGLISH).startsWith("SI_") ? peek().toUpperCase(Locale.ENGLISH) : peek());
            m_pos++;
        }
        while (acceptOp("."));
        return (String[]) parts.toArray(new String[parts.size()]);
    }

    private static boolean isKeyword(String w)
    {
        String u = w.toUpperCase(Locale.ENGLISH);
        return u.equals("SELECT") || u.equals("FROM") || u.equals("WHERE") || u.equals("ORDER") || u.equals("BY")
                || u.equals("AND") || u.equals("OR") || u.equals("NOT") || u.equals("IN") || u.equals("LIKE")
                || u.equals("IS") || u.equals("NULL") || u.equals("TOP");
    }

    private Node parseOr() throws SyntaxException
    {
        Node n = parseAnd();
        while (atWord("OR"))
        {
            m_pos++;
            n = or(n, parseAnd());
        }
        return n;
    }

    private Node parseAnd() throws SyntaxException
    {
        Node n = parseNot();
        while (atWord("AND"))
        {
            m_pos++;
            n = and(n, parseNot());
        }
        return n;
    }

    private Node parseNot() throws SyntaxException
    {
        if (atWord("NOT"))
        {
            m_pos++;
            return not(parseNot());
        }
        if (atOp("("))
        {
            m_pos++;
            Node n = parseOr();
            expectOp(")");
            return n;
        }
        Operand left = parseOperand();
        boolean negate = false;
        if (atWord("NOT"))
        {
            m_pos++;
            negate = true;
        }
        Node n;
        if (atWord("IN"))
        {
            m_pos++;
            expectOp("(");
            List list = new ArrayList();
            if (!atOp(")"))
            {
                do
                {
                    list.add(parseOperand());
                }
                while (acceptOp(","));
            }
            expectOp(")");
            n = in(left, list);
        }
        else if (atWord("LIKE"))
        {
            m_pos++;
            if (!"'".equals(peekType()))
            {
                throw error("expected a pattern after LIKE");
            }
            n = like(left, peek());
            m_pos++;
        }
        else if (!negate && atWord("IS"))
        {
            m_pos++;
            boolean isNot = false;
            if (atWord("NOT"))
            {
                m_pos++;
                isNot = true;
            }
            expectWord("NULL");
            n = isNull(left);
            return isNot ? not(n) : n;
        }
        else if (!negate && "o".equals(peekType()) && "=<><=>=!=".indexOf(peek()) >= 0 && !atOp("(") && !atOp(")"))
        {
            String op = peek();
            m_pos++;
            n = compare(left, op, parseOperand());
        }
        else
        {
            throw error("expected a comparison");
        }
        return negate ? not(n) : n;
    }

    private Operand parseOperand() throws SyntaxException
    {
        String type = peekType();
        if ("'".equals(type))
        {
            String s = peek();
            m_pos++;
            return new Operand(null, s);
        }
        boolean minus = false;
        if (atOp("-"))
        {
            m_pos++;
            minus = true;
            type = peekType();
        }
        if ("#".equals(type))
        {
            String n = (minus ? "-" : "") + peek();
            m_pos++;
            return new Operand(null, n.indexOf('.') >= 0 ? (Object) Double.valueOf(n) : (Object) Long.valueOf(n));
        }
        if (minus)
        {
            throw error("expected a number");
        }
        if (atWord("TRUE") || atWord("FALSE"))
        {
            Boolean b = Boolean.valueOf(peek());
            m_pos++;
            return new Operand(null, b);
        }
        if (atWord("NULL"))
        {
            m_pos++;
            return new Operand(null, null);
        }
        return new Operand(parsePath(), null);
    }
}
