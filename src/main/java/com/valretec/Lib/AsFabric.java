/*
 * Wraps Crashlytics and Answers: logUser sets fixed user fields, and SetEvents logs a custom
 * event.
 */
package com.valretec.Lib;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class AsFabric {

    //Data Analitics
    public static void logUser()
    {
        Crashlytics.setUserIdentifier("123456");
        Crashlytics.setUserEmail("user@mail.example");
        Crashlytics.setUserName("Test User");

    }

    /**
     * Key names the event and Value goes into a single attribute; any failure is ignored.
     */
    public static void SetEvents(String Key, String Value)
    {
        try
        {
            //SETTING
            Answers.getInstance().logCustom(new CustomEvent(Key)
                    .putCustomAttribute("Value",Value));

        }
        catch (Exception ex)
        {}
    }
}
