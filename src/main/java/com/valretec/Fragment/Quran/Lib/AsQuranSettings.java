/*
 * Keeps the Quran reader's preferences, together with its lists of favorites, downloaded documents
 * and custom adhan sounds, and saves them as Gson JSON in a private app file. The constructor
 * first fills every saved field with defaults and then lets LoadObject override them from the
 * file; a missing or zero-length file is replaced by a freshly written default copy. The list
 * methods for documents and adhan sounds call Save themselves, but plain setters and the favorite
 * methods only change memory, so callers must call Save afterwards. The same class also holds
 * fixed chapter/verse lookup tables for hizb and juz positions.
 */
package com.valretec.Fragment.Quran.Lib;

import android.content.Context;

import com.google.gson.Gson;
import com.valretec.Fragment.DownloadFile.Document;
import com.valretec.Fragment.PrayerTime.Adhan.AdhanCustom;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Gson leaves the transient fields out of the JSON, so only the fields declared above them are
 * saved; the transient ones are rebuilt at runtime.
 */
public class AsQuranSettings implements Serializable {

    /**
     * An empty string read from the file falls back to the default taken from the code_language
     * resource.
     */
    private String CodeLanguageQuran;
    /**
     * DefaultValue clamps this to at least MinTextSize; setTextSize stores any value unchanged.
     */
    private int TextSize;
    private boolean ModeDark;
    private int RefThemeQuran;
    private boolean Transliteration;
    /**
     * The default is read from the current screen brightness each time DefaultValue runs.
     */
    private int levelbrightness;
    /**
     * An entry's key is its code alone when its sub-code is empty, and code plus sub-code
     * otherwise; the add, lookup and delete methods below all follow that rule.
     */
    private List<Document> lstDocumentDownload;
    /**
     * Empty until a value is stored; LoadJson keeps the empty default when the file holds null.
     */
    private String ParameterReciterCode;
    private boolean ReciterScrollAuto;
    private int AutoScroll;
    private boolean Translate;
    /**
     * Each entry is keyed by a random UUID created in AddAdhanCustom, so the same URL can be
     * stored more than once.
     */
    private List<AdhanCustom> lstAdhanCustom;

    /**
     * Nothing here prevents duplicates; AddFavoriteCheckPointQuran appends without checking.
     */
    private List<CheckPointQuran> Favorite;
    /**
     * At most one bookmark exists; null means none, and IsEnabledBookMark treats that as false.
     */
    private CheckPointQuran BookMark;

    //temporary variable (ignore save)
    private transient Context General_Context;
    /**
     * Name of the file inside the app's private files directory, used by Save and LoadObject
     * alike.
     */
    private transient String NAME_FILE = "AsQuranSettings";
    /**
     * Set only in LoadJson, so it stays 0 when the first-run path wrote the defaults instead.
     */
    private transient int Res_ImageLanguage;
    /**
     * Field initializers run before the constructor body, so these bounds are already set when
     * DefaultValue calls GetControlTextSize.
     */
    public transient int MaxTextSize = 50;
    public transient int MinTextSize = 8;
    /**
     * Built only in LoadJson; it stays null on the first-run path, whereas GetThemeQuran always
     * builds a fresh theme.
     */
    private transient StyleThemeQuran ThemQuran;

    /**
     * Defaults go first so that any field the file lacks or holds as null keeps a usable value
     * after LoadObject.
     */
    public AsQuranSettings(Context context) {

        // The context must be stored before DefaultValue, which reads resources and screen
        // brightness through it.
        General_Context = context;

        //DefaultValue
        DefaultValue();

        //Override value in file
        LoadObject();

    }

    /**
     * Resets every saved field but not Res_ImageLanguage or ThemQuran, and writes nothing;
     * LoadJson calls it too, so each load starts from the same baseline.
     */
    public void DefaultValue() {
        //DefaultValue
        this.CodeLanguageQuran = General_Context.getResources().getString(R.string.code_language);
        // 15 is above MinTextSize (8), so the default stays 15.
        this.TextSize = GetControlTextSize(15);
        this.levelbrightness = AsLibGlobal.GetLevelBrightnessScreen(General_Context);
        this.ModeDark = false;
        this.RefThemeQuran = 0;
        this.Transliteration = true;
        this.Favorite = new ArrayList<>();
        this.BookMark = null;
        this.lstDocumentDownload = new ArrayList<>();

        this.lstAdhanCustom = new ArrayList<>();

        this.ParameterReciterCode = "";
        this.Translate = true;
        this.ReciterScrollAuto = false;
        this.AutoScroll = 0;
    }

