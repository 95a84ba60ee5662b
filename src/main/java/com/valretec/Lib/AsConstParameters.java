/*
 * Holds one global switch, Advertising_DELETE, which starts true.
 */
package com.valretec.Lib;

public class AsConstParameters {

    public static boolean Advertising_DELETE = true;
}
