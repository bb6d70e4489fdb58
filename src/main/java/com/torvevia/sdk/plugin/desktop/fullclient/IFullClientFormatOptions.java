/*
 * Holds an output format as an int taken from the nested CeFullClientFormat codes, FullClient 0
 * through HTML 5.
 */
package com.torvevia.sdk.plugin.desktop.fullclient;

import com.dranetor.sdk.exception.SDKException;

public interface IFullClientFormatOptions {

	public interface CeFullClientFormat{
		int FullClient = 0;
		int EXCEL      = 1;
		int PDF        = 2;
		int TEXT       = 3;
		int RTF        = 4;
		int HTML       = 5;
	}
	
	public int getFormat();

	/**
	 * Only the setter declares SDKException.
	 */
	public void setFormat(int fullClientFormat)throws SDKException;
	

}