    /**
     * Writes the whole object as JSON, overwriting the previous file; an IOException is caught and
     * dropped, so the caller gets no sign that the write failed.
     */
    public void Save() {
        try {
            String jsonString = new Gson().toJson(AsQuranSettings.this);
            FileOutputStream fos;
            // MODE_PRIVATE without the append flag replaces the old contents instead of adding to
            // them.
            fos = General_Context.openFileOutput(NAME_FILE, Context.MODE_PRIVATE);
            fos.write(jsonString.getBytes());
            fos.close();
        } catch (IOException e1) {
        }
    }

    /**
     * A missing file and a zero-length file both lead to CreationFirstTime; any other content goes
     * to LoadJson. Exceptions are printed and swallowed, so fields already assigned before the
     * throw keep their new values and the rest keep their defaults.
     */
    private void LoadObject() {
        try {
            String jsonString = "";
            File file = General_Context.getFileStreamPath(NAME_FILE);
            if (file.exists()) {
                jsonString = getStringFromFile(file.getPath());
                // convertStreamToString appends a newline after every line, so only a zero-length
                // file reads as ""; a file holding one blank line yields "\n" and goes on to
                // LoadJson.
                if (jsonString.equals("")) {
                    //Create the first time
                    CreationFirstTime();
                } else {
                    LoadJson(jsonString);
                }
            } else {
                //Create the first time
                CreationFirstTime();
            }

        } catch (IOException e) {
            System.out.println("ERROR-" + "AsQuranSettings" + ":" + e.getMessage());
        } catch (Exception e) {
            System.out.println("ERROR-" + "AsQuranSettings" + ":" + e.getMessage());
        }

    }

    /**
     * Parses the JSON into a throwaway instance that has no Context, then copies its fields one by
     * one onto this object, keeping the default wherever the stored value is empty or null.
     */
    public void LoadJson(String jsonString) {

        //Default value
        DefaultValue();

        Gson gson = new Gson();
        // The parsed copy serves only as a carrier of values; its transient fields and context are
        // never set, and none of its methods that need them are called.
        AsQuranSettings asQuranSettings = gson.fromJson(jsonString, AsQuranSettings.class);

        // Example: a stored "" falls back to the resource default, while a stored "fr" is kept as
        // it is.
        this.CodeLanguageQuran = !asQuranSettings.getCodeLanguageQuran().equals("") ? asQuranSettings.getCodeLanguageQuran() : this.CodeLanguageQuran;
        // Computed after the language has been settled, so the icon matches the final code; codes
        // other than en, ar, fr and es fall back to the English icon.
        this.Res_ImageLanguage = GetResLanguage(this.CodeLanguageQuran);
        // The int value is turned into its decimal string before the isNumeric check decides
        // between the stored value and the default.
        this.TextSize = AsLibGlobal.isNumeric(String.valueOf(asQuranSettings.getTextSize())) ? asQuranSettings.getTextSize() : this.TextSize;
        this.levelbrightness = AsLibGlobal.isNumeric(String.valueOf(asQuranSettings.getLevelbrightness())) ? asQuranSettings.getLevelbrightness() : this.levelbrightness;
        this.ModeDark = asQuranSettings != null ? asQuranSettings.isModeDark() : this.ModeDark;
        this.RefThemeQuran = AsLibGlobal.isNumeric(String.valueOf(asQuranSettings.getRefThemeQuran())) ? asQuranSettings.getRefThemeQuran() : this.RefThemeQuran;
        // Must come after both RefThemeQuran and ModeDark are assigned, because the theme is built
        // from their final values.
        this.ThemQuran = new StyleThemeQuran(this.RefThemeQuran, this.ModeDark);
        this.Transliteration = asQuranSettings != null ? asQuranSettings.isTransliteration() : this.Transliteration;
        this.Translate = asQuranSettings != null ? asQuranSettings.isTranslate() : this.Translate;

        this.ReciterScrollAuto = asQuranSettings != null ? asQuranSettings.isReciterScrollAuto() : this.ReciterScrollAuto;
        this.AutoScroll = AsLibGlobal.isNumeric(String.valueOf(asQuranSettings.getAutoScroll())) ? asQuranSettings.getAutoScroll() : this.AutoScroll;

        // The parsed copy's own list object is adopted, not copied; a null in the file keeps the
        // empty list made by DefaultValue.
        this.Favorite = asQuranSettings.getFavorite() != null ? asQuranSettings.getFavorite() : this.Favorite;
        // A bookmark absent from the file leaves BookMark null, as DefaultValue set it.
        this.BookMark = asQuranSettings.BookMark != null ? asQuranSettings.getBookMark() : this.BookMark;
        this.lstDocumentDownload = asQuranSettings.getLstDocumentDownload() != null ? asQuranSettings.getLstDocumentDownload() : this.lstDocumentDownload;

        this.lstAdhanCustom = asQuranSettings.getLstAdhanCustom() != null ? asQuranSettings.getLstAdhanCustom() : this.lstAdhanCustom;

        // A null reciter code in the file keeps the empty default.
        this.ParameterReciterCode = asQuranSettings.getParameterReciterCode() != null ? asQuranSettings.getParameterReciterCode() : this.ParameterReciterCode;

    }

