/*
 * Lets native code drive an object manager. It binds to an enterprise session and wraps archive
 * import and export, counting, and batched querying. Failures are turned into
 * ObjectManagerIWException carrying the session locale. A session must be attached first, through
 * newInstance or initialize, because getInfoStore, writeObjects and the import and export methods
 * use it. Imports can run on a worker thread that reports back through a ProgressListenerIW, and
 * the archive version recorded by the latest import is state that getNextBatch later stamps into
 * each serialized batch.
 */
package com.torvevia.sdk.biar.om.internal.iw;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.Archive;
import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.BIARFactory;
import com.torvevia.sdk.biar.IImportCallback;
import com.torvevia.sdk.biar.internal.ExportOptions;
import com.torvevia.sdk.biar.internal.ImportOptions;
import com.torvevia.sdk.biar.om.IManagedObjectIterator;
import com.torvevia.sdk.biar.om.IObjectManager;
import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.ObjectManager;
import com.torvevia.sdk.biar.om.internal.db.ColumnDescriptor;
import com.torvevia.sdk.biar.om.internal.db.IndexDescriptor;
import com.torvevia.sdk.biar.om.internal.db.Type;
import com.torvevia.sdk.biar.om.internal.query.IAdvObjectManager;
import com.torvevia.sdk.biar.om.internal.query.ParseException;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.CrystalEnterprise;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.framework.ISessionMgr;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoObjects;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * This class provides a way for native code to talk to the
 * object manager through JNI
 * 
 * 
 */
public class ObjectManagerIW {
    private static final ILogger LOG = LoggerManager.getLogger(ObjectManagerIW.class);

    /**
     * Session that service lookups and new object managers are built from; null until one of the
     * initialize methods runs.
     */
    private IEnterpriseSession m_session;

    /**
     * Looked up on first use by getInfoStore and reused afterwards.
     */
    private IInfoStore m_infoStore;

    /**
     * Callback of the most recent export; replaced on each exportToArchive call.
     */
    private ExportErrorCallback m_exportCallback = null;

    /**
     * Locale given to the exceptions this instance wraps; starts as the JVM default and becomes
     * the session locale once initialize can read it.
     */
    private Locale m_locale;

    // name of log file to write exception info into
    // if set, a call to log(Throwable) will write to the file
    private String m_sLogFilePath = null;

    /**
     * Version of the archive last read by importArchive or importArchiveAsync; -1 means no import
     * yet, which makes getNextBatch serialize without a version property.
     */
    private int m_biarVer = -1;

    /**
     * Create a new instance from a serialized session string
     * 
     * @param sSession
     *            Serialized session string
     * @return new instance of object manager wrapper
     */
    public static ObjectManagerIW newInstance(String sSession) throws ObjectManagerIWException {
        LOG.debug("ObjectManagerIW: newInstance");
        ObjectManagerIW objMgr = new ObjectManagerIW();
        // A null or empty string leaves the instance without a session; initialize can still be
        // called on it later.
        if(sSession != null && sSession.length() > 0)
        {
            objMgr.initialize(sSession);
        }
        return objMgr;
    }

    public static ObjectManagerIW newInstance(IEnterpriseSession session) {
        LOG.debug("ObjectManagerIW: newInstance");
        ObjectManagerIW objMgr = new ObjectManagerIW();
        if(session != null)
        {
            objMgr.initialize(session);
        }
        return objMgr;
    }

    public ObjectManagerIW() {
        LOG.debug("ObjectManagerIW: ObjectManagerIW()");
        // Setting a default here means exceptions raised before any session exists still carry a
        // locale.
        m_locale = Locale.getDefault();
    }

    public Locale getLocale() {
        return m_locale;
    }

    public static int getBiarVersion(String biar) throws ObjectManagerIWException {
        try {
            // The archive is opened only to read its version; being static, this wraps a
            // BIARException without a session locale.
            return new Archive(biar).getVersion();
        }
        catch(BIARException be) {
            throw new ObjectManagerIWException(be);
        }
    }

