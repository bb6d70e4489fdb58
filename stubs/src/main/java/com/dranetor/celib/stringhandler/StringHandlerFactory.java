// Stand-in for the outside common library: hands out the default string handler.
package com.dranetor.celib.stringhandler;

/**
 * The stand-in stores values in plain text, so its default handler returns them unchanged.
 */
public final class StringHandlerFactory
{
    private static final IStringHandler s_default = new IStringHandler()
    {
        public String unpack(String stored)
        {
            return stored;
        }
    };

    private StringHandlerFactory()
    {
    }

    public static IStringHandler getDefaultStringHandler()
    {
        return s_default;
    }
}
