// Stand-in for the outside SDK: a principal's rights (older form).
package com.dranetor.sdk.occa.infostore;

import java.util.Iterator;

public interface ISecurityRights
{
    ISecurityRight addSystemRight(int rightID);

    /** null when the kind is not known */
    ISecurityRight addCustomRight(int rightID, String kind);

    Iterator iterator();
}