    /**
     * Writing the defaults straight away means the next launch finds a file and takes the LoadJson
     * path.
     */
    public void CreationFirstTime() {
        DefaultValue();
        Save();
    }

    /**
     * Reads the whole file into one string through convertStreamToString.
     */
    private String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * readLine strips each line ending, and the loop adds "\n" back after every line, so the text
     * "a\r\nb" becomes "a\nb\n"; the bytes are decoded with the platform's default charset.
     */
    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /*************************
     * UTILES
     *******************/
    public int GetControlTextSize(int size) {
        // Only the lower bound is enforced: 5 becomes 8, while 60 stays 60 even though MaxTextSize
        // is 50.
        return size < this.MinTextSize ? this.MinTextSize : size;
    }

    public int GetPourcentageLevelTextSize(int Size) {
        float pourcent = 0;
        try {
            // Division is done in float, then truncated: size 15 gives 15/50*100 = 30, and size 60
            // gives 120 because nothing caps the result at 100.
            pourcent = (int) ((float) Size / this.MaxTextSize * 100);
        } catch (Exception e) {

        }

        return (int) pourcent;
    }

    /*************************
     * THEMES
     *******************/
    public StyleThemeQuran GetThemeQuran() {
        // Builds a new instance on every call, so it always reflects the current theme ref and
        // dark mode, unlike the ThemQuran field, which only LoadJson sets.
        return new StyleThemeQuran(this.RefThemeQuran, this.ModeDark);
    }

    /*************************
     * FAVORITE
     *******************/
    public void AddFavoriteCheckPointQuran(CheckPointQuran checkPointQuran) {
        // The list can be null after setFavorite(null), so it is recreated before the add.
        if (Favorite == null) {
            Favorite = new ArrayList<>();
        }
        // Appends even if the same verse is already a favorite, and does not save.
        Favorite.add(checkPointQuran);
    }

    /**
     * Removes only the first entry with this chapter and verse, whatever its language code, and
     * then stops; it does not save.
     */
    public void DeleteFavoriteCheckPointQuran(String ChapterID, String VerseID) {
        if (Favorite != null) {
            boolean isFind = false;
            for (int i = 0; i < Favorite.size() && !isFind; i++) {
                if (Favorite.get(i).getChapterID().equals(ChapterID) && Favorite.get(i).getVerseID().equals(VerseID)) {
                    Favorite.remove(i);
                    isFind = true;
                }
            }
        }
    }

    /**
     * Unlike the delete method, this one also requires the language code to match, so a verse
     * saved as a favorite in "fr" is not a favorite in "en".
     */
    public boolean isFavoriteQuran(String CodeLanguage, String ChapterID, String VerseID) {
        boolean isFavorite = false;
        if (Favorite != null) {
            for (int i = 0; i < Favorite.size() && !isFavorite; i++) {
                if (Favorite.get(i).getCodeLanguage().equals(CodeLanguage) && Favorite.get(i).getChapterID().equals(ChapterID) && Favorite.get(i).getVerseID().equals(VerseID)) {
                    isFavorite = true;
                }
            }
        }
        return isFavorite;
    }

    /*************************
     * BOOKMARK
     *******************/
    public boolean IsEnabledBookMark(String ChapterID, String VerseID) {
        // Short-circuit order matters: a null bookmark returns false before its IDs are read.
        return BookMark != null && BookMark.getChapterID().equals(ChapterID) && BookMark.getVerseID().equals(VerseID);
    }

    /*************************
     * DOCUMENTS
     *******************/
    public void AddDocumentDownload(Document document) {

        // The matching rule is chosen from the stored entry's sub-code: an empty one matches on
        // code alone, and a non-empty one needs both code and sub-code to equal the new
        // document's.
        for (int i = 0; i < lstDocumentDownload.size(); i++) {
            if (lstDocumentDownload.get(i).getSubCode().equals("")) { //DOCUMENT UNIQUE
                if (lstDocumentDownload.get(i).getCode().equals(document.getCode())) {
                    // Here only the list entry is dropped; the old file is left on disk.
                    lstDocumentDownload.remove(i);
                }
            } else {
                if (lstDocumentDownload.get(i).getCode().equals(document.getCode()) && lstDocumentDownload.get(i).getSubCode().equals(document.getSubCode())) {
                    // The replaced entry's file goes, unless the new download writes to the same path.
                    String oldPath = lstDocumentDownload.remove(i).getUrlMemoryAbsolute();
                    // Deletion is skipped when the path is unchanged, because the new download
                    // already lives at that path and would be erased.
                    if (!oldPath.equals(document.getUrlMemoryAbsolute()))
                        AsLibGlobal.DeleteRecursive(new File(oldPath));
                }
            }

        }
        // The new entry goes at the end and is saved at once.
        lstDocumentDownload.add(document);
        Save();
    }

