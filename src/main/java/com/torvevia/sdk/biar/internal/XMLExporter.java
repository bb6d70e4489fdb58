package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.IExportCallback;
import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.io.IArchiveDestination;
import com.torvevia.sdk.biar.internal.io.SpillingBufferOutputStream;
import com.torvevia.sdk.biar.internal.io.ZipArchiveDestination;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKRuntimeException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.IRemoteFile;
import com.dranetor.sdk.occa.infostore.IStreamingDownloadFile;
import com.dranetor.sdk.occa.infostore.internal.ObjectRelatives;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 
 * This class exports a BIAR archive from a group of InfoObjects. Typical usage
 * would be
 * 
 * <pre>
 * XMLExporter exporter = new XMLExporter(session, infoStore, xsdManager, options, dest);
 * 
 * // fetch InfoObjects here to export
 * IInfoObjects objs = ...;
 * exporter.addObjects(objs, ids);
 * 
 * // fetch InfoObjects here to export
 * IInfoObjects objs2 = ...;
 * exporter.addObjects(objs2, ids);
 * 
 * exporter.finish();
 * exporter.close();
 * 
 * </pre>
 * 
 * The above code would export all InfoObjects in <tt>objs</tt> and
 * <tt>objs2</tt>.
 * 
 * @see com.torvevia.sdk.biar.internal.XSDManager
 * 
 */
public class XMLExporter
{
  private static final ILogger LOG = LoggerManager
      .getLogger( "com.torvevia.sdk.biar.internal.XMLExporter" );

  /** File version */
  private static final long version = 1200;
  /** Mod number suffix */
  private static final String MOD_NUM_SUFFIX = "XSDModCount";

  private static final int BUFF_SIZE = 64 * 1024;

  /** Number of dependencies to query in one batch */
  private static final int EXPORT_BATCH_SIZE = 1000;

  /** InfoStore */
  private IInfoStore m_infoStore;

  /** Session */
  private IEnterpriseSession m_session;

  /** Export Options */
  private ExportOptions m_options;

  /** Export destination */
  private IArchiveDestination m_dest;

  /** Buffer */
  private SpillingBufferOutputStream m_bufferOut;

  private Writer m_bufferWriter;

  /** Set of cuids already exported */
  private Set m_exportedCuids = new HashSet();

  /** Set of cuids that need to be exported */
  private HashSet m_dependencies = new HashSet();

  private IDResolver m_resolver;

  /** Map from shared document ID to the cuid whose files were exported. */
  private Map m_exportedSharedFiles = new HashMap();

  /** XSDs used by the export */
  private DefinitionSpace m_defnSpace;

  /**
   * 
   * @param session
   *          session to fetch subobjects
   * @param infoStore
   *          infostore to fetch subobjects
   * @param xsdMgr
   *          XSD Manager
   * @param options
   *          ExportOptions
   * @param dest
   *          Destination of where to write XML and files
   * 
   * @exception com.torvevia.sdk.biar.exception.XSDException.InputOutputException
   *              error writing InfoObjects
   * 
   */
  public XMLExporter( IEnterpriseSession session, IInfoStore infoStore, XSDManager xsdMgr, ExportOptions options,
      IArchiveDestination dest ) throws XSDException
  {
    m_infoStore = infoStore;
    m_session = session;
    m_options = options;

    m_dest = dest;

    m_defnSpace = new DefinitionSpace( xsdMgr );

    m_resolver = new IDResolver( m_infoStore );

    // Caps the in-memory XML buffer at a tenth of the free heap. The min with Integer.MAX_VALUE
    // keeps the int cast from overflowing. For example, 200 MB free gives a 20 MB cap.
    int maxBufferSize = (int)( Math.min( Runtime.getRuntime().freeMemory() / 10, Integer.MAX_VALUE ) );
    // The cap never drops below the 64 KiB initial size. With 300 KiB free, a tenth is 30 KiB, so
    // the cap becomes 65536 bytes.
    maxBufferSize = Math.max( maxBufferSize, BUFF_SIZE );
    LOG.info( "Exporter in memory buffer max size: " + maxBufferSize );
    m_bufferOut = new SpillingBufferOutputStream( BUFF_SIZE, maxBufferSize );
    try
    {
      // The JVM always supports UTF-8, so this exception is only wrapped. All buffered XML is
      // written in UTF-8, matching the header written in finish().
      m_bufferWriter = new OutputStreamWriter( m_bufferOut, "UTF-8" );
    }
    catch ( UnsupportedEncodingException usee )
    {
      throw new XSDException.InputOutputException( usee );
    }

    // add default type
    XSDVersion ver = m_options.getVersionPolicy().selectVersion( "InfoObject",
        m_defnSpace.getXSDManager() );
    if ( ver == null )
      throw new XSDException.XSDNotFound( "InfoObject", "" );

    // The InfoObject XSD is registered first because finish() takes the wrapping element's prefix
    // from it. If no version is selected, construction stops with XSDNotFound.
    m_defnSpace.addPluginXSD( "InfoObject", ver, null );
  }

