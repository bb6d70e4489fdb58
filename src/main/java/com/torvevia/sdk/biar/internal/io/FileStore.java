/*
 * Keeps named scratch files in a directory tree under the temp directory, with a separate tree for
 * each instance. A name's location comes from hashing it into a chain of numbered subdirectories,
 * and the file name is a hex encoding of its bytes, so get, put and remove need only the name.
 * dispose deletes the whole tree at once; disposeOnExit adds it to a shared list that a static
 * shutdown hook deletes at JVM exit.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;

import java.io.File;
import java.io.IOException;
import java.rmi.server.UID;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Simple management of a set of external files named by Strings.  Instances
 * are not thread safe but the class is (until dispose() is called).
 */
class FileStore
{
   private static final ILogger LOG = LoggerManager.getLogger(FileStore.class);
   //-------------------------------------------------------------------------
   // Static Fields
   
   private static final int s_depth = Integer.getInteger("bobj.biar.fileStore.depth", 3).intValue();

   /**
    * With s_depth, these system properties set the layout: s_depth directory levels, each holding
    * up to s_width numbered subdirectories.
    */
   private static final int s_width = Integer.getInteger("bobj.biar.fileStore.width", 100).intValue();

   /** Directory where temporary files should exist */
   private static final String s_tempDir;

   /**
    * List of FileStore base directories whose temporary content is to be
    * deleted at JVM shutdown.
    */
   private static final List s_toBeDisposed;

   static
   {
      String tempDir = System.getProperty("bobj.biar.tmpdir");
      if (tempDir == null)
      {
         //Get the default system temp dir.
         tempDir = System.getProperty("java.io.tmpdir");
      }
      // The trailing separator lets each instance build its base path by plain concatenation.
      if (!tempDir.endsWith(File.separator))
      {
         tempDir = tempDir + File.separator;
      }
      s_tempDir = tempDir;
      
      s_toBeDisposed = Collections.synchronizedList(new LinkedList());
      Runtime.getRuntime().addShutdownHook(new Thread(new Runnable(){ 
         public void run() {
            for (Iterator itr = s_toBeDisposed.iterator(); itr.hasNext();)
            {
               // Registered directories that are already gone are skipped by dispose, so duplicate
               // registrations do no harm.
               dispose((String)itr.next());
            }
         }
      }));
   }
   
   //-------------------------------------------------------------------------
   // Public Methods/Members
   
   public static void dispose (String baseDir)
   {
      // A store that never received a file has no directory to delete.
      if (new File(baseDir).exists())
      {
         recursiveDelete(new File(baseDir));
      }
   }

   //-------------------------------------------------------------------------
   // Static Functions
   
   private static void recursiveDelete (File file)
   {
      if (file.isDirectory())
      {
         // Children go first because File.delete fails on a non-empty directory.
         File [] children = file.listFiles();
         for (int i = 0; i < children.length; i++)
         {
            recursiveDelete(children[i]);
         }
      }
      LOG.assertTrue(file.delete(), "Unable to delete temporary file " + file.getAbsolutePath() + ".");
   }

   //-------------------------------------------------------------------------
   // Instance Fields
   
   private final String m_baseDir = s_tempDir + "BIAR.FileStore_" + new UID().toString().replace(':', '-') + File.separatorChar;
   /**
    * m_baseDir embeds a new UID, with colons turned into dashes for file systems that reject them,
    * so each instance gets its own tree.
    */
   private volatile boolean m_disposed = false;

   //-------------------------------------------------------------------------
   // Constructors
   
   public FileStore() { }

   //-------------------------------------------------------------------------
   // Public Methods
   
   public void dispose ()
   {
      if (!m_disposed)
      {
         dispose(m_baseDir);
      }
      // Set unconditionally, so any later dispose call does nothing.
      m_disposed = true;
   }

   public void disposeOnExit()
   {
      if (!m_disposed)
      {
         // Nothing is deleted now; the shutdown hook deletes the tree when the JVM exits.
         s_toBeDisposed.add(m_baseDir);
      }
   }

   public IEntry get (String name) { return getEntry(name); }

