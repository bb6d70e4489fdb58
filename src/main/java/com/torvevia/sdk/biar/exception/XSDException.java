package com.torvevia.sdk.biar.exception;

import com.dranetor.celib.exception.AbstractException;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKRuntimeException;

import java.util.Locale;

/**
 * Every subclass shown here uses the two-argument constructor, passing its message parameters and
 * an optional nested cause.
 */
public class XSDException extends AbstractException
{
    /**
     * Changing a serialVersionUID makes previously serialized instances of that class fail to
     * deserialize.
     */
    private static final long serialVersionUID = -3165917672485932887L;

    /**
     * Protected constructor, so that only derived exceptions can be
     * constructed. This will initialise the exception object and initialise the
     * cause (nested) exception.
     * 
     * @param messageParams Optional message parameters, which are inserted into
     *            the message.
     * @param cause Optional nested cause exception.
     */
    protected XSDException(String[] messageParams, Exception cause) {
        super(messageParams, cause);
    }

    /**
     * Protected constructor, so that only derived exceptions can be
     * constructed. This will initialise the exception object and initialise the
     * cause (nested) exception, using the fixed XSD exception resource bundle.
     * 
     * @param locID Required locID of the subexception message to be retrieved
     *            from the resource.
     * @param messageParams Optional message parameters, which are inserted into
     *            the message.
     * @param cause Optional nested cause exception.
     */
    protected XSDException(String locID, String[] messageParams, Exception cause) {
        // This constructor always uses this fixed bundle path, whichever subclass is created. The
        // four-argument form takes the resource ID explicitly.
        super("com/torvevia/sdk/framework/xsd/pluginmetadata/exception/XSDExceptionResources", locID,
                messageParams, cause);
    }

    /**
     * Protected constructor, so that only derived exceptions can be
     * constructed. This will initialise the exception object and initialise the
     * cause (nested) exception. This is the general constructor.
     * 
     * @param resourceID Optional override.
     * @param locID Required locID of the subexception message to be retrieved
     *            from the resource.
     * @param messageParams Optional message parameters, which are inserted into
     *            the message.
     * @param cause Optional nested cause exception.
     */
    protected XSDException(String resourceID, String locID, String[] messageParams, Exception cause) {
        super(resourceID, locID, messageParams, cause);
    }

    /**
     * Gets the resource ID of this exception. This defaults to the raw path of
     * the (top-level) class appended with "Resources", but can be overridden.
     * 
     * @return the resource ID associated with this exception.
     */
    protected String getResourceID() {
        String resourceID = getClass().getName();
        // Example: com.torvevia.sdk.biar.exception.XSDException$HashInvalid becomes
        // com/torvevia/sdk/biar/exception/XSDException, and appending gives
        // com/torvevia/sdk/biar/exception/XSDExceptionResources.
        resourceID = resourceID.replace('.', '/');

        // If it is an inner class, use the enclosing top-level class name
        int delim = resourceID.lastIndexOf('$');
        // Only the text from the last '$' onward is removed, so a class nested two levels deep
        // keeps its middle level in the path.
        if (delim != -1) {
            resourceID = resourceID.substring(0, delim);
        }

        // A top-level class needs no stripping. For example, .../exception/XSDException becomes
        // .../exception/XSDExceptionResources.
        return resourceID + "Resources";
    }

    public static class InvalidEnterpriseSession extends XSDException
    {
        static final long serialVersionUID = -6364251454126313028L;

        public InvalidEnterpriseSession()
        {
            super(new String[] { "" }, null);
        }
    }

    public static class ImportFolderNotFoundException extends XSDException
    {
        static final long serialVersionUID = -2866331906865428125L;

        public ImportFolderNotFoundException(String arg)
        {
            super(new String[] { arg }, null);
        }
    }

    public static class ImportFileNotFoundException extends XSDException
    {
        static final long serialVersionUID = 5327754433924888749L;

        public ImportFileNotFoundException(String arg)
        {
            super(new String[] { arg }, null);
        }
    }

    public static class ImportObjectNotInfoObject extends XSDException
    {
        static final long serialVersionUID = -8722863542231830398L;

        public ImportObjectNotInfoObject(String arg)
        {
            super(new String[] { arg }, null);
        }
    }

    public static class ImportInvalidElement extends XSDException
    {
        static final long serialVersionUID = -2494073814151562530L;