    public void CheckValidationDocuments() {
        // Drops entries whose file no longer exists, then always saves, even when nothing was
        // removed.
        for (int i = 0; i < lstDocumentDownload.size(); i++) {
            if (!AsLibGlobal.CheckIfExistFile(lstDocumentDownload.get(i).getUrlMemoryAbsolute())) {
                lstDocumentDownload.remove(i);
                // Stepping back re-checks the index that now holds the next entry: with [A
                // missing, B], A is removed at 0, i goes to -1 and then 0, so B is still checked.
                i--;
            }
        }
        Save();
    }

    /**
     * Returns the path of the first entry matching the key, or "" when none matches.
     */
    public String GetUrlMemoryDocument(String Code, String SubCode) {
        System.out.println("GetUrlMemoryDocument>" + lstDocumentDownload.size());
        String URLResult = "";
        boolean isFind = false;
        for (int i = 0; i < lstDocumentDownload.size() && !isFind; i++) {
            // The query's own sub-code picks the rule: with entries (X,"p1") and (X,"p2"), a query
            // (X,"") returns p1's path, since an empty sub-code matches any entry with code X.
            if (SubCode.equals("")) {  //DOCUMENT UNIQUE
                if (lstDocumentDownload.get(i).getCode().equals(Code)) {
                    isFind = true;
                    URLResult = lstDocumentDownload.get(i).getUrlMemoryAbsolute();
                }
            } else {
                if (lstDocumentDownload.get(i).getCode().equals(Code) && lstDocumentDownload.get(i).getSubCode().equals(SubCode)) {
                    isFind = true;
                    URLResult = lstDocumentDownload.get(i).getUrlMemoryAbsolute();
                }
            }

        }
        return URLResult;
    }

    public String GetAllUrlMemoryDocument() {
        // Builds a readable dump of every entry, one line each, in the form ">i>Code:…-
        // Subcode:…>>URL:…".
        String URLResult = ">>> SIZE:" + lstDocumentDownload.size() + "<<<<<< \n";
        for (int i = 0; i < lstDocumentDownload.size(); i++) {
            URLResult = URLResult + ">" + i + ">Code:" + lstDocumentDownload.get(i).getCode() + "- Subcode:" + lstDocumentDownload.get(i).getSubCode() + ">>URL:" + lstDocumentDownload.get(i).getUrlMemoryAbsolute() + "\n";
        }
        return URLResult;
    }

    /**
     * Deletes the file or folder of the first match, then its list entry, and saves only when
     * something was removed; the result says whether that happened.
     */
    public boolean DeleteMemoryDocument(String Code, String SubCode) {
        boolean isDelete = false;
        for (int i = 0; i < lstDocumentDownload.size() && !isDelete; i++) {
            if (SubCode.equals("")) {
                if (lstDocumentDownload.get(i).getCode().equals(Code)) {
                    AsLibGlobal.DeleteRecursive(new File(lstDocumentDownload.get(i).getUrlMemoryAbsolute()));
                    lstDocumentDownload.remove(i);
                    isDelete = true;
                }
            } else {
                if (lstDocumentDownload.get(i).getCode().equals(Code) && lstDocumentDownload.get(i).getSubCode().equals(SubCode)) {
                    AsLibGlobal.DeleteRecursive(new File(lstDocumentDownload.get(i).getUrlMemoryAbsolute()));
                    lstDocumentDownload.remove(i);
                    isDelete = true;
                }

            }
        }
        if (isDelete) {
            Save();
        }
        return isDelete;
    }

    /*************************
     * ADHAN CUSTOM
     *******************/
    public void AddAdhanCustom(String urlAdhan) {
        // The display name is whatever follows the last '/': ".../sounds/call.mp3" gives
        // "call.mp3", and a URL with no slash gives the whole string, since lastIndexOf returns
        // -1.
        String fileName = urlAdhan.substring(urlAdhan.lastIndexOf('/') + 1, urlAdhan.length());
        // A fresh UUID per call means adding the same URL twice creates two separate entries.
        AdhanCustom adhanCustom = new AdhanCustom(UUID.randomUUID().toString(), fileName, urlAdhan);
        lstAdhanCustom.add(adhanCustom);
        Save();
    }

    /**
     * Returns the URL of the entry with this code, or "" when none matches.
     */
    public String GetUrlMemoryAdhanCustom(String Code) {
        String URLResult = "";
        boolean isFind = false;
        for (int i = 0; i < lstAdhanCustom.size() && !isFind; i++) {
            if (lstAdhanCustom.get(i).getCode().equals(Code)) {
                isFind = true;
                URLResult = lstAdhanCustom.get(i).getURL();
            }
        }
        return URLResult;
    }

