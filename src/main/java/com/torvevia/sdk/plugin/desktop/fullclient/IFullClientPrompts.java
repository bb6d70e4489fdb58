/*
 * A raw List of prompts; add takes only a name and returns an IFullClientPrompt.
 */
package com.torvevia.sdk.plugin.desktop.fullclient;

import java.util.List;

public interface IFullClientPrompts extends List {

	public IFullClientPrompt add(String name);

}
