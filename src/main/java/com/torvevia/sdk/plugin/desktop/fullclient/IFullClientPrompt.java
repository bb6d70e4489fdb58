/*
 * A named prompt whose getters return raw Lists of its values and of data providers.
 */
package com.torvevia.sdk.plugin.desktop.fullclient;

import com.dranetor.sdk.exception.SDKException;

import java.util.List;

public interface IFullClientPrompt {

	public String getName() throws SDKException;

	public List getValues() throws SDKException;
	
	public List getDataProviders() throws SDKException;
	
}
