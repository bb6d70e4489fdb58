// Stand-in for the outside common library: lenient integer parsing.
package com.dranetor.celib.conversion;

public final class IntegerConversion
{
    private IntegerConversion()
    {
    }

    /**
     * The integer the text holds, or null when it is not an integer.
     */
    public static Integer parseInteger(String text)
    {
        if (text == null)
        {
            return null;
        }
        try
        {
            return Integer.valueOf(text.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
