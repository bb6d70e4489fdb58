// Stand-in for the multidimensional metadata member type (MemberRange uses it only as a type).
package com.torvevia.multidimensional.data.metadata;

public interface Member
{
}
