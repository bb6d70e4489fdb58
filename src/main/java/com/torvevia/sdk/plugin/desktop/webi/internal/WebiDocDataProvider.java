/*
 * Holds the four mutable strings of one data provider entry and writes them out as one XML
 * element. The attribute names come from WebiDocDataProviders.Fields, not from literals here, and
 * every value is passed through XmlCharEscaper.XML, which turns null into an empty value.
 */
package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.torvevia.sdk.plugin.desktop.webi.IWebiDocDataProvider;

/**
 * One data provider entry of a document's data provider blob: its id and name, and the id and
 * name of its data source.
 */
class WebiDocDataProvider implements IWebiDocDataProvider
{
    private String dpid;
    private String dpname;
    private String dsid;
    private String dsname;

    WebiDocDataProvider(String dpid, String dpname, String dsid, String dsname)
    {
        this.dpid = dpid;
        this.dpname = dpname;
        this.dsid = dsid;
        this.dsname = dsname;
    }

    /**
     * A provider added by name only; WebiDocDataProviders.add finds it again by this name.
     */
    WebiDocDataProvider(String name)
    {
        // The provider's ID and both data source fields start as null, and toString writes them as
        // empty attributes.
        this(null, name, null, null);
    }

    public String getName()
    {
        return this.dpname;
    }

    public void setName(String name)
    {
        this.dpname = name;
    }

    public String getID()
    {
        return this.dpid;
    }

    public void setID(String id)
    {
        this.dpid = id;
    }

    public String getDataSourceName()
    {
        return this.dsname;
    }

    public void setDataSourceName(String name)
    {
        this.dsname = name;
    }

    public String getDataSourceID()
    {
        return this.dsid;
    }

    public void setDataSourceID(String id)
    {
        this.dsid = id;
    }

    /**
     * Writes one WEBI_DP element with all four attributes, the form WebiDocDataProviders parses.
     */
    public String toString()
    {
        // The attributes are always written in the order dpid, dpname, dsid, dsname; e.g. a
        // provider built from the name Sales alone gets the name in the second attribute and empty
        // values in the other three.
        return "<WEBI_DP " + WebiDocDataProviders.Fields.DPID + "=\"" + XmlCharEscaper.XML.escape(this.dpid)
                + "\" " + WebiDocDataProviders.Fields.DPNAME + "=\"" + XmlCharEscaper.XML.escape(this.dpname)
                + "\" " + WebiDocDataProviders.Fields.DSID + "=\"" + XmlCharEscaper.XML.escape(this.dsid)
                + "\" " + WebiDocDataProviders.Fields.DSNAME + "=\"" + XmlCharEscaper.XML.escape(this.dsname)
                + "\"/>";
    }
}