   public IEntry put (String name) throws IOException
   {
      // Throws IOException if a file already exists for the name, because createNewFile will not
      // overwrite.
      return new Entry(name, addToStore(name));
   }

   public boolean remove (String name)
   {
      // Returns false when nothing is stored under the name; the outcome of the file deletion is
      // not checked.
      Entry entry = getEntry(name);
      if (entry == null)
      {
         return false;
      }
      entry.delete();
      return true;
   }

   public Iterator iterator()
   {
      // Yields File objects rather than IEntry handles; before any put the base directory does not
      // exist and the iterator is empty.
      return new DirIterator(new File(m_baseDir));
   }

   //-------------------------------------------------------------------------
   // Private Methods

   private File addToStore(String name) throws IOException
   {
      String path = getPathToFile(name);
      // mkdirs returns false when the directories already exist, so its result is ignored; a real
      // failure shows up at createNewFile.
      new File(path).mkdirs();
      File file = new File(path + encodeName(name));
      if (!file.createNewFile())
      {
         throw new IOException("Unable to create file: " + file.getPath());
      }
      return file;
   }

   private Entry getEntry (String name)
   {
      File file = new File(getPathToFile(name) + encodeName(name));
      if (!file.exists())
      {
         return null;
      }
      return new Entry(name, file);
   }

   private String getPathToFile (String name)
   {
      StringBuffer sb = new StringBuffer(m_baseDir);
      // The hash is split into s_depth base-s_width digits, lowest first, one per directory level;
      // with the defaults a hash of 1234567 gives subdirectories 67, then 45, then 23.
      int dividend = Math.abs(name.hashCode());
      int quotient = 0;
      int remainder = 0;
      for (int i = 0; i < s_depth; i++)
      {
         quotient = dividend / s_width;
         remainder = dividend % s_width;
         dividend = quotient;
         sb.append(remainder).append(File.separatorChar);
      }
      return sb.toString();
   }

   private String encodeName(String name)
   {
      StringBuffer sb = new StringBuffer();
      // The hex of each byte in the platform default charset is joined with no separator, so "ab"
      // becomes a file named 6162.
      byte [] b = name.getBytes();
      for (int i = 0; i < b.length; ++i)
      {
         sb.append(Integer.toHexString(b[i]));
      }
      return sb.toString();
   }

   interface IEntry
   {
      String getName();
      File getFile();
   }

   private class Entry implements IEntry
   {
      private final String m_name;
      private final File m_file;

      public Entry(String name, File file)
      {
         m_name = name;
         m_file = file;
      }

      public void delete()
      {
         m_file.delete();
      }

      public File getFile() { return m_file; }
      public String getName() { return m_name; }
   }

   private class DirIterator implements Iterator
   {
      /**
       * Holds files and directories not yet visited; expand keeps a plain file on top whenever one
       * remains, so directories are never returned.
       */
      private final Stack m_files = new Stack();
      private File m_last;

      public DirIterator (File dir)
      {
         pushAll(dir.listFiles());
      }
      
      private void expand()
      {
         if (m_files.isEmpty()) return;
         File top = (File)m_files.peek();
         // A directory on top is replaced by its children, and pushAll calls expand again, so
         // nested and empty directories are unwound until a file is on top or the stack is empty.
         if (top.isDirectory())
         {
            m_files.pop();
            pushAll(top.listFiles());
         }
      }

      private File pop()
      {
         File top = (File)m_files.pop();
         expand();
         return top;
      }

      private void pushAll(File [] files)
      {
         if (files != null)
         {
            for (int i = 0; i < files.length; ++i) {m_files.push(files[i]);}
         }
         expand();
      }

      public boolean hasNext() {return (m_files.size() > 0);}

      public Object next()
      {
         if (!hasNext()) throw new NoSuchElementException();
         m_last = pop();
         return m_last;
      }

      public void remove()
      {
         // Only the last returned file can be removed, and only once; its parent directories stay
         // in place.
         if (m_last == null) throw new NoSuchElementException();
         m_last.delete();
         m_last = null;
      }
   }
}