    /**
     * Removes only the list entry, not the sound file, and saves only when an entry was removed.
     */
    public boolean DeleteAdhanCustom(String Code) {
        boolean isDelete = false;
        for (int i = 0; i < lstAdhanCustom.size() && !isDelete; i++) {
            if (lstAdhanCustom.get(i).getCode().equals(Code)) {
                lstAdhanCustom.remove(i);
                isDelete = true;
            }
        }
        if (isDelete) {
            Save();
        }
        return isDelete;
    }

    public void CheckValidationAdhanCustom() {
        // Uses the same remove-and-step-back pattern as CheckValidationDocuments, and also saves
        // unconditionally.
        for (int i = 0; i < lstAdhanCustom.size(); i++) {
            if (!AsLibGlobal.CheckIfExistFile(lstAdhanCustom.get(i).getURL())) {
                lstAdhanCustom.remove(i);
                i--;
            }
        }
        Save();
    }

    /*************************
     * HIZB
     *******************/
    public boolean IsQuranVerseHizb(String ChapterID, String VerseID) {
        // True only for the 59 chapter/verse pairs listed below, exactly the pairs GetNumberHizb
        // maps to "2" through "60"; 1:1 gives false. IDs are compared as exact strings, so "02"
        // does not match "2".
        return !(ChapterID.equals("1") && VerseID.equals("1")) && (
                ChapterID.equals("2") && VerseID.equals("75")
                        || ChapterID.equals("2") && VerseID.equals("142")
                        || ChapterID.equals("2") && VerseID.equals("203")
                        || ChapterID.equals("2") && VerseID.equals("253")
                        || ChapterID.equals("3") && VerseID.equals("15")
                        || ChapterID.equals("3") && VerseID.equals("93")
                        || ChapterID.equals("3") && VerseID.equals("171")
                        || ChapterID.equals("4") && VerseID.equals("24")
                        || ChapterID.equals("4") && VerseID.equals("88")
                        || ChapterID.equals("4") && VerseID.equals("148")
                        || ChapterID.equals("5") && VerseID.equals("27")
                        || ChapterID.equals("5") && VerseID.equals("82")
                        || ChapterID.equals("6") && VerseID.equals("36")
                        || ChapterID.equals("6") && VerseID.equals("111")
                        || ChapterID.equals("7") && VerseID.equals("1")
                        || ChapterID.equals("7") && VerseID.equals("88")
                        || ChapterID.equals("7") && VerseID.equals("171")
                        || ChapterID.equals("8") && VerseID.equals("41")
                        || ChapterID.equals("9") && VerseID.equals("34")
                        || ChapterID.equals("9") && VerseID.equals("93")
                        || ChapterID.equals("10") && VerseID.equals("26")
                        || ChapterID.equals("11") && VerseID.equals("6")
                        || ChapterID.equals("11") && VerseID.equals("84")
                        || ChapterID.equals("12") && VerseID.equals("53")
                        || ChapterID.equals("13") && VerseID.equals("19")
                        || ChapterID.equals("15") && VerseID.equals("1")
                        || ChapterID.equals("16") && VerseID.equals("51")
                        || ChapterID.equals("17") && VerseID.equals("1")
                        || ChapterID.equals("17") && VerseID.equals("99")
                        || ChapterID.equals("18") && VerseID.equals("75")
                        || ChapterID.equals("20") && VerseID.equals("1")
                        || ChapterID.equals("21") && VerseID.equals("1")
                        || ChapterID.equals("22") && VerseID.equals("1")
                        || ChapterID.equals("23") && VerseID.equals("1")
                        || ChapterID.equals("24") && VerseID.equals("21")
                        || ChapterID.equals("25") && VerseID.equals("21")
                        || ChapterID.equals("26") && VerseID.equals("111")
                        || ChapterID.equals("27") && VerseID.equals("56")
                        || ChapterID.equals("28") && VerseID.equals("51")
                        || ChapterID.equals("29") && VerseID.equals("46")
                        || ChapterID.equals("31") && VerseID.equals("22")
                        || ChapterID.equals("33") && VerseID.equals("31")
                        || ChapterID.equals("34") && VerseID.equals("24")
                        || ChapterID.equals("36") && VerseID.equals("28")
                        || ChapterID.equals("37") && VerseID.equals("145")
                        || ChapterID.equals("39") && VerseID.equals("32")
                        || ChapterID.equals("40") && VerseID.equals("41")
                        || ChapterID.equals("41") && VerseID.equals("47")
                        || ChapterID.equals("43") && VerseID.equals("24")
                        || ChapterID.equals("46") && VerseID.equals("1")
                        || ChapterID.equals("48") && VerseID.equals("18")
                        || ChapterID.equals("51") && VerseID.equals("31")
                        || ChapterID.equals("55") && VerseID.equals("1")
                        || ChapterID.equals("58") && VerseID.equals("1")
                        || ChapterID.equals("62") && VerseID.equals("1")
                        || ChapterID.equals("67") && VerseID.equals("1")
                        || ChapterID.equals("72") && VerseID.equals("1")
                        || ChapterID.equals("78") && VerseID.equals("1")
                        || ChapterID.equals("87") && VerseID.equals("1")
        );
    }

