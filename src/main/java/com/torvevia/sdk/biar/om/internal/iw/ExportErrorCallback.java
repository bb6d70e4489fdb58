/*
 * Records export results and appends them to a UTF-8 log file. getLogFileName must be called
 * first: it creates the file and sets the name, and until then onFailure only counts failures and
 * flush writes nothing. Successes are buffered as ids, and failures as FailureDetail entries
 * inside Failures. onFailure flushes once the buffered detail text exceeds 5120 characters. Each
 * flush appends the success lines, then the failure lines, and empties both buffers, while the
 * totals keep counting across flushes.
 */
package com.torvevia.sdk.biar.om.internal.iw;

import com.torvevia.sdk.biar.BIARException;
import com.torvevia.sdk.biar.IExportCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Locale;

public class ExportErrorCallback implements IExportCallback
{

	ObjectManagerIW  	m_objectManagerIW;
	ArrayList 			m_successids;
	String 				m_filename  = null;
	String 				m_filepath  = null;
	Locale				m_locale    = null;
	Failures   			m_failures  = null;
	
	static final String SEP   = ",";
	static final String FAILCONST  = "**0:";
	static final String SUCCESSCONST = "**1:";

	/**
	 * Limit in characters of buffered failure detail text: 5*1024 = 5120.
	 */
	static final int MAXINMEMDATASIZE = 5*1024;
 
	// count    
	int m_totalSucessCount   = 0;
	int m_totalFailedCount  = 0;
	
	protected class FailureDetail
	{
		public int 		m_id;
		public String 	m_details;
	
		public FailureDetail( int id, BIARException iwe )
		{
			m_id       = id;
			// The message is resolved with the outer callback's locale at the moment the failure
			// is recorded.
			m_details  = iwe.getDetailMessage(m_locale);
		}
		
		public int hashCode() {
			return m_id;
		}
		public String toString() {
	
			// For id 42 with detail "timeout" this yields "**0:42,timeout".
			return new StringBuffer(FAILCONST).append(m_id).append (SEP).append(m_details).toString();
		}
		
		public int size() {
			return m_details.length();	
		}
		
		
	}
 
	protected class Failures 
	{
		ArrayList 		m_failureDetails = new ArrayList();
		/**
		 * Sum of the detail message lengths only; ids and prefixes are not counted.
		 */
		int 			m_contentsize = 0;
		
		public Failures() {
		}
		
		public String toString() {
			return Integer.toString(m_contentsize);	
		}
		
		public void add( int 	id, BIARException	iwe ) {
			FailureDetail failuredetail =  new FailureDetail (id, iwe);
			m_failureDetails.add( failuredetail );
			m_contentsize  += failuredetail.size();
		}
		
		public int size() {
			return m_failureDetails.size();
		}
	
		public int contentsize() {
			return m_contentsize;
		}
		
		public String getStr(int i) {
			if (i < m_failureDetails.size()) {
				FailureDetail fd  = (FailureDetail)m_failureDetails.get(i);
				return fd.toString();
			}
			return "";
		}

		public void clear() {
			// Passes the current size, so clean always clears when called from here.
			clean ( m_failureDetails.size() );
		}
						
	
		public void clean(int i) {
			// only clears when i matches the current number of details
			if (i == m_failureDetails.size()) {
				m_failureDetails.clear();
				m_contentsize=0;
			}
		}
						
	}	

	 public ExportErrorCallback(Locale locale, String filepath, ObjectManagerIW objectManagerIW )
	{
		m_locale   		= locale;
		m_filepath 		= filepath;
		m_successids	= new ArrayList();
		m_failures     	= new Failures();
		m_objectManagerIW = objectManagerIW;
	}
	
	public String getLogFileName ()
	{
		
		try {
		if (m_filename == null )
		{
		   File fpath 	= new File (m_filepath );
		   // Creates a uniquely named empty file starting with biar_iw_ and ending in .log inside
		   // m_filepath; the canonical path is cached so later calls reuse it.
		   File file	= File.createTempFile("biar_iw_", ".log", fpath ); 
		   m_filename 	=file.getCanonicalPath();
		}
		}
		catch (Exception e) {
		   // On any exception m_filename stays null, so the next call tries again.
		   return null;
		}
		
		return m_filename;
	}

	/***********************************************************

		PUBLIC METHODS

	************************************************************/
	public void onFailure( int id, BIARException cause )
	{
		m_totalFailedCount ++;
		if (m_filename == null)
			return;
		m_failures.add( id, cause );
		
		// The test is strictly greater, so content of exactly 5120 characters stays buffered.
		if (m_failures.contentsize() > MAXINMEMDATASIZE)
			flush();
			
		// also pass the failure to the object manager's log
		if (m_objectManagerIW != null)
			m_objectManagerIW.log( cause );
		
	}

	public void onSuccess( int id )
	{
		m_totalSucessCount ++;
		m_successids.add( new Integer(id) );
	}
	
	public void flush()
	{
		Writer out = null;
		int successcount = 0;
		int failcount = 0;
		int failsize = m_failures.size();
		int successsize = m_successids.size();

		// Returns before the clears below, so buffered success ids are kept while no log file
		// exists.
		if (m_filename == null)
			return;

		try
		{
			out = new BufferedWriter(new OutputStreamWriter(
		          new FileOutputStream(m_filename,true), "UTF8") );
			BufferedWriter fw = (BufferedWriter) out;
			
			
			String line = "";
			Integer id = null;			
			for ( successcount = 0; successcount < successsize; successcount ++ )
			{
				id = (Integer)m_successids.get( successcount );
				// Id 42 becomes "**1:42".
				line = new StringBuffer(SUCCESSCONST).append(Integer.toString( id.intValue() )).toString();
				fw.write( line );
				fw.newLine();
			}
    	
 
			for ( failcount = 0; failcount < failsize; failcount ++ )
			{
				line = m_failures.getStr( failcount );
				fw.write( line );
				fw.newLine();
			}
        	
    	}
    	catch ( IOException ioe )
    	{
    	}
    	finally
    	{
    		if (out != null)
    		{
    			try
    			{
    				out.close();
    			}
    			catch (Exception e)
    			{
    			}
    		}
    	}
    	// Runs even after a write error, so entries that were not written are dropped.
    	m_failures.clear();
    	m_successids.clear();
	}
	
	public int getTotalSuccess() {
		return m_totalSucessCount;
	}
	
	public int getTotalFailed() {
		return m_totalFailedCount;
	}
}