        public ImportInvalidElement(String arg)
        {
            super(new String[] { arg }, null);
        }
    }

    public static class RASSDKException extends XSDException
    {
        static final long serialVersionUID = -4885096057264090873L;

        public RASSDKException(Exception cause)
        {
            // Null parameters: the message takes no parameters and only the nested cause is kept.
            super(null, cause);
        }
    }
    
    /**
     * Provides a way to "wrap" an exception in the SDKException hierarchy
     * as a checked exception.
     */
    public static class CESDKException extends XSDException
    {
        static final long serialVersionUID = 1900244073914804733L;

        public CESDKException(Exception cause)
        {
            // cause.getMessage() is evaluated before super runs, so a null cause throws
            // NullPointerException here. The same holds for every constructor below that reads the
            // cause's message.
            super(new String[] { cause.getMessage() }, cause);
        }

    }

    public static class CESDKRuntimeException extends XSDException
    {
        private static final long serialVersionUID = -8636587624498539529L;
        
        
        public CESDKRuntimeException(final SDKRuntimeException cause)
        {
            // The cause's plain message fills the first parameter until getMessage or
            // getDetailMessage overwrites it with a localized one.
            super(new String[] { cause.getMessage() }, cause);
        }
        
       

        // Replaces the first message parameter with the cause's localized
        // message before the message is formatted.
        public String getMessage(final Locale locale){
            final Throwable e = getCause();
            final String[] Pars = getMessageParams();
            final Object[] Pars2 = super.getCheckedExceptionMessageParams();

            if (e != null){
                // SDKException is tested before SDKRuntimeException. A cause of neither type falls
                // back to its unlocalized getMessage().
                if (e instanceof SDKException) {
                    Pars[0] = ((SDKException)e).getMessage(locale);
                }
                else if (e instanceof SDKRuntimeException) {
                    final String errstr = ((SDKRuntimeException)e).getMessage(locale);
                    Pars[0]  = errstr;
                    // Only the runtime-exception branch also writes the checked-exception
                    // parameter array.
                    Pars2[0] = errstr;
                }
                else {
                    Pars[0] = e.getMessage();
                }
            }
            // With no cause, the stored parameters are formatted unchanged.
            return super.getMessage(locale);
            
        }
        
        // Replaces the first message parameter with the cause's localized
        // message before the detail message is formatted.
        public String getDetailMessage(final Locale locale) {
            final Throwable e = getCause();
            final String[] Pars = super.getMessageParams();
            final Object[] Pars2 = super.getCheckedExceptionMessageParams();

            // Same replacement as getMessage, so the message and the detail message both carry the
            // cause's text in the requested locale.
            if (e != null){
                if (e instanceof SDKException) {
                    Pars[0] = ((SDKException)e).getMessage(locale);
                }
                else if (e instanceof SDKRuntimeException) {
                    final String errstr = ((SDKRuntimeException)e).getMessage(locale);
                    Pars[0]  = errstr;
                    Pars2[0] = errstr;
                }
                else {
                    Pars[0] = e.getMessage();
                }
            }
            return super.getDetailMessage(locale);
        }
        
        
    }
    

    /**
     * An object could not be created.
     */
    public static class CreateObjectException extends XSDException
    {
        static final long serialVersionUID = -4069628733524644391L;

        public CreateObjectException(Exception cause)
        {
            // No message parameters; only the cause is recorded.
            super(null, cause);
        }
    }

    /**
     * There was a problem with the supplied export file path.
     */
    public static class InvalidExportFilePathException extends XSDException
    {
        static final long serialVersionUID = 8717737699719556644L;

        public InvalidExportFilePathException(Exception cause)
        {
            // The two constructors either keep a cause with no parameters, or pass a plain message
            // as the single parameter.
            super(null, cause);
        }
        
        public InvalidExportFilePathException(String message)
        {
            super(new String[] { message }, null);
        }

    }

    /**
     * We could not locate the needed xsd for the version and kind.
     */
    public static class XSDNotFound extends XSDException
    {
        static final long serialVersionUID = -1650483406678905894L;

        public XSDNotFound(String kind, String version)
        {
            // The kind comes before the version. This order decides which parameter each value
            // fills.
            super(new String[] { kind, version }, null);
        }
    }
    
