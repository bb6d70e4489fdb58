// Stand-in for the outside SDK: an object that can be filed in categories.
package com.dranetor.sdk.occa.infostore;

public interface ICategoryContent
{
}
