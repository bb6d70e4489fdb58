/*
 * Gives info objects that carry content their MIME type, content file and category sets, on top of
 * AbstractInfoObject. Through the constructor, a subclass fixes which of the object's files holds
 * the content and which MIME type applies when none is stored. Category sets are built from the
 * object's properties each time they are asked for, and are not cached.
 */
package com.dranetor.sdk.plugin.desktop.common.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.IContent;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.infostore.internal.ObjectRelatives;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Set;

/**
 * Base of the objects whose content is one of their files (dashboard pages, Flash and Xcelsius
 * objects): the file at the index given to the constructor. Its MIME type is SI_MIME_TYPE when
 * set, else the kind's default MIME type. Such objects can be filed in categories, kept as
 * relation properties.
 */
public abstract class AbstractContentObject extends AbstractInfoObject implements IContent, ICategoryContent
{
    /**
     * Registered once when the class loads, and used as the property ID for both reading and
     * writing the MIME type.
     */
    private static final Integer SI_MIME_TYPE = PropertyIDs.define("SI_MIME_TYPE");

    /** index of the content file among the object's files */
    private final int m_fileIndex;
    /** default MIME type of the content */
    private final String m_defaultMimeType;

    /**
     * fileIndex is checked against the size of getFiles() and then passed to its get; mimeType is
     * returned only while SI_MIME_TYPE is absent.
     */
    protected AbstractContentObject(int fileIndex, String mimeType)
    {
        m_fileIndex = fileIndex;
        m_defaultMimeType = mimeType;
    }

    public String getMimeType() throws SDKException
    {
        IProperty prop = getProperty(SI_MIME_TYPE);
        // Only a missing property falls back to the default; a stored value is returned cast to
        // String.
        return prop == null ? m_defaultMimeType : (String) prop.getValue();
    }

    public void setMimeType(String mimeType)
    {
        setProperty(SI_MIME_TYPE, mimeType);
    }

    public IRemoteFile getContentFile() throws SDKException
    {
        IFiles files = getFiles();
        // When the object has too few files, the result is null instead of an exception: with
        // index 1 and a single file, 1 < 1 fails and null is returned.
        return m_fileIndex < files.size() ? (IRemoteFile) files.get(m_fileIndex) : null;
    }

    private Set relatives(String name) throws SDKException
    {
        ObjectRelatives relatives = new ObjectRelatives();
        // Built fresh on every call from the current properties; isNew() tells ObjectRelatives
        // whether the object is new.
        relatives.initialize(PropertyIDs.nameToID(name), properties(), false, isNew());
        return relatives;
    }

    public Set getCorporateCategories() throws SDKException
    {
        return relatives("SI_CORPORATE_CATEGORIES");
    }

    public Set getPersonalCategories() throws SDKException
    {
        return relatives("SI_PERSONAL_CATEGORIES");
    }
}