    public void initialize(String sSession) throws ObjectManagerIWException {
        try {
            LOG.debug("ObjectManagerIW: initialize( \"" + sSession + "\" )");
            // The serialized session string is resolved through the global session manager; an
            // SDKException here is logged and rethrown with the constructor's default locale.
            ISessionMgr smgr = CrystalEnterprise.getSessionMgr();
            m_session = smgr.getSession(sSession);
            Locale userlocale = Locale.getDefault();
            try {
                userlocale = m_session.getLocale();
            }
            catch(Exception e2) {
                userlocale = Locale.getDefault();
            }
            m_locale = userlocale;
            LOG.debug("ObjectManagerIW: initialize done");
        }
        catch(SDKException ex) {
            log(ex);
            throw new ObjectManagerIWException(ex, m_locale);
        }
        catch(Throwable ex) {
            log(ex);
            throw new ObjectManagerIWException(ex, m_locale);
        }
    }

    public void initialize(IEnterpriseSession session) {
        LOG.debug("ObjectManagerIW: initialize( \"" + session + "\" )");
        m_session = session;
        // Unlike the string overload, this falls back to English rather than the JVM default and
        // never throws.
        Locale userlocale = Locale.ENGLISH;
        try {
            userlocale = m_session.getLocale();
        }
        catch(Exception e2) {
            userlocale = Locale.ENGLISH;
        }
        m_locale = userlocale;
        LOG.debug("ObjectManagerIW: initialize done");
    }

    public void enableExceptionLogging(String sLogFilePath) {
        // Enables log(Throwable); the file is appended to, so one path can collect entries from
        // many calls.
        m_sLogFilePath = sLogFilePath;
    }

    public IEnterpriseSession getEnterpriseSession() {
        return m_session;
    }

    public IInfoStore getInfoStore() throws ObjectManagerIWException {
        try {
            // Requires a session from initialize; the InfoStore service is fetched once and cached
            // for later calls.
            if(null == m_infoStore) {
                m_infoStore = (IInfoStore) m_session.getService("InfoStore");
            }
            return m_infoStore;
        }
        catch(SDKException oe) {
            throw new ObjectManagerIWException(oe, m_locale);
        }
    }

    /**
     * Write all objects represented by the serialized info objects to the
     * provided IObjectManager
     * 
     * @param om
     *            IObjectManager to write objects to
     * @param sObjects
     *            Serialized info objects
     * @return Existing or new object
     */
    public IObjectManager writeObjects(IObjectManager om, String sObjects) throws ObjectManagerIWException {
        LOG.debug("ObjectManagerIW: writeObjects");
        try {
            IInfoStore infostore = getInfoStore();
            // A new empty collection is filled by deserializing sObjects, then handed to the
            // collection overload.
            IInfoObjects objs = infostore.newInfoObjectCollection();
            IInternalInfoObjects ioInternal = (IInternalInfoObjects) objs;
            ioInternal.setSerializedInfoObjects(sObjects);
            return writeObjects(om, objs);
        }
        catch(SDKException se) {
            log(se);
            ObjectManagerIWException exc = new ObjectManagerIWException(se, m_locale);
            throw exc;
        }
        catch(Throwable ex) {
            log(ex);
            throw new ObjectManagerIWException(ex, m_locale);
        }
    }

    /**
     * Write all given info objects to the provided IObjectManager, creating
     * one when none is given
     * 
     * @param om
     *            IObjectManager to write objects to
     * @param objs
     *            InfoObjects
     * @return Existing or new object
     */
    public IObjectManager writeObjects(IObjectManager om, IInfoObjects objs) throws ObjectManagerIWException {
        LOG.debug("ObjectManagerIW: writeObjects");
        try {
            // A null om yields a fresh object manager for the current session, so callers can pass
            // null once and keep the returned manager for later writes.
            if(om == null) {
                om = BIARFactory.getFactory().createOM(m_session);
            }
            om.writeAll(objs.iterator());
            return om;
        }
        catch(OMException se) {
            log(se);
            ObjectManagerIWException exc = new ObjectManagerIWException(se, m_locale);
            throw exc;
        }
        catch(Throwable ex) {
            log(ex);
            throw new ObjectManagerIWException(ex, m_locale);
        }
    }

