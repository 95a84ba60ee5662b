// Fabric Answers stand-in: sends nothing; it logs each custom event.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        System.out.println("Answers stand-in - event:" + event);
    }
}
