package com.torvevia.sdk.biar;

import com.torvevia.sdk.biar.internal.ExportOptions;
import com.torvevia.sdk.biar.internal.ImportOptions;
import com.torvevia.sdk.biar.om.IObjectManager;
import com.torvevia.sdk.biar.om.OMException;
import com.torvevia.sdk.biar.om.internal.ObjectManager;
import com.dranetor.sdk.framework.IEnterpriseSession;

/**
 * A {@code BIARFactory} is the main entry point for the entire BIAR SDK.  Use
 * {@link #getFactory} to obtain a factory instance.
 */
public class BIARFactory
{
    public static BIARFactory getFactory() {
        // One shared instance, created at class initialization. The private constructor keeps it
        // the only one.
        return s_instance;
    }

    private BIARFactory() { }

    /**
     * Creates and returns a new Object Manager using the specified enterprise
     * session.
     */
    public IObjectManager createOM(IEnterpriseSession entSession) throws OMException {
        // Each call builds a new ObjectManager; nothing is cached or reused between calls.
        return new ObjectManager(entSession);
    }
    
    /**
     * Creates and returns a new {@link IExportOptions} object, configured
     * to the following default values:
     * <pre><code>
     *   IExportOptions options = BIARFactory.getFactory().createExportOptions()
     *                                            .setIncludeFRSFiles(true)
     *                                            .setIncludeSecurity(true)
     *                                            .setStrict(true)</code></pre>
     */
    public IExportOptions createExportOptions() {
        // The cast relies on each setter returning the ExportOptions it was called on. The chain's
        // static type may be narrower than IExportOptions.
        return (IExportOptions)
            new ExportOptions()
                    .setStrict(true)
                    .setIncludeFRSFiles(true)
                    .setIncludeSecurity(true);
    }
    
    /**
     * Creates and returns a new {@link IImportOptions} object, configured
     * to the following default values:
     * <pre><code>
     *   IImportOptions options = BIARFactory.getFactory().createImportOptions()
     *                                            .setIncludeFRSFiles(true)
     *                                            .setIncludeSecurity(true)
     *                                            .setValidateParents(true)</code></pre>
     */
    public IImportOptions createImportOptions() {
        // Same cast rule as createExportOptions: each setter must return the ImportOptions it was
        // called on.
        return (IImportOptions)
            new ImportOptions()
                    .setValidateParents(true)
                    .setIncludeFRSFiles(true)
                    .setIncludeSecurity(true);
    }
    
    private static BIARFactory s_instance = new BIARFactory();
}
