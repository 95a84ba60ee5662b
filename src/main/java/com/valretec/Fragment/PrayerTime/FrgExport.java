/*
 * Builds a PDF table of daily prayer times for a date range, shows it in an embedded viewer, and
 * lets the user change the range or share the file. onCreate reads an anchor date from the intent,
 * sets the range through InitialDates and starts AsyncTask_GeneratePDF. The task writes the file
 * on a background thread, then on the main thread stores it in CurrentFilePDF, displays it and
 * reveals the calendar and share menu items when the file exists. The range lives in
 * Date_Choice_start_general and Date_Choice_end_general, shared by the task, the calendar dialog
 * and its pickers; confirming the dialog starts a new task that rewrites the same file.
 */
package com.valretec.Fragment.PrayerTime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.valretec.Fragment.Calendar.Lib.AsCalendarMuslim;
import com.valretec.Fragment.Calendar.Lib.HijraCalendar;
import com.valretec.Fragment.PrayerTime.Lib.AsPrayerTime;
import com.valretec.Fragment.PrayerTime.Lib.ObjectPrayerTime;
import com.valretec.Lib.AsLibGlobal;
import com.valretec.R;
import com.shockwave.pdfium.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FrgExport extends AppCompatActivity {

    /**
     * Kept from onCreateOptionsMenu so ShowMenu and HideMenu can toggle items later; it is null
     * until the menu is inflated, which is why both of them check it first.
     */
    private Menu ActionBarMenu;
    /**
     * Last file produced by the generation task; the share item does nothing while this is null.
     */
    private File CurrentFilePDF = null;

    private PDFView pdfView;

    /**
     * Font used for all PDF text when the device language is "ar"; it stays null if loading in
     * onCreate throws.
     */
    private BaseFont Base_Font_Arabic = null;
    /**
     * Device language code read once in onCreate; only the exact value "ar" changes which font the
     * PDF uses.
     */
    private String CodeLanguage = "";
    /**
     * Start and end of the export range, read by doInBackground and rewritten by the dialog
     * pickers, so the PDF only reflects new values after a new task runs.
     */
    private Date Date_Choice_start_general;
    private Date Date_Choice_end_general;
    /**
     * Non-null once the dialog has been built; ShowDialog_CalendarChoice checks it to avoid
     * opening a second copy while one is showing.
     */
    private Dialog dialog_Calendar_Choice = null;

    //FONT
    private Typeface myFontLetter;

    /**
     * Executed when the activity is created
     *
     * @param savedInstanceState reference to the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frg_prayertime_export);
        getSupportActionBar().setTitle(getResources().getString(R.string.lib_export));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //get current language
        CodeLanguage = AsLibGlobal.getLanguageDevice();

        //get data send
        Date mDateExportIni = null;
        try {
            // A missing extra, or one that cannot be cast to Date, falls through to today's date
            // below, so the range always has an anchor.
            mDateExportIni = (Date) getIntent().getSerializableExtra("DateExportIni");
        } catch (Exception E) {
            System.out.println("ERROR-FrgExport: " + E.getMessage());
            mDateExportIni = null;
        }
        if (mDateExportIni == null) {
            mDateExportIni = new Date();
        }

        //font
        myFontLetter = Typeface.createFromAsset(getAssets(), "fonts/Arial_Round_Bold.ttf");
        try {
            // Identity-H encoding with embedding stores the font's glyphs in the PDF so any script
            // it covers can be written; failures, including running out of memory, are only
            // logged.
            Base_Font_Arabic = BaseFont.createFont("assets/fonts/arialuni.ttf", BaseFont.IDENTITY_H, true);
        } catch (IOException | DocumentException | OutOfMemoryError IOE) {
            System.out.println("ERROR-FrgExport: " + IOE.getMessage());
        }

        //pdf
        pdfView = (PDFView) findViewById(R.id.frgprayertimeexport_pdfView);

        // Must run before the task starts, because doInBackground reads both range fields.
        InitialDates(mDateExportIni);
        // The loading dialog shown in onPreExecute blocks the screen until onPostExecute dismisses
        // it.
        new AsyncTask_GeneratePDF(this).execute("");


    }


    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow closes this activity instead of navigating to a parent screen.
        finish();
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_prayertime_export, menu);

        ActionBarMenu = menu;
        // Both items start hidden and only appear once onPostExecute confirms that a generated
        // file exists.
        HideMenu();

        return true;
    }

    private void ShowMenu() {
        if (ActionBarMenu != null) {
            ActionBarMenu.findItem(R.id.menu_prayertimeexport_calendar).setVisible(true);
            ActionBarMenu.findItem(R.id.menu_prayertimeexport_share).setVisible(true);
        }
    }

    private void HideMenu() {
        if (ActionBarMenu != null) {
            ActionBarMenu.findItem(R.id.menu_prayertimeexport_calendar).setVisible(false);
            ActionBarMenu.findItem(R.id.menu_prayertimeexport_share).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Both handled items consume the event by returning true; any other item is passed to the
        // superclass.
        switch (menuItem.getItemId()) {
            case R.id.menu_prayertimeexport_calendar:
                ShowDialog_CalendarChoice(this);
                return true;
            case R.id.menu_prayertimeexport_share:
                if (CurrentFilePDF != null) {
                    SharedDocument(CurrentFilePDF);
                }
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Copies the generated file under a fixed name, document_shared.pdf, into a folder on external
     * storage when available or the cache directory otherwise, then offers it through a chooser
     * with a FileProvider URI. If the source or the copy does not exist, the chooser still opens,
     * only without the stream attached.
     */
    private void SharedDocument(File FilePDF) {

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("application/pdf");

        StringBuilder content = new StringBuilder();
        File fileSharedPDF = FilePDF;
        if (fileSharedPDF.exists()) {

            File storageDirectory;
            if (AsLibGlobal.isExternalStorageAvailable()) {
                storageDirectory = Environment.getExternalStorageDirectory();
            } else {
                storageDirectory = this.getCacheDir();
            }

            // The same subfolder name is used under either root, and mkdirs creates any missing
            // parent folders.
            File myDirectory = new File(storageDirectory, getString(R.string.path_dir_ext_pdf));
            if (!myDirectory.exists()) {
                myDirectory.mkdirs();
            }

            File fileShared = new File(myDirectory, "document_shared.pdf");
            AsLibGlobal.CopyFile(fileSharedPDF, fileShared);

            try {
                if (fileShared.exists()) {
                    // These flags let the receiving app read and write the content URI without
                    // holding storage permission.
                    sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    // The authority "com.valretec" must match a FileProvider declared for the app,
                    // and the file must lie under one of its configured paths.
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this
                            , "com.valretec"
                            , fileShared));
                    sharingIntent.setType("application/pdf");
                }
            } catch (NullPointerException e) {
            }
        }
        // The subject and the chooser title use the same string, resolved by
        // AsLibGlobal.getR_string from its id text.
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, AsLibGlobal.getR_string(this, "2131689528"));
        startActivity(Intent.createChooser(sharingIntent, AsLibGlobal.getR_string(this, "2131689528")));
    }

    /**
     * Each instance runs once: the activity creates a fresh one at start and on every confirmation
     * of the calendar dialog. FilePDF is set on the background thread and read in onPostExecute on
     * the main thread.
     */
    private class AsyncTask_GeneratePDF extends AsyncTask<String, Integer, Boolean> {

        /**
         * Used for the app context, files directory, assets and resources while the PDF is built.
         */
        private Activity activity_Async;
        private String FilePDF;
        private Dialog dialog_loading;

        public AsyncTask_GeneratePDF(Activity Activity_ASync) {
            this.activity_Async = Activity_ASync;
        }

        /**
         * Runs on the main thread before doInBackground; the dialog cannot be cancelled, so the
         * range cannot be changed while the file is being written.
         */
        protected void onPreExecute() {

            dialog_loading = new Dialog(FrgExport.this);
            dialog_loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_loading.setContentView(R.layout.dialog_inprocess);
            dialog_loading.setCancelable(false);
            dialog_loading.show();
        }

        /**
         * GeneratedPDF returns "" on document or I/O errors instead of throwing, so the Boolean
         * does not report those; onPostExecute judges success by whether the file exists.
         */
        protected Boolean doInBackground(String... params) {

            try {
                FilePDF = GeneratedPDF(Date_Choice_start_general, Date_Choice_end_general);
            } catch (OutOfMemoryError EOOM) {

            } catch (Exception e) {
                return false;
            }
            return true;

        }


        @Override
        protected void onPostExecute(Boolean valueReturn) {
            try {
                // An empty path yields a File that does not exist, which takes the HideMenu
                // branch; any exception here still reaches the dismiss in the catch.
                CurrentFilePDF = new File(FilePDF);
                if (CurrentFilePDF.exists()) {
                    ShowMenu();
                    displayFromAsset(CurrentFilePDF);
                } else {
                    HideMenu();
                }
                dialog_loading.dismiss();
            } catch (Exception e) {
                dialog_loading.dismiss();
            }
        }

        private void displayFromAsset(File file) {
            // Opens on the first page with vertical swiping and a draggable scroll handle; the
            // page-change and load listeners are empty.
            pdfView.fromFile(file)
                    .defaultPage(0)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableAnnotationRendering(true)
                    .onPageChange(GetOnPageChangeListener())
                    .onLoad(GetLoadCompleteListener())
                    .scrollHandle(new DefaultScrollHandle(activity_Async.getApplicationContext()))
                    .load();
        }

        private OnLoadCompleteListener GetLoadCompleteListener() {
            return new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int nbPages) {
                }
            };
        }

        private OnPageChangeListener GetOnPageChangeListener() {
            return new OnPageChangeListener() {
                @Override
                public void onPageChanged(int page, int pageCount) {
                }
            };
        }

        public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
            for (PdfDocument.Bookmark b : tree) {

                if (b.hasChildren()) {
                    printBookmarksTree(b.getChildren(), sep + "-");
                }
            }
        }

        /**
         * Writes the export to prayer_time_export.pdf in an internal files subfolder, so each run
         * replaces the previous export. Layout order is title block, logo, prayer table, then
         * footer. Returns the absolute path, or "" when a DocumentException or IOException is
         * caught.
         */
        private String GeneratedPDF(Date Date_Start, Date Date_End) {

            try {
                // prayer time calculator
                AsPrayerTime Act_PrayTime = new AsPrayerTime(activity_Async.getApplicationContext());

                File mDir = new File(activity_Async.getFilesDir(), activity_Async.getResources().getString(R.string.path_Dir_int_pdf));
                if (!mDir.exists()) {
                    mDir.mkdirs();
                }
                File fileShared = new File(mDir, "prayer_time_export.pdf");
                Document document = new Document();
                // The writer binds to the document; open must come before any add, and close at
                // the end finishes the file before its path is returned.
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileShared));

                document.open();
                writer.getDirectContent();
                BaseColor BaseColor_Gray = new BaseColor(89, 89, 89);

                //CABECERA/TITULO
                document.add(SetFont(Font.BOLD, 30, PdfPCell.ALIGN_CENTER, Act_PrayTime.GetPrayerTime(Date_Start).getPosition().getNameLocation(), BaseColor_Gray));
                document.add((SetFont(Font.BOLD, 20, PdfPCell.ALIGN_CENTER, Act_PrayTime.GetMethodCalculeName(), BaseColor_Gray)));
                AsCalendarMuslim CM_Start = new AsCalendarMuslim(activity_Async, Date_Start);
                AsCalendarMuslim CM_End = new AsCalendarMuslim(activity_Async, Date_End);
                // The third heading line joins the Muslim dates of both range ends with " - ".
                document.add((SetFont(Font.BOLD, 20, PdfPCell.ALIGN_CENTER, CM_Start.GetDateMuslimToString() + " - " + CM_End.GetDateMuslimToString(), BaseColor_Gray)));
                // A paragraph of spaces adds vertical room below the headings.
                document.add((SetFont(Font.BOLD, 10, PdfPCell.ALIGN_CENTER, "  ", BaseColor_Gray)));
                //LOGO PDF
                InputStream iS = activity_Async.getAssets().open("images/icon_salat_pdf.png");
                // The bitmap is re-encoded as PNG at quality 100 so iText receives PNG bytes that
                // keep the transparency.
                Bitmap IconPdf = BitmapFactory.decodeStream(iS);
                iS.close();

                ByteArrayOutputStream BAOS_IMAGE_BACKGROUND_TRANSPARENT = new ByteArrayOutputStream();
                IconPdf.compress(Bitmap.CompressFormat.PNG, 100, BAOS_IMAGE_BACKGROUND_TRANSPARENT);
                byte[] BAOS_IMAGE_BACKGROUND_TRANSPARENT_BITS = BAOS_IMAGE_BACKGROUND_TRANSPARENT.toByteArray();
                Image ImgPDF = Image.getInstance(BAOS_IMAGE_BACKGROUND_TRANSPARENT_BITS);
                // Absolute positions are in points from the bottom-left corner; on iText's default
                // A4 page, 842 points tall, y 765 puts the logo near the top-left, drawn at 30
                // percent of its size outside the text flow.
                ImgPDF.setAbsolutePosition(20, 765);
                ImgPDF.scalePercent(30);
                //inserta imagen
                document.add(ImgPDF);

                //TABLA
                //****************************************************************************************************************************************
                BaseColor BaseColor_Dark = new BaseColor(44, 44, 44);
                BaseColor BaseColor_HeaderTable = new BaseColor(255, 250, 227);
                // Relative widths sum to 53: the number column gets 3/53 (about 6 percent), the
                // date 8/53 (about 15 percent) and each of the six prayer columns 7/53 (about 13
                // percent). A width of 110 percent makes the table wider than the space between
                // the margins.
                PdfPTable tablePdf = new PdfPTable(new float[]{3, 8, 7, 7, 7, 7, 7, 7});
                tablePdf.setWidthPercentage(110);

                // Header cells show only a bottom rule. Data rows have no border.
                tablePdf.addCell(SetCell("", 15, Font.BOLD, BaseColor_Dark, PdfPCell.ALIGN_CENTER, PdfPCell.BOTTOM, BaseColor_HeaderTable));
                tablePdf.addCell(SetCell(getResources().getString(R.string.lib_day), 15, Font.BOLD, BaseColor_Dark, PdfPCell.ALIGN_CENTER, PdfPCell.BOTTOM, BaseColor_HeaderTable));
                tablePdf.addCell(SetCell(getResources().getString(R.string.lib_fajr), 15, Font.BOLD, BaseColor_Dark, PdfPCell.ALIGN_CENTER, PdfPCell.BOTTOM, BaseColor_HeaderTable));
                tablePdf.addCell(SetCell(getResources().getString(R.string.lib_sunrise), 15, Font.BOLD, BaseColor_Dark, PdfPCell.ALIGN_CENTER, PdfPCell.BOTTOM, BaseColor_HeaderTable));
                tablePdf.addCell(SetCell(getResources().getString(R.string.lib_dhuhr), 15, Font.BOLD, BaseColor_Dark, PdfPCell.ALIGN_CENTER, PdfPCell.BOTTOM, BaseColor_HeaderTable));
                tablePdf.addCell(SetCell(getResources().getString(R.string.lib_asr), 15, Font.BOLD, BaseColor_Dark, PdfPCell.ALIGN_CENTER, PdfPCell.BOTTOM, BaseColor_HeaderTable));
                tablePdf.addCell(SetCell(getResources().getString(R.string.lib_maghrib), 15, Font.BOLD, BaseColor_Dark, PdfPCell.ALIGN_CENTER, PdfPCell.BOTTOM, BaseColor_HeaderTable));
                tablePdf.addCell(SetCell(getResources().getString(R.string.lib_isha), 15, Font.BOLD, BaseColor_Dark, PdfPCell.ALIGN_CENTER, PdfPCell.BOTTOM, BaseColor_HeaderTable));

                BaseColor Color_BackRow;
                // Counts printed rows, not days, and starts at 1 so the first row is shaded.
                int CountRow = 1;
                Date CurrentDate = Date_Start;

                // Advances one day at a time while the helper reports a non-negative number of
                // seconds from CurrentDate to Date_End, so the end day is included when the
                // difference is exactly zero.
                while (AsLibGlobal.getDifferenceSegonsByDates(CurrentDate, Date_End) >= 0) {
                    ObjectPrayerTime CurrentObjectPrayerTime = Act_PrayTime.GetPrayerTime(CurrentDate);

                    // Days whose result is not GOD add no row and leave CountRow unchanged, so
                    // numbering stays consecutive; if only the second of three days fails, the
                    // first and third are numbered 1 and 2.
                    if (CurrentObjectPrayerTime.getResult() == ObjectPrayerTime.TypeResultPrayerTime.GOD) {
                        // Odd rows get light gray (233, 233, 233) and even rows white: rows 1, 3
                        // and 5 are shaded.
                        if ((CountRow % 2) == 1) {
                            Color_BackRow = new BaseColor(233, 233, 233);
                        } else {
                            Color_BackRow = BaseColor.WHITE;
                        }
                        tablePdf.addCell(SetCell(String.valueOf(CountRow), 11, Font.BOLD, Color_BackRow, PdfPCell.ALIGN_CENTER, PdfPCell.NO_BORDER));
                        tablePdf.addCell(SetCell(AsLibGlobal.getDateFormat_Locale_EN(CurrentDate, "d/MM/yyyy"), 13, Font.NORMAL, Color_BackRow, PdfPCell.ALIGN_CENTER, PdfPCell.NO_BORDER));
                        // The six times are read by index 0 to 5 in the same order as the header
                        // columns, so the list must hold at least six entries.
                        tablePdf.addCell(SetCell(CurrentObjectPrayerTime.getResultPrayerTimeUser().get(0), 13, Font.NORMAL, Color_BackRow, PdfPCell.ALIGN_CENTER, PdfPCell.NO_BORDER));
                        tablePdf.addCell(SetCell(CurrentObjectPrayerTime.getResultPrayerTimeUser().get(1), 13, Font.NORMAL, Color_BackRow, PdfPCell.ALIGN_CENTER, PdfPCell.NO_BORDER));
                        tablePdf.addCell(SetCell(CurrentObjectPrayerTime.getResultPrayerTimeUser().get(2), 13, Font.NORMAL, Color_BackRow, PdfPCell.ALIGN_CENTER, PdfPCell.NO_BORDER));
                        tablePdf.addCell(SetCell(CurrentObjectPrayerTime.getResultPrayerTimeUser().get(3), 13, Font.NORMAL, Color_BackRow, PdfPCell.ALIGN_CENTER, PdfPCell.NO_BORDER));
                        tablePdf.addCell(SetCell(CurrentObjectPrayerTime.getResultPrayerTimeUser().get(4), 13, Font.NORMAL, Color_BackRow, PdfPCell.ALIGN_CENTER, PdfPCell.NO_BORDER));
                        tablePdf.addCell(SetCell(CurrentObjectPrayerTime.getResultPrayerTimeUser().get(5), 13, Font.NORMAL, Color_BackRow, PdfPCell.ALIGN_CENTER, PdfPCell.NO_BORDER));
                        CountRow = CountRow + 1;
                    }
                    // Steps the date by one day using the unit code "d".
                    CurrentDate = AsLibGlobal.getDateAdd(CurrentDate, "d", 1);
                }

                document.add(tablePdf);
                //****************************************************************************************************************************************
                document.add(Chunk.NEWLINE);

                //FOOTER
                Font Font_Footer;
                // The footer font follows the same language rule as SetFont and SetCell.
                if (CodeLanguage.equals("ar")) {
                    Font_Footer = new Font(Base_Font_Arabic, 10, Font.BOLD, BaseColor.BLACK);
                } else {
                    Font_Footer = new Font(Font.FontFamily.UNDEFINED, 10, Font.BOLD, BaseColor.BLACK);
                }

                Paragraph Footer_Web = new Paragraph(getString(R.string.UrlWebsite), Font_Footer);
                Footer_Web.setAlignment(Element.ALIGN_CENTER);
                document.add(Footer_Web);
                // The second footer line is set to size 8 before the email paragraph is built.
                Font_Footer.setSize(8);
                Paragraph Footer_Email = new Paragraph(getString(R.string.App_email), Font_Footer);
                Footer_Email.setAlignment(Element.ALIGN_CENTER);
                document.add(Footer_Email);

                //CLOSE
                document.close();

                // Only reached after close, so a returned path always points at a finished file.
                return fileShared.getAbsolutePath();

            } catch (DocumentException DE) {
                System.out.println("ERROR-GENERATEPDF:" + DE.getMessage().toString());
            } catch (IOException IOE) {
                System.out.println("ERROR-GENERATEPDF:" + IOE.getMessage().toString());
            }
            // Signals failure to onPostExecute, which turns it into a File that does not exist.
            return "";
        }

        /**
         * Builds one centered heading paragraph: the Arabic base font when the language is "ar",
         * otherwise an "Arial" lookup through FontFactory, with the colour applied after the font
         * is created.
         */
        private Element SetFont(int Style, int Size, int Align, String Text, BaseColor BasecolorText) {

            Font font;
            if (CodeLanguage.equals("ar")) {
                font = new Font(Base_Font_Arabic, Size, Style);
            } else {
                font = FontFactory.getFont("Arial", Size, Style);

            }

            font.setColor(BasecolorText);
            Paragraph p = new Paragraph(Text, font);
            p.setAlignment(Align);

            return p;
        }

        /**
         * Header-cell variant with a caller-chosen text colour. The same Align value is applied to
         * both vertical and horizontal alignment, and Border is a side mask, so BOTTOM draws only
         * the lower rule.
         */
        public PdfPCell SetCell(String Text, int Size, int Style, BaseColor Backgroundcolor, int Align, int Border, BaseColor BaseColor_Text) {

            Font Font_Cell;
            if (CodeLanguage.equals("ar")) {
                Font_Cell = new Font(Base_Font_Arabic, Size, Style, BaseColor_Text);
            } else {
                Font_Cell = new Font(Font.FontFamily.UNDEFINED, Size, Style, BaseColor_Text);
            }


            PdfPCell TableCell = new PdfPCell(new Phrase(Text, Font_Cell));
            TableCell.setVerticalAlignment(Align);
            TableCell.setHorizontalAlignment(Align);
            TableCell.setBackgroundColor(Backgroundcolor);
            TableCell.setBorder(Border);

            return TableCell;

        }

        /**
         * Data-cell variant: identical to the overload above except the text is always black.
         */
        public PdfPCell SetCell(String Text, int Size, int Style, BaseColor Backgroundcolor, int Align, int Border) {

            Font Font_Cell;
            if (CodeLanguage.equals("ar")) {
                Font_Cell = new Font(Base_Font_Arabic, Size, Style, BaseColor.BLACK);
            } else {
                Font_Cell = new Font(Font.FontFamily.UNDEFINED, Size, Style, BaseColor.BLACK);
            }

            PdfPCell TableCell = new PdfPCell(new Phrase(Text, Font_Cell));
            TableCell.setVerticalAlignment(Align);
            TableCell.setHorizontalAlignment(Align);
            TableCell.setBackgroundColor(Backgroundcolor);
            TableCell.setBorder(Border);

            return TableCell;
        }

    }

    /**
     * Builds the range dialog only when none is showing. Pickers write the shared range fields at
     * once, so closing with the X keeps the new range for the next generation without
     * regenerating, while the validate text dismisses the dialog and starts a new task.
     */
    public void ShowDialog_CalendarChoice(final Context context) {
        try {
            if (dialog_Calendar_Choice == null || dialog_Calendar_Choice.isShowing() == false) {


                dialog_Calendar_Choice = new Dialog(context);
                dialog_Calendar_Choice.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_Calendar_Choice.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog_Calendar_Choice.setContentView(R.layout.dialog_prayertime_export_calendar);

                // Each side is 95 percent of the screen; on a 1080 by 2400 pixel display the
                // dialog is 1026 by 2280.
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
                int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.95);
                dialog_Calendar_Choice.getWindow().setLayout(width, height);
                dialog_Calendar_Choice.setCancelable(false);

                final Button Button_Date_Choice_start_gregorian = (Button) dialog_Calendar_Choice.findViewById(R.id.dialogprayertimeexportcalendar_datestart_general);
                final Button Button_Date_Choice_start_muslim = (Button) dialog_Calendar_Choice.findViewById(R.id.dialogprayertimeexportcalendar_datestart_muslim);
                final Button Button_Date_Choice_end_gregorian = (Button) dialog_Calendar_Choice.findViewById(R.id.dialogprayertimeexportcalendar_dateend_general);
                final Button Button_Date_Choice_end_muslim = (Button) dialog_Calendar_Choice.findViewById(R.id.dialogprayertimeexportcalendar_dateend_muslim);

                final TextView textView_validate = (TextView) dialog_Calendar_Choice.findViewById(R.id.dialogprayertimeexportcalendar_validate);

                Button_Date_Choice_start_gregorian.setTypeface(myFontLetter);
                Button_Date_Choice_start_muslim.setTypeface(myFontLetter);
                Button_Date_Choice_end_gregorian.setTypeface(myFontLetter);
                Button_Date_Choice_end_muslim.setTypeface(myFontLetter);

                // Fills all four buttons from the current fields before any listener can change
                // them.
                RefreshDate_Choice(Button_Date_Choice_start_gregorian, Button_Date_Choice_start_muslim, Button_Date_Choice_end_gregorian,Button_Date_Choice_end_muslim);

                textView_validate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View V) {
                        dialog_Calendar_Choice.dismiss();
                        new AsyncTask_GeneratePDF(FrgExport.this).execute("");
                    }
                });

                Button_Date_Choice_start_gregorian.setOnClickListener(new View.OnClickListener() {
                    // Created once per button listener and reused each time the date picker opens.
                    DatePickerDialog.OnDateSetListener datePickerListenerDateStart = new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            Calendar calendar = Calendar.getInstance();
                            // Calendar.getInstance starts at the current moment, so the chosen day
                            // keeps the current time of day; the month is 0-based, as DatePicker
                            // supplies it.
                            calendar.set(selectedYear, selectedMonth, selectedDay);
                            Date_Choice_start_general = calendar.getTime();

                            //keep the end date after the start date
                            long DiferenceSegons_Start_FDWeek = AsLibGlobal.getDifferenceSegonsByDates(Date_Choice_start_general, Date_Choice_end_general);
                            // If the end is not after the new start, the end moves to start plus
                            // 30 days: a start of March 10 with an end of March 5 gives an end of
                            // April 9.
                            if (DiferenceSegons_Start_FDWeek <= 0) {
                                Date_Choice_end_general = AsLibGlobal.getDateAdd(Date_Choice_start_general, "d", 30);
                            }

                            RefreshDate_Choice(Button_Date_Choice_start_gregorian, Button_Date_Choice_start_muslim, Button_Date_Choice_end_gregorian,Button_Date_Choice_end_muslim);
                        }
                    };

                    @Override
                    public void onClick(View v) {

                        Calendar calendar = Calendar.getInstance();
                        // The picker opens on the current start date.
                        calendar.setTime(Date_Choice_start_general);
                        DatePickerDialog myDatePickerDialog = new DatePickerDialog(FrgExport.this, datePickerListenerDateStart, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        myDatePickerDialog.show();
                    }
                });

                Button_Date_Choice_start_muslim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        AlertDialog.Builder MyTaskDialog = new AlertDialog.Builder(context);
                        MyTaskDialog.setTitle(getString(R.string.lib_choose_month));

                        MyTaskDialog.setItems(context.getResources().getStringArray(R.array.listMonth_muslim),
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The Muslim year comes from the current start date; which
                                        // is the 0-based list index, so which + 1 is the month
                                        // number, and the whole range becomes that month.
                                        AsCalendarMuslim myAsCalendarMuslim = new AsCalendarMuslim(context, Date_Choice_start_general);
                                        int CurrentYearMuslim = myAsCalendarMuslim.GetYearMuslim();
                                        HijraCalendar newdata = new HijraCalendar(CurrentYearMuslim, which + 1, 1);
                                        AsCalendarMuslim myAsCalendarMuslim_Update = new AsCalendarMuslim(context, newdata);

                                        //update date
                                        Date_Choice_start_general = myAsCalendarMuslim_Update.GetDateGregorian();
                                        // The month length is the actual maximum day of that month
                                        // on the Muslim date object, so the range ends on its last
                                        // day.
                                        int maxDay = myAsCalendarMuslim_Update.GetDateMuslim().getActualMaximum(Calendar.DAY_OF_MONTH);
                                        HijraCalendar newdataEnd = new HijraCalendar(CurrentYearMuslim, which + 1, maxDay);
                                        AsCalendarMuslim myAsCalendarMuslim_UpdateEnd = new AsCalendarMuslim(context, newdataEnd);
                                        Date_Choice_end_general = myAsCalendarMuslim_UpdateEnd.GetDateGregorian();

                                        RefreshDate_Choice(Button_Date_Choice_start_gregorian, Button_Date_Choice_start_muslim, Button_Date_Choice_end_gregorian, Button_Date_Choice_end_muslim);
                                    }
                                });
                        MyTaskDialog.create();
                        MyTaskDialog.show();
                    }
                });

                Button_Date_Choice_end_gregorian.setOnClickListener(new View.OnClickListener() {
                    DatePickerDialog.OnDateSetListener datePickerListenerDateEnd = new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(selectedYear, selectedMonth, selectedDay);
                            Date_Choice_end_general = calendar.getTime();

                            //keep the start date before the end date
                            long DiferenceSegons_End_LDWeek = AsLibGlobal.getDifferenceSegonsByDates(Date_Choice_start_general, Date_Choice_end_general);
                            // If the new end is not after the start, the start moves to end minus
                            // 30 days: an end of May 1 with a start of May 20 gives a start of
                            // April 1.
                            if (DiferenceSegons_End_LDWeek <= 0) {
                                Date_Choice_start_general = AsLibGlobal.getDateAdd(Date_Choice_end_general, "d", -30);
                            }

                            RefreshDate_Choice(Button_Date_Choice_start_gregorian, Button_Date_Choice_start_muslim, Button_Date_Choice_end_gregorian, Button_Date_Choice_end_muslim);
                        }
                    };

                    @Override
                    public void onClick(View v) {

                        Calendar calendar = Calendar.getInstance();
                        // The picker opens on the current end date.
                        calendar.setTime(Date_Choice_end_general);
                        DatePickerDialog myDatePickerDialog = new DatePickerDialog(FrgExport.this, datePickerListenerDateEnd, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        myDatePickerDialog.show();
                    }
                });

                Button_Date_Choice_end_muslim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        AlertDialog.Builder MyTaskDialog = new AlertDialog.Builder(context);
                        MyTaskDialog.setTitle(getString(R.string.lib_choose_month));

                        MyTaskDialog.setItems(context.getResources().getStringArray(R.array.listMonth_muslim),
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Same as the start month picker except that the Muslim
                                        // year comes from the current end date; choosing a month
                                        // here also rewrites both ends of the range.
                                        AsCalendarMuslim myAsCalendarMuslim = new AsCalendarMuslim(context, Date_Choice_end_general);
                                        int CurrentYearMuslim = myAsCalendarMuslim.GetYearMuslim();
                                        HijraCalendar newdata = new HijraCalendar(CurrentYearMuslim, which + 1, 1);
                                        AsCalendarMuslim myAsCalendarMuslim_Update = new AsCalendarMuslim(context, newdata);

                                        //update date
                                        Date_Choice_start_general = myAsCalendarMuslim_Update.GetDateGregorian();
                                        int maxDay = myAsCalendarMuslim_Update.GetDateMuslim().getActualMaximum(Calendar.DAY_OF_MONTH);
                                        HijraCalendar newdataEnd = new HijraCalendar(CurrentYearMuslim, which + 1, maxDay);
                                        AsCalendarMuslim myAsCalendarMuslim_UpdateEnd = new AsCalendarMuslim(context, newdataEnd);
                                        Date_Choice_end_general = myAsCalendarMuslim_UpdateEnd.GetDateGregorian();

                                        RefreshDate_Choice(Button_Date_Choice_start_gregorian, Button_Date_Choice_start_muslim, Button_Date_Choice_end_gregorian, Button_Date_Choice_end_muslim);
                                    }
                                });
                        MyTaskDialog.create();
                        MyTaskDialog.show();
                    }
                });


                ImageView img_close = (ImageView) dialog_Calendar_Choice.findViewById(R.id.dialogprayertimelocation_img_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses without regenerating; any dates already picked stay in the
                        // shared fields.
                        dialog_Calendar_Choice.dismiss();
                    }
                });


                dialog_Calendar_Choice.show();
            }
        } catch (Exception E) {
            // Any exception while building the dialog is only logged.
            System.out.println("ERROR:" + E.getMessage());
        }
    }

    /**
     * Sets both range fields from the helper's first and last Gregorian days of the month that
     * DateCurrent falls in.
     */
    public void InitialDates(Date DateCurrent) {
        AsCalendarMuslim myAsCalendarMuslim = new AsCalendarMuslim(this, DateCurrent);
        Date_Choice_start_general = myAsCalendarMuslim.GetFirstDayMonthGregorian();
        Date_Choice_end_general = myAsCalendarMuslim.GetLastDayMonthGregorian();
    }

    private void RefreshDate_Choice(Button Button_Date_Choice_start_gregorian, Button Button_Date_Choice_start_muslim, Button Button_Date_Choice_end_gregorian, Button Button_Date_Choice_end_muslim) {

        // The helper is built on today's date only to call GetDateMuslimSpecific, which formats
        // whichever date it is given.
        AsCalendarMuslim myAsCalendarMuslim = new AsCalendarMuslim(this, new Date());

        // Gregorian dates are shown as full weekday name, two-digit day, full month name and
        // four-digit year.
        Button_Date_Choice_start_gregorian.setText(AsLibGlobal.getDateFormat(Date_Choice_start_general, "EEEE dd MMMM yyyy"));
        Button_Date_Choice_start_muslim.setText(myAsCalendarMuslim.GetDateMuslimSpecific(Date_Choice_start_general));
        Button_Date_Choice_end_gregorian.setText(AsLibGlobal.getDateFormat(Date_Choice_end_general, "EEEE dd MMMM yyyy"));
        Button_Date_Choice_end_muslim.setText(myAsCalendarMuslim.GetDateMuslimSpecific(Date_Choice_end_general));
    }


}