 /**
  * Add all objects to the archive.
  * 
  * @param infoObjects
  *           a collection of info objects
  * 
  * @exception XSDException
  */
  public void addObjects( IInfoObjects infoObjects, Set ids ) throws XSDException
  {
    addObjects( infoObjects.iterator(), ids );
  }

  /**
   * Exports the given objects, then drains the queued dependency cuids batch by batch. Every cuid
   * seen goes into m_exportedCuids, so an object is written at most once across calls.
   */
  public void addObjects( Iterator itr, Set ids ) throws XSDException
  {
    exportAll( itr, ids );

    // now handle dependencies
    IInfoObjects deps;
    // Each exportAll hands m_dependencies to new XMLGenerators, and getDependencies only drains
    // that set. The loop ends once a pass yields no cuid left to export.
    while ( (deps = getDependencies()) != null )
    {
      exportAll( deps.iterator(), ids );
    }
  }

 /**
  * Write aggregated objects to destination.
  * 
  * @exception XSDException
  */
  public void finish() throws XSDException
  {
    OutputStream xmlOut = null;
    try
    {
      // Pushes the characters still held in the writer into m_bufferOut. Otherwise writeTo would
      // miss the tail of the last object.
      m_bufferWriter.flush();

      // open main xml file
      xmlOut = m_dest.getOutputStream( "BusinessObjects.xml" );

      try
      {
        Writer xmlWriter = new OutputStreamWriter( xmlOut, "UTF-8" );
        // get common prefix, all objects will be wrapped in the
        // IOPREFIX:InfoObjects tag).
        String ioPrefix = m_defnSpace.getPrefixForXSD( m_defnSpace.getPluginXSD( "InfoObject" ) );

        // write out head
        writeCommonHeader( xmlWriter, ioPrefix );

        // The header writer was flushed inside writeCommonHeader, so its bytes reach xmlOut before
        // the buffered objects. The footer is written after them.
        m_bufferOut.writeTo( xmlOut );

        // close common tag
        writeCommonFooter( xmlWriter, ioPrefix );
      }
      finally
      {
        // The main file is closed even when writing fails, before the exception is wrapped.
        xmlOut.close();
      }

      // write out meta info about exported file
      if ( m_dest instanceof ZipArchiveDestination )
        addBiarInfo();
    }
    catch ( IOException ioe )
    {
      throw new XSDException.InputOutputException( ioe );
    }
  }

  public void close() throws XSDException
  {
    // Clears the export state. Closing the writer also closes m_bufferOut under it, so the
    // exporter cannot be reused for writing.
    m_exportedCuids.clear();
    m_dependencies.clear();

    try
    {
      m_bufferWriter.close();
    }
    catch ( IOException ioe )
    {
      throw new XSDException.InputOutputException( ioe );
    }
  }

