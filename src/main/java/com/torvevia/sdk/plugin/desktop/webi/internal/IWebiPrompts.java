package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;

import java.util.List;

/**
 * The prompts of a Webi document's processing info, as a list of IWebiPrompt.
 */
public interface IWebiPrompts extends List
{
    /**
     * Adds a prompt with the given name and returns it.
     */
    IWebiPrompt add(String promptName);
}
