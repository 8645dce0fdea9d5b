/*
 * Groups custom permission names as static string constants in the nested Permissions class, each
 * one scoped under the app's package name.
 */
package com.tornero.gov;

public final class PermissionConstants {
    
    public static final class Permissions {
        
        public static final String RECEIVE_MSG = "com.tornero.gov.permission.RECEIVE_MSG";
        public static final String MAPS_RECEIVE = "com.tornero.gov.lookle.permission.MAPS_RECEIVE";
        public static final String INCOMING_CALL = "com.tornero.gov.permission.INCOMING_CALL";
        
    }
}
