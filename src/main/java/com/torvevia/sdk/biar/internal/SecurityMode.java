package com.torvevia.sdk.biar.internal;

/**
 * Security mode for merging for the following properties.
 * SI_PRINCIPAL_ACCESS_COLL, SI_PRINCIPAL_PROPERTIES_ACCESS_COLL and SI_PRINCIPAL_WRITABLE_PROPERTIES
 */

public class SecurityMode {

  /**
   * Merge redundant values.
   */
  public static final SecurityMode MERGE = new SecurityMode("Merge");
  
  /**
   * When needed, force Access Level and Access Level Properties to be overwritten regardless of their previous value.
   * If Access Level Properties are specified and Access Level is not, then write out Access Level as well. 
   * If Access Levels are specified and Access Level Properties is not, do the same thing.
   * When this mode is used, it's expected that the incoming objects represent the complete security setting for the object.
   */
  public static final SecurityMode OVERWRITE = new SecurityMode("Overwrite");
  
  /**
   * Allow merging of Access Levels but newer rights will overwrite the old.
   */
  public static final SecurityMode PER_PRINCIPAL_OVERWRITE = new SecurityMode("PerPrincipalOverwrite");
  
  private final String m_name;
  
  /**
   * The private constructor limits instances to the three constants above, so modes can be
   * compared with ==.
   */
  private SecurityMode(String name)
  {
    m_name = name;
  }
  
  /**
   * Returns the mode name given to the constant, such as Merge.
   */
  public String toString()
  {
      return m_name;
  }
  
}