    /**
     * There was a problem parsing an xsd.
     */
    public static class XSDParsingException extends XSDException
    {
		static final long serialVersionUID = -6286079094673560511L;
		
		/**
		 * Initialize this exception with the supplied cause.
		 * @param cause The cause of this exception.
		 */
		public XSDParsingException(Exception cause){
        	super(new String[] {cause.getMessage()}, cause);
        }
		
		public XSDParsingException(String message){
			super(new String[]{message},null);
		}
    }
    
    public static class MissingDependencies extends XSDException
    {
        static final long serialVersionUID = -7541797721700248430L;
        
        public MissingDependencies(String cuids)
        {
            // The CUIDs arrive as one string and are passed as a single parameter, not split.
            super(new String[] { cuids }, null);
        }
    }
    
    /**
     * There was some problem parsing the import file.
     */
    public static class ImportParsingException extends XSDException
    {
		static final long serialVersionUID = 5228627854917037308L;
		
		/**
		 * Initialize this exception with a cause.
		 * @param cause The details as to why this exception was thrown.
		 */
		public ImportParsingException(final Exception cause){
			super(new String[]{cause.getMessage()},cause);
		}
		
		public ImportParsingException(String causeString){
			super(new String[]{causeString},null);
		}
    }
    /**
     * There was some failure in input or output.
     */
    public static class InputOutputException extends XSDException
    {
		static final long serialVersionUID = 2305640145977179615L;
		
		/**
		 * Initialize this exception with a cause.
		 * @param cause The details as to why this exception was thrown.
		 */
		public InputOutputException(Exception cause){
			// The cause's message becomes the only parameter, and the cause itself stays attached
			// as the nested exception.
			super(new String[]{cause.getMessage()}, cause);
		}
    }
    
 
    
    /**
     * The hash code read did not match the computed hash code.
     */
    public static class HashInvalid extends XSDException
    {
        static final long serialVersionUID = -7461346516783982068L;

        public HashInvalid()
        {
            super(new String[] { "" }, null);
        }
    }
    
    public static class InvalidEnumItemException extends XSDException
    {
        static final long serialVersionUID = -4699011116700629705L;

        /**
         * @param enumName name of the enum
         * @param item name of the item in the enum
         */
        public InvalidEnumItemException(String enumName, String item)
        {
            // enumName is the first parameter and item the second.
            super(new String[] { enumName, item }, null);
        }
    }
    
    /**
     * Objects of this type cannot be created.
     */
    public static class CreatePreventedException extends XSDException
    {
        static final long serialVersionUID = -461791284075587101L;

        /**
         * @param type the type of object we are acting on.
         */
        public CreatePreventedException(String type)
        {
            super(new String[] { type }, null);
        }
    }
    
    
    
    
    /**
     * Objects of this type cannot be modified or merged.
     */
    public static class UpdatePreventedException extends XSDException
    {
        static final long serialVersionUID = 4426930393748106283L;

        public UpdatePreventedException(String type)
        {
            super(new String[] { type }, null);
        }
    }

    /**
     * Objects of this type cannot be migrated.
     */
    public static class MigratePreventedException extends XSDException
    {
        static final long serialVersionUID = -1437768938322872713L;

        public MigratePreventedException(String type)
        {
            super(new String[] { type }, null);
        }
    }

    public static class MethodCallException extends XSDException
    {
        static final long serialVersionUID = 3620522819090046870L;

        public MethodCallException(String method, String detail)
        {
            // The method name is the first parameter and the detail the second.
            super(new String[] { method, detail }, null);
        }
    }

    public static class InvalidXSDException extends XSDException
    {
        static final long serialVersionUID = 5814466585682625549L;

        public InvalidXSDException()
        {
            super(new String[] { "" }, null);
        }
    }

    public static class XSDResourceNotFoundException extends XSDException
    {
        static final long serialVersionUID = -2196746006588354667L;

        /**
         * @param resource the xsd resource that could not be found.
         */
        public XSDResourceNotFoundException(String resource)
        {
            super(new String[] { resource }, null);
        }
    }
    
    /**
     * A catch-all for unexpected exceptions during export.
     */
    public static class UnexpectedExportException extends XSDException
    {
        static final long serialVersionUID = 8548296420460489103L;

