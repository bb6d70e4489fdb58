/*
 * Reads a line-based manifest with a small state machine and reports its structure through hook
 * methods that subclasses override. A line starting with "segment" opens a segment named by the
 * rest of the line, a line of "..." means the current entry continues into the next segment, and
 * any other line names an entry. For "segment A", "x", "...", "segment B", "y" the hooks run
 * startSegment(A), startEntry(x), endSegment, startSegment(B), endEntry for x, startEntry(y),
 * endEntry, endSegment.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException.ManifestFormatException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

abstract class ManifestReader
{
   private static class State
   {
      private final String m_name;

      private State(String name)
      {
         m_name = name;
      }

      public String toString()
      {
         return m_name;
      }

      public static final State START = new State("START");
      public static final State SEGMENT_OPEN = new State("SEGMENT_OPEN");
      public static final State ENTRY_ACTIVE = new State("ENTRY_ACTIVE");
      public static final State ENTRY_SPLIT = new State("ENTRY_SPLIT");
   }
   /**
    * Kept along with the current line and its number so throwFormatException can report where
    * parsing failed.
    */
   private String m_manifestName;

   //Information about the row that caused the exception.
   private String m_line;

   private int m_lineNum;

   protected void read(final Reader reader, final String manifestName) throws IOException, ManifestFormatException
   {
      final BufferedReader br = new BufferedReader(reader);
      m_manifestName = manifestName;
      // Reset so that one reader can parse several manifests in turn.
      m_lineNum = 0;

      State curr = State.START;
      for (String line; ((line = br.readLine()) != null); )
      {
         ++m_lineNum;
         m_line = line.trim();
         if (m_line.startsWith("segment"))
         {
            if (curr == State.START)
            {
               curr = State.SEGMENT_OPEN;
            }
            else if (curr == State.ENTRY_ACTIVE)
            {
               endEntry();
               endSegment();
               curr = State.SEGMENT_OPEN;
            }
            else if (curr == State.ENTRY_SPLIT)
            {
               // The split entry stays open across the boundary: no endEntry is sent, and the
               // state returns to ENTRY_ACTIVE so the next entry line closes it.
               endSegment();
               curr = State.ENTRY_ACTIVE;
            }
            else if (curr == State.SEGMENT_OPEN)
            {
               // A segment with no entries is closed before the next one opens.
               endSegment();
               curr = State.SEGMENT_OPEN;
            }
            startSegment(m_line.substring("segment".length()).trim());
         }
         else if (m_line.equals("..."))
         {
            if (curr != State.ENTRY_ACTIVE)
            {
               throwFormatException("There is no active entry to split.");
            }
            curr = State.ENTRY_SPLIT;
         }
         else
         {
            // An entry name needs an open segment, and right after "..." only a segment line may
            // follow.
            if (curr == State.START || curr == State.ENTRY_SPLIT)
            {
               throwFormatException("Expecting a segment now.");
            }
            else if (curr == State.ENTRY_ACTIVE)
            {
               endEntry();
            }
            curr = State.ENTRY_ACTIVE;
            startEntry(m_line);
         }
      }
      if (curr == State.ENTRY_SPLIT)
      {
         throwFormatException("Dangling entry.");
      }
      else if (curr == State.ENTRY_ACTIVE)
      {
         endEntry();
      }
      // A manifest with no segment line ends in START and triggers no callbacks at all.
      if (curr != State.START)
      {
         endSegment();
      }
   }

   protected void endEntry() throws ManifestFormatException {}
   protected void endSegment() throws ManifestFormatException {}
   protected void startEntry(String name) throws ManifestFormatException {}
   protected void startSegment(String name) throws ManifestFormatException {}

   /**
    * Always throws, so callers never go on to the statement after the call.
    */
   protected void throwFormatException(String details) throws ManifestFormatException
   {
      throw new ManifestFormatException(m_manifestName, m_lineNum, m_line, details);
   }
}