    public String GetNumberHizb(String ChapterID, String VerseID) {
        // Every branch below assigns a value, so this initial "1" is never what gets returned.
        String numberHizb = "1";
        // 1:1 maps to "1" here, although IsQuranVerseHizb returns false for that pair.
        if (ChapterID.equals("1") && VerseID.equals("1")) {
            numberHizb = "1";
        } else if (ChapterID.equals("2") && VerseID.equals("75")) {
            numberHizb = "2";
        } else if (ChapterID.equals("2") && VerseID.equals("142")) {
            numberHizb = "3";
        } else if (ChapterID.equals("2") && VerseID.equals("203")) {
            numberHizb = "4";
        } else if (ChapterID.equals("2") && VerseID.equals("253")) {
            numberHizb = "5";
        } else if (ChapterID.equals("3") && VerseID.equals("15")) {
            numberHizb = "6";
        } else if (ChapterID.equals("3") && VerseID.equals("93")) {
            numberHizb = "7";
        } else if (ChapterID.equals("3") && VerseID.equals("171")) {
            numberHizb = "8";
        } else if (ChapterID.equals("4") && VerseID.equals("24")) {
            numberHizb = "9";
        } else if (ChapterID.equals("4") && VerseID.equals("88")) {
            numberHizb = "10";
        } else if (ChapterID.equals("4") && VerseID.equals("148")) {
            numberHizb = "11";
        } else if (ChapterID.equals("5") && VerseID.equals("27")) {
            numberHizb = "12";
        } else if (ChapterID.equals("5") && VerseID.equals("82")) {
            numberHizb = "13";
        } else if (ChapterID.equals("6") && VerseID.equals("36")) {
            numberHizb = "14";
        } else if (ChapterID.equals("6") && VerseID.equals("111")) {
            numberHizb = "15";
        } else if (ChapterID.equals("7") && VerseID.equals("1")) {
            numberHizb = "16";
        } else if (ChapterID.equals("7") && VerseID.equals("88")) {
            numberHizb = "17";
        } else if (ChapterID.equals("7") && VerseID.equals("171")) {
            numberHizb = "18";
        } else if (ChapterID.equals("8") && VerseID.equals("41")) {
            numberHizb = "19";
        } else if (ChapterID.equals("9") && VerseID.equals("34")) {
            numberHizb = "20";
        } else if (ChapterID.equals("9") && VerseID.equals("93")) {
            numberHizb = "21";
        } else if (ChapterID.equals("10") && VerseID.equals("26")) {
            numberHizb = "22";
        } else if (ChapterID.equals("11") && VerseID.equals("6")) {
            numberHizb = "23";
        } else if (ChapterID.equals("11") && VerseID.equals("84")) {
            numberHizb = "24";
        } else if (ChapterID.equals("12") && VerseID.equals("53")) {
            numberHizb = "25";
        } else if (ChapterID.equals("13") && VerseID.equals("19")) {
            numberHizb = "26";
        } else if (ChapterID.equals("15") && VerseID.equals("1")) {
            numberHizb = "27";
        } else if (ChapterID.equals("16") && VerseID.equals("51")) {
            numberHizb = "28";
        } else if (ChapterID.equals("17") && VerseID.equals("1")) {
            numberHizb = "29";
        } else if (ChapterID.equals("17") && VerseID.equals("99")) {
            numberHizb = "30";
        } else if (ChapterID.equals("18") && VerseID.equals("75")) {
            numberHizb = "31";
        } else if (ChapterID.equals("20") && VerseID.equals("1")) {
            numberHizb = "32";
        } else if (ChapterID.equals("21") && VerseID.equals("1")) {
            numberHizb = "33";
        } else if (ChapterID.equals("22") && VerseID.equals("1")) {
            numberHizb = "34";
        } else if (ChapterID.equals("23") && VerseID.equals("1")) {
            numberHizb = "35";
        } else if (ChapterID.equals("24") && VerseID.equals("21")) {
            numberHizb = "36";
        } else if (ChapterID.equals("25") && VerseID.equals("21")) {
            numberHizb = "37";
        } else if (ChapterID.equals("26") && VerseID.equals("111")) {
            numberHizb = "38";
        } else if (ChapterID.equals("27") && VerseID.equals("56")) {
            numberHizb = "39";
        } else if (ChapterID.equals("28") && VerseID.equals("51")) {
            numberHizb = "40";
        } else if (ChapterID.equals("29") && VerseID.equals("46")) {
            numberHizb = "41";
        } else if (ChapterID.equals("31") && VerseID.equals("22")) {
            numberHizb = "42";
        } else if (ChapterID.equals("33") && VerseID.equals("31")) {
            numberHizb = "43";
        } else if (ChapterID.equals("34") && VerseID.equals("24")) {
            numberHizb = "44";
        } else if (ChapterID.equals("36") && VerseID.equals("28")) {
            numberHizb = "45";
        } else if (ChapterID.equals("37") && VerseID.equals("145")) {
            numberHizb = "46";
        } else if (ChapterID.equals("39") && VerseID.equals("32")) {
            numberHizb = "47";
        } else if (ChapterID.equals("40") && VerseID.equals("41")) {
            numberHizb = "48";
        } else if (ChapterID.equals("41") && VerseID.equals("47")) {
            numberHizb = "49";
        } else if (ChapterID.equals("43") && VerseID.equals("24")) {
            numberHizb = "50";
        } else if (ChapterID.equals("46") && VerseID.equals("1")) {
            numberHizb = "51";
        } else if (ChapterID.equals("48") && VerseID.equals("18")) {
            numberHizb = "52";
        } else if (ChapterID.equals("51") && VerseID.equals("31")) {
            numberHizb = "53";
        } else if (ChapterID.equals("55") && VerseID.equals("1")) {
            numberHizb = "54";
        } else if (ChapterID.equals("58") && VerseID.equals("1")) {
            numberHizb = "55";
        } else if (ChapterID.equals("62") && VerseID.equals("1")) {
            numberHizb = "56";
        } else if (ChapterID.equals("67") && VerseID.equals("1")) {
            numberHizb = "57";
        } else if (ChapterID.equals("72") && VerseID.equals("1")) {
            numberHizb = "58";
        } else if (ChapterID.equals("78") && VerseID.equals("1")) {
            numberHizb = "59";
        } else if (ChapterID.equals("87") && VerseID.equals("1")) {
            numberHizb = "60";
        } else {
            // Any pair not listed gets "": 2:142 returns "3", but 2:143 returns "".
            numberHizb = "";
        }
        return numberHizb;
    }