    public String exportToArchive(IObjectManager om, long lOptions, String sArchiveName)
            throws ObjectManagerIWException {
        try {
            LOG.debug("ObjectManagerIW: exportToArchive IN:" + lOptions + "," + sArchiveName);
            ExportOptions eOptions = new ExportOptions();
            // Native callers pass bit flags that ExportOptions translates through its legacy
            // setter.
            eOptions.setLegacyOptions(lOptions);

            String logfile = "";
            Locale userlocale = Locale.ENGLISH;
            try {
                // The session locale only localizes the export error log; English is used if it
                // cannot be read.
                userlocale = m_session.getLocale();
            }
            catch(Exception e2) {
                userlocale = Locale.ENGLISH;
            }

            // the error log goes into the archive's directory
            int indexofFileSep = sArchiveName.lastIndexOf(File.separator);
            // lastIndexOf gives -1 when there is no separator, so the prefix becomes empty; for
            // "out/a.biar" with '/' as separator it is "out/".
            String filepath = sArchiveName.substring(0, indexofFileSep+1);
            m_exportCallback = new ExportErrorCallback(userlocale, filepath, this);
            eOptions.setCallback(m_exportCallback);
            logfile = m_exportCallback.getLogFileName();
     
            // Per-object results reach the callback during this call, so the totals are read only
            // afterwards.
            om.exportToArchive(sArchiveName, eOptions);
            int success = m_exportCallback.getTotalSuccess();
            int fail = m_exportCallback.getTotalFailed();
            // The result has the form logfile&success&failed, e.g. a log name followed by "&12&3"
            // for 12 exported and 3 failed objects.
            logfile = logfile + "&" + success;
            logfile = logfile + "&" + fail;

            m_exportCallback.flush();
            return logfile;
        }
        catch(OMException se) {
            log(se);
            ObjectManagerIWException exc = new ObjectManagerIWException(se, m_locale);
            throw exc;
        }
        catch(Throwable ex) {
            log(ex);
            throw new ObjectManagerIWException(ex, m_locale);
        }
    }

public void importArchiveAsync(final String i_biarfile, final long i_options, final String i_columnList, final String i_indexList, final ProgressListenerIW i_progressListenerIW) 
throws ObjectManagerIWException {
	
	final String biarfile = i_biarfile;
	final long options = i_options; 
	final String columnList = i_columnList;
	final String indexList = i_indexList;
	
	final ProgressListenerIW progressListenerIW = i_progressListenerIW;
	
	// Reading the version on the calling thread makes a missing or unreadable archive fail
	// synchronously, before any thread starts.
	m_biarVer = getBiarVersion(i_biarfile);
	
    // On success the listener receives the object manager through onFinished; any Throwable,
    // including one raised by onFinished itself, goes to onFailed.
    Thread thread = new Thread( new Runnable() {
    	public void run() {  
    		try {
    			// The listener also serves as the import callback, so progress updates reach
    			// native code while the import runs.
    			IObjectManager objManager = importArchive(biarfile, options, columnList, indexList, progressListenerIW);
    			progressListenerIW.onFinished(objManager);
    		}
    		catch(Throwable ex)
    		{
    			progressListenerIW.onFailed(ex);
    		}
    	}
    });
    
	// Returns at once without joining the thread; the caller learns the outcome only through the
	// listener.
	thread.start();
}

