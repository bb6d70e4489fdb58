/*
 * Holds the five values that describe one input prompt: name, ID, prompt type, value type and
 * index awareness. They are fixed at construction, since no setters exist, and plain getters
 * return them. Unlike InputParameter, the values live in fields rather than a property bag.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

/** Simple holder for the description of a single input prompt.
 */
public class InputPrompt
{
   /**
    * Arguments are stored as given, with no null or empty checks.
    */
   public InputPrompt(String name, String id, String promptType, String valueType, boolean indexAware)
   {
      this.name = name;
      this.id = id;
      this.promptType = promptType;
      this.valueType = valueType;
      this.indexAware = indexAware;
   }
   
   public String getName()
   {
      return this.name;
   }
   
   public String getId()
   {
      return this.id;
   }

   public String getPromptType()
   {
      return this.promptType;
   }
   
   public String getValueType()
   {
      return this.valueType;
   }
   
   public boolean getIndexAware()
   {
      return this.indexAware;
   }
   
   private String name;
   private String id;
   private String promptType;
   private String valueType;
   private boolean indexAware;
}
