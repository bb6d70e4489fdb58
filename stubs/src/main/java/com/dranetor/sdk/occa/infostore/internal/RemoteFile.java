// Stand-in for the outside SDK: one file of an object, read from the stand-in file repository.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.occa.infostore.IStreamingDownloadFile;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

final class RemoteFile implements IRemoteFile
{
    private static final int CHUNK = 64 * 1024;

    private final AbstractInfoObject m_obj;
    private final String m_name;

    RemoteFile(AbstractInfoObject obj, String name)
    {
        m_obj = obj;
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * The file as uploaded (when not committed yet) or as kept by the repository.
     */
    File localFile() throws SDKException
    {
        String[] upload = (String[]) m_obj.uploads().get(m_name);
        if (upload != null)
        {
            return new File(upload[0]);
        }
        SecuritySession session = (SecuritySession) m_obj.getSession();
        String path = m_obj.bag().getPropertyBag(PropertyIDs.SI_FILES).getString(PropertyIDs.SI_PATH);
        return session.getRepository().frsFile(path, m_name);
    }

    public IStreamingDownloadFile getStreamingDownloadFile(final int offset) throws SDKException
    {
        final File file = localFile();
        return new IStreamingDownloadFile()
        {
            private InputStream m_in;
            private byte[] m_next;

            public void openFile() throws SDKException
            {
                try
                {
                    m_in = new FileInputStream(file);
                    m_in.skip(offset);
                    readAhead();
                }
                catch (IOException e)
                {
                    throw new SDKException.ExceptionWrapper(e);
                }
            }

            private void readAhead() throws IOException
            {
                byte[] buf = new byte[CHUNK];
                int n = m_in.read(buf);
                if (n <= 0)
                {
                    m_next = null;
                }
                else
                {
                    m_next = new byte[n];
                    System.arraycopy(buf, 0, m_next, 0, n);
                }
            }

            public boolean hasNextChunk() throws SDKException
            {
                return m_next != null;
            }

            public byte[] nextChunk() throws SDKException
            {
                byte[] chunk = m_next;
                try
                {
                    readAhead();
                }
                catch (IOException e)
                {
                    throw new SDKException.ExceptionWrapper(e);
                }
                return chunk;
            }

            public void closeFile() throws SDKException
            {
                try
                {
                    if (m_in != null)
                    {
                        m_in.close();
                    }
                }
                catch (IOException e)
                {
                    throw new SDKException.ExceptionWrapper(e);
                }
            }
        };
    }
}
