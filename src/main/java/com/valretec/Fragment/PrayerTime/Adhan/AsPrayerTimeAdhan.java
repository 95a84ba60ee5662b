/*
 * Picks how one prayer time raises its alarm and plays it. Each instance holds the alarm type, the
 * code of its adhan audio and list-row data. StartSoundTypeAlarm first stops whatever is playing,
 * then plays a file or raw sound on the static MediaPlayer, or vibrates or waits and schedules the
 * caller's task on the static Timer. Every instance shares those two statics, so each alarm
 * started here cuts off the previous one. The first constructor builds stored defaults without
 * touching files; the second builds list rows and checks the audio file on disk.
 */
package com.valretec.Fragment.PrayerTime.Adhan;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.Quran.Lib.AsQuranSettings;
import com.valretec.Lib.AsLibGlobal;

import java.util.Timer;
import java.util.TimerTask;

/*Choix de l'alarme (adhan, beep, vibration...) d'une prayer time. Garde par Gson dans AsPrayTimeSettings.*/
public class AsPrayerTimeAdhan {

    public enum StatusAdhan {
        NONE,
        STOP,
        PLAY
    }

    public enum TypeAlarmAdhan {
        NONE,
        BEEP,
        VIBRATE,
        NOTIFICATION_NOT_SOUND,
        ADHAN,
        ADHAN_FAJR,
        ADHAN_CUSTOM
    }

    // Le seul lecteur partagé (arrêté par ServiceStopAdhan)
    public static MediaPlayer mMediaplayer;
    /**
     * Holds the timer of the last VIBRATE or NOTIFICATION_NOT_SOUND alarm so Stop_Media_Adhan can
     * cancel its pending task.
     */
    private static Timer mTimer;

    // Durées de la vibration et de l'alarme silencieuse
    private static final int DURATION_VIBRATE_MS = 2000;
    private static final int DURATION_SILENT_MS = 1000;
    // Nom du son court joué par BEEP (res/raw)
    private static final String RAW_BEEP = "beep";

    private AsPrayerTime.TypeFasePrayerTime typefasePrayerTime;
    private TypeAlarmAdhan typeAlarmAdhan;
    private StatusAdhan statusAction = StatusAdhan.NONE;
    private String typeAdhan_Code = "";
    private String typeAdhan_Name = "";
    private int typeAdhan_ImageResource;
    private boolean typeAdhan_available;
    private boolean check;
    private boolean premium;
    /**
     * transient keeps the Context out of what Gson stores; it stays null in objects built by the
     * first constructor or read back by Gson.
     */
    private transient Context General_Context;

    /*Valeurs gardées par défaut dans les settings*/
    public AsPrayerTimeAdhan(AsPrayerTime.TypeFasePrayerTime typefasePrayerTime, TypeAlarmAdhan typeAlarmAdhan, String code, boolean premium) {
        this.typefasePrayerTime = typefasePrayerTime;
        this.typeAlarmAdhan = typeAlarmAdhan;
        this.typeAdhan_Code = code;
        this.premium = premium;
        // Non-media types need no file and count as available; media types start as unavailable
        // because no file is checked here.
        this.typeAdhan_available = !isTypeMedia(typeAlarmAdhan);
    }

    /*Ligne de la liste des adhans: la disponibilité est calculée ici*/
    public AsPrayerTimeAdhan(Context context, AsPrayerTime.TypeFasePrayerTime typefasePrayerTime, TypeAlarmAdhan typeAlarmAdhan, StatusAdhan statusAdhan, int drawableRes, String name, String code, boolean premium) {
        this.General_Context = context;
        this.typefasePrayerTime = typefasePrayerTime;
        this.typeAlarmAdhan = typeAlarmAdhan;
        this.statusAction = statusAdhan;
        this.typeAdhan_ImageResource = drawableRes;
        this.typeAdhan_Name = name;
        this.typeAdhan_Code = code;
        this.premium = premium;
        // A media type counts as available only if its file exists at the path built from the
        // code.
        this.typeAdhan_available = !isTypeMedia(typeAlarmAdhan) || AsLibGlobal.CheckIfExistFile(GetUrlMedia(context));
    }

    //region Public
    /*Arrête ce qui joue puis lance l'alarme du type. Retourne 1 notification avec son, 2 silencieuse, 0 aucune*/
    public int StartSoundTypeAlarm(Context context, MediaPlayer.OnCompletionListener onCompletionListener, TimerTask timerTask) {
        // The previous player is released and the previous timer cancelled before anything new
        // starts.
        this.Stop_Media_Adhan();
        int result = 0;
        if (typeAlarmAdhan == null)
            return result;
        switch (typeAlarmAdhan) {
            case ADHAN:
            case ADHAN_FAJR:
            case ADHAN_CUSTOM:
                String url = GetUrlMedia(context);
                if (AsLibGlobal.CheckIfExistFile(url))
                    PlayMedia(context, url, 0, onCompletionListener);
                else
                    AsLibGlobal.Log("Adhan not found: " + typeAdhan_Code);
                // Media types return 1 whether or not the file exists.
                result = 1;
                break;
            case BEEP:
                // The beep is found by name at run time; a missing resource gives id 0, and
                // PlayMedia then plays nothing.
                int resBeep = context.getResources().getIdentifier(RAW_BEEP, "raw", context.getPackageName());
                PlayMedia(context, null, resBeep, onCompletionListener);
                result = 1;
                break;
            case VIBRATE:
                AsLibGlobal.VibrateDevice(context, DURATION_VIBRATE_MS);
                // The task runs once, after the vibration time; a null task schedules nothing.
                ScheduleTask(timerTask, DURATION_VIBRATE_MS);
                result = 2;
                break;
            case NOTIFICATION_NOT_SOUND:
                // A silent alarm still runs the task, after 1 s.
                ScheduleTask(timerTask, DURATION_SILENT_MS);
                result = 2;
                break;
            case NONE:
                result = 0;
                break;
        }
        return result;
    }

