/*
 * Integer codes for the calendar display: view layouts, drag editing modes, which drag action is
 * allowed, what a create action makes, event types, view spans and cell kinds. The class holds
 * only static constants and no state. Values repeat across groups, so a code is only meaningful
 * when compared within its own group.
 */
package com.obritix.web.fs.swing.calendar;

public class EventDisplayConstants {
    public static final int VIEW_GRAPHICAL = -1;    //24 hr vertical layout
    public static final int VIEW_TEXTUAL = -2;      //day start to day end layout
    public static final int VIEW_FISHEYE = -3;      //"fish eye" calendar view

    public static final int EDITMODE_MOVE = 0;          //drag calendar items in normal mode
    public static final int EDITMODE_CREATE = 1;        //drag calendar items in calendar item creation mode
    public static final int EDITMODE_CREATE_ONCE = 2;   //one shot create new event

    public static final int DRAG_ALLOWED_NONE = 0;
    public static final int DRAG_ALLOWED_MOVE_EVENT = 1; 
    public static final int DRAG_ALLOWED_CHANGE_START = 2; 
    public static final int DRAG_ALLOWED_CHANGE_END = 3;  
    public static final int DRAG_ALLOWED_CREATE = 4;     

    /**
     * Create codes run from 0 to 9 with no repeats, though 8 and 9 are not listed in numeric
     * order.
     */
    public static final int CREATE_SHIFT = 0;
    public static final int CREATE_CUSTOM_SHIFT = 8;
    public static final int CREATE_SHIFTEVENT = 1;
    public static final int CREATE_CALENDAREVENTANYTIME = 2;
    public static final int CREATE_CALENDAREVENTDURINGSHIFT = 3;
    
    public static final int CREATE_TIMEOFFEVENT = 4;    
    public static final int CREATE_UNAVAILABILITY = 5;
    public static final int CREATE_RECURRINGUNAVAILABILITY = 6;
    public static final int INVOKE_SHIFT_PICKER = 7;
    public static final int MAKE_ABSENCE = 9;

    public static final short EVENTTYPE_CALENDAR_ANYTIME = 64;
    public static final int EVENTTYPE_TIMEOFF = 512;
    public static final int EVENTTYPE_UNAVAILABILITY = 1024;
    public static final int EVENTTYPE_CLASS = -5;

    /**
     * The view mode codes reuse -1 to -3 from the view layout codes above, so a stored value alone
     * does not tell which group it belongs to.
     */
    public static final int VIEWMODE_DAILY = -1;
    public static final int VIEWMODE_WEEKLY = -2;
    public static final int VIEWMODE_FULL = -3;

    public static final int CELLTYPE_REGULAR = 0;
    public static final int CELLTYPE_RESERVESHIFT = 1;
    public static final int CELLTYPE_OVERTIME= 2;

    public static final int CELL_SWAP_PRECEDENCE=100;


}
