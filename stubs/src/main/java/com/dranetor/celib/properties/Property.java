// Stand-in for the outside common library: one item (ID, value, flags) of a property bag.
package com.dranetor.celib.properties;

import com.dranetor.sdk.properties.IProperty;

/**
 * A property: its ID, its value (a nested PropertyBag for containers) and its flag bits. Flag
 * 0x20000000 marks a changed property; PropertyBag.cleanupChanges clears it. A nested bag carries
 * the BAG bit, a byte[] value the BINARY bit.
 */
public class Property implements IProperty
{
    public static final int CHANGED = 0x20000000;
    public static final int BAG = 0x08000000;
    public static final int BINARY = 0x00400000;

    private final Integer m_id;
    private Object m_value;
    private int m_flags;

    Property(Integer id, Object value, int flags)
    {
        m_id = IDHelper.canonical(id.intValue());
        m_value = value;
        m_flags = flags;
    }

    public Integer getID()
    {
        return m_id;
    }

    public Object getValue()
    {
        return m_value;
    }

    public void setValue(Object value)
    {
        m_value = value;
        m_flags |= CHANGED;
        if (value instanceof PropertyBag)
        {
            m_flags |= BAG;
        }
        if (value instanceof byte[])
        {
            m_flags |= BINARY;
        }
    }

    public int getFlags()
    {
        return m_flags;
    }

    public void setFlag(int flag)
    {
        m_flags |= flag;
    }

    public void setFlags(int flags)
    {
        m_flags = flags;
    }

    public boolean isContainer()
    {
        return m_value instanceof PropertyBag;
    }

    public PropertyBag getPropertyBag()
    {
        return m_value instanceof PropertyBag ? (PropertyBag) m_value : null;
    }

    public boolean getBoolean()
    {
        return toBoolean(m_value);
    }

    public int getInt()
    {
        return toInt(m_value);
    }

    public String getString()
    {
        return m_value == null ? null : m_value.toString();
    }

    /**
     * The value's text.
     */
    public String toString()
    {
        return m_value == null ? "" : m_value.toString();
    }

    static boolean toBoolean(Object value)
    {
        if (value instanceof Boolean)
        {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number)
        {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String)
        {
            String s = ((String) value).trim();
            return s.equalsIgnoreCase("true") || s.equals("1");
        }
        return false;
    }

    static int toInt(Object value)
    {
        if (value instanceof Number)
        {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean)
        {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        if (value instanceof String)
        {
            try
            {
                return Integer.parseInt(((String) value).trim());
            }
            catch (NumberFormatException e)
            {
                return 0;
            }
        }
        return 0;
    }
}