    /**
     * Returns {chapter, verse} as ints for juz 1 to 30, and {0, 0} for any other number. For each
     * n, the pair equals the one GetNumberHizb maps to hizb 2n−1: juz 2 gives 2:142, which is hizb
     * "3".
     */
    public int[] GetJuzNumber(int numberJuz) {
        int numberChapter;
        int numberVerset;
        // A new array is made on each call, so a caller may change it without affecting later
        // calls.
        int[] valueJuz = new int[2];

        //Traitement cas...
        switch (numberJuz) {
            case 1:
                numberChapter = 1;
                numberVerset = 1;
                break;
            case 2:
                numberChapter = 2;
                numberVerset = 142;
                break;
            case 3:
                numberChapter = 2;
                numberVerset = 253;
                break;
            case 4:
                numberChapter = 3;
                numberVerset = 93;
                break;
            case 5:
                numberChapter = 4;
                numberVerset = 24;
                break;
            case 6:
                numberChapter = 4;
                numberVerset = 148;
                break;
            case 7:
                numberChapter = 5;
                numberVerset = 82;
                break;
            case 8:
                numberChapter = 6;
                numberVerset = 111;
                break;
            case 9:
                numberChapter = 7;
                numberVerset = 88;
                break;
            case 10:
                numberChapter = 8;
                numberVerset = 41;
                break;
            case 11:
                numberChapter = 9;
                numberVerset = 93;
                break;
            case 12:
                numberChapter = 11;
                numberVerset = 6;
                break;
            case 13:
                numberChapter = 12;
                numberVerset = 53;
                break;
            case 14:
                numberChapter = 15;
                numberVerset = 1;
                break;
            case 15:
                numberChapter = 17;
                numberVerset = 1;
                break;
            case 16:
                numberChapter = 18;
                numberVerset = 75;
                break;
            case 17:
                numberChapter = 21;
                numberVerset = 1;
                break;
            case 18:
                numberChapter = 23;
                numberVerset = 1;
                break;
            case 19:
                numberChapter = 25;
                numberVerset = 21;
                break;
            case 20:
                numberChapter = 27;
                numberVerset = 56;
                break;
            case 21:
                numberChapter = 29;
                numberVerset = 46;
                break;
            case 22:
                numberChapter = 33;
                numberVerset = 31;
                break;
            case 23:
                numberChapter = 36;
                numberVerset = 28;
                break;
            case 24:
                numberChapter = 39;
                numberVerset = 32;
                break;
            case 25:
                numberChapter = 41;
                numberVerset = 47;
                break;
            case 26:
                numberChapter = 46;
                numberVerset = 1;
                break;
            case 27:
                numberChapter = 51;
                numberVerset = 31;
                break;
            case 28:
                numberChapter = 58;
                numberVerset = 1;
                break;
            case 29:
                numberChapter = 67;
                numberVerset = 1;
                break;
            case 30:
                numberChapter = 78;
                numberVerset = 1;
                break;
            default:
                numberChapter = 0;
                numberVerset = 0;
                break;
        }

//retour
        valueJuz[0] = numberChapter;
        valueJuz[1] = numberVerset;
        return valueJuz;
    }

