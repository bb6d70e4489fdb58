// Stand-in for the outside common library: a file repository URL, "frs://<server>/<path>".
package com.dranetor.celib.uri;

public class FrsURL
{
    private final String m_frsName;
    private final String m_path;

    public FrsURL(String frsName, String path)
    {
        m_frsName = frsName;
        m_path = path;
    }

    public String toString()
    {
        String path = m_path == null ? "" : m_path;
        return "frs://" + m_frsName + (path.startsWith("/") ? "" : "/") + path;
    }
}
