/*
 * Declares a range of members, read through its start and end members.
 */
package com.torvevia.multidimensional.data.query;

import com.torvevia.multidimensional.data.metadata.Member;

public abstract interface MemberRange
{
  public abstract Member getStartMember();
  
  public abstract Member getEndMember();
}
