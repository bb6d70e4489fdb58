// Stand-in for the outside common library: a named trace logger.
package com.dranetor.celib.trace;

public interface ILogger
{
}
