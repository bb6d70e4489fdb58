/*
 * Indexed list of prompts; add takes a string and returns the new entry.
 */
package com.torvevia.sdk.plugin.desktop.webi;

public interface IWebiDocPrompts
{
    int count();

    IWebiDocPrompt item(int index);

    IWebiDocPrompt add(String prompt);

    void delete(int index);

    void clear();
}
