/*
 * Static helpers with no per-call state; the only shared object is the Random behind
 * GetNumberRandom. The date helpers build a new SimpleDateFormat on each call; getDateObject
 * parses in the English locale without leniency and returns null on a mismatch, and the format
 * helpers return "" for a null date, so callers test the result rather than catch. Resource and
 * device lookups go through the Context passed in and return a neutral value such as 0, "", "0.0",
 * null or false when the lookup fails. CopyFile and ConvertToPathFile catch their failures, report
 * them through Log and return false or "".
 */
package com.valretec.Lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Shared static helpers: strings and numbers, dates, resources and device, files, geography.
 */
public class AsLibGlobal {

    // The brightness SeekBars run from 0 to this value (the SeekBar default maximum).
    public static final int MAX_LEVEL_BRIGHTNESS = 100;
    // The system setting SCREEN_BRIGHTNESS runs from 0 to 255.
    private static final int MAX_SYSTEM_BRIGHTNESS = 255;

    /**
     * Random is thread-safe, so every caller of GetNumberRandom can share this one instance.
     */
    private static final Random RANDOM = new Random();

    //===================================================================================
    //  STRINGS AND NUMBERS
    //===================================================================================
    public static void Log(String msg) {
        // Plain standard output; on Android the runtime routes System.out to logcat.
        System.out.println(msg);
    }

    public static boolean StringEmptyOrNull(String value) {
        // Only null or exactly "" count as empty; a string of spaces is treated as filled.
        return value == null || value.equals("");
    }

