// Stand-in for the outside server framework: writes a property bag in its wire form.
package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.IDHelper;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;

/**
 * The wire form is text: a bag is "{" item* "}", an item is name, flags, a type letter and the
 * value, each as "length:text" (a nested bag is written in place). Names, not IDs, are written,
 * so the form does not depend on the IDs of one process. Type letters: S string, I int, L long,
 * B boolean, D double, T date (ms), Y bytes (base64), N null, P bag, O other (serialized, base64).
 */
public class WireOb3Packer
{
    public WireOb3Packer()
    {
    }

    /**
     * The wire form of the bag. With a non-zero flag mask only items carrying one of those flags
     * (and bags holding such items) are written.
     */
    public String pack(PropertyBag bag, int flagMask, int reserved, boolean deep)
    {
        StringBuffer sb = new StringBuffer();
        write(sb, bag, flagMask, deep);
        return sb.toString();
    }

    public char[] packChars(PropertyBag bag, int flagMask)
    {
        return bag == null ? null : pack(bag, flagMask, 0, true).toCharArray();
    }

    private static void write(StringBuffer sb, PropertyBag bag, int flagMask, boolean deep)
    {
        sb.append('{');
        for (Iterator it = bag.allIterator(); it.hasNext();)
        {
            Property p = (Property) it.next();
            if (flagMask != 0 && (p.getFlags() & flagMask) == 0 && !(p.isContainer() && holds(p.getPropertyBag(), flagMask)))
            {
                continue;
            }
            token(sb, IDHelper.idToName(p.getID()));
            token(sb, Integer.toString(p.getFlags()));
            Object v = p.getValue();
            if (v instanceof PropertyBag)
            {
                sb.append('P');
                if (deep)
                {
                    write(sb, (PropertyBag) v, flagMask != 0 && (p.getFlags() & flagMask) != 0 ? 0 : flagMask, deep);
                }
                else
                {
                    sb.append("{}");
                }
            }
            else if (v == null)
            {
                sb.append('N');
            }
            else if (v instanceof String)
            {
                sb.append('S');
                token(sb, (String) v);
            }
            else if (v instanceof Integer || v instanceof Short || v instanceof Byte)
            {
                sb.append('I');
                token(sb, v.toString());
            }
            else if (v instanceof Long)
            {
                sb.append('L');
                token(sb, v.toString());
            }
            else if (v instanceof Boolean)
            {
                sb.append('B');
                token(sb, v.toString());
            }
            else if (v instanceof Double || v instanceof Float)
            {
                sb.append('D');
                token(sb, Double.toString(((Number) v).doubleValue()));
            }
            else if (v instanceof Date)
            {
                sb.append('T');
                token(sb, Long.toString(((Date) v).getTime()));
            }
            else if (v instanceof byte[])
            {
                sb.append('Y');
                token(sb, Base64.getEncoder().encodeToString((byte[]) v));
            }
            else if (v instanceof Serializable)
            {
                sb.append('O');
                token(sb, serialize((Serializable) v));
            }
            else
            {
                sb.append('S');
                token(sb, v.toString());
            }
        }
        sb.append('}');
    }

    private static boolean holds(PropertyBag bag, int flagMask)
    {
        for (Iterator it = bag.allIterator(); it.hasNext();)
        {
            Property p = (Property) it.next();
            if ((p.getFlags() & flagMask) != 0 || (p.isContainer() && holds(p.getPropertyBag(), flagMask)))
            {
                return true;
            }
        }
        return false;
    }

    private static void token(StringBuffer sb, String text)
    {
        sb.append(text.length()).append(':').append(text);
    }

    private static String serialize(Serializable value)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("cannot pack " + value.getClass().getName() + ": " + e);
        }
    }
}
