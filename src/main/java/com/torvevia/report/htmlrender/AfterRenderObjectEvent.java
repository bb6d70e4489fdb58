/*
 * Render event holding two references: the render object, passed to the base class and also kept
 * here, and a separate object that starts null.
 */
package com.torvevia.report.htmlrender;

public class AfterRenderObjectEvent extends RenderEventObjectBase
{
    private Object object;
    private Object objectRender = null;


    public AfterRenderObjectEvent(Object objectRender)
    {
        super(objectRender);
        this.objectRender = objectRender;

    }

    public Object getObject() {
        return object;
    }

    public Object getObjectRender() {
        return objectRender;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Reassigns only this class's field, not anything passed to the base class.
     */
    public void setObjectRender(Object objectRender) {
        this.objectRender = objectRender;
    }
  
}
