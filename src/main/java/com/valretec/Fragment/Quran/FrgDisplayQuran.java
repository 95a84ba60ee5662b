/*
 * Shows a single PDF bundled in the app's assets, opened at the page where a requested chapter
 * starts. onCreate sets up the action bar and the PDFView, opens the asset as a stream, and reads
 * the chapter number from the launching intent. It then converts that number to a zero-based page
 * with GetPagePDF and passes the stream and page to displayFromAsset, which configures and loads
 * the viewer. The chapter number is kept in the ChapterID field between those steps. If the asset
 * cannot be opened, the activity closes itself; the action bar's up arrow also just finishes it.
 */
package com.valretec.Fragment.Quran;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.valretec.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity whose only state is the view reference and the chapter string. onCreate re-reads both
 * the asset and the extras each time it runs, so nothing is carried between instances.
 */
public class FrgDisplayQuran extends AppCompatActivity {

    /**
     * Set once in onCreate from the layout. Both displayFromAsset overloads dereference it, so the
     * content view must be set and this lookup done before either of them runs.
     */
    private PDFView pdfView;
    /**
     * Chapter number as text, e.g. "3". GetPagePDF uses it directly as its switch key, so only
     * unpadded decimal strings from "1" to "114" match a case; "03" or " 3" match none.
     */
    private String ChapterID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout must contain a PDFView with the id frgprayertimeexport_pdfView, which is
        // looked up a few lines below.
        setContentView(R.layout.frg_prayertime_export);

        // The title comes from a string resource. onSupportNavigateUp handles the up arrow that is
        // enabled on the next line.
        getSupportActionBar().setTitle(getResources().getString(R.string.lib_menu_quran));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.pdfView = findViewById(R.id.frgprayertimeexport_pdfView);

