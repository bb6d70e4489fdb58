package com.torvevia.sdk.biar.internal.io;

/**
 * Names of the well-known entries inside an archive, plus the meta-info key that holds its
 * version. Only the first three names and the key are visible outside this package.
 */
public abstract class ArchiveConstants
{
   /** The name of the file in the archive that stores the concrete data of the object model */
   public static final String BUSINESSOBJECTS_XML_NAME = "BusinessObjects.xml"; 

   /** The name of the file in the archive that stores meta information */
   public static final String META_INFO_NAME = "meta-info.properties"; 

   /** The name of the file in the archive that stores version information */
   public static final String VERSION_INFO_NAME = "version.info"; 

   /** Manifest of the entries in the archive */
   static final String ENTRY_MANIFEST_NAME = "entryManifest.txt";

   /** Manifest of the segments that the XML document is split into. */
   static final String SEGMENT_MANIFEST_NAME = "segmentManifest.txt";

   /** The name of the file in the biar file that stores the crc of the archive. */
   static final String CRC_NAME = "archiveID.txt";
   
   /** Key in the meta information file that holds the version of the BIAR. */
   public static final String VERSION_KEY = "biarVersion";
}