    public IObjectManager importArchive(String sArchiveName, long lOptions, String columnList, String indexList, IImportCallback icb)
            throws ObjectManagerIWException {
        
        LOG.debug("ObjectManagerIW: importArchive IN:" + lOptions + "," + sArchiveName);
        try {

        	// Recorded so that getNextBatch can stamp this version into serialized batches.
        	m_biarVer = getBiarVersion(sArchiveName);
        	
            IObjectManager om = null;
      
            // A blank column list uses the object manager's default layout; otherwise the listed
            // properties define the columns and indexes. columnList must not be null because trim
            // is called on it.
            if(columnList.trim().length() == 0)
            {
            	om = new ObjectManager(m_session);
            }
            else
            {
            	DBDescriptors desc = getDBDescriptor(columnList, indexList);
            	if(desc == null) {
            		// A column with no known type makes getDBDescriptor return null, and the
            		// import is then skipped with a null result rather than an exception.
            		return null;
            	} else {
            		om = new ObjectManager(m_session, desc.m_c, desc.m_i);
            	}
            }
            
            ImportOptions importOptions = new ImportOptions();
            // The same legacy flag translation as export, applied to import options.
            importOptions.setLegacyOptions(lOptions);
            if(icb != null)
            {
            	importOptions.setCallback(icb);
            }
            om.importArchive(sArchiveName, importOptions);
            
            return om;
        }
        catch(OMException se) {
            log(se);
            ObjectManagerIWException exc = new ObjectManagerIWException(se, m_locale);
            throw exc;
        }
        catch(Throwable ex) {
            log(ex);
            throw new ObjectManagerIWException(ex, m_locale);
        }
    }
    
    /**
     * Carries the column and index arrays built by getDBDescriptor into the ObjectManager
     * constructor.
     */
    private class DBDescriptors
    {
    	ColumnDescriptor[] m_c = null;
    	IndexDescriptor[]  m_i = null;
    	
    	DBDescriptors(ColumnDescriptor[] c, IndexDescriptor[] i)
    	{
    		m_c = c;
    		m_i = i;
    	}
    }
    
    /**
     * Turns comma-separated property names into descriptors. Example: columns naming SI_ID,
     * SI_NAME and SI_CUID, with an index list naming SI_CUID, give one column for SI_NAME and one
     * index on SI_CUID, while SI_ID is dropped.
     */
    private DBDescriptors getDBDescriptor(String columnList, String indexList)
    {
    	String columnListArr[] = null;
    	columnListArr = columnList.split(",");
    	int columnListArrSize = columnListArr.length;
    	ArrayList cArray = new ArrayList();
   
    	String indexListArr[] = null;
    	indexListArr = indexList.split(",");
    	int indexListArrSize = indexListArr.length;
    	ArrayList iArray = new ArrayList();
    	
    	// populate index map for easy hash table look up
    	Set indexMap = new HashSet();
    	for(int k=0; k<indexListArrSize; k++)
    	{
    		String index = indexListArr[k];
    		index = index.trim();
    		// Names are trimmed first, so lists with spaces after commas still resolve.
    		Integer thisID = PropertyIDs.nameToID(index);
    		if (thisID.intValue() != PropertyIDs.SI_ID.intValue())
    		{
    			indexMap.add(thisID);
    		}
    	}
    	
    	// populate column descriptor and index descriptor
    	int indexCount = 0;
        for (int i=0 ; i<columnListArrSize ; i++)
        {
        	String column = columnListArr[i];
        	column = column.trim();
        	Integer thisID = PropertyIDs.nameToID(column);
        	// SI_ID is skipped entirely, so it becomes neither a column nor an index.
        	if (thisID.intValue() != PropertyIDs.SI_ID.intValue())
        	{
        		// SI_CUID and SI_KIND are never added to the column array; they only get an index
        		// descriptor when the index list also names them.
        		if(thisID.intValue() == PropertyIDs.SI_CUID.intValue() || thisID.intValue() == PropertyIDs.SI_KIND.intValue())
        		{
            		boolean isExists = indexMap.contains(thisID);
        			ColumnDescriptor desc = getColumnDescriptorHelper(column, thisID);
        			// One unsupported property aborts the whole descriptor with null.
        			if(desc == null) {
        				return null;
        			}
        			if(isExists)
        			{
        				if(indexCount > indexListArrSize)
        				{
        					return null;
        				}
        				IndexDescriptor idesc = new IndexDescriptor(desc);
        				iArray.add(idesc);
        				indexCount++;
        			}
        		}
        		else
        		{
	            	// Every other supported property becomes a column, and also an index when it
	            	// appears in the index set.
	            	ColumnDescriptor desc = getColumnDescriptorHelper(column, thisID);
	            	if(desc == null) {
	            		return null;
	            	}
	  	
	            	cArray.add(desc);
	            	
	            	boolean isExists = indexMap.contains(thisID);
	            	if(isExists)
	            	{
	            		if(indexCount > indexListArrSize)
	            		{
	            			return null;
	            		}
	            		IndexDescriptor idesc = new IndexDescriptor(desc);
	            		iArray.add(idesc);
	            		indexCount++;
	            	}
        		}
        	}
        }
        
        ColumnDescriptor[] columnArray = new ColumnDescriptor[cArray.size()];
        // An empty list yields a zero-length array rather than null, which is what the
        // ObjectManager constructor receives.
        columnArray = (ColumnDescriptor[])cArray.toArray(columnArray);
        
        IndexDescriptor[] indexArray = new IndexDescriptor[iArray.size()];
        indexArray = (IndexDescriptor[])iArray.toArray(indexArray);
        
        return new DBDescriptors(columnArray, indexArray);
    }
    
