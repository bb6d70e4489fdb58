// Stand-in for the outside SDK: the check of a right on an object's security.
package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IExplicitRight;
import com.dranetor.sdk.occa.infostore.ISecurityInfo;
import com.dranetor.standin.Repository;

import java.util.Iterator;

/**
 * Thrown when the user lacks a right. The stand-in server's one account is the Administrator, who
 * holds every right the object's explicit security does not deny to it.
 */
public class SecurityInfoException extends SDKException
{
    private static final long serialVersionUID = 1L;

    public SecurityInfoException(String message)
    {
        super(message, null);
    }

    /**
     * Throws when the explicit security denies the right (the neutral right ID, or the right of
     * that object type) to the user.
     */
    public static void checkThrow(ISecurityInfo info, int rightID, int objectType) throws SDKException
    {
        int typedID = (rightID & 0x2000ffff) | ((objectType & 0x1fff) << 16);
        for (Iterator p = ((SecurityInfo) info).getExplicitPrincipals().iterator(); p.hasNext();)
        {
            Principal principal = (Principal) p.next();
            if (principal.getID() != Repository.ADMINISTRATOR_ID)
            {
                continue;
            }
            for (Iterator r = principal.getRights().iterator(); r.hasNext();)
            {
                IExplicitRight right = (IExplicitRight) r.next();
                if ((right.getID() == rightID || right.getID() == typedID) && !right.isGranted())
                {
                    throw new SecurityInfoException("The right " + rightID + " on objects of type " + objectType + " is denied.");
                }
            }
        }
    }
}
