// Stand-in for the outside foundation framework: the language manager (installed locales).
package com.torvevia.foundation.language;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * Knows the locales the product is installed with. The stand-in installs English only, plus the
 * JVM's default locale.
 */
public class LangMgr
{
    private final Collection m_locales = new ArrayList();

    private LangMgr()
    {
        m_locales.add(Locale.ENGLISH);
        if (!m_locales.contains(Locale.getDefault()))
        {
            m_locales.add(Locale.getDefault());
        }
    }

    public static LangMgr makeLangMgr() throws LangException
    {
        return new LangMgr();
    }

    public Collection getInstalledLocales()
    {
        return new ArrayList(m_locales);
    }
}
