// Fabric Crashlytics stand-in: keeps nothing and sends nothing; it logs the user details it is given.
package com.crashlytics.android;

public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
        System.out.println("Crashlytics stand-in - user id:" + identifier);
    }

    public static void setUserEmail(String email) {
        System.out.println("Crashlytics stand-in - user email:" + email);
    }

    public static void setUserName(String name) {
        System.out.println("Crashlytics stand-in - user name:" + name);
    }
}
