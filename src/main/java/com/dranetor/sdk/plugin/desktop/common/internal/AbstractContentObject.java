package com.dranetor.sdk.plugin.desktop.common.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.IContent;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.infostore.internal.ObjectRelatives;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Set;

/**
 * Base of the objects whose content is one of their files (dashboard pages, Flash and Xcelsius
 * objects): the index of that file and the content's default MIME type. Such objects can be
 * filed in categories, kept as relation properties.
 */
public abstract class AbstractContentObject extends AbstractInfoObject implements IContent, ICategoryContent
{
    /** index of the content file among the object's files */
    protected final int m_fileIndex;
    /** default MIME type of the content */
    protected final String m_mimeType;

    protected AbstractContentObject(int fileIndex, String mimeType)
    {
        m_fileIndex = fileIndex;
        m_mimeType = mimeType;
    }

    private Set relatives(String name) throws SDKException
    {
        ObjectRelatives relatives = new ObjectRelatives();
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
