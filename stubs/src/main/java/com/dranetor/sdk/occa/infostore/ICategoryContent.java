// Stand-in for the outside SDK: an info object that can be filed in categories.
package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

import java.util.Set;

public interface ICategoryContent
{
    /** the IDs of the corporate categories the object is in */
    Set getCorporateCategories() throws SDKException;

    /** the IDs of the personal categories the object is in */
    Set getPersonalCategories() throws SDKException;
}
