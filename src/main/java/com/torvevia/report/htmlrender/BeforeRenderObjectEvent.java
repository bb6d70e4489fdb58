package com.torvevia.report.htmlrender;

/**
 * Holds one optional string per event handler, plus an object and an attribute string. Each setter
 * stores its value unchanged, and each getter returns it as stored.
 */
public class BeforeRenderObjectEvent extends RenderEventObjectBase
{
	/**
	 * Null until setObject is called. The constructor argument goes only to super and is not
	 * copied here.
	 */
	private Object object=null;
	/**
	 * Null until setAttribute is called.
	 */
	private String attribute = null;
	/**
	 * Every handler field starts null, so a getter returns null for any handler no one has set.
	 * Setting one handler leaves the others untouched.
	 */
	private String  onClickHandler = null;
	/**
	 * Named DB rather than Dbl. The accessors use the same spelling, getOnDBClickHandler and
	 * setOnDBClickHandler, so a rename must change all three together.
	 */
	private String  onDBClickHandler = null;
	private String  onContextMenuHandler = null;
	private String  onMouseDownHandler = null;
	private String  onMouseEnterHandler = null;
	private String  onMouseLeaveHandler = null;
	private String  onMouseMoveHandler = null;
	private String  onMouseOutHandler = null;
	private String  onMouseOverHandler = null;
	private String  onMouseUpHandler = null;
	private String  onSelectHandler = null;
	private String  onSelectionChangeHandler = null;
	private String  onSelectStartHandler = null;
	/**
	 * The drag handlers below follow the same rule: null by default, and stored as given.
	 */
	private String onDragHandler = null;		
	private String onDragStartHandler = null;		
	private String onDragEndHandler = null;		
	private String onDragEnterHandler = null;		
	private String onDragLeaveHandler = null;	
	private String onStopHandler = null;		
	private String onDropHandler = null;		
	private String onDragOverHandler = null;	
	/**
	 * The focus and key handlers follow the same rule, and so does the blur handler at the end.
	 */
	private String onFocusHandler = null;		
	private String onFocusInHandler = null;		
	private String onFocusOutHandler = null;	
	private String onKeyDownHandler = null;		
	private String onKeyPressHandler = null;	
	private String onKeyUpHandler = null;		
	private String onBlurHandler = null;
	
	
	/**
	 * Only the render object is taken here. Unlike some sibling events, there is no constructor
	 * that takes a writer.
	 */
	public BeforeRenderObjectEvent(Object objectRender)
	{
		super(objectRender);
	}
	
	
	/**
	 * @return the attribute
	 */
	public String getAttribute()
	{
		// Returns exactly what setAttribute stored, including null.
		return attribute;
	}
	/**
	 * @return the object
	 */
	public Object getObject()
	{
		return object;
	}
	/**
	 * @return the onBlurHandler
	 */
	public String getOnBlurHandler()
	{
		return onBlurHandler;
	}
	/**
	 * @return the onClickHandler
	 */
	public String getOnClickHandler()
	{
		return onClickHandler;
	}
	/**
	 * @return the onContextMenuHandler
	 */
	public String getOnContextMenuHandler()
	{
		return onContextMenuHandler;
	}
	/**
	 * @return the onDBClickHandler
	 */
	public String getOnDBClickHandler()
	{
		return onDBClickHandler;
	}
	/**
	 * @return the onDragEndHandler
	 */
	public String getOnDragEndHandler()
	{
		return onDragEndHandler;
	}
	/**
	 * @return the onDragEnterHandler
	 */
	public String getOnDragEnterHandler()
	{
		return onDragEnterHandler;
	}
	/**
	 * @return the onDragHandler
	 */
	public String getOnDragHandler()
	{
		return onDragHandler;
	}
	/**
	 * @return the onDragLeaveHandler
	 */
	public String getOnDragLeaveHandler()
	{
		return onDragLeaveHandler;
	}
	/**
	 * @return the onDragOverHandler
	 */
	public String getOnDragOverHandler()
	{
		return onDragOverHandler;
	}
	/**
	 * @return the onDragStartHandler
	 */
	public String getOnDragStartHandler()
	{
		return onDragStartHandler;
	}
	/**
	 * @return the onDropHandler
	 */
	public String getOnDropHandler()
	{
		return onDropHandler;
	}
	/**
	 * @return the onFocusHandler
	 */
	public String getOnFocusHandler()
	{
		return onFocusHandler;
	}
	/**
	 * @return the onFocusInHandler
	 */
	public String getOnFocusInHandler()
	{
		return onFocusInHandler;
	}
	/**
	 * @return the onFocusOutHandler
	 */
	public String getOnFocusOutHandler()
	{
		return onFocusOutHandler;
	}
	/**
	 * @return the onKeyDownHandler
	 */
	public String getOnKeyDownHandler()
	{
		return onKeyDownHandler;
	}
	/**
	 * @return the onKeyPressHandler
	 */
	public String getOnKeyPressHandler()
	{
		return onKeyPressHandler;
	}
	/**
	 * @return the onKeyUpHandler
	 */
	public String getOnKeyUpHandler()
	{
		return onKeyUpHandler;
	}
	/**
	 * @return the onMouseDownHandler
	 */
	public String getOnMouseDownHandler()
	{
		return onMouseDownHandler;
	}
	/**
	 * @return the onMouseEnterHandler
	 */
	public String getOnMouseEnterHandler()
	{
		return onMouseEnterHandler;
	}
	/**
	 * @return the onMouseLeaveHandler
	 */
	public String getOnMouseLeaveHandler()
	{
		return onMouseLeaveHandler;
	}
	/**
	 * @return the onMouseMoveHandler
	 */
	public String getOnMouseMoveHandler()
	{
		return onMouseMoveHandler;
	}
	/**
	 * @return the onMouseOutHandler
	 */
	public String getOnMouseOutHandler()
	{
		return onMouseOutHandler;
	}
	/**
	 * @return the onMouseOverHandler
	 */
	public String getOnMouseOverHandler()
	{
		return onMouseOverHandler;
	}
	/**
	 * @return the onMouseUpHandler
	 */
	public String getOnMouseUpHandler()
	{
		return onMouseUpHandler;
	}
	/**
	 * @return the onSelectHandler
	 */
	public String getOnSelectHandler()
	{
		return onSelectHandler;
	}
	/**
	 * @return the onSelectionChangeHandler
	 */
	public String getOnSelectionChangeHandler()
	{
		return onSelectionChangeHandler;
	}
	/**
	 * @return the onSelectStartHandler
	 */
	public String getOnSelectStartHandler()
	{
		return onSelectStartHandler;
	}
	/**
	 * @return the onStopHandler
	 */
	public String getOnStopHandler()
	{
		return onStopHandler;
	}
	/**
	 * @param attribute the attribute to set
	 */
	public void setAttribute(String attribute)
	{
		this.attribute = attribute;
	}
	/**
	 * @param object the object to set
	 */
	public void setObject(Object object)
	{
		this.object = object;
	}
	/**
	 * @param onBlurHandler the onBlurHandler to set
	 */
	public void setOnBlurHandler(String onBlurHandler)
	{
		this.onBlurHandler = onBlurHandler;
	}
	/**
	 * @param onClickHandler the onClickHandler to set
	 */
	public void setOnClickHandler(String onClickHandler)
	{
		this.onClickHandler = onClickHandler;
	}
	/**
	 * @param onContextMenuHandler the onContextMenuHandler to set
	 */
	public void setOnContextMenuHandler(String onContextMenuHandler)
	{
		this.onContextMenuHandler = onContextMenuHandler;
	}
	/**
	 * @param onDBClickHandler the onDBClickHandler to set
	 */
	public void setOnDBClickHandler(String onDBClickHandler)
	{
		this.onDBClickHandler = onDBClickHandler;
	}
	/**
	 * @param onDragEndHandler the onDragEndHandler to set
	 */
	public void setOnDragEndHandler(String onDragEndHandler)
	{
		this.onDragEndHandler = onDragEndHandler;
	}
	/**
	 * @param onDragEnterHandler the onDragEnterHandler to set
	 */
	public void setOnDragEnterHandler(String onDragEnterHandler)
	{
		this.onDragEnterHandler = onDragEnterHandler;
	}
	/**
	 * @param onDragHandler the onDragHandler to set
	 */
	public void setOnDragHandler(String onDragHandler)
	{
		this.onDragHandler = onDragHandler;
	}
	/**
	 * @param onDragLeaveHandler the onDragLeaveHandler to set
	 */
	public void setOnDragLeaveHandler(String onDragLeaveHandler)
	{
		this.onDragLeaveHandler = onDragLeaveHandler;
	}
	/**
	 * @param onDragOverHandler the onDragOverHandler to set
	 */
	public void setOnDragOverHandler(String onDragOverHandler)
	{
		this.onDragOverHandler = onDragOverHandler;
	}
	/**
	 * @param onDragStartHandler the onDragStartHandler to set
	 */
	public void setOnDragStartHandler(String onDragStartHandler)
	{
		this.onDragStartHandler = onDragStartHandler;
	}
	/**
	 * @param onDropHandler the onDropHandler to set
	 */
	public void setOnDropHandler(String onDropHandler)
	{
		this.onDropHandler = onDropHandler;
	}
	/**
	 * @param onFocusHandler the onFocusHandler to set
	 */
	public void setOnFocusHandler(String onFocusHandler)
	{
		this.onFocusHandler = onFocusHandler;
	}
	/**
	 * @param onFocusInHandler the onFocusInHandler to set
	 */
	public void setOnFocusInHandler(String onFocusInHandler)
	{
		this.onFocusInHandler = onFocusInHandler;
	}
	/**
	 * @param onFocusOutHandler the onFocusOutHandler to set
	 */
	public void setOnFocusOutHandler(String onFocusOutHandler)
	{
		this.onFocusOutHandler = onFocusOutHandler;
	}
	/**
	 * @param onKeyDownHandler the onKeyDownHandler to set
	 */
	public void setOnKeyDownHandler(String onKeyDownHandler)
	{
		this.onKeyDownHandler = onKeyDownHandler;
	}
	/**
	 * @param onKeyPressHandler the onKeyPressHandler to set
	 */
	public void setOnKeyPressHandler(String onKeyPressHandler)
	{
		this.onKeyPressHandler = onKeyPressHandler;
	}
	/**
	 * @param onKeyUpHandler the onKeyUpHandler to set
	 */
	public void setOnKeyUpHandler(String onKeyUpHandler)
	{
		this.onKeyUpHandler = onKeyUpHandler;
	}
	/**
	 * @param onMouseDownHandler the onMouseDownHandler to set
	 */
	public void setOnMouseDownHandler(String onMouseDownHandler)
	{
		this.onMouseDownHandler = onMouseDownHandler;
	}
	/**
	 * @param onMouseEnterHandler the onMouseEnterHandler to set
	 */
	public void setOnMouseEnterHandler(String onMouseEnterHandler)
	{
		this.onMouseEnterHandler = onMouseEnterHandler;
	}
	/**
	 * @param onMouseLeaveHandler the onMouseLeaveHandler to set
	 */
	public void setOnMouseLeaveHandler(String onMouseLeaveHandler)
	{
		this.onMouseLeaveHandler = onMouseLeaveHandler;
	}
	/**
	 * @param onMouseMoveHandler the onMouseMoveHandler to set
	 */
	public void setOnMouseMoveHandler(String onMouseMoveHandler)
	{
		this.onMouseMoveHandler = onMouseMoveHandler;
	}
	/**
	 * @param onMouseOutHandler the onMouseOutHandler to set
	 */
	public void setOnMouseOutHandler(String onMouseOutHandler)
	{
		this.onMouseOutHandler = onMouseOutHandler;
	}
	/**
	 * @param onMouseOverHandler the onMouseOverHandler to set
	 */
	public void setOnMouseOverHandler(String onMouseOverHandler)
	{
		this.onMouseOverHandler = onMouseOverHandler;
	}
	/**
	 * @param onMouseUpHandler the onMouseUpHandler to set
	 */
	public void setOnMouseUpHandler(String onMouseUpHandler)
	{
		this.onMouseUpHandler = onMouseUpHandler;
	}
	/**
	 * @param onSelectHandler the onSelectHandler to set
	 */
	public void setOnSelectHandler(String onSelectHandler)
	{
		this.onSelectHandler = onSelectHandler;
	}
	/**
	 * @param onSelectionChangeHandler the onSelectionChangeHandler to set
	 */
	public void setOnSelectionChangeHandler(String onSelectionChangeHandler)
	{
		this.onSelectionChangeHandler = onSelectionChangeHandler;
	}
	/**
	 * @param onSelectStartHandler the onSelectStartHandler to set
	 */
	public void setOnSelectStartHandler(String onSelectStartHandler)
	{
		this.onSelectStartHandler = onSelectStartHandler;
	}
	/**
	 * @param onStopHandler the onStopHandler to set
	 */
	public void setOnStopHandler(String onStopHandler)
	{
		this.onStopHandler = onStopHandler;
	}
}
