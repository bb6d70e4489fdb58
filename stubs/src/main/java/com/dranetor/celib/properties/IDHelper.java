// Stand-in for the outside common library: the registry that maps property names to Integer IDs.
package com.dranetor.celib.properties;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps property names to IDs and back. The ID scheme:
 * <ul>
 * <li>a numeric name "n" (collection items) is ID n, for n below 0x100000 ("index" IDs);</li>
 * <li>"SI_..." names get IDs from 0x100000 on ("regular" IDs, known to the server);</li>
 * <li>other names defined at run time get IDs from 0x800000 on (not regular);</li>
 * <li>"SI_NAME" + digits is element n of the array SI_NAME0: the array's base ID has its low 24
 * bits clear (k &lt;&lt; 24) and element n is base + n.</li>
 * </ul>
 * Every ID is handed out as one canonical Integer instance, so IDs may be compared with ==.
 */
public final class IDHelper
{
    private static final int INDEX_LIMIT = 0x100000;
    private static final int REGULAR_FIRST = 0x100000;
    private static final int DYNAMIC_FIRST = 0x800000;
    private static final int ARRAY_SHIFT = 24;
    private static final int ARRAY_MASK = 0xffffff;

    private static final Map s_nameToID = new HashMap();
    private static final Map s_idToName = new HashMap();
    private static final Map s_canonical = new HashMap();
    /** array prefix ("SI_FILE") to its base ID, and back */
    private static final Map s_arrayBases = new HashMap();
    private static final Map s_arrayNames = new HashMap();

    private static int s_nextRegular = REGULAR_FIRST;
    private static int s_nextDynamic = DYNAMIC_FIRST;
    private static int s_nextArray = 1;

    private IDHelper()
    {
    }

    /**
     * Registers the name if it is new. Returns the same ID on every call.
     */
    public static synchronized Integer define(String name)
    {
        Integer id = (Integer) s_nameToID.get(name);
        if (id != null)
        {
            return id;
        }
        int index = parseIndex(name);
        if (index >= 0 && index < INDEX_LIMIT)
        {
            id = canonical(index);
        }
        else
        {
            int digits = trailingDigits(name);
            if (name.startsWith("SI_") && digits > 0 && digits < name.length())
            {
                String prefix = name.substring(0, name.length() - digits);
                int base = arrayBase(prefix);
                id = canonical(base + Integer.parseInt(name.substring(prefix.length())));
            }
            else if (name.startsWith("SI_"))
            {
                id = canonical(s_nextRegular++);
            }
            else
            {
                id = canonical(s_nextDynamic++);
            }
        }
        s_nameToID.put(name, id);
        s_idToName.put(id, name);
        return id;
    }

    /**
     * The ID of a name, defined on demand: never null.
     */
    public static Integer nameToID(String name)
    {
        return define(name);
    }

    public static synchronized String idToName(Integer id)
    {
        if (id == null)
        {
            return null;
        }
        String name = (String) s_idToName.get(id);
        if (name != null)
        {
            return name;
        }
        int i = id.intValue();
        if (isIndex(id))
        {
            return Integer.toString(i);
        }
        String prefix = (String) s_arrayNames.get(Integer.valueOf(i & ~ARRAY_MASK));
        if (prefix != null)
        {
            name = prefix + (i & ARRAY_MASK);
            s_nameToID.put(name, canonical(i));
            s_idToName.put(canonical(i), name);
            return name;
        }
        return Integer.toString(i);
    }

    public static String idToName(int id)
    {
        return idToName(Integer.valueOf(id));
    }

    /**
     * True for the ID of an element (or the base) of an array property.
     */
    public static synchronized boolean isArray(Integer id)
    {
        return id != null && s_arrayNames.containsKey(Integer.valueOf(id.intValue() & ~ARRAY_MASK));
    }

    /**
     * True for a numeric (collection item) ID.
     */
    public static boolean isIndex(Integer id)
    {
        return id != null && id.intValue() >= 0 && id.intValue() < INDEX_LIMIT;
    }

    /**
     * False for IDs of names that are not server properties (defined at run time).
     */
    public static boolean isRegular(Integer id)
    {
        if (id == null)
        {
            return false;
        }
        int i = id.intValue();
        return !(i >= DYNAMIC_FIRST && i < (1 << ARRAY_SHIFT));
    }

    /**
     * The one Integer instance that stands for this ID.
     */
    static synchronized Integer canonical(int id)
    {
        Integer key = Integer.valueOf(id);
        Integer c = (Integer) s_canonical.get(key);
        if (c == null)
        {
            c = new Integer(id);
            s_canonical.put(c, c);
        }
        return c;
    }

    private static int arrayBase(String prefix)
    {
        Integer base = (Integer) s_arrayBases.get(prefix);
        if (base == null)
        {
            if (s_nextArray > 0x7f)
            {
                throw new IllegalStateException("too many array properties: " + prefix);
            }
            base = Integer.valueOf(s_nextArray++ << ARRAY_SHIFT);
            s_arrayBases.put(prefix, base);
            s_arrayNames.put(base, prefix);
        }
        return base.intValue();
    }

    /** the number if the whole name is a canonical decimal number, else -1 */
    private static int parseIndex(String name)
    {
        int digits = trailingDigits(name);
        if (digits == 0 || digits != name.length() || digits > 7 || (digits > 1 && name.charAt(0) == '0'))
        {
            return -1;
        }
        return Integer.parseInt(name);
    }

    /** the count of trailing digits that form a canonical number (no leading zero) */
    private static int trailingDigits(String name)
    {
        int i = name.length();
        while (i > 0 && Character.isDigit(name.charAt(i - 1)) && name.charAt(i - 1) < 128)
        {
            i--;
        }
        int digits = name.length() - i;
        if (digits > 7 || (digits > 1 && name.charAt(i) == '0'))
        {
            return 0;
        }
        return digits;
    }
}