    /*Arrête le lecteur partagé*/
    public void Stop_Media_Adhan() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mMediaplayer != null) {
                if (mMediaplayer.isPlaying())
                    mMediaplayer.stop();
                mMediaplayer.release();
            }
        } catch (Exception e) {
            AsLibGlobal.Log("Stop_Media_Adhan: " + e.getMessage());
        }
        // Nulled outside the try, so a failure in stop or release still drops the reference.
        mMediaplayer = null;
    }
    //endregion

    //region Private
    private static boolean isTypeMedia(TypeAlarmAdhan type) {
        return type == TypeAlarmAdhan.ADHAN || type == TypeAlarmAdhan.ADHAN_FAJR || type == TypeAlarmAdhan.ADHAN_CUSTOM;
    }

    /*Chemin du fichier mp3 (téléchargé ou personnalisé), cherché au moment de l'appel*/
    private String GetUrlMedia(Context context) {
        // Without a context or a code the path is an empty string.
        if (context == null || typeAdhan_Code == null)
            return "";
        // The path is looked up on each call, so a file written after this object was built is
        // found.
        AsQuranSettings asQuranSettings = new AsQuranSettings(context);
        if (typeAlarmAdhan == TypeAlarmAdhan.ADHAN_CUSTOM)
            return asQuranSettings.GetUrlMemoryAdhanCustom(typeAdhan_Code);
        // Non-custom types use the document path for the code, with an empty second argument;
        // ADHAN_CUSTOM has its own path above.
        return asQuranSettings.GetUrlMemoryDocument(typeAdhan_Code, "");
    }

    private void PlayMedia(Context context, String path, int resId, MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            MediaPlayer player;
            if (path != null) {
                player = new MediaPlayer();
                // A file plays on the alarm stream and is prepared synchronously, so a bad path
                // throws here and is logged.
                player.setAudioStreamType(AudioManager.STREAM_ALARM);
                player.setDataSource(path);
                player.prepare();
            } else {
                if (resId == 0)
                    return;
                // A raw resource goes through MediaPlayer.create, which returns null on failure;
                // no player is stored then.
                player = MediaPlayer.create(context, resId);
                if (player == null)
                    return;
            }
            if (onCompletionListener != null)
                player.setOnCompletionListener(onCompletionListener);
            // Stored before start() so Stop_Media_Adhan can reach the player while it plays.
            mMediaplayer = player;
            player.start();
        } catch (Exception e) {
            AsLibGlobal.Log("PlayMedia: " + e.getMessage());
        }
    }

    private void ScheduleTask(TimerTask timerTask, int delayMs) {
        if (timerTask == null)
            return;
        // A new Timer on each call; StartSoundTypeAlarm cancelled the previous one through
        // Stop_Media_Adhan before calling this.
        mTimer = new Timer();
        mTimer.schedule(timerTask, delayMs);
    }
    //endregion

    //region Get/Set
    public AsPrayerTime.TypeFasePrayerTime getTypefasePrayerTime() {
        return typefasePrayerTime;
    }

    public TypeAlarmAdhan getTypeAlarmAdhan() {
        return typeAlarmAdhan;
    }

    public void setTypeAlarmAdhan(TypeAlarmAdhan typeAlarmAdhan) {
        this.typeAlarmAdhan = typeAlarmAdhan;
    }

    public String getTypeAdhan_Code() {
        return typeAdhan_Code;
    }

    public void setTypeAdhan_Code(String typeAdhan_Code) {
        this.typeAdhan_Code = typeAdhan_Code;
    }

    public boolean isTypeAdhan_available() {
        return typeAdhan_available;
    }

    public void setTypeAdhan_available(boolean typeAdhan_available) {
        this.typeAdhan_available = typeAdhan_available;
    }

    public String getTypeAdhan_Name() {
        return typeAdhan_Name;
    }

    public int getTypeAdhan_ImageResource() {
        return typeAdhan_ImageResource;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public StatusAdhan getStatusAction() {
        return statusAction;
    }

    public void setStatusAction(StatusAdhan statusAction) {
        this.statusAction = statusAction;
    }

    public boolean isPremium() {
        return premium;
    }
    //endregion
}
