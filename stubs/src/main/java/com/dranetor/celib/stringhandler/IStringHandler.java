// Stand-in for the outside common library: turns stored (possibly encrypted) strings into plain text.
package com.dranetor.celib.stringhandler;

public interface IStringHandler
{
    String unpack(String stored);
}
