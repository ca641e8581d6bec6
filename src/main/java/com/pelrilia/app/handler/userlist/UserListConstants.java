/*
 * Holds five static Handler slots shared across the app. None is assigned here, so each starts
 * null.
 */
package com.pelrilia.app.handler.userlist;

import android.os.Handler;

public class UserListConstants {


    public static Handler firstHandler;
    public static Handler secondHandler;
    public static Handler thirdHandler;
    public static Handler fourthHandler;
    public static Handler fifthHandler;

}