    /**
     * Maps a supported property ID to a database type. Every VARCHAR here gets length 512; other
     * types keep -1 and use the unsized constructor when the type reports it is not sized. Any ID
     * not listed gives null, which getDBDescriptor treats as unsupported.
     */
    private static ColumnDescriptor getColumnDescriptorHelper(String columnName, int thisID) {
		Type type = null;
		int length = -1;
		if(thisID == PropertyIDs.SI_NAME) {
			type = Type.VARCHAR;
			length = 512;
		} else if(thisID == PropertyIDs.SI_ID) {
			type = Type.INTEGER; 
		} else if(thisID == PropertyIDs.SI_CUID || thisID == PropertyIDs.SI_KIND) {
			type = Type.VARCHAR;
			length = 512;
		} else if(thisID == PropertyIDs.SI_PROGID) {
			type = Type.VARCHAR;
			length = 512;
		} else if(thisID == PropertyIDs.SI_PARENTID) {
			type = Type.INTEGER;
		} else if(thisID == PropertyIDs.SI_PARENT_CUID) {
			type = Type.VARCHAR;
			length = 512;
		} else if(thisID == PropertyIDs.SI_INSTANCE) {
			type = Type.BOOLEAN;
		} else if(thisID == PropertyIDs.SI_OWNERID) {
			type = Type.INTEGER;
		} else if(thisID == PropertyIDs.SI_HIDDEN_OBJECT) {
			type = Type.BOOLEAN;
		} else if(thisID == PropertyIDs.SI_UPDATE_TS) {
			type = Type.DATETIME;
		}  else if(thisID == PropertyIDs.SI_CHILDREN) {
			type = Type.INTEGER;
		} 
	
		if(type == null) {
			return null;
		} else {
			if(type.isSized())
			{
				return new ColumnDescriptor(columnName, type, length);
			}
			else
			{
				return new ColumnDescriptor(columnName, type);
			}
		}
	}
    
	public int getQueryCount(IObjectManager om, String sSql) throws ObjectManagerIWException {
		try {
		    LOG.debug("ObjectManagerIW: getQueryCount IN: \"" + sSql + "\"");
		
			// om must also implement IAdvObjectManager; otherwise the ClassCastException is
			// wrapped by the last catch.
			IAdvObjectManager advOm = (IAdvObjectManager)om;
			int count = advOm.count(sSql);
			return count;
		}
		catch(ParseException pe) {
		    log(pe);
		    ObjectManagerIWException exc = new ObjectManagerIWException(pe, m_locale);
		    throw exc;
		}
		catch(OMException se) {
		    log(se);
		    ObjectManagerIWException exc = new ObjectManagerIWException(se, m_locale);
		    throw exc;
		}
		catch(Throwable ex) {
		    log(ex);
		    throw new ObjectManagerIWException(ex, m_locale);
		}
	}

