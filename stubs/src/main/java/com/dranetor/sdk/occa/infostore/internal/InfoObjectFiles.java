// Stand-in for the outside SDK: an object's files, a view of its SI_FILES bag.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.io.File;
import java.util.AbstractList;

/**
 * SI_FILES holds SI_PATH (the object's folder in the file repository, "frs://Input/..."),
 * SI_NUM_FILES, the names SI_FILE1..n and the sizes SI_VALUE1..n. Files added or replaced here
 * are uploaded when the object is committed.
 */
final class InfoObjectFiles extends AbstractList implements IFiles
{
    private final AbstractInfoObject m_obj;

    InfoObjectFiles(AbstractInfoObject obj)
    {
        m_obj = obj;
    }

    private PropertyBag files(boolean create)
    {
        PropertyBag files = m_obj.bag().getPropertyBag(PropertyIDs.SI_FILES);
        if (files == null && create)
        {
            files = m_obj.bag().addItem(PropertyIDs.SI_FILES, null, 0x08000000).getPropertyBag();
            files.addItem(PropertyIDs.SI_NUM_FILES, Integer.valueOf(0), 0);
        }
        return files;
    }

    public int size()
    {
        PropertyBag files = files(false);
        return files == null ? 0 : files.getInt(PropertyIDs.SI_NUM_FILES);
    }

    public Object get(int index)
    {
        if (index < 0 || index >= size())
        {
            throw new IndexOutOfBoundsException(Integer.toString(index));
        }
        PropertyBag files = files(false);
        return new RemoteFile(m_obj, files.getString(fileID(index)));
    }

    public Object remove(int index)
    {
        Object removed = get(index);
        PropertyBag files = files(false);
        int n = size();
        for (int i = index; i < n - 1; i++)
        {
            files.setProperty(fileID(i), files.getString(fileID(i + 1)));
            files.setProperty(sizeID(i), Integer.valueOf(files.getInt(sizeID(i + 1))));
        }
        files.removeLocal(fileID(n - 1));
        files.removeLocal(sizeID(n - 1));
        files.setProperty(PropertyIDs.SI_NUM_FILES, Integer.valueOf(n - 1));
        m_obj.uploads().remove(((RemoteFile) removed).getName());
        return removed;
    }

    public void addFile(File file, Object reserved, String ext, String name, String subDir, boolean cleanup) throws SDKException
    {
        PropertyBag files = files(true);
        int n = size();
        files.setProperty(PropertyIDs.SI_NUM_FILES, Integer.valueOf(n + 1));
        set(n, file, ext, name, subDir, cleanup);
    }

    public void replace(int index, File file, Object reserved, String ext, String name, String subDir, boolean cleanup) throws SDKException
    {
        if (index < 0 || index >= size())
        {
            throw new IndexOutOfBoundsException(Integer.toString(index));
        }
        m_obj.uploads().remove(files(false).getString(fileID(index)));
        set(index, file, ext, name, subDir, cleanup);
    }

    private void set(int index, File file, String ext, String name, String subDir, boolean cleanup) throws SDKException
    {
        if (!file.isFile())
        {
            throw new SDKException.ExceptionWrapper(new java.io.FileNotFoundException(file.getPath()));
        }
        String fileName = (subDir == null || subDir.length() == 0 ? "" : subDir + "/") + name
                + (ext == null || ext.length() == 0 ? "" : "." + ext);
        PropertyBag files = files(true);
        files.setProperty(fileID(index), fileName);
        files.setProperty(sizeID(index), Integer.valueOf((int) file.length()));
        m_obj.uploads().put(fileName, new String[] { file.getAbsolutePath(), String.valueOf(cleanup) });
    }

    private static Integer fileID(int index)
    {
        return Integer.valueOf(PropertyIDs.SI_FILE0.intValue() + index + 1);
    }

    private static Integer sizeID(int index)
    {
        return Integer.valueOf(PropertyIDs.SI_VALUE0.intValue() + index + 1);
    }
}
