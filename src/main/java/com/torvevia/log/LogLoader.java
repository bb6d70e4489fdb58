/*
 * Keeps one lazily made loader whose parent is the loader of this class. loadClass asks that
 * parent first and calls findClass only after the parent fails; findClass then turns to the
 * current thread's context loader.
 */
package com.torvevia.log;

/**
 * Second class loader used by Config when this package's loader cannot see an adapter or a
 * context class: it asks the current thread's context class loader.
 */
final class LogLoader extends ClassLoader
{
    private static LogLoader s_instance;

    private LogLoader() {
        super(LogLoader.class.getClassLoader());
    }

    static synchronized LogLoader getInstance() {
        if (s_instance == null) {
            s_instance = new LogLoader();
        }
        return s_instance;
    }

    protected Class findClass(String name) throws ClassNotFoundException {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        if (context == null) {
            throw new ClassNotFoundException(name);
        }
        // initialize is false, so the class's static initializers run only when the class is first
        // used.
        return Class.forName(name, false, context);
    }
}
