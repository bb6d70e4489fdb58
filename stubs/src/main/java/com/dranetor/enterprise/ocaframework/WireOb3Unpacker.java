// Stand-in for the outside server framework: reads a property bag from its wire form.
package com.dranetor.enterprise.ocaframework;

import com.dranetor.celib.properties.IBagUnpacker;
import com.dranetor.celib.properties.IDHelper;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Base64;
import java.util.Date;

/**
 * Reads the form WireOb3Packer writes.
 */
public class WireOb3Unpacker implements IBagUnpacker
{
    private char[] m_image;
    private int m_pos;

    public WireOb3Unpacker()
    {
    }

    public void initialize(char[] wireImage)
    {
        m_image = wireImage;
    }

    /**
     * Takes a wire image as a String or a char[].
     */
    public void initialize(Object wireImage)
    {
        if (wireImage instanceof char[])
        {
            m_image = (char[]) wireImage;
        }
        else
        {
            m_image = wireImage == null ? null : wireImage.toString().toCharArray();
        }
    }

    public void unpackInto(PropertyBag bag)
    {
        if (m_image == null || m_image.length == 0)
        {
            return;
        }
        m_pos = 0;
        read(bag);
    }

    private void read(PropertyBag bag)
    {
        expect('{');
        while (m_image[m_pos] != '}')
        {
            String name = token();
            int flags = Integer.parseInt(token());
            char type = m_image[m_pos++];
            Integer id = IDHelper.nameToID(name);
            Object value;
            switch (type)
            {
            case 'P':
                PropertyBag nested = bag.getPropertyBag(id);
                if (nested == null)
                {
                    nested = bag.addItem(id, null, Property.BAG).getPropertyBag();
                }
                read(nested);
                bag.getItem(id).setFlags(flags);
                continue;
            case 'N':
                value = null;
                break;
            case 'S':
                value = token();
                break;
            case 'I':
                value = Integer.valueOf(token());
                break;
            case 'L':
                value = Long.valueOf(token());
                break;
            case 'B':
                value = Boolean.valueOf(token());
                break;
            case 'D':
                value = Double.valueOf(token());
                break;
            case 'T':
                value = new Date(Long.parseLong(token()));
                break;
            case 'Y':
                value = Base64.getDecoder().decode(token());
                break;
            case 'O':
                value = deserialize(token());
                break;
            default:
                throw new IllegalArgumentException("bad wire image at " + (m_pos - 1));
            }
            bag.addItem(id, value, 0).setFlags(flags);
        }
        m_pos++;
    }

    private void expect(char c)
    {
        if (m_image[m_pos] != c)
        {
            throw new IllegalArgumentException("bad wire image at " + m_pos);
        }
        m_pos++;
    }

    private String token()
    {
        int colon = m_pos;
        while (m_image[colon] != ':')
        {
            colon++;
        }
        int len = Integer.parseInt(new String(m_image, m_pos, colon - m_pos));
        String text = new String(m_image, colon + 1, len);
        m_pos = colon + 1 + len;
        return text;
    }

    private static Object deserialize(String text)
    {
        try
        {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)));
            return in.readObject();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("cannot unpack a value: " + e);
        }
    }
}
