package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.io.IArchiveDestination;
import com.torvevia.sdk.biar.internal.io.IArchiveSource;
import com.torvevia.sdk.biar.internal.io.MixedArchiveDestination;
import com.torvevia.sdk.biar.internal.io.MixedArchiveSource;
import com.torvevia.sdk.biar.internal.io.UnpackedArchiveDestination;
import com.torvevia.sdk.biar.internal.io.UnpackedArchiveSource;
import com.torvevia.sdk.biar.internal.io.ZipArchiveDestination;
import com.torvevia.sdk.biar.internal.io.ZipArchiveSource;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * This class provides several utility methods to convert between 
 * IInfoObjects and BIAR data.
 */
public class BiarEngine implements Externalizable
{
	/**
	 * These results are provided by importFromXML
	 * 
	 */
	public static class ImportResult
	{
	    private IInfoObjects m_Objects;
	    private boolean      m_ObjectsHashVerified;
		private Map m_oldFileInfo;
		
		// -------------------------------------------------------------------------
		private ImportResult (IInfoObjects infoObs, boolean hashVerified, Map oldFileInfo)
		{
			m_Objects = infoObs;
			m_ObjectsHashVerified = hashVerified;
			// Callers get a read-only view of the importer's map. A null map makes this
			// constructor throw NullPointerException.
			m_oldFileInfo = Collections.unmodifiableMap(oldFileInfo); 
		}

		/**
		 * This method returns a set of the InfoObjects that were imported into the repository
		 * 
		 * @return an IInfoObjects which contains all the infoobjects that were imported into the repository
		 */
		public IInfoObjects getInfoObjects() { return m_Objects; }

		/**
		 * This method will return true if and only if all the infoobject and file hashes
		 * verifiable with the corresponding BIARInfo objects in the XML file.  This
		 * method will NOT be used in determining the validity of the importOnlyIntoFRS method.
		 * 
		 * @return true if the hashes of all the objects match the hashes in the imported file; otherwise, false
		 */
		public boolean isObjectsVerified() { return m_ObjectsHashVerified; }
		
		/**
		 * This method returns an unmodifiable map between the fileCUID of FRS objects in the XML file and 
		 * the FRS fileCUID of the old FRS objects in the same location.
		 * 
		 * @return a map fileCuid(in xml file) --> oldFileCUID(in FRS).
		 */
		public Map getOldFileInfo()
		{
			return m_oldFileInfo;
		}
	}

	
	//  -------------------------------------------------------------------------
	private IEnterpriseSession m_enterpriseSession;
	private IInfoStore m_infoStore;
	private XSDManager m_xsdMgr;

	// -------------------------------------------------------------------------
	/**
	 * This constructor should be used to acquered a BiarEngine
	 * 
	 * @param enterpriseSession an active IEnterpriseSession to a repository
	 * @throws XSDException thrown if the session is null or the BiarEngine cannot be acquired
	 */
	public BiarEngine(IEnterpriseSession enterpriseSession) throws XSDException 
	{
		// Checked before any use, so a missing session is reported as an XSDException rather than
		// a NullPointerException from getService.
		if (enterpriseSession == null)
		{
			XSDException ex = new XSDException.InvalidEnterpriseSession();
			throw ex;
		}
				
		try
		{
			m_enterpriseSession = enterpriseSession;
			// The info store is fetched once here and shared by every export, import and XSD call
			// on this engine.
			m_infoStore = (IInfoStore) m_enterpriseSession.getService("InfoStore");
			m_xsdMgr = new XSDManager(enterpriseSession, m_infoStore);
		}
		catch (SDKException e)
		{
			// SDK failures are wrapped so this constructor only ever throws XSDException.
			throw new XSDException.CESDKException(e);
		}
	}

	// -------------------------------------------------------------------------
	/**
	 * This is the default constructor needed for Externalizable.
	 */
	public BiarEngine()
	{
	}
	
	// -------------------------------------------------------------------------
	//  Exporting Methods
	