    // Whole numbers only (an optional sign, up to the size of a long): callers then parse them.
    public static boolean isNumeric(String value) {
        // Long.parseLong decides: "-42" and "+7" pass, while "12.5", " 3", "" and values beyond
        // the long range fail.
        if (value == null) return false;
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public static boolean isBool(String value) {
        // The comparison ignores case, so "TRUE" passes, but surrounding spaces make it fail.
        return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
    }

    // padLeft("7",'0',3) gives "007"; a longer text stays as it is.
    public static String padLeft(String value, char pad, int length) {
        // A null value is padded as if it were "", so padLeft(null,'0',2) gives "00"; each pass of
        // the loop inserts one pad character at the front.
        StringBuilder sb = new StringBuilder(value == null ? "" : value);
        while (sb.length() < length) sb.insert(0, pad);
        return sb.toString();
    }

    public static String LeftString(String value, int length) {
        if (value == null) return "";
        // A text no longer than length comes back as it is; otherwise only its first length
        // characters are kept.
        return value.length() <= length ? value : value.substring(0, length);
    }

    public static String GetFormatNumericDecimal(float value, int decimals) {
        // The precision is built into the pattern: decimals 2 gives "%.2f", so 3.14159 becomes
        // "3.14", or "3,14" where the device locale uses a decimal comma.
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }

    // 3725 seconds gives "01:02:05".
    public static String GetFormatTimerHH_MM_SS(int seconds) {
        // Hours are not wrapped at 24, so 90000 seconds gives "25:00:00".
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        return padLeft(String.valueOf(hours), '0', 2) + ":" + padLeft(String.valueOf(minutes), '0', 2) + ":" + padLeft(String.valueOf(secs), '0', 2);
    }

    // A number between min and max, both included.
    public static int GetNumberRandom(int min, int max) {
        // nextInt's bound is exclusive, hence the +1: min 1 and max 6 give nextInt(6), which
        // yields 0..5, shifted to 1..6. max must be at least min, or nextInt throws
        // IllegalArgumentException.
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static String convertStreamToString(InputStream is) throws IOException {
        // The bytes are decoded as UTF-8 whatever the platform's default charset is.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine drops each line ending and a "\n" is appended after every line, the last
            // one included, so "a\r\nb" comes back as "a\nb\n".
            sb.append(line).append("\n");
        }
        // Closing the reader also closes the stream passed in, so the caller cannot read from it
        // afterwards.
        reader.close();
        return sb.toString();
    }

    //===================================================================================
    //  DATES
    //===================================================================================
    // Formats in the device locale; "" for a null date.
    public static String getDateFormat(Date date, String pattern) {
        if (date == null) return "";
        // A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getDateFormat_Locale_EN(Date date, String pattern) {
        if (date == null) return "";
        // The English locale keeps month and day names stable across devices, so "MMM" gives "Jan"
        // on any device.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    // null when the text does not match the pattern.
    public static Date getDateObject(String value, String pattern) {
        if (value == null) return null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
            // Without leniency an out-of-range field, such as a day 32, fails to parse instead of
            // rolling over into the next month. parse(String) reads from the start of the text and
            // ignores any trailing characters after the match.
            sdf.setLenient(false);
            return sdf.parse(value);
        } catch (ParseException ex) {
            return null;
        }
    }

    public static boolean isDate(Date date) {
        // Only checks for null; any non-null Date counts.
        return date != null;
    }

    public static boolean isDate(String value, String pattern) {
        return getDateObject(value, pattern) != null;
    }

    // Timestamp for the logs.
    public static String getDateNow() {
        // A fixed English pattern with the largest unit first, so the log timestamps sort
        // correctly as plain text.
        return getDateFormat_Locale_EN(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    // Adds n units to a date: "d" days (calendar days, summer time kept) or "sec" seconds.
    public static Date getDateAdd(Date date, String unit, int n) {
        // Calendar works in the default time zone. An unknown unit leaves the date unchanged, and
        // a null unit or date throws.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (unit.equals("d")) {
            cal.add(Calendar.DAY_OF_MONTH, n);
        } else if (unit.equals("sec")) {
            cal.add(Calendar.SECOND, n);
        }
        return cal.getTime();
    }

    // Seconds from "from" to "to" (negative when "to" is earlier).
    public static long getDifferenceSegonsByDates(Date from, Date to) {
        // Integer division truncates toward zero: 1999 ms gives 1 and -1999 ms gives -1.
        return (to.getTime() - from.getTime()) / 1000;
    }

    //===================================================================================
    //  RESOURCES AND DEVICE
    //===================================================================================
    // A string by resource name ("admob_id") or by its decimal id ("2131689528").
    public static String getR_string(Context context, String name) {
        // getIdentifier returns 0 when no string resource of that name exists in this package,
        // which becomes "".
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) return "";
        return context.getString(id);
    }

    public static int getR_drawable(Context context, String name) {
        return getR_drawable(context, name, 0);
    }

    public static int getR_drawable(Context context, String name, int fallback) {
        // An empty or null name skips the lookup; both it and an unknown name return fallback, so
        // getR_drawable(context, "nope") gives 0.
        if (StringEmptyOrNull(name)) return fallback;
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? fallback : id;
    }

    // Decodes a resource at the largest power-of-two sample size that still covers reqWidth x reqHeight.
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the image size into outWidth and outHeight and allocates
            // no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            // The second pass decodes the pixels, keeping one pixel in every inSampleSize in each
            // direction.
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(res, resId, options);
        } catch (Exception ex) {
            Log("AsLibGlobal-decodeSampledBitmapFromResource-Error:" + ex.getMessage());
            return null;
        }
    }

    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // The size doubles while half the image, divided by it, still covers the request. For
            // a 4000x3000 image and a 1000x750 request, the halves are 2000x1500: 1 passes and
            // gives 2, 2 passes (1000 and 750) and gives 4, and 4 fails (375), so 4 is returned
            // and the decode is 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static String GetVersionApp(Context context) {
        try {
            // versionName comes from the installed package; any failure, such as the package not
            // being found, gives "0.0".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            return "0.0";
        }
    }

    public static String GetAndroidVersion() {
        return Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    // Lower-case two-letter code of the device language, e.g. "en".
    public static String getLanguageDevice() {
        // Lower-casing with the English locale avoids the Turkish dotless i that the default
        // locale could produce.
        return Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
    }

    public static boolean isAccesInternet(Context context) {
        // With no connectivity service, or with no active network, the device counts as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void VibrateDevice(Context context, int ms) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The int milliseconds widen to the long that vibrate takes. Any exception, such as a
            // SecurityException when the vibrate permission is absent, is logged and swallowed.
            if (vibrator != null) vibrator.vibrate(ms);
        } catch (Exception ex) {
            Log("AsLibGlobal-VibrateDevice-Error:" + ex.getMessage());
        }
    }

    // The screen brightness in SeekBar units (0..MAX_LEVEL_BRIGHTNESS).
    public static int GetLevelBrightnessScreen(Context context) {
        // Half brightness when the device keeps no value.
        int system = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, MAX_SYSTEM_BRIGHTNESS / 2);
        // 0..255 is scaled to 0..100 and rounded: a stored 128 gives 50.2, which rounds to 50, and
        // the default of 127 (255/2 in integer division) gives 49.8, which also rounds to 50.
        return Math.round(system * (float) MAX_LEVEL_BRIGHTNESS / MAX_SYSTEM_BRIGHTNESS);
    }

    // Applies a SeekBar level to this activity's window only.
    public static void SetLevelBrightnessScreen(Activity activity, int level) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Level 0 is kept just above black so the screen stays readable.
        lp.screenBrightness = Math.max(level, 1) / (float) MAX_LEVEL_BRIGHTNESS;
        // Writing the attributes back is what applies them; changing lp alone does not alter the
        // window.
        activity.getWindow().setAttributes(lp);
    }

    // SeekBar level as a percentage.
    public static int GetConvertLevelBright(int level) {
        // With MAX_LEVEL_BRIGHTNESS at 100 this returns the level unchanged (37 gives 37), and it
        // stays correct if the maximum changes.
        return Math.round(level * 100f / MAX_LEVEL_BRIGHTNESS);
    }

    //===================================================================================
    //  FILES
    //===================================================================================
    public static boolean CheckIfExistFile(String path) {
        if (StringEmptyOrNull(path)) return false;
        return new File(path).exists();
    }

    public static void DeleteRecursive(File fileOrDirectory) {
        // A null argument is ignored, so a recursive call can never fail on it.
        if (fileOrDirectory == null) return;
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                // Children are deleted first because File.delete only removes a directory that is
                // empty. listFiles returns null when the directory cannot be read.
                for (File child : children) DeleteRecursive(child);
            }
        }
        // The boolean that delete returns is not checked, so a file that cannot be removed is
        // skipped without notice.
        fileOrDirectory.delete();
    }

    public static boolean CopyFile(File src, File dst) {
        // Try-with-resources closes both streams even when a read or write fails; dst is created,
        // or overwritten if it exists.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
            return true;
        } catch (IOException ex) {
            Log("AsLibGlobal-CopyFile-Error:" + ex.getMessage());
            return false;
        }
    }

    public static boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts, so storage that is mounted read-only reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // Free space of the external storage in MB.
    public static long ExternalStorageSizeAvailable() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null) return 0;
        // Integer division truncates to whole megabytes: 1.9 MB of free space reports 1.
        return dir.getUsableSpace() / (1024 * 1024);
    }

    // The file path behind a content:// or file:// Uri; "" when it can't be found.
    public static String ConvertToPathFile(Context context, Uri uri) {
        // A file Uri already holds the path, so no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Only the first row's DATA column is read. A missing cursor, an empty result or a
            // null column value all lead to "".
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                return path == null ? "" : path;
            }
        } catch (Exception ex) {
            Log("AsLibGlobal-ConvertToPathFile-Error:" + ex.getMessage());
        }
        return "";
    }

    //===================================================================================
    //  GEOGRAPHY
    //===================================================================================
    public static double ConvertDegToRad(double deg) {
        return deg * Math.PI / 180.0;
    }

    public static double ConvertRadToDeg(double rad) {
        return rad * 180.0 / Math.PI;
    }

    // Great-circle distance (haversine): "K" kilometres, "N" nautical miles, anything else statute miles.
    public static double GetDistanceTwoPoint(double lat1, double lon1, double lat2, double lon2, String unit) {
        double dLat = ConvertDegToRad(lat2 - lat1);
        double dLon = ConvertDegToRad(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(ConvertDegToRad(lat1)) * Math.cos(ConvertDegToRad(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // The atan2 form of the haversine angle stays accurate for very close points. Two points
        // on the equator one degree of longitude apart give a = sin²(0.0087266) ≈ 7.615e-5 and an
        // angle of about 0.017453 rad, which times 6371.0088 is about 111.19 km.
        double angle = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Units are matched case-sensitively, so "k" falls through to statute miles.
        if ("K".equals(unit)) return angle * 6371.0088;
        if ("N".equals(unit)) return angle * 3440.065;
        return angle * 3958.7613;
    }

    public static boolean isLatitudePostion(double lat) {
        // Both bounds are inclusive, so the poles at ±90 are accepted.
        return lat >= -90 && lat <= 90;
    }

    public static boolean isLongitudPostion(double lon) {
        // ±180 are both accepted, so the antimeridian passes at either sign.
        return lon >= -180 && lon <= 180;
    }
}
