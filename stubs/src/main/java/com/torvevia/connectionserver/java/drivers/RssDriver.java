// Stand-in for the connection server's SQL-sentence source: the sentence named by an RssID is read from the driver configuration, and %1, %2, ... are replaced by the arguments.
package com.torvevia.connectionserver.java.drivers;

import com.torvevia.connectionserver.ArgumentSet;
import com.torvevia.connectionserver.CSException;
import com.torvevia.connectionserver.ErrorID;
import com.torvevia.connectionserver.RssID;
import com.torvevia.connectionserver.Status;
import com.torvevia.connectionserver.datasources.ddk.DriverConfiguration;

public class RssDriver {
    private final DriverConfiguration m_configuration;

    public RssDriver(DriverConfiguration configuration) {
        m_configuration = configuration;
    }

    public String getSqlSentence(RssID id, ArgumentSet arguments) throws CSException {
        String sentence;
        try {
            sentence = m_configuration.getString(id.toString());
        } catch (CSException e) {
            throw new CSException(Status.Fatal, ErrorID.E_RSSID_NOT_FOUND, id.toString(), e);
        }
        // From the last argument down, so that %1 does not take the start of %10.
        for (int i = arguments.size(); i >= 1; i--)
            sentence = sentence.replace("%" + i, arguments.get(i).toString());
        return sentence;
    }
}
