/*
 * Hijri month numbers 1 to 12, which AsCalendarMuslim compares against HijraCalendar's month
 * field, plus a method to convert to a Gregorian Calendar.
 */
package com.valretec.Fragment.Calendar.Lib;

import java.util.Calendar;

public interface Hijri {
    int BH = 0;
    int AH = 1;
    int MUHARRAM = 1;
    int SAFAR = 2;
    int RABI_I = 3;
    int RABI_II = 4;
    int JUMADA_I = 5;
    int JUMADA_II = 6;
    int RAJAB = 7;
    int SHAABAN = 8;
    int RAMADAN = 9;
    int SHAWWAL = 10;
    int DHU_AL_QIDAH = 11;
    int DHU_AL_HIJJAH = 12;

    public Calendar toGregorianCalendar();
}
