/*
 * Declares one encyclopedia attribute value that can be read and written as a Date, a String, an
 * int or a boolean, with a getter and a setter for each form.
 */
package com.dranetor.sdk.plugin.desktop.encyclopedia;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * Encyclopedia AttributeValue: one value, held as a date, a string, an int and a boolean.
 */
public interface IAttributeValue extends IInfoObject
{
    java.util.Date getValueAsDate();

    void setValueAsDate(java.util.Date value);

    String getValueAsString();

    void setValueAsString(String value);

    int getValueAsInt();

    void setValueAsInt(int value);

    boolean getValueAsBoolean();

    void setValueAsBoolean(boolean value);
}
