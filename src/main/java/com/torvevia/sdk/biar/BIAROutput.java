/*
 * Writes InfoStore objects into a new zip-based BIAR file. The constructor builds an XMLExporter
 * over a ZipArchiveDestination, export and exportAll feed objects to the exporter, finish
 * completes the exporter and then the destination, and close releases both in the same order.
 * XSDException failures become BIARException through BIARException.adapt, and SDK failures during
 * setup become BIARException.SDKException.
 */
package com.torvevia.sdk.biar;

import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.ExportOptions;
import com.torvevia.sdk.biar.internal.XMLExporter;
import com.torvevia.sdk.biar.internal.XSDManager;
import com.torvevia.sdk.biar.internal.io.IArchiveDestination;
import com.torvevia.sdk.biar.internal.io.ZipArchiveDestination;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

public class BIAROutput
{
    /**
     * Opens a new BIAR file for writing.  Object IDs are always written,
     * regardless of the supplied options.
     */
    public BIAROutput(IEnterpriseSession enSession, String fileName, IExportOptions opts)
        throws BIARException
    {
        // The cast needs an ExportOptions instance, such as one from BIARFactory; any other
        // IExportOptions implementation fails with ClassCastException. The caller's options are
        // cloned before output IDs are forced on, so the caller's object is left unchanged.
        ExportOptions internalOpts = (ExportOptions)opts;
        if (!internalOpts.isOutputIDs()) {
            internalOpts = (ExportOptions)internalOpts.clone();
            internalOpts.setOutputIDs(true);
        }
        try {
            IInfoStore infoStore = (IInfoStore)enSession.getService("InfoStore");
            XSDManager xsdMgr    = new XSDManager(enSession, infoStore);
    
            // Ownership of dest passes to this object only once the exporter exists. Clearing the
            // local afterwards lets the finally block close the file only when construction
            // failed, for example when XMLExporter throws.
            IArchiveDestination dest = new ZipArchiveDestination(fileName);
            try {
                m_exporter = new XMLExporter(enSession, infoStore, xsdMgr, internalOpts, dest);
                m_dest = dest;
                dest = null;
            } finally {
                // only reached with a non-null dest if the exporter could not be created
                if (dest != null) {
                    dest.close();
                }
            }
        } catch (XSDException xsde) {
            throw BIARException.adapt(xsde);
        } catch (SDKException sdke) {
            throw new BIARException.SDKException(sdke);
        }
    }
    
    /**
     * The single object goes through a one-element iterator. If addObjects leaves the ID set empty
     * the result is false; one or more IDs gives true.
     */
    public boolean export(IInfoObject infoObj) throws BIARException {
        try {
            Set ids = new TreeSet();
            m_exporter.addObjects(new SingletonIterator(infoObj), ids);
            return ids.size() > 0;
        } catch (XSDException xsde) {
            throw BIARException.adapt(xsde);
        }
    }
    
    /**
     * Returns the IDs gathered by addObjects in a TreeSet, so they come back in natural order.
     */
    public Set exportAll(IInfoObjects objs) throws BIARException {
        try {
            Set ids = new TreeSet();
            m_exporter.addObjects(objs, ids);
            return ids;
        } catch (XSDException xsde) {
            throw BIARException.adapt(xsde);
        }
    }
    
    public Set exportAll(Iterator itr) throws BIARException {
        try {
            Set ids = new TreeSet();
            m_exporter.addObjects(itr, ids);
            return ids;
        } catch (XSDException xsde) {
            throw BIARException.adapt(xsde);
        }
    }

    /**
     * The exporter is completed before the destination, so the exporter's last output reaches the
     * destination before the destination is finished.
     */
    public void finish() throws BIARException {
        try {
            m_exporter.finish();
            m_dest.finish();
        } catch (XSDException xsde) {
            throw BIARException.adapt(xsde);
        }
    }

    /**
     * The destination is closed even when closing the exporter throws; that exception then
     * propagates after the file is closed.
     */
    public void close() throws BIARException {
        try {
            try {
                m_exporter.close();
            } finally {
                m_dest.close();
            }
        } catch (XSDException xsde) {
            throw BIARException.adapt(xsde);
        }
    }

    /**
     * Iterates over exactly one element: hasNext is true until next has been called once, and a
     * second call to next throws NoSuchElementException.
     */
    private static class SingletonIterator implements Iterator {
        Object  m_object;
        boolean m_done;
        
        public SingletonIterator(Object obj) {
            m_object = obj;
        }
        
        public boolean hasNext() {
            return !m_done;
        }

        public Object next() {
            if (m_done) {
                throw new NoSuchElementException();
            }
            m_done = true;
            return m_object;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    private final XMLExporter        m_exporter;
    private final IArchiveDestination m_dest;
}