	/**
	 * This method exports the provided objects to the provided packed archive.
	 * 
	 * @param infoObjects the infoobjects to export to xml
	 * @param options the xml options for outputting the InfoObjects
	 * @param biarFileName a string representing a path to a biar file
	 * @return A HashSet of CUIDs representing objects that were exported.  This may not be the same as the IInfoObjects that is passed in as a parameter.
	 * @throws XSDException thrown if an error occurs exporting an Exception
	 */
	public HashSet exportToXML(IInfoObjects infoObjects, long options, String biarFileName) throws XSDException
	{
		// The legacy flag word becomes an ExportOptions with the default version policy, and the
		// objects are written to a packed archive at biarFileName.
		return exportToXML(infoObjects.iterator(), new ExportOptions().setLegacyOptions(options), biarFileName);
	}


	/**
	 * This method exports the provided objects into an in-memory stream in the mixed archive format.
	 * 
	 * @param infoObjects the infoobjects to export to xml
	 * @param fileLocation location of files for object export or null if files aren't exported.
	 * @param options the xml options for outputting the InfoObjects
	 * @param majorVersion the biar format major version
	 * @param ids a HashSet of CUIDs pointing to InfoObjects that will include Relationships objects when output
	 * 
	 * @return A stream with exported biar data. 
	 * @throws XSDException thrown if an error occurs exporting.
	 */
	public InputStream exportToXML(IInfoObjects infoObjects, String fileLocation, HashSet ids, long options, byte majorVersion) throws XSDException
	{
		// A single major version is turned into a policy that picks the best-of-release XSD for
		// that version.
		return exportToXML(infoObjects, fileLocation, ids, options, new BestOfReleaseVersionPolicy(majorVersion));
	}
	

	/**
	 * This method exports the provided objects into an in-memory stream in the mixed archive format.
	 * 
	 * @param infoObjects the infoobjects to export to xml
	 * @param fileLocation location of files for object export or null if files aren't exported.
	 * @param options the xml options for outputting the InfoObjects
	 * @param policy Defines the XSD version used. See {@link IVersionPolicy}
	 * @param ids a HashSet of CUIDs pointing to InfoObjects that will include Relationships objects when output
	 * 
	 * @return A stream with exported biar data. 
	 * @throws XSDException thrown if an error occurs exporting.
	 * @see IVersionPolicy
	 */
	public InputStream exportToXML(IInfoObjects infoObjects, String fileLocation, HashSet ids, long options, IVersionPolicy policy) throws XSDException
	{
		// This is checked before any buffer or destination exists, so a bad argument leaves
		// nothing to clean up.
		if(fileLocation==null && XMLOptions.isExportFileFromFRS(options))
			throw new IllegalArgumentException("File location should be non-null when file import is enabled."); 
		
		// The whole archive is held in memory. toByteArray below makes a second full copy, so peak
		// memory is about twice the archive size.
		final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		exportToXML(infoObjects.iterator(), 
				new MixedArchiveDestination(bOut, fileLocation),
				new ExportOptions().setLegacyOptions(options, policy), 
				ids);
		// This is only reached after the private export has finished and closed the destination,
		// so the returned stream holds complete data.
		return new ByteArrayInputStream(bOut.toByteArray());
	}


	/**
	 * This method exports the provided objects into an in-memory stream in the mixed archive format,
	 * using biar format major version 3.
	 * 
	 * @param infoObjects the infoobjects to export to xml
	 * @param fileLocation location of files for object export or null if files aren't exported.
	 * @param options the xml options for outputting the InfoObjects
	 * @param ids a HashSet of CUIDs pointing to InfoObjects that will include Relationships objects when output
	 * 
	 * @return A stream with exported biar data. 
	 * @throws XSDException thrown if an error occurs exporting.
	 */
	public InputStream exportToXML(IInfoObjects infoObjects, String fileLocation, HashSet ids, long options) throws XSDException
	{
		// If no version is given, biar format major version 3 is used.
		return exportToXML(infoObjects, fileLocation, ids, options, (byte) 3);
	}

	
	

	/**
	 * 
	 * Same as exportToXML with the Iterator driver.
	 * 
	 * @see #exportToXML(Iterator, String, String, long)
	 */
	public HashSet exportToXML(IInfoObjects infoObjects, String xmlFileName, String fileLocation, long options) throws XSDException
	{
		return exportToXML (infoObjects.iterator(), xmlFileName, fileLocation, options);
	}
	
