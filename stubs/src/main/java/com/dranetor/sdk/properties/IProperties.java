// Stand-in for the outside SDK: an object's properties (a Map from property ID to IProperty).
package com.dranetor.sdk.properties;

import java.util.Map;

/**
 * IDs may be given as Integer or by name. Every instance is also a
 * com.dranetor.sdk.properties.internal.SDKPropertyBag.
 */
public interface IProperties extends Map
{
    /** null when absent */
    IProperty getProperty(Object id);

    /** sets the value, adding the property when absent */
    void setProperty(Object id, Object value);

    /** adds (or replaces) a property; flag 0x08000000 makes it an empty nested bag */
    IProperty add(Object id, Object value, int flags);

    boolean getBoolean(Object id);

    /** the nested bag, or null */
    IProperties getProperties(Object id);

    /** the nested bag, made empty when absent and create is true */
    IProperties getProperties(Object id, boolean create);

    /** removes the property from this bag and returns it */
    Object removeLocal(Object id);
}
