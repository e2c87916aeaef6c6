/*
 * Holds one global mutable flag, isLoadapp, shared across the app and initially true.
 */
package com.bralalio.base.utils;

public class VariableUtil {
    public  static boolean isLoadapp=true;
}