	public BatchResultIW readObjects(IObjectManager om, String sSql) throws ObjectManagerIWException {
		try {
		    LOG.debug("ObjectManagerIW: readObjects IN: \"" + sSql + "\"");

			IAdvObjectManager advOm = (IAdvObjectManager)om;
			// The iterator is handed to BatchResultIW, which getNextBatch later drains batch by
			// batch.
			IManagedObjectIterator objIterator = advOm.query(sSql, true);
			return new BatchResultIW(this, objIterator);
		}
		catch(ParseException pe) {
		    log(pe);
		    ObjectManagerIWException exc = new ObjectManagerIWException(pe, m_locale);
		    throw exc;
		}
		catch(OMException se) {
		    log(se);
		    ObjectManagerIWException exc = new ObjectManagerIWException(se, m_locale);
		    throw exc;
		}
		catch(Throwable ex) {
		    log(ex);
		    throw new ObjectManagerIWException(ex, m_locale);
		}
	}

    public String getNextBatch(BatchResultIW result, int nBatchSize) throws ObjectManagerIWException {
        LOG.debug("ObjectManagerIW: getNextBatch( result, " + nBatchSize + " )");
        try {
            // Each call pulls up to nBatchSize objects from the result's iterator.
            IInfoObjects infoObjects = result.getNextBatch(nBatchSize);
        
            LOG.debug("ObjectManagerIW: getNextBatch returns " + infoObjects.size() + " objects");
      
            SDKPropertyBag propbag = null;
            // A version is attached only after an import: a recorded 0 becomes 1150 and any other
            // value is used as is, e.g. 1200 stays 1200, while -1 adds no property bag.
            if (m_biarVer != -1)
            {
            	propbag = new SDKPropertyBag();
            	int ver = m_biarVer;
            	if(m_biarVer == 0)
            	{
            		ver = 1150;
            	}
            	propbag.addItem(PropertyIDs.SI_VERSION, new Integer(ver), 0);
            }
            IInternalInfoObjects ioInternal = (IInternalInfoObjects) infoObjects;
            // propbag is null here when no import has run on this instance.
            return ioInternal.getSerializedInfoObjects(propbag);
        }
        catch(SDKException se) {
            log(se);
            ObjectManagerIWException exc = new ObjectManagerIWException(se, m_locale);
            throw exc;
        }
        catch(Throwable ex) {
            log(ex);
            throw new ObjectManagerIWException(ex, m_locale);
        }
    }

    // write the message (or toString when there is none) and the stack trace,
    // then repeat for the cause chain
    private void logException(FileWriter fw, Throwable t) throws IOException {
        if(t.getMessage() == null) {
            fw.write("ToString: " + t.toString() + "\r\n");
        }
        else {
            fw.write("Message: " + t.getMessage() + "\r\n");
        }
        fw.write("Stack Trace:" + "\r\n");
        int i;
        StackTraceElement[] traceElements = t.getStackTrace();
        // Each frame goes on its own indented line with CRLF line endings.
        for(i = 0; i < traceElements.length; i++) {
            StackTraceElement traceElement = traceElements[i];
            String sTrace = traceElement.toString();
            fw.write("    ");
            fw.write(sTrace);
            fw.write("\r\n");
        }
        // if there is another throwable in the chain => repeat the process
        if(t.getCause() != null) {
            fw.write("Cause:");
            fw.write("\r\n");
            // Recursion follows getCause until it is null, so nested causes appear in order below
            // their wrapper.
            logException(fw, t.getCause());
        }
    }

    /**
     * Log an exception by writing the date, the message (or toString) and a
     * stack trace for it and its causes
     */
    protected void log(Throwable t) {
        // don't log anything unless exception logging was explicitly enabled
        if(m_sLogFilePath == null) {
            return;
        }

        FileWriter fw = null;
        try {
            // The second argument opens the file for appending, so entries from earlier calls are
            // kept.
            fw = new FileWriter(m_sLogFilePath, true);
            fw.write("Date: " + new Date());
            fw.write("\r\n");
            logException(fw, t);
            fw.write("\r\n");
        }
        catch(Exception e) {

        }
        finally {
            // Closing in finally releases the file handle even when a write failed.
            if(fw != null) {
                try {
                    fw.flush();
                    fw.close();
                }
                catch(IOException e1) {
                }
            }
        }
    }
}
