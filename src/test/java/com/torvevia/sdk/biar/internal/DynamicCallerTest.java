package com.torvevia.sdk.biar.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dranetor.sdk.occa.infostore.internal.InfoObject;

import org.junit.Test;

/**
 * DynamicCaller finds a method taking Object on any interface of the class, or on
 * AbstractInfoObject when the class declares no interface.
 */
public class DynamicCallerTest
{
    public interface IFirst
    {
    }

    public interface ISecond
    {
        void setValue(Object value);
    }

    public static class Owner implements IFirst, ISecond
    {
        Object m_value;

        public void setValue(Object value)
        {
            m_value = value;
        }
    }

    @Test
    public void objectTypedMethodsOnALaterInterfaceOrTheSuperclassAreFound() throws Exception
    {
        Owner owner = new Owner();
        assertTrue(new DynamicCaller().call(owner, "setValue", "x"));
        assertEquals("x", owner.m_value);
        // InfoObject declares no interface; equals(Object) is found on AbstractInfoObject
        assertTrue(new DynamicCaller().call(new InfoObject(), "equals", "x"));
    }
}