        public UnexpectedExportException(Exception cause)
        {
            // Null parameters; the wrapped cause carries the detail of the unexpected failure.
            super(null, cause);
        }
    }

    /**
     * A catch-all for unexpected exceptions during import.
     */
    public static class UnexpectedImportException extends XSDException
    {
        static final long serialVersionUID = 3224733390510458647L;

        public UnexpectedImportException(Exception cause)
        {
            // Null parameters; the wrapped cause carries the detail of the unexpected failure.
            super(null, cause);
        }
    }
    
    /**
     * This error is thrown when an object is missing a CUID.
     */
    public static class MissingCuidException extends XSDException
    {
        static final long serialVersionUID = -6935502972419911816L;

        public MissingCuidException()
        {
            super(new String[] { "" }, null);
        }
    }
    
    /**
     * This error is thrown when an object is missing a parent CUID.
     */
    public static class MissingParentCuidException extends XSDException
    {
        static final long serialVersionUID = -4877117450268029832L;

        public MissingParentCuidException(String myCuid)
        {
            super(new String[] { myCuid }, null);
        }
    }


    /**
     * Thrown when the same XSD prefix is mapped to two target namespaces.
     */
    public static class DuplicateXSDPrefixException extends XSDException
    {
        static final long serialVersionUID = 1L;
        public DuplicateXSDPrefixException(String prefix, String targetNamespace1, String targetNamespace2)
        {
            // The prefix comes first, followed by both conflicting namespaces in the order given.
            super(new String[] { prefix, targetNamespace1, targetNamespace2 }, null);
        }
    }

    /**
     * Thrown to indicate that the supplied kind is unknown.
     */
    public static class UnknownKindException extends XSDException
    {
        static final long serialVersionUID = 1L;
        public UnknownKindException(String kind)
        {
            super(new String[] { kind }, null);
        }
    }

    /**
     * Thrown when a namespace URI does not conform to the expected format.
     */
    public static class NameSpaceURIFormatException extends XSDException
    {
        static final long serialVersionUID = 1L;
        public NameSpaceURIFormatException(String uri, String details)
        {
            super(new String[] { uri, details }, null);
        }
        public NameSpaceURIFormatException(String uri, String details, Exception cause)
        {
            // Same parameters as the two-argument form, with the cause also kept.
            super(new String[] { uri, details }, cause);
        }
    }
    
    
    /**
     * Thrown when type information is missing.
     */
    public static class MissingTypeInfoException extends XSDException
    {
        static final long serialVersionUID = 1L;
        public MissingTypeInfoException(String typeName)
        {
            super(new String[] { typeName }, null);
        }
    }

    
    
    /**
     * Thrown when XSD versions conflict.
     */
    public static class XSDVersionConflict extends XSDException
    {
        static final long serialVersionUID = 1L;
        public XSDVersionConflict(String kind, String version, String details)
        {
            // Kind, version and details fill the three parameters in that order.
            super(new String[] { kind, version, details }, null);
        }
    }

    
    
    
    
    /**
     * Wraps an FRS error; the original SDKException is available from
     * {@link #getFRSError}.
     */
    public static class RecoverableFRSError extends XSDException{
        static final long serialVersionUID = 1L;

        public RecoverableFRSError(SDKException cause)
        {
            super(new String[]{cause.getMessage()}, cause);
        }
        
        public SDKException getFRSError(){
            // The cast holds because the only constructor passes an SDKException as the cause.
            return (SDKException)getCause();
        }
    }
    
    public static class MissingSourceDependenciesException extends XSDException
    {
        private static final long serialVersionUID = 1L;
        public MissingSourceDependenciesException(String cuids)
        {
            // The CUIDs are passed as one string parameter, as in MissingDependencies.
            super(new String[] { cuids }, null);
        }
    }

    public static class ManifestFormatException extends XSDException
    {
        private static final long serialVersionUID = 0L;
        public ManifestFormatException(String manifestName, int lineNum, String line, String details)
        {
            // Example: ("m.txt", 12, "abc", "bad") gives the parameters "m.txt" and "line
            // 12('abc'): bad". There is no space between the line number and the opening
            // parenthesis.
            super(new String[] {
                    manifestName,
                    new StringBuffer().append("line ").append(lineNum).append("('").append(line).append("'): ").append(details).toString()
            }, null);
        }
    }
}
