/*
 * Robolectric tests that open four drawer items in MainActivity and check what each one shows or
 * sends. About and Food halal/haram each replace the fragment in the app bar frame, and the tests
 * read its views directly; both then ask a question through the options menu, which must open the
 * support form and launch FrgSupportSend carrying the screen's own support type. Share and
 * Facebook only fire intents, and the tests inspect them through KnowledgeTest.Next().
 */
package com.valretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.valretec.Fragment.Community.FrgAbout;
import com.valretec.Fragment.FoodHalalHaram.FrgFoodHalalHaram;
import com.valretec.Fragment.Support.FrgSupport;
import com.valretec.Fragment.Support.FrgSupportSend;
import com.valretec.Fragment.Support.Lib.Support;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's About, Food halal/haram, Share and Facebook items. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Runs after every test so that dialogs opened by one test are closed before the next one
     * starts.
     */
    @After
    public void CloseAppDialogs() {
        AppStartTest.CloseDialogs();
    }

    private static Fragment Current(MainActivity main) {
        // The fragment currently shown in the app bar's content frame, which every drawer or menu
        // action here replaces.
        return main.getSupportFragmentManager().findFragmentById(R.id.appbar_content_frame);
    }

    private static String Text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a drawer item and returns the intent it sent. */
    private static Intent Drawer(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction returns false when the menu holds no item with that id, so a
        // wrong id fails right here.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
        // Running the main looper lets the fragment transaction or the activity start take effect
        // before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return KnowledgeTest.Next();
    }

    /** Picks the screen's question item, then sends a message from the support form it opens. */
    private static Support.TypeSupport AskQuestion(MainActivity main, int questionItem) {
        // The question item lives in the options menu of the screen that is currently shown, so
        // the result depends on which fragment is on screen.
        assertTrue(shadowOf(main).getOptionsMenu().performIdentifierAction(questionItem, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Current(main) instanceof FrgSupport);
        View root = Current(main).getView();
        ((EditText) root.findViewById(R.id.frg_support_email_ed)).setText("user@example.org");
        ((EditText) root.findViewById(R.id.frg_support_message_ed)).setText("A question");
        // With both fields filled in, the send button must start FrgSupportSend, whose component
        // is checked on the next line.
        root.findViewById(R.id.frg_support_send_btn).performClick();
        Intent send = KnowledgeTest.Next();
        assertEquals(FrgSupportSend.class.getName(), send.getComponent().getClassName());
        // The Support object travels as a serializable extra named "Support", and its type tells
        // which screen the question came from.
        return ((Support) send.getSerializableExtra("Support")).getTypeSupport();
    }

    @Test
    public void AboutShowsNameAndVersionAndAsksWithItsType() throws Exception {
        MainActivity main = KnowledgeTest.Start();
        Drawer(main, R.id.menu_main_about);
        assertTrue(Current(main) instanceof FrgAbout);
        assertEquals(main.getString(R.string.lib_menu_about), main.getSupportActionBar().getTitle().toString());
        View root = Current(main).getView();
        assertEquals(main.getString(R.string.app_name), Text(root, R.id.frg_about_name_txt));
        // The version line is the localized label, a space, and the app's version name.
        assertEquals(main.getString(R.string.lib_version) + " 15.1", Text(root, R.id.frg_about_version_txt));
        assertEquals(main.getString(R.string.UrlWebsite), Text(root, R.id.frg_about_website_txt));
        assertEquals(main.getString(R.string.App_email), Text(root, R.id.frg_about_email_txt));
        assertEquals(Support.TypeSupport.FRM_ABOUT, AskQuestion(main, R.id.menu_about_question));
    }

    @Test
    public void FoodListsAdditivesWithStatusAndAsksWithItsType() throws Exception {
        MainActivity main = KnowledgeTest.Start();
        Drawer(main, R.id.menu_main_foodhalal);
        assertTrue(Current(main) instanceof FrgFoodHalalHaram);
        AdapterView<?> list = Current(main).getView().findViewById(R.id.frg_foodhalalharam_lst);
        // The adapter holds exactly nine additives; adding or removing one breaks this count.
        assertEquals(9, list.getAdapter().getCount());
        String[][] expected = {{"E100 - Curcumin", "lib_additive_halal", "icon_additive_halal"},
                {"E120 - Cochineal, carmine", "lib_additive_haram", "icon_additive_haram"},
                {"E322 - Lecithin", "lib_additive_doubtful", "icon_additive_doubtful"}};
        // Rows 0, 1 and 3 cover the halal, haram and doubtful statuses, each paired with the line
        // of expected values at the same index.
        int[] rows = {0, 1, 3};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(rows[i], null, list);
            assertEquals(expected[i][0], Text(row, R.id.format_item_lstadditive_title));
            // The status text and icon are looked up by resource name, so the expected values
            // follow the same names the adapter uses.
            int stringId = main.getResources().getIdentifier(expected[i][1], "string", main.getPackageName());
            assertEquals(main.getString(stringId), Text(row, R.id.format_item_lstadditive_textInfo));
            ImageView type = row.findViewById(R.id.format_item_lstadditive_imgtype);
            // getCreatedFromResId shows which drawable resource the row's image was built from.
            assertEquals(main.getResources().getIdentifier(expected[i][2], "drawable", main.getPackageName()),
                    shadowOf(type.getDrawable()).getCreatedFromResId());
        }
        assertEquals(Support.TypeSupport.FRM_FOODHALAL, AskQuestion(main, R.id.menu_foodhalal_question));
    }

    @Test
    public void ShareSendsTheAppWithThePinnedSubject() throws Exception {
        MainActivity main = KnowledgeTest.Start();
        Intent chooser = Drawer(main, R.id.menu_main_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The expected subject is read by a numeric resource id, and both the chooser title and
        // the subject of the inner intent must equal it.
        String pinned = main.getString(2131689528);
        assertEquals(pinned, chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(pinned, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text only has to contain the store link, so any wording around it is allowed.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(main.getString(R.string.UrlGooglePlay)));
    }

    @Test
    public void FacebookOpensItsUrl() throws Exception {
        MainActivity main = KnowledgeTest.Start();
        Intent view = Drawer(main, R.id.menu_main_facebook);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent's data must be the page link from resources exactly as stored.
        assertEquals(main.getString(R.string.UrlFacebook), view.getDataString());
    }
}
