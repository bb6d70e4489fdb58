/*
 * Derives message keys from Java class names.
 */
package com.torvevia.sdk.biar.om.internal.resources;

/**
 * Helpers for looking up the object manager's messages in OMExceptionResources.
 */
public class ResourceHelper
{
  private ResourceHelper()
  {
  }
  
  /**
   * Returns the class name without its package and without any enclosing class, e.g.
   * "StorageException" for com.torvevia.sdk.biar.om.OMException$StorageException. The result is
   * used as the key of the class's message.
   */
  public static String getSimpleName(Class c)
  {
    String name = c.getName();
    // The later of the last dot and the last dollar marks where the simple name starts. With
    // neither present, start is -1 and the whole name is returned.
    int start = Math.max(name.lastIndexOf('.'), name.lastIndexOf('$'));
    return name.substring(start + 1);
  }
}
