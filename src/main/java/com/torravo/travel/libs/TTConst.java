/*
 * App-wide constants: messaging app id, offline switch, web hosts, list page size, a local image
 * URI pattern and two key strings.
 */
package com.torravo.travel.libs;

public class TTConst {
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    
    public static final boolean OFFLINE = false;
    public static final String WEB_HOST = "m.travelapp.example";
    public static final String WEB_STATIC_HOST = "static.travelapp.example";

    final static public int TT_PAGE_SZ = 20; 
    
    /**
     * The {0} marks where an image id goes in the local image URI.
     */
    public final static String TT_LOCAL_IMG = "TT://imagepicker/?id={0}";
    
    public final static String UK_IMG_PICKER = "UK_U";
    public final static String UK_U          = "UK_IMG_PICKER";
}