	/**
	 * This method exports the provided objects to unpacked file format.
	 * 
	 * @param itr an Iterator of infoobjects to export to xml
	 * @param xmlFileName represents the path to a xml file
	 * @param fileLocation location of files for object export or null if files aren't exported.
	 * @param options xml options for outputting the InfoObjects
	 * @return A HashSet of CUIDs representing objects that were exported.  This may not be the same as the IInfoObjects that is passed in as a parameter.
	 * @throws XSDException thrown if an error occurs exporting an Exception
	 * @throws IllegalArgumentException thrown if fileLocation is null while file export is enabled
	 */

	public HashSet exportToXML(Iterator itr, String xmlFileName, String fileLocation, long options) throws XSDException
	{
		// The same precondition as the mixed-format overload, checked before the unpacked
		// destination is created.
		if(fileLocation==null && XMLOptions.isExportFileFromFRS(options))
			throw new IllegalArgumentException("File location should be non-null when file import is enabled."); 
		
		// The exporter fills this set with the CUIDs it actually wrote. It can differ from what
		// the iterator supplied.
		final HashSet ids = new HashSet();
		exportToXML(itr, 
				new UnpackedArchiveDestination(xmlFileName, fileLocation),
				new ExportOptions().setLegacyOptions(options), 
				ids);
		return ids;
	}
	
	
	/**
	 * This method exports the objects represented by the iterator to a packed archive. All options are customizable.
	 * This is the most customizable way to export objects.
	 * 
	 * @param itr Iterator of IInfoObjects instances.
	 * @param options xml options for this operation.
	 * @param biarFile where the exported data goes.
	 * @return The CUID of the properly exported objects.
	 */
	public HashSet exportToXML(Iterator itr, ExportOptions options, String biarFile) throws XSDException{
		final HashSet ids = new HashSet();
		exportToXML(itr, new ZipArchiveDestination(biarFile), options, ids);
		return ids;
	}
	
	/**
	 * Order matters: the exporter is finished before the destination, and each finish runs only if
	 * every earlier step worked. Both closes run whatever happens, exporter first, then
	 * destination.
	 */
	private void exportToXML(Iterator itr, IArchiveDestination dest, ExportOptions opts, HashSet ids) throws XSDException
	{
		try{
			final XMLExporter xmlExp = new XMLExporter(m_enterpriseSession, m_infoStore, m_xsdMgr, opts, dest);
			try {
				xmlExp.addObjects(itr, ids);
				xmlExp.finish();
				dest.finish();
			} finally {
				// The exporter is closed even when adding objects or finishing fails, and before
				// the destination it writes into.
				xmlExp.close();
			}
		} finally {
			// The outer finally also closes the destination when the XMLExporter constructor
			// itself throws.
			dest.close();
		}
    }
	
	// -------------------------------------------------------------------------
	//  Importing Methods
	
	/**
	 * This method imports the provided biar unpacked file into the repository.
	 * 
	 * <br><b>NOTE</b>: If file import into the FRS is enabled on the options, then fileLocation must be non-null.

	 * @param xmlFile symbolic path of the xml file to import
	 * @param fileLocation location of files for object import or null if files aren't imported.
	 * @param rootFolderCUID the repository object ID of the folder where the folder data should be placed upon creation.
	 * @param options xml options for this operation
	 * @param parameters map that associates parameter ObjectId (Integer) to corresponding value.
	 * @return an ImportResult describing the infoobjects that were imported into the repository
	 * @throws XSDException thrown if an error occurs importing an Exception
	 * @throws IllegalArgumentException thrown if fileLocation is null while file import is enabled
	 */
	public ImportResult importFromXML(String xmlFile, String fileLocation, String rootFolderCUID, HashMap parameters, long options) throws XSDException 
	{
		// fileLocation is needed only when file import into the FRS is requested. Otherwise null
		// is accepted and passed on.
		if(fileLocation==null && XMLOptions.isImportFileIntoFRS(options))
			throw new IllegalArgumentException("File location should be non-null when file import is enabled."); 

		return importFromXML(new UnpackedArchiveSource(xmlFile, fileLocation), 
				new ImportOptions().setLegacyOptions(options, rootFolderCUID, parameters));
	}

