/*
 * Invokes setters and getters on objects by reflection, picking each method by its name and the
 * runtime classes of its arguments. call, getChildObject and callGetterWithParameter each resolve
 * one method through getMethodFromClass and invoke it at once. addParameter instead collects
 * multi-argument calls in m_paramCallMap, keyed by target object, method name and collection
 * index, and callMethodsWithParameters invokes them all later. Lookup searches the target class's
 * own interfaces and then an AbstractInfoObject ancestor, first allowing wrapper-to-primitive
 * matches and then retrying with Object parameter types; two static Class fields cache the classes
 * that end the superclass walk.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.exception.XSDException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DynamicCaller
{
    private static final ILogger    LOG = LoggerManager.getLogger("com.torvevia.sdk.biar.internal.DynamicCaller");
    
    /**
     * Key for one deferred multi-argument call: every addParameter with the same target object,
     * method name and collection index adds to one shared parameter map in m_paramCallMap.
     */
    private static class ParameterCall
    {
        /**
         * Used in place of a null collection index, so a call added with a null index and one
         * added with index 0 share one key.
         */
        private static final Integer DUMMY_INDEX = new Integer(0);
        
        private Object m_objectToCall;
        private String m_methodName;
        private Integer m_collectionIndex;
        
        private ParameterCall(Object baseObj, String methodNm, Integer collIndex)
        {
            m_objectToCall = baseObj;
            m_methodName = methodNm;
            if (collIndex != null)
            {
                m_collectionIndex = collIndex;
            }
            else
            {
                m_collectionIndex = DUMMY_INDEX;
            }
        }
        
        public boolean equals(Object obj)
        {
            if (obj instanceof ParameterCall)
            {
                ParameterCall other = (ParameterCall) obj;
                // Target objects are compared with their own equals, not by identity, so two equal
                // targets collect into one pending call.
                return (m_objectToCall.equals(other.m_objectToCall) && m_methodName.equals(other.m_methodName) && m_collectionIndex.equals(other.m_collectionIndex));
            }
            return false;
        }
        
        public int hashCode()
        {
            // Sums the two hashes and the index value, so keys that are equal under equals always
            // hash alike.
            return (m_objectToCall.hashCode() + m_methodName.hashCode() + m_collectionIndex.intValue());
        }
    }
    
    /**
     * getMethodFromClass searches the ancestor found by its superclass walk only when that class's
     * name contains this substring.
     */
    static private String ABSTRACT_INFO_OBJECT = "AbstractInfoObject";
    
    /**
     * Maps each ParameterCall to a HashMap from zero-based parameter position (Integer) to
     * argument value; filled by addParameter and read by callMethodsWithParameters.
     */
    private HashMap m_paramCallMap = new HashMap();
    
    DynamicCaller()
    {
        
    }
    
    /**
     * Returns the first method in methods with the given name whose parameters fit
     * targetParamTypes, or null. A null targetParamTypes matches only methods with no parameters;
     * otherwise the counts must be equal and each position must pass isCompatibleClass, with a
     * null entry accepting any declared type. Subtypes are not accepted here: a String argument
     * does not fit a declared Object parameter, which is left to the Object retry in
     * getMethodFromClass.
     */
    private static Method findMethod(String targetMethodName, Class[] targetParamTypes, Method[] methods)
    {
        for (int m = 0; m < methods.length; m++)
        {
            Method method = methods[m];
            String declName = method.getName();
            
            if (declName.equals(targetMethodName))
            {
                Class[] paramTypes = method.getParameterTypes();
                // Skips the method when no target types are given but it has parameters, or when
                // target types are given and the counts differ; example: null targets against a
                // one-parameter method is skipped, against a zero-parameter method it passes.
                if (((targetParamTypes != null) || (paramTypes.length > 0)) && ((targetParamTypes == null) || (targetParamTypes.length != paramTypes.length)))
                    continue;
                
                boolean compatible = true;
                
                // For a zero-parameter match this loop does not run, so targetParamTypes is never
                // indexed when it is null.
                for (int p = 0; p < paramTypes.length; p++)
                {
                    Class declType = paramTypes[p];
                    Class targetType = targetParamTypes[p];
                    
                    if ((targetType == null) || isCompatibleClass(targetType.getName(), declType.getName()))
                        continue;
                    
                    compatible = false;
                    break;
                }
                
                if (compatible)
                    return (method);
            }
        }
        
        return (null);
    }
    
    /**
     * Resolves methodName in stages: interfaces declared directly by theClass, then the public
     * methods of its AbstractInfoObject ancestor, then both again through Class.getMethod with
     * every parameter type set to Object. Public methods declared only on theClass itself are not
     * searched. A miss at every stage is logged and thrown as NoSuchMethodException.
     */
    private static Method getMethodFromClass(Class theClass, String methodName, Class[] paramTypes) throws SecurityException, NoSuchMethodException
    {
        Method retMethod = null;
        
        // look for the method in this class' interfaces
        Class[] itfs = theClass.getInterfaces();
        for (int ei = 0; ei < itfs.length; ei++)
        {
            Class itf = itfs[ei];
            // get all methods for the interface
            Method[] methods = itf.getMethods();
            // try to find one with these parameters
            retMethod = findMethod(methodName, paramTypes, methods);
            if (retMethod != null)
            {
                return retMethod;
            }
        }
        
        // not found in the interfaces
        // look if there are some more methods in AbstractInfoObject implementation

        // first find the AbstractInfoObject super class
        if (abstractInfoObjectClass == null)
        {
            // Both classes are loaded on first use and kept in static fields; a missing class
            // becomes a NoClassDefFoundError from loadClass, which escapes this method.
            abstractInfoObjectClass = loadClass("com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject");
        }
        if (objectClass == null)
        {
            objectClass = loadClass("java.lang.Object");
        }

        Class superClass = theClass.getSuperclass();
        
        // Walks up from the direct superclass and stops at whichever cached class comes first,
        // ending at Object when there is no AbstractInfoObject ancestor.
        while ((superClass != abstractInfoObjectClass) && (superClass != objectClass))
        {
            superClass = superClass.getSuperclass();
        }
        
        // now superClass is either AbstractInfoObject or Object

        boolean trySuperClass = (superClass.getName().indexOf(ABSTRACT_INFO_OBJECT) != -1);
        
        // True only when the walk stopped at the AbstractInfoObject ancestor, since the name
        // java.lang.Object does not contain that substring.
        if (trySuperClass)
        {
            Method[] superClassMethods = superClass.getMethods();
            retMethod = findMethod(methodName, paramTypes, superClassMethods);
            if (retMethod != null)
                return retMethod;
        }
        
        // Could not find method with exactly the correct arguments
        // Try to find method that takes Object instead
        if (paramTypes != null)
        {
            // Overwrites the caller's array in place, so every position, null ones included,
            // becomes Object; each caller in this class passes an array it built for this one
            // call.
            for (int npars = 0; npars < paramTypes.length; npars++)
            {
                paramTypes[npars] = objectClass;
            }
        }
        
        // Each interface is tried in turn, then the AbstractInfoObject ancestor. Class.getMethod
        // treats a null paramTypes as no parameters and needs exact types.
        for (int ei = 0; ei < itfs.length; ei++)
        {
            try
            {
                return (itfs[ei].getMethod(methodName, paramTypes));
            }
            catch (NoSuchMethodException nsme)
            {
                // try the next interface
            }
        }
        
        if (trySuperClass)
        {
            try
            {
                return (superClass.getMethod(methodName, paramTypes));
            }
            catch (NoSuchMethodException nsme2)
            {
                LOG.error("getMethodFromClass() - NoSuchMethodException on <" + methodName + ">, please double check the XSD", nsme2);
                throw nsme2;
            }
        }
        
        // Reached only when there is no AbstractInfoObject ancestor to try, so a new exception
        // carrying methodName is thrown instead of rethrowing one.
        LOG.error("getMethodFromClass() - NoSuchMethodException on <" + methodName + ">, please double check the XSD");
        throw new NoSuchMethodException(methodName);
    }
    
    /**
     * True when the names are equal, or when srcName is a wrapper class and thisName its
     * primitive, e.g. java.lang.Integer against int; this lets a boxed argument, whose getClass()
     * is the wrapper, find a primitive parameter. There is no widening: java.lang.Integer against
     * long is false.
     */
    private static boolean isCompatibleClass(String srcName, String thisName)
    {
        if (srcName.equals(thisName))
        {
            return (true);
        }
        else if (srcName.equals("java.lang.Byte") && thisName.equals(Byte.TYPE.getName()))
        {
            return (true);
        }
        else if (srcName.equals("java.lang.Short") && thisName.equals(Short.TYPE.getName()))
        {
            return (true);
        }
        else if (srcName.equals("java.lang.Character") && thisName.equals(Character.TYPE.getName()))
        {
            return (true);
        }
        else if (srcName.equals("java.lang.Integer") && thisName.equals(Integer.TYPE.getName()))
        {
            return (true);
        }
        else if (srcName.equals("java.lang.Boolean") && thisName.equals(Boolean.TYPE.getName()))
        {
            return (true);
        }
        else if (srcName.equals("java.lang.Long") && thisName.equals(Long.TYPE.getName()))
        {
            return (true);
        }
        else if (srcName.equals("java.lang.Double") && thisName.equals(Double.TYPE.getName()))
        {
            return (true);
        }
        else if (srcName.equals("java.lang.Float") && thisName.equals(Float.TYPE.getName()))
        {
            return (true);
        }
        else
        {
            return (false);
        }
    }
    
    /**
     * Invokes the one-argument method methodName on baseObject with value, chosen by value's
     * runtime class. Returns false only for a null baseObject and true after the call succeeds;
     * the method's own result is discarded. value must be non-null, since its class selects the
     * method. Each reflection failure is logged and rethrown unchanged.
     */
    boolean call(Object baseObject, String methodName, Object value) throws Exception
    {
        if (baseObject == null)
        {
            LOG.warn("call() - No valid reflection object to call " + methodName, null);
            
            return (false);
        }
        
        Class c = baseObject.getClass();
        Class[] paramTypes;
        Object[] args;
        
        try
        {
            paramTypes = new Class[1];
            args = new Object[1];
            
            paramTypes[0] = value.getClass();
            args[0] = value;
            
            Method mToCall = getMethodFromClass(c, methodName, paramTypes);
            
            mToCall.invoke(baseObject, args);
            return (true);
        }
        catch (SecurityException se)
        {
            LOG.error("call() - Security problem calling " + methodName + " on " + c.getName(), se);
            throw se;
        }
        catch (IllegalAccessException iae)
        {
            LOG.error("call() - Member access problem calling " + methodName + " on " + c.getName(), iae);
            throw iae;
        }
        catch (InvocationTargetException ite)
        {
            LOG.error("call() - Invocation problem calling " + methodName + " on " + c.getName(), ite);
            throw ite;
        }
        catch (NoSuchMethodException nsme)
        {
            LOG.error("call() - " + methodName + " does not exist on " + c.getName(), nsme);
            throw nsme;
        }
        catch (IllegalArgumentException iae)
        {
            LOG.error("call() - " + methodName + " on " + c.getName() + " has invalid parameter " + value.toString(), iae);
            throw iae;
        }
    }
    
    /**
     * Records value as argument nParameter of a deferred call to methodName on baseObject; nothing
     * runs until callMethodsWithParameters. Positions must start at 0 with no gaps. Adding the
     * same position again replaces the earlier value, and a null collIndex is the same key as 0.
     * Returns false only for a null baseObject.
     */
    boolean addParameter(Object baseObject, String methodName, Integer collIndex, Integer nParameter, Object value)
    {
        if (baseObject == null)
        {
            LOG.warn("addParameter() - No valid reflection object to call " + methodName, null);
            
            return (false);
        }
        
        ParameterCall pmC = new ParameterCall(baseObject, methodName, collIndex);
        
        HashMap methodParams = (HashMap) m_paramCallMap.get(pmC);
        
        if (methodParams == null)
        {
            methodParams = new HashMap();
            m_paramCallMap.put(pmC, methodParams);
        }
        
        methodParams.put(nParameter, value);
        
        return (true);
    }
    
    /**
     * Invokes every deferred call collected by addParameter. HashMap iteration leaves the order
     * between calls undefined, and the first failure is wrapped in
     * XSDException.MethodCallException, which stops the remaining calls. Entries are not removed,
     * so calling this again invokes every call again.
     */
    void callMethodsWithParameters() throws XSDException
    {
        LOG.info("DynamicCaller::callMethodsWithParameters");
        
        Iterator iterator = m_paramCallMap.entrySet().iterator();
        
        while (iterator.hasNext())
        {
            Map.Entry term = (Map.Entry) iterator.next();
            
            ParameterCall method = (ParameterCall) term.getKey();
            HashMap paramMap = (HashMap) term.getValue();
            
            // The argument count is the number of recorded positions, and only positions 0 to
            // count-1 are read; example: positions {0, 2} give two arguments, position 0's value
            // and null, and the value at position 2 is dropped.
            int nParams = paramMap.size();
            Object[] paramValues = new Object[nParams];
            Class[] paramTypes = new Class[nParams];
            Class cToCall = null;
            String methodName = null;
            
            for (int ip = 0; ip < nParams; ip++)
            {
                paramValues[ip] = paramMap.get(new Integer(ip));
                // A null argument leaves its type null, which findMethod treats as matching any
                // declared parameter type.
                if (paramValues[ip] != null)
                {
                    paramTypes[ip] = paramValues[ip].getClass();
                }
            }
            
            cToCall = method.m_objectToCall.getClass();
            methodName = method.m_methodName;
            
            try
            {
                Method mToCall = getMethodFromClass(cToCall, methodName, paramTypes);
                
                mToCall.invoke(method.m_objectToCall, paramValues);
            }
            catch (SecurityException se)
            {
                LOG.error("callMethodsWithParameters() - Security problem calling " + methodName + " on " + cToCall.getName(), se);
                throw new XSDException.MethodCallException(methodName, se.getMessage());
            }
            catch (IllegalAccessException iae)
            {
                LOG.error("callMethodsWithParameters() - Security problem calling " + methodName + " on " + cToCall.getName(), iae);
                throw new XSDException.MethodCallException(methodName, iae.getMessage());
            }
            catch (InvocationTargetException ite)
            {
                LOG.error("callMethodsWithParameters() - Invocation problem calling " + methodName + " on " + cToCall.getName(), ite);
                throw new XSDException.MethodCallException(methodName, ite.getMessage());
            }
            catch (NoSuchMethodException nsme)
            {
                LOG.error("callMethodsWithParameters() -" + methodName + " does not exist on " + cToCall.getName(), nsme);
                throw new XSDException.MethodCallException(methodName, nsme.getMessage());
            }
            catch (IllegalArgumentException iae)
            {
                LOG.error("callMethodsWithParameters() -" + methodName + " on " + cToCall.getName() + " has invalid parameter", iae);
                throw new XSDException.MethodCallException(methodName, iae.getMessage());
            }
        }
    }
    
    /**
     * Calls a getter on baseObject: the no-argument getMethodName when nthItemForCollection is
     * null, otherwise its one-int form with the one-based item number made zero-based. Returns the
     * getter's result; failures are logged and rethrown. baseObject must be non-null, as its class
     * is read before the try.
     */
    Object getChildObject(Object baseObject, String getMethodName, Integer nthItemForCollection) throws Exception
    {
        Class c = baseObject.getClass();
        Class[] paramTypes;
        
        try
        {
            if (nthItemForCollection == null)
            {
                Method mToCall = getMethodFromClass(c, getMethodName, null);
                
                return (mToCall.invoke(baseObject, (Object[]) null));
            }
            else
            {
                paramTypes = new Class[1];
                
                // int.class matches a declared int parameter in findMethod by equal name; the
                // Object retry in getMethodFromClass replaces it.
                paramTypes[0] = Integer.TYPE;
                
                Method mToCall = getMethodFromClass(c, getMethodName, paramTypes);
                // Example: nthItemForCollection 1 passes 0 to the getter, and 3 passes 2.
                Object[] params = new Object[1];
                
                // zero-based
                params[0] = new Integer(nthItemForCollection.intValue() - 1);
                
                return (mToCall.invoke(baseObject, params));
            }
        }
        catch (SecurityException se)
        {
            LOG.error("getChildObject() - Security problem calling " + getMethodName + " on " + c.getName(), se);
            throw se;
        }
        catch (IllegalAccessException iae)
        {
            LOG.error("getChildObject() - Security problem calling " + getMethodName + " on " + c.getName(), iae);
            throw iae;
        }
        catch (InvocationTargetException ite)
        {
            LOG.error("getChildObject() - Invocation problem calling " + getMethodName + " on " + c.getName(), ite);
            throw ite;
        }
        catch (NoSuchMethodException nsme)
        {
            LOG.error("getChildObject() -" + getMethodName + " does not exist on " + c.getName(), nsme);
            throw nsme;
        }
        catch (IllegalArgumentException iae)
        {
            LOG.error("getChildObject() -" + getMethodName + " on " + c.getName() + " has invalid parameter", iae);
            throw iae;
        }
    }
    
    /**
     * Calls the one-argument method getMethodName on baseObject with parameter, chosen by
     * parameter's runtime class, and returns its result. Both arguments must be non-null. Lookup
     * and error handling follow call, except that the result is returned.
     */
    Object callGetterWithParameter(Object baseObject, String getMethodName, Object parameter) throws Exception
    {
        Class c = baseObject.getClass();
        Class[] paramTypes;
        
        try
        {
            paramTypes = new Class[1];
            paramTypes[0] = parameter.getClass();
            
            Method mToCall = getMethodFromClass(c, getMethodName, paramTypes);
            Object[] params = new Object[1];
            params[0] = parameter;
            
            return (mToCall.invoke(baseObject, params));
        }
        catch (SecurityException se)
        {
            LOG.error("getChildObject() - Security problem calling " + getMethodName + " on " + c.getName(), se);
            throw se;
        }
        catch (IllegalAccessException iae)
        {
            LOG.error("getChildObject() - Security problem calling " + getMethodName + " on " + c.getName(), iae);
            throw iae;
        }
        catch (InvocationTargetException ite)
        {
            LOG.error("getChildObject() - Invocation problem calling " + getMethodName + " on " + c.getName(), ite);
            throw ite;
        }
        catch (NoSuchMethodException nsme)
        {
            LOG.error("getChildObject() -" + getMethodName + " does not exist on " + c.getName(), nsme);
            throw nsme;
        }
        catch (IllegalArgumentException iae)
        {
            LOG.error("getChildObject() -" + getMethodName + " on " + c.getName() + " has invalid parameter", iae);
            throw iae;
        }
    }
    
    // cache of the java.lang.Object class
    static Class objectClass;
    // cache of the com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject class
    static Class abstractInfoObjectClass;
    
    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError with the original as its cause, so
     * callers need not declare a checked exception.
     */
    static Class loadClass(String className)
    {
        Class result;
        try
        {
            result = Class.forName(className);
            return result;
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(e));
        }
    }
}
