/*
 * Holds a static reference to the PermissionService6 instance, assigned in its onCreate.
 */
package info.selmevia.android.AppTimer2;

import android.app.Application;

public class ApplicationEx extends Application {
    
    public static PermissionService6 service;
    
}