  /**
   * Get dependencies for the objects in question
   * 
   * @return a batch of infoobjects that have not been exported yet
   */
  private IInfoObjects getDependencies() throws XSDException
  {
    LOG.info( "XMLExporter::getDependencies()" );

    try
    {
      HashSet depBatch = new HashSet();

      // Each cuid visited is removed from the set whether it is taken, already exported or
      // filtered out, so repeated calls always shrink the set. A batch holds at most
      // EXPORT_BATCH_SIZE (1000) cuids.
      Iterator depIt = m_dependencies.iterator();
      // Once the batch reaches EXPORT_BATCH_SIZE, stop so that
      // the entire list is not processed in one go.
      while ( depIt.hasNext() && depBatch.size() < EXPORT_BATCH_SIZE )
      {
        String depCuid = (String)depIt.next();
        if ( !m_exportedCuids.contains( depCuid ) )
        {
          // need to call the filter
          if ( shouldExportDependency( depCuid ) )
            depBatch.add( depCuid );
        }

        depIt.remove();
      }

      // done
      if ( depBatch.size() == 0 )
        return null;

      // query all
      return QueryHelper.queryByCuid( m_infoStore, "*", depBatch );
    }
    catch ( SDKException e )
    {
      LOG.error( "getDependencies() -XMLExporter::getDependencies()", e );
      throw new XSDException.CESDKException( e );
    }
  }

  /**
   * Export all objects pointed to by itr
   * 
   * @param ids
   *          we add IDs of the exported objects into this bag
   * 
   * @throws XSDException
   *           fatal error, stop the export
   */
  private void exportAll( Iterator itr, Set ids ) throws XSDException
  {
    while ( itr.hasNext() )
    {
      IInfoObject origObj = (IInfoObject)itr.next();
      // A fresh collection per object receives the copy that is serialized.
      IInfoObjects temp = m_infoStore.newInfoObjectCollection();

      IInfoObject obj;
      try
      {
        if ( origObj.getCUID().equals( "AXNWWTizCNNBrOt2AVUPfyE" ) )
        {
          // this object is never exported
          continue;
        }
        else
        {
          String parentCUID = origObj.getParentCUID();
          if ( parentCUID.equals( "AdOUe77Fi0pGl_B_jDkxh_c" ) ||
              parentCUID.equals( "AYYjM86wh3BFpIxkt4m0XBc" ) ||
              parentCUID.equals( "AX7dVpEMMhxCgyFoCMDXUJY" ) )
          {
            // objects filed under these folders are skipped
            continue;
          }

          // Skipped before copying, so an object reached both directly and as a dependency is
          // written once.
          if ( m_exportedCuids.contains( origObj.getCUID() ) )
          {
            // this object has already been exported
            continue;
          }

          obj = temp.copy( origObj, 0 );

          // carry over properties the copy does not include
          IProperty lastSIProp = origObj.properties().getProperty(
              PropertyIDs.SI_LAST_SUCCESSFUL_INSTANCE_ID );

          if ( lastSIProp != null )
          {
            obj.properties().setProperty( PropertyIDs.SI_LAST_SUCCESSFUL_INSTANCE_ID,
                lastSIProp.getValue() );
          }

          IProperty lastRunTime = origObj.properties().getProperty( PropertyIDs.SI_LAST_RUN_TIME );

          if ( lastRunTime != null )
          {
            obj.properties().setProperty( PropertyIDs.SI_LAST_RUN_TIME, lastRunTime.getValue() );
          }
        }
      }

      catch ( SDKException e )
      {
        if ( e instanceof SDKException.PluginNotFoundAtCMS )
        {
          // If the plugin does not exist, continue with the original object
          // and do NOT call the listener for this object
          obj = origObj;
        }
        else
          throw new XSDException.CreateObjectException( e );
      }

      XMLGenerator xmlGenerator = new XMLGenerator( m_session, m_infoStore, obj, m_defnSpace, m_resolver,
          m_dependencies, m_options );

      try
      {
        // The cuid is recorded only after generate() returns. If generation throws, the object can
        // still be exported when met again.
        String cuid = obj.getCUID();
        String xml = xmlGenerator.generate();

        m_exportedCuids.add( cuid ); // placed here so only complete successful exports
                                     // are added
        if ( m_options.isIncludeFRSFiles() )
        {
          // Files are exported before the XML is buffered. If file export throws, this object's
          // XML is not written.
          exportFiles( obj );
        }

        // write xml data out to the buffer
        m_bufferWriter.write( xml );
        int id = obj.getID();

        success( id );

        // IDs are collected only when isOutputIDs() is set and a set was passed in.
        if ( m_options.isOutputIDs() && ids != null )
        {
          ids.add( new Integer( id ) );
        }
      }
      catch ( SDKException sdke )
      {
        // report exception
        failure( obj.getID(), new XSDException.CESDKException( sdke ) );
      }
      catch ( SDKRuntimeException sdke )
      {
        // report exception
        failure( obj.getID(), new XSDException.CESDKRuntimeException( sdke ) );
      }
      catch ( XSDException.CESDKException sdke )
      {
        failure( obj.getID(), sdke );
      }
      catch ( XSDException.XSDNotFound nt )
      {
        failure( obj.getID(), nt );
      }
      catch ( XSDException.RecoverableFRSError rfrse )
      {
        // With a callback, the FRS error is reported and the export goes on. Without one,
        // failure() rethrows: the error is then only logged when isLogFRSErrors() is set, and
        // otherwise ends the export.
        XSDException rewrapped = new XSDException.CESDKException( rfrse.getFRSError() );

        try
        {
          failure( obj.getID(), rewrapped );
        }
        catch ( XSDException xsde )
        {
          // log it instead if configured to do so
          if ( m_options.isLogFRSErrors() )
          {
            LOG.warn( rewrapped );
          }
          else
          {
            throw rewrapped;
          }
        }
      }
      catch ( IOException ioe )
      {
        // Write errors on the buffer are never routed to the callback and always end the export.
        throw new XSDException.InputOutputException( ioe );
      }
    }
  }