        try {

            // Opens files/quran/quran_pdf.pdf from the APK assets. An IOException here skips the
            // rest of the block and lands in the catch. The stream is handed on to
            // displayFromAsset and is not closed in this method.
            InputStream PDFStream = getAssets().open("files" + "/" + "quran" + "/" + "quran_pdf" + ".pdf");

            // Extras come from the launching intent. The fallback to chapter "1" applies only when
            // the intent carries no extras at all. When extras exist, the value stored under the
            // ChapterID key is used as it is.
            Bundle params = getIntent().getExtras();

            if(params != null) {
                this.ChapterID = params.getString("ChapterID");
            } else {
                this.ChapterID = "1";
            }
            System.out.println(" PDF CHAPTER ID:" + ChapterID);
            // Example: ChapterID "3" gives page index 44, so the viewer opens on the 45th page of
            // the document.
            displayFromAsset(PDFStream, GetPagePDF(this.ChapterID));

        } catch(IOException ex) {
            // A failure to open the asset logs the message and closes the activity instead of
            // showing an empty viewer.
            System.out.println("ERROR Ex:" + ex.getMessage());
            finish();
        }

    }

    /**
     * Treats the up arrow like back: the activity is finished, and returning true tells the
     * framework the navigation was handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    // Maps a chapter number to its zero-based page index in the PDF.
    private int GetPagePDF(String chapterID) {

        // Any string outside "1" to "114" keeps this starting value of 1. After the decrement
        // below it becomes 0, so an unknown chapter opens on the first page.
        int Position = 1;
        // Each case holds the one-based page where that chapter begins. The values never decrease
        // as the chapter number rises, and neighbouring chapters can share a page. For example,
        // "112", "113" and "114" all map to 569, so opening any of them shows the same page.
        switch(chapterID) {

            case "1": {
                Position = 1;
                break;
            }

            case "2": {
                Position = 2;
                break;
            }

            case "3": {
                Position = 45;
                break;
            }

            case "4": {
                Position = 69;
                break;
            }

            case "5": {
                Position = 95;
                break;
            }

            case "6": {
                Position = 115;
                break;
            }

            case "7": {
                Position = 136;
                break;
            }
            case "8": {
                Position = 160;
                break;
            }

            case "9": {
                Position = 169;
                break;
            }
            case "10": {
                Position = 187;
                break;
            }

            case "11": {
                Position = 199;
                break;
            }
            case "12": {
                Position = 213;
                break;
            }

            case "13": {
                Position = 225;
                break;
            }
            case "14": {
                Position = 231;
                break;
            }

            case "15": {
                Position = 237;
                break;
            }
            case "16": {
                Position = 242;
                break;
            }

            case "17": {
                Position = 255;
                break;
            }
            case "18": {
                Position = 266;
                break;
            }

            case "19": {
                Position = 277;
                break;
            }
            case "20": {
                Position = 284;
                break;
            }

            case "21": {
                Position = 294;
                break;
            }
            case "22": {
                Position = 303;
                break;
            }

            case "23": {
                Position = 311;
                break;
            }
            case "24": {
                Position = 319;
                break;
            }

            case "25": {
                Position = 329;
                break;
            }
            case "26": {
                Position = 335;
                break;
            }

            case "27": {
                Position = 345;
                break;
            }
            case "28": {
                Position = 354;
                break;
            }

            case "29": {
                Position = 364;
                break;
            }
            case "30": {
                Position = 371;
                break;
            }

            case "31": {
                Position = 377;
                break;
            }
            case "32": {
                Position = 381;
                break;
            }

            case "33": {
                Position = 383;
                break;
            }
            case "34": {
                Position = 393;
                break;
            }

            case "35": {
                Position = 399;
                break;
            }
            case "36": {
                Position = 404;
                break;
            }

            case "37": {
                Position = 410;
                break;
            }
            case "38": {
                Position = 417;
                break;
            }

            case "39": {
                Position = 422;
                break;
            }
            case "40": {
                Position = 431;
                break;
            }

            case "41": {
                Position = 439;
                break;
            }
            case "42": {
                Position = 445;
                break;
            }

            case "43": {
                Position = 451;
                break;
            }
            case "44": {
                Position = 457;
                break;
            }

            case "45": {
                Position = 460;
                break;
            }
            case "46": {
                Position = 464;
                break;
            }

            case "47": {
                Position = 468;
                break;
            }
            case "48": {
                Position = 472;
                break;
            }

            case "49": {
                Position = 477;
                break;
            }
            case "50": {
                Position = 479;
                break;
            }

            case "51": {
                Position = 482;
                break;
            }
            case "52": {
                Position = 485;
                break;
            }

            case "53": {
                Position = 487;
                break;
            }
            case "54": {
                Position = 490;
                break;
            }

            case "55": {
                Position = 493;
                break;
            }
            case "56": {
                Position = 496;
                break;
            }

            case "57": {
                Position = 499;
                break;
            }
            case "58": {
                Position = 504;
                break;
            }

            case "59": {
                Position = 507;
                break;
            }
            case "60": {
                Position = 510;
                break;
            }

            case "61": {
                Position = 513;
                break;
            }
            case "62": {
                Position = 515;
                break;
            }

            case "63": {
                Position = 516;
                break;
            }
            case "64": {
                Position = 518;
                break;
            }

            case "65": {
                Position = 520;
                break;
            }
            case "66": {
                Position = 522;
                break;
            }

            case "67": {
                Position = 524;
                break;
            }
            case "68": {
                Position = 526;
                break;
            }

            case "69": {
                Position = 529;
                break;
            }
            case "70": {
                Position = 531;
                break;
            }

            case "71": {
                Position = 533;
                break;
            }
            case "72": {
                Position = 535;
                break;
            }

            case "73": {
                Position = 537;
                break;
            }
            case "74": {
                Position = 538;
                break;
            }

            case "75": {
                Position = 540;
                break;
            }
            case "76": {
                Position = 542;
                break;
            }

            case "77": {
                Position = 544;
                break;
            }
            case "78": {
                Position = 545;
                break;
            }

            case "79": {
                Position = 547;
                break;
            }
            case "80": {
                Position = 549;
                break;
            }

            case "81": {
                Position = 550;
                break;
            }
            case "82": {
                Position = 551;
                break;
            }

            case "83": {
                Position = 552;
                break;
            }
            case "84": {
                Position = 553;
                break;
            }

            case "85": {
                Position = 554;
                break;
            }
            case "86": {
                Position = 555;
                break;
            }

            case "87": {
                Position = 556;
                break;
            }
            case "88": {
                Position = 557;
                break;
            }

            case "89": {
                Position = 557;
                break;
            }
            case "90": {
                Position = 559;
                break;
            }

            case "91": {
                Position = 559;
                break;
            }
            case "92": {
                Position = 560;
                break;
            }

            case "93": {
                Position = 561;
                break;
            }
            case "94": {
                Position = 561;
                break;
            }

            case "95": {
                Position = 562;
                break;
            }
            case "96": {
                Position = 562;
                break;
            }

            case "97": {
                Position = 563;
                break;
            }
            case "98": {
                Position = 563;
                break;
            }

            case "99": {
                Position = 564;
                break;
            }
            case "100": {
                Position = 564;
                break;
            }

            case "101": {
                Position = 565;
                break;
            }
            case "102": {
                Position = 565;
                break;
            }

            case "103": {
                Position = 566;
                break;
            }
            case "104": {
                Position = 566;
                break;
            }

            case "105": {
                Position = 566;
                break;
            }
            case "106": {
                Position = 567;
                break;
            }

            case "107": {
                Position = 567;
                break;
            }
            case "108": {
                Position = 567;
                break;
            }

            case "109": {
                Position = 568;
                break;
            }
            case "110": {
                Position = 568;
                break;
            }

            case "111": {
                Position = 568;
                break;
            }
            case "112": {
                Position = 569;
                break;
            }

            case "113": {
                Position = 569;
                break;
            }
            case "114": {
                Position = 569;
                break;
            }
        }


        // Converts the one-based value into the zero-based index that defaultPage takes, and the
        // check keeps the result at zero or above. Example: "1" gives 1 and then 0; "114" gives
        // 569 and then 568.
        if((Position - 1) >= 0) {
            Position = Position - 1;
        }

        return Position;
    }

    /**
     * Same viewer setup as the InputStream overload below, but the document is read from a File.
     */
    private void displayFromAsset(File assetFileName, int Page) {
        this.pdfView.fromFile(assetFileName)
                .defaultPage(Page)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableAnnotationRendering(true)
                .onPageChange(GetOnPageChangeListener())
                .onLoad(GetLoadCompleteListener())
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    /**
     * Scrolls vertically with swipe enabled, renders annotations, attaches a scroll handle and
     * opens at Page. load() starts rendering with every option set before it, so any new option
     * must be chained ahead of that call.
     */
    private void displayFromAsset(InputStream InStream, int Page) {
        this.pdfView.fromStream(InStream)
                .defaultPage(Page)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableAnnotationRendering(true)
                .onPageChange(GetOnPageChangeListener())
                .onLoad(GetLoadCompleteListener())
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    /**
     * Returns a new listener on each call. Its callback receives the current page and the total
     * page count but takes no action, so this activity does not track page changes.
     */
    private OnPageChangeListener GetOnPageChangeListener() {
        return new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {

            }
        };
    }

    /**
     * Likewise, the load callback receives the document's page count and does nothing with it.
     */
    private OnLoadCompleteListener GetLoadCompleteListener() {
        return new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {

            }
        };
    }
}
