// Stand-in for the outside common library: conversion between dates and OLE variant dates.
package com.dranetor.celib.conversion;

import java.util.Date;
import java.util.TimeZone;

/**
 * A variant date counts days (with the time as the fraction) since 1899-12-30 00:00 UTC.
 */
public final class DateConversion
{
    private static final long EPOCH_OFFSET_MS = -2209161600000L; // 1899-12-30T00:00:00Z
    private static final double MS_PER_DAY = 86400000.0;

    private DateConversion()
    {
    }

    public static Date convertVariantDate(double variant, TimeZone zone)
    {
        long ms = EPOCH_OFFSET_MS + Math.round(variant * MS_PER_DAY);
        if (zone != null)
        {
            ms -= zone.getOffset(ms);
        }
        return new Date(ms);
    }

    public static double convertToVariantDate(Date date, TimeZone zone)
    {
        long ms = date.getTime();
        if (zone != null)
        {
            ms += zone.getOffset(ms);
        }
        return (ms - EPOCH_OFFSET_MS) / MS_PER_DAY;
    }
}