    /**
     * Any code other than the four listed keeps the English icon, so "de" gives
     * icon_language_small_en.
     */
    private int GetResLanguage(String CodeLanguage) {
        int ImageResult = R.drawable.icon_language_small_en;
        switch (this.CodeLanguageQuran) {
            case "en":
                ImageResult = R.drawable.icon_language_small_en;
                break;
            case "ar":
                ImageResult = R.drawable.icon_language_small_ar;
                break;
            case "fr":
                ImageResult = R.drawable.icon_language_small_fr;
                break;
            case "es":
                ImageResult = R.drawable.icon_language_small_es;
                break;
        }
        return ImageResult;
    }

    /*************************
     * Accesseurs Mutateurs
     *******************/
    public String getCodeLanguageQuran() {
        return CodeLanguageQuran;
    }

    /**
     * Changing the code neither refreshes Res_ImageLanguage nor saves; the icon is only recomputed
     * by LoadJson.
     */
    public void setCodeLanguageQuran(String codeLanguageQuran) {
        CodeLanguageQuran = codeLanguageQuran;
    }

    public int getTextSize() {
        return TextSize;
    }

    /**
     * No clamping happens here; pass the value through GetControlTextSize first to keep the
     * minimum.
     */
    public void setTextSize(int textSize) {
        TextSize = textSize;
    }

    public boolean isModeDark() {
        return ModeDark;
    }

    /**
     * Does not rebuild the ThemQuran field; GetThemeQuran picks up the new value on its next call.
     */
    public void setModeDark(boolean modeDark) {
        ModeDark = modeDark;
    }

    public int getRefThemeQuran() {
        return RefThemeQuran;
    }

    public void setRefThemeQuran(int refThemeQuran) {
        RefThemeQuran = refThemeQuran;
    }

    public boolean isTransliteration() {
        return Transliteration;
    }

    /**
     * Null until LoadJson has run, as on a first launch.
     */
    public StyleThemeQuran getThemQuran() {
        return ThemQuran;
    }

    public void setThemQuran(StyleThemeQuran themQuran) {
        ThemQuran = themQuran;
    }

    public void setTransliteration(boolean transliteration) {
        Transliteration = transliteration;
    }

    public List<CheckPointQuran> getFavorite() {
        return Favorite;
    }

    /**
     * Replaces the whole list without saving; a null is tolerated by the favorite methods above.
     */
    public void setFavorite(List<CheckPointQuran> favorite) {
        Favorite = favorite;
    }

    public CheckPointQuran getBookMark() {
        return BookMark;
    }

    public void setBookMark(CheckPointQuran bookMark) {
        BookMark = bookMark;
    }

    /**
     * 0 until LoadJson has run, so a caller must handle a missing icon id on first launch.
     */
    public int getRes_ImageLanguage() {
        return Res_ImageLanguage;
    }

    public void setRes_ImageLanguage(int res_ImageLanguage) {
        Res_ImageLanguage = res_ImageLanguage;
    }

    public int getLevelbrightness() {
        return levelbrightness;
    }

    public void setLevelbrightness(int levelbrightness) {
        this.levelbrightness = levelbrightness;
    }

    /**
     * Returns the live list, so changes made through it affect this object and are written by the
     * next Save.
     */
    public List<Document> getLstDocumentDownload() {
        return lstDocumentDownload;
    }

    public void setLstDocumentDownload(List<Document> lstDocumentDownload) {
        this.lstDocumentDownload = lstDocumentDownload;
    }

    public String getParameterReciterCode() {
        return ParameterReciterCode;
    }

    public void setParameterReciterCode(String parameterReciterCode) {
        ParameterReciterCode = parameterReciterCode;
    }

    public boolean isReciterScrollAuto() {
        return ReciterScrollAuto;
    }

    public void setReciterScrollAuto(boolean reciterScrollAuto) {
        ReciterScrollAuto = reciterScrollAuto;
    }

    public int getAutoScroll() {
        return AutoScroll;
    }

    public void setAutoScroll(int autoScroll) {
        AutoScroll = autoScroll;
    }

    public boolean isTranslate() {
        return Translate;
    }

    public void setTranslate(boolean translate) {
        Translate = translate;
    }

    /**
     * Also returns the live list; changes through it are written by the next Save.
     */
    public List<AdhanCustom> getLstAdhanCustom() {
        return lstAdhanCustom;
    }

    public void setLstAdhanCustom(List<AdhanCustom> lstAdhanCustom) {
        this.lstAdhanCustom = lstAdhanCustom;
    }
}