	/**
	 * Same as importFromXML only with a packed format strategy. This format can be exported with exportToXML(Iterator, ExportOptions, String).
	 * @param biarFile string representing a BIAR file
	 * @return an ImportResult describing the infoobjects that were imported into the repository
	 * @param rootFolderCUID the repository object ID of the folder where the folder data should be placed upon creation.
	 * @param options xml options for this operation
	 * @param parameters map that associates parameter ObjectId (Integer) to corresponding value.
	 */
	public ImportResult importFromXML(String biarFile, String rootFolderCUID, HashMap parameters, long options) throws XSDException {
		// The packed archive carries its own files, so no separate file location is taken.
		return importFromXML(new ZipArchiveSource(biarFile), 
				new ImportOptions().setLegacyOptions(options, rootFolderCUID, parameters));
	}

	
	/**
	 * Imports the XML content of the provided string into the repository, overwriting security.
	 * @param xmlContent A string containing the XML content to import.
	 * @param rootFolderCUID the repository object ID of the folder where the folder data should be placed upon creation.
	 * @param parameters map that associates parameter ObjectId (Integer) to corresponding value.
	 * @param options xml options for this operation
	 * @return an ImportResult describing the infoobjects that were imported into the repository
	 * @throws XSDException
	 */
	public ImportResult importFromXMLString(String xmlContent, String rootFolderCUID, HashMap parameters, long options) throws XSDException
	{
		InputStream in;
		try{
			in = new ByteArrayInputStream(xmlContent.getBytes("UTF-8"));
		}catch (UnsupportedEncodingException uee){
			throw new XSDException.InputOutputException(uee);
		}
	
		// There is no file location, so no FRS files can be read. setSecurityMode runs after
		// setLegacyOptions, so OVERWRITE wins over any security setting in the flags.
		return importFromXML(new MixedArchiveSource(in, null), 
				new ImportOptions().setLegacyOptions(options, rootFolderCUID, parameters).setSecurityMode(SecurityMode.OVERWRITE));
	}
	
	
	/**
	 * The source is closed on every path, including when the XMLImporter constructor throws. A
	 * result is built only after the import completes without an exception.
	 */
	private ImportResult importFromXML(IArchiveSource src, ImportOptions opts) throws XSDException
	{
		try {
			final XMLImporter importer = new XMLImporter(m_enterpriseSession, m_infoStore, m_xsdMgr, opts, src);
			importer.importFromXML();
			return new ImportResult(importer.getImportedObjects(), importer.isObjectsVerified(), importer.getOldFileInfo());
		} finally {
			src.close();
		}
	}
	
	
	/**
	 * This method will import the files associated with the infoobjects specified into the FRS.
	 * 
	 * @param xmlFile for which to get files
	 * @param fileLocation location of files for object import; must not be null.
	 * @param infoObjects an IInfoObjects which contains all the infoobjects from which files must be imported
	 * @param oldFileInfo a map that may be created by using the getOldFileInfo on the ImportResult object after importFromXML
	 * @param objectIds a HashSet defining the infoObjects for which file import is accepted
	 * @throws XSDException thrown if the files cannot be imported
	 * @throws NullPointerException thrown if fileLocation is null
	 */
	public void importOnlyIntoFRS(String xmlFile, String fileLocation, IInfoObjects infoObjects, Map oldFileInfo, HashSet objectIds) throws XSDException
	{
		// Rejected before the unpacked source is opened, matching the documented
		// NullPointerException.
		if(fileLocation==null)
			throw new NullPointerException();
		importOnlyIntoFRS(new UnpackedArchiveSource(xmlFile, fileLocation), infoObjects, oldFileInfo, objectIds);
	}

