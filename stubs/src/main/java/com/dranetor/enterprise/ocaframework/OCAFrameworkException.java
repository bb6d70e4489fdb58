// Stand-in for the outside server framework: failures of the transport/directory layer.
package com.dranetor.enterprise.ocaframework;

public class OCAFrameworkException extends Exception
{
    private static final long serialVersionUID = 1L;

    public OCAFrameworkException(String message)
    {
        super(message);
    }

    /**
     * The named server (CMS) was not found.
     */
    public static class NotFoundInDirectory extends OCAFrameworkException
    {
        private static final long serialVersionUID = 1L;

        public NotFoundInDirectory(String name)
        {
            super("Server " + name + " not found or server may be down");
        }
    }
}
