package com.dranetor.sdk.plugin.desktop.common.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.IContent;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * An info object whose content is one of its files: the file at the index given to the
 * constructor. Its MIME type is SI_MIME_TYPE when set, else the kind's default MIME type.
 */
public abstract class AbstractContentObject extends AbstractInfoObject implements IContent, ICategoryContent
{
    private static final Integer SI_MIME_TYPE = PropertyIDs.define("SI_MIME_TYPE");

    private int m_fileIndex;
    private String m_defaultMimeType;

    protected AbstractContentObject(int fileIndex, String mimeType)
    {
        m_fileIndex = fileIndex;
        m_defaultMimeType = mimeType;
    }

    public String getMimeType() throws SDKException
    {
        IProperty prop = getProperty(SI_MIME_TYPE);
        return prop == null ? m_defaultMimeType : (String) prop.getValue();
    }

    public void setMimeType(String mimeType)
    {
        setProperty(SI_MIME_TYPE, mimeType);
    }

    public IRemoteFile getContentFile() throws SDKException
    {
        IFiles files = getFiles();
        return m_fileIndex < files.size() ? (IRemoteFile) files.get(m_fileIndex) : null;
    }
}
