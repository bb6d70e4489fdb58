/*
 * Carries the object that raised a viewer event; EventObject keeps it and getSource returns it.
 */
package com.dranetor.report.web.viewer;

import java.util.EventObject;

/**
 * Base of the viewer's event arguments; the source is the object that raised the event.
 */
public class ViewerEventArgs extends EventObject
{
    public ViewerEventArgs(Object source)
    {
        super(source);
    }
}