	/**
	 * Same as importOnlyIntoFRS only with a packed format strategy.
	 * 
	 * @param biarFile symbolic path of the packed BIAR to import
	 * @param infoObjects an IInfoObjects which contains all the infoobjects from which files must be imported
	 * @param oldFileInfo a map that may be created by using the getOldFileInfo on the ImportResult object after importFromXML
	 * @param objectIds a HashSet defining the infoObjects for which file import is accepted
	 * @throws XSDException thrown if the files cannot be imported
	 */
	public void ImportOnlyIntoFRS(String biarFile, IInfoObjects infoObjects, Map oldFileInfo, HashSet objectIds) throws XSDException{
		// Unlike the unpacked variant, there is no fileLocation to check; files come from the
		// packed archive.
		importOnlyIntoFRS(new ZipArchiveSource(biarFile), infoObjects, oldFileInfo, objectIds);
	}

	private void importOnlyIntoFRS(IArchiveSource src, IInfoObjects infoObjects, Map oldFileInfo, HashSet objectIds) throws XSDException
	{
		try{
			// Default ImportOptions are used here, because this call takes no legacy flags. The
			// importer is used only to pull files for the given objects.
			new XMLImporter(m_enterpriseSession, m_infoStore, m_xsdMgr, new ImportOptions(), src).getFilesForInfoObjects(infoObjects, oldFileInfo, objectIds);
		}finally{
			src.close();
		}
	}


	// -------------------------------------------------------------------------
	//  Various Methods

	/**
	 * This utility method generates an XSD into the OutputStream, encoded as UTF-8.
	 * @param infoObject InfoObject for which we generate the XSD
	 * @param outputfile Stream to which we output XSD
	 * @param options Generator options
	 */
	public void generateXSD(IInfoObject infoObject, OutputStream outputfile, long options) throws XSDException
	{	
		try{
			// The writer is flushed but never closed, so the caller's stream stays open. If
			// generation throws, no flush happens and buffered output may be lost.
			OutputStreamWriter out = new OutputStreamWriter(outputfile, "UTF-8");
			final XSDGenerator generator = new XSDGenerator(m_enterpriseSession, 
	                            infoObject, m_infoStore, out, options);
			generator.generate();
			out.flush();
		}catch (XSDException xsde){
			// XSDExceptions pass through unchanged; only I/O failures from the writer are wrapped
			// below.
			throw xsde;		
		}catch (IOException e){
			throw new XSDException.InputOutputException(e);
		}
	}

	// -------------------------------------------------------------------------
	/**
	 * This method returns an XSDManager tied to the BIAREngine.
	 * 
	 * @return an XSDManager tied to to the BIAREngine
	 */
	public XSDManager getXSDManager()
	{
		return m_xsdMgr;
	}
	
	// -------------------------------------------------------------------------
	/**
	 * This method will allow callers to generate an array of new CUIDs.
	 * 
	 * @param numToCreate positive number defining how many CUIDs to generate
	 * @return an array of CUID Strings with numToCreate elements
	 * @throws XSDException thrown if the CUIDs cannot be generated due to an error with generating the CUIDs
	 */
	public String[] getNewCUIDs(int numToCreate) throws XSDException
	{
		// Zero or negative counts are rejected before the service is looked up.
		if (numToCreate <= 0)
		{
			throw new IllegalArgumentException();
		}
		
		try
		{
	        // The internal info store is looked up on each call rather than kept in a field.
	        IInternalInfoStore internalInfoStore = (IInternalInfoStore)m_enterpriseSession.getService("InternalInfoStore");
	        return internalInfoStore.getNewCUIDs(numToCreate);
		}
		catch (SDKException e)
		{
			throw new XSDException.CESDKException(e);
		}
	}
	

    /**
     * Only the session is serialized. The info store and XSD manager are rebuilt from it in
     * readExternal, so the two methods must stay in step.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
    	out.writeObject(m_enterpriseSession);
    }
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    	// This reads exactly the one object written by writeExternal.
    	m_enterpriseSession = (IEnterpriseSession)in.readObject();
    	try {
			m_infoStore = (IInfoStore) m_enterpriseSession.getService("InfoStore");
			m_xsdMgr = new XSDManager(m_enterpriseSession, m_infoStore);
		} catch (XSDException e) {
			// The original exception is not attached as the cause, so only this message survives.
			throw new IOException("Error instantiating XSDManager.");
		} catch (SDKException e) {
			throw new IOException("Error obtaining InfoStore.");
		}
    }
}