  private void writeCommonHeader( Writer writer, String ioPrefix ) throws XSDException, IOException
  {

    StringBuffer sbCommHeader = new StringBuffer( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
    sbCommHeader.append( "<!-- generated by Business Objects Enterprise  -->\n" );

    sbCommHeader.append( "<" ).append( ioPrefix ).append( ':' ).append(
        "InfoObjects" ).append( " " );

    // The set is ordered and deduplicated by getKind(). Two top XSDs with the same kind keep only
    // the first added, and declarations come out in kind order.
    Set sortedUsedXSDs = new TreeSet( new Comparator()
      {
        public int compare( Object o1, Object o2 )
        {
          return ( (XSDFile)o1 ).getKind().compareTo( ( (XSDFile)o2 ).getKind() );
        }
      } );
    sortedUsedXSDs.addAll( m_defnSpace.getTopXSDs() );

    Iterator xsdIter = sortedUsedXSDs.iterator();

    while ( xsdIter.hasNext() )
    {
      // declare only the top XSDs
      XSDFile xsdFile = (XSDFile)xsdIter.next();

      sbCommHeader.append( "xmlns" ).append( ':' ).append(
          m_defnSpace.getPrefixForXSD( xsdFile ) ).append( "=\"" ).append( xsdFile.getNameSpace() )
          .append( "\" " );
    }

    sbCommHeader.append( "xmlns" ).append( ':' ).append( "xsi" ).append( "=\"" ).append(
        "http://www.w3.org/2001/XMLSchema-instance" ).append( "\" " );

    sbCommHeader.append( "xsi" ).append( ':' ).append( "schemaLocation" ).append( "=\"" );
    xsdIter = sortedUsedXSDs.iterator();

    // Calls next() before hasNext(), so at least one top XSD must exist or NoSuchElementException
    // is thrown. Each entry is a namespace and a file name, for example kind "a.b" gives
    // "BusinessObjects_a_b.xsd", with single spaces between and none at the end.
    while ( true )
    {
      XSDFile xsdFile = (XSDFile)xsdIter.next();
      sbCommHeader.append( xsdFile.getNameSpace() ).append( " " );
      sbCommHeader.append( "BusinessObjects_" ).append(
          xsdFile.getKind().replace( '.', '_' ) ).append( ".xsd" );
      if ( xsdIter.hasNext() )
        sbCommHeader.append( " " );
      else
        break;
    }

    sbCommHeader.append( "\" " );

    // add some more info like file version
    sbCommHeader.append( "version" ).append( "=\"" ).append( version ).append( "\" " );

    // and we encode characters
    sbCommHeader.append( "illegalCharsEncoded" ).append( "=\"" ).append( "true" )
        .append( "\">\n" );

    // done
    writer.write( sbCommHeader.toString() );

    // flush it
    writer.flush();

  }

  private void writeCommonFooter( Writer writer, String ioPrefix ) throws IOException
  {

    StringBuffer sbCommFooter = new StringBuffer( "</" );
    sbCommFooter.append( ioPrefix ).append( ':' ).append( "InfoObjects" );
    sbCommFooter.append( ">\n" );

    // write footer and we're done
    writer.write( sbCommFooter.toString() );

    // flush it
    writer.flush();

  } // end writeCommonFooter()

  /**
   * Whether we should export a Dependency cuid. This is a hook for processing
   * Dependencies.
   */
  private boolean shouldExportDependency( String CUID )
  {
    // do not export fixed CUIDs or these excluded CUIDs
    if ( Constants.s_fixedCUIDToID.containsKey( CUID ) )
      return false;
    if ( "AZVXOgKIBEdOkiXzUuybja4".equals( CUID ) )
      return false;
    if ( "AWcPjwbDdBxPoXPBOUCsKkk".equals( CUID ) )
      return false;

    return true;
  }

  /**
   * Callback on success
   */
  private void success( int id )
  {
    IExportCallback cb = m_options.getCallback();
    if ( cb != null )
      cb.onSuccess( id );
  }

  /**
   * Callback on failure
   * 
   * @exception XSDException
   *              is thrown if error is not recovered
   */
  private void failure( int id, XSDException cause ) throws XSDException
  {
    IExportCallback cb = m_options.getCallback();
    // Without a callback, every per-object failure aborts the whole export. With one, the callback
    // decides and the loop continues.
    if ( cb == null )
      throw cause;

    cb.onFailure( id, BIARException.adapt( cause ) );
  }

  private void exportFiles( IInfoObject obj ) throws IOException, XSDException
  {
    try
    {
      // Returns without writing anything when FRS files are off, the object has no files property,
      // it is a pending instance, or it has no files.
      if ( !m_options.isIncludeFRSFiles()
          || ( obj.properties().get( InfoObjectPropertyList.files_i ) == null ) )
        return;

      if ( InfoObjectHelper.isPendingInstance( obj ) )
        return;

      IFiles files = obj.getFiles();
      if ( files.size() <= 0 )
        return;

      String cuid = obj.getCUID();

      // Instances sharing one document store its files once. The first exported instance writes
      // the files, and each later one writes link entries naming that instance's file names. For
      // example, if instances A and B share document 500, B gets links to A's files.
      int sharedDoc = getSharedDoc( obj );
      if ( sharedDoc != 0 )
      {
        // this instance points to another instance
        Integer sharedDocWrapped = new Integer( sharedDoc );
        String linkTo = (String)m_exportedSharedFiles.get( sharedDocWrapped );
        if ( linkTo != null )
        {
          // some other instance, also sharing this set of files, has
          // already been exported
          exportLinks( linkTo, cuid, files.size() );
          return;
        }
        // else, fall through and export the files, then
        // m_exportedSharedFiles.put() this
        // doc so other instances pointing to this doc can use it later
      }

      exportFiles( cuid, files );
      if ( sharedDoc != 0 )
      {
        // Recorded only after all files were written, so a failed download never becomes a link
        // target.
        m_exportedSharedFiles.put( new Integer( sharedDoc ), cuid );
      }
    }
    catch ( SDKException e )
    {
      XSDException ex = new XSDException.CESDKException( e );
      throw ex;
    }
  }

  private void exportFiles( String cuid, List files ) throws IOException, SDKException,
      XSDException
  {
    for ( int i = 0; i < files.size(); i++ )
    {
      // File numbering starts at 1.
      String fileName = Files.getNthLocalFilename( cuid, i + 1 );

      // The archive entry is opened before the download and closed in the finally block even when
      // the download fails.
      OutputStream out = m_dest.getOutputStream( fileName );

      try
      {
        IStreamingDownloadFile downloadStream = ( (IRemoteFile)files.get( i ) )
            .getStreamingDownloadFile( 0 );
        downloadStream.openFile();
        try
        {
          while ( downloadStream.hasNextChunk() )
          {
            byte[] chunk = downloadStream.nextChunk();
            out.write( chunk, 0, chunk.length );
          }
        }
        finally
        {
          downloadStream.closeFile();
        }
      }
      catch ( SDKException sdke )
      {
        // With logging enabled, the error is logged and RecoverableFRSError is thrown so exportAll
        // can report it per object. Otherwise a CESDKException is thrown.
        if ( m_options.isLogFRSErrors() )
        {
          LOG.error( "Unable to open FRS file '" + fileName + "' for object with CUID '" + cuid
              + ".  This object will not be exported, but the export will continue.", sdke );
        }
        else
        {
          XSDException ex = new XSDException.CESDKException( sdke );
          throw ex;
        }

        throw new XSDException.RecoverableFRSError( sdke );
      }
      finally
      {
        out.close();
      }
    }
  }

  /**
   * Creates links in the archive of the form linkFrom* to *linkTo.
   */
  private void exportLinks( String linkTo, String linkFrom, int n ) throws IOException, XSDException
  {
    for ( int i = 0; i < n; i++ )
    {
      String fileName = Files.getNthLinkName( linkFrom, i + 1 );
      Writer writer = null;
      try
      {
        // Uses the platform default charset, not UTF-8. Each link entry holds one local file name.
        writer = new OutputStreamWriter( m_dest.getOutputStream( fileName ) );
        writer.write( Files.getNthLocalFilename( linkTo, i + 1 ) );
      }
      finally
      {
        if ( writer != null )
          writer.close();
      }
    }
  }

  /* Get the ID of the shared document, or 0 if there is none */
  private int getSharedDoc( IInfoObject obj ) throws SDKException
  {
    // extract the SI_SHARED_DOC relatives
    IProperties sharedDocProp = obj.properties().getProperties( PropertyIDs.SI_SHARED_DOC );
    // A first relative is read only when the SI_SHARED_DOC bag exists, its size is not 1 and it
    // holds a relative. Every other case yields 0, meaning "no shared document".
    if ( sharedDocProp != null && sharedDocProp.size() != 1 )
    {
      ObjectRelatives sharedDocs = new ObjectRelatives();
      sharedDocs.initialize( PropertyIDs.SI_SHARED_DOC, obj.properties(), false, false );

      Iterator it = sharedDocs.iterator();
      if ( it.hasNext() )
        return ( ( Integer )it.next() ).intValue();
    }

    return 0;
  }

  private void addBiarInfo() throws XSDException, IOException
  {
    OutputStream out = m_dest.getOutputStream( "meta-info.properties" );
    // Uses the platform default charset. Each entry is written as a name=value line.
    Writer writer = new OutputStreamWriter( out );
    try
    {
      // write version
      writeBiarProp( writer, "biarVersion", Long.toString( version ) );

      Set topXSDs = m_defnSpace.getTopXSDs();
      Iterator xsdIt = topXSDs.iterator();
      while ( xsdIt.hasNext() )
      {
        XSDFile currentXsd = (XSDFile)xsdIt.next();
        String xsdModNum = currentXsd.getXSDModNum();
        // Keys look like "<localName>.XSDModCount", one per top XSD.
        String localNamePrefix = currentXsd.getPluginType().getLocalName() + '.';

        writeBiarProp( writer, localNamePrefix + MOD_NUM_SUFFIX, xsdModNum );
      }
    }
    finally
    {
      writer.close();
    }
  }

  private void writeBiarProp( Writer writer, String propName, String propValue ) throws IOException
  {
    writer.write( propName + '=' + propValue + '\n' );
  }
}
