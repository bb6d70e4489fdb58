/*
 * Gives out BiarEngine objects bound to a session through a factory that keeps no state of its
 * own.
 */
package com.torvevia.sdk.biar;

import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.BiarEngine;
import com.dranetor.sdk.framework.IEnterpriseSession;

/**
 * Makes the classic ("legacy") BIAR engine for a logged-on session.
 */
public class BiarEngineFactory
{
    /**
     * Returns a new factory. Factories hold no state, so each call may return a fresh one.
     */
    public static BiarEngineFactory newInstance()
    {
        return new BiarEngineFactory();
    }

    /**
     * Protected, so outside this package and its subclasses a factory can be had only from
     * newInstance.
     */
    protected BiarEngineFactory()
    {
    }

    /**
     * Makes an engine bound to the given session.
     * 
     * @param session an active session to a repository
     * @throws XSDException if the session is null (InvalidEnterpriseSession) or its services
     *             cannot be reached
     */
    public BiarEngine makeBiarEngine(IEnterpriseSession session) throws XSDException
    {
        // Makes a new engine on every call, and nothing is cached per session.
        return new BiarEngine(session);
    }
}
