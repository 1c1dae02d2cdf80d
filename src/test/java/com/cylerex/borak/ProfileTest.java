/*
 * Robolectric tests that drive the drawer's Me pages against the stub server and check the results
 * both on screen and in the profile that the server returns for the user's token. mePage opens the
 * page and waits until the content frame holds a MeProfileFragment whose view exists; text() then
 * reads that view. Photo uploads go through recorded activity intents that the test answers with
 * generated JPEGs from ShoutTest.jpeg. Dialogs are read and dismissed with ShoutTest's dialogTexts
 * and confirm, and each test ends by polling until the saved values show up.
 */
package com.cylerex.borak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.profile.me.InterestSelectionActivity;
import com.cylerex.borak.profile.me.MeProfileEditFragment;
import com.cylerex.borak.profile.me.MeProfileFragment;
import com.cylerex.borak.utils.ServerRequestHandler;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Config;

/**
 * My profile jobs against the stub server.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class ProfileTest extends SignedInTestBase {

    /** Opens the drawer's "Me" page. */
    static MeProfileFragment mePage(MainPageActivity activity) throws Exception {
        activity.selectNavigationDrawerItem(FcsKeys.DRAWER_ITEMS.ME);
        // The page swap is not immediate, so this polls for both the type and the view; text()
        // would fail on a fragment that is attached but has no view yet.
        waitFor(() -> ShoutTest.page(activity) instanceof MeProfileFragment && ShoutTest.page(activity).getView() != null);
        return (MeProfileFragment) ShoutTest.page(activity);
    }

    /**
     * Precondition: the page's view exists and the id belongs to a TextView; otherwise the call
     * throws.
     */
    private static String text(MeProfileFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void editedProfileIsSavedAndShownAgain() throws Exception {
        // The returned token is kept so the saved profile can be read straight from the stub
        // server at the end.
        String token = signIn("dan@example.com", "Dan", "M");
        MainPageActivity activity = mainPage();
        mePage(activity);
        shadowOf(activity).clickMenuItem(R.id.action_me_edit);
        waitFor(() -> ShoutTest.page(activity) instanceof MeProfileEditFragment && ShoutTest.page(activity).getView() != null);
        View edit = ShoutTest.page(activity).getView();
        ((EditText) edit.findViewById(R.id.editTextEdit)).setText("D");
        // "D" has fewer than three characters, so the update is refused with the minimum-length
        // dialog; confirm() dismisses it before the real values are typed.
        shadowOf(activity).clickMenuItem(R.id.action_me_update);
        assertTrue(ShoutTest.dialogTexts().contains(activity.getString(R.string.nickname_minimum_3_chracter)));
        ShoutTest.confirm();

        ((EditText) edit.findViewById(R.id.editTextEdit)).setText("Daniel");
        ((EditText) edit.findViewById(R.id.editTextAboutMe)).setText("I like films");
        // Tapping the movie row records an intent for InterestSelectionActivity instead of
        // launching it, so the test builds that activity itself from the recorded intent.
        interestRow(edit, activity.getString(R.string.movie)).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        InterestSelectionActivity selection = Robolectric.buildActivity(InterestSelectionActivity.class, pick).setup().get();
        ListView list = selection.findViewById(R.id.lvInterestSelection);
        // Picks the row at list position 1; the server is expected to hold "2" as interestlist
        // below, so the stored value is not the position itself.
        shadowOf(list).performItemClick(1);
        shadowOf(selection).clickMenuItem(R.id.action_me_update);
        // Confirming on the selection screen must finish it; the main activity is not touched by
        // this click.
        assertTrue(selection.isFinishing());

        // The update on the main activity sends the edited profile.
        shadowOf(activity).clickMenuItem(R.id.action_me_update);
        // runStartedProfileService is called again on each poll, so a service started after the
        // first poll is still run before the page check can pass.
        waitFor(() -> runStartedProfileService() && ShoutTest.page(activity) instanceof MeProfileFragment);
        // The page shows the nickname followed by a comma, so "Daniel," is the sign that the
        // reloaded profile is on screen.
        waitFor(() -> ShoutTest.page(activity).getView() != null
                && text((MeProfileFragment) ShoutTest.page(activity), R.id.tvMeName).equals("Daniel,"));
        // Reads the profile back from the stub server, independently of what the app shows.
        JSONObject saved = new JSONObject(ServerRequestHandler.getUserProfileResponse(token).getJSON());
        assertEquals("I like films", saved.getString("aboutme"));
        assertEquals("2", saved.getString("interestlist"));
        // The hidden interested-in choice keeps the stored value (women, 2).
        assertEquals(2, saved.getInt("interestin"));
    }

    @Test
    public void profileAndCoverPhotosAreUploadedAndServedBack() throws Exception {
        // Grants storage and camera permissions before the picture menu is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        String token = signIn("dan@example.com", "Dan", "M");
        MainPageActivity activity = mainPage();
        MeProfileFragment page = mePage(activity);

        // The cover button opens a menu; calling onContextItemSelected with item 2 makes the page
        // start a picker, whose recorded intent is answered on the next line.
        page.getView().findViewById(R.id.imageButtonCovorPhoto).performClick();
        page.onContextItemSelected(new RoboMenuItem(2));
        // Returns RESULT_OK with the URI of a 1000x400 JPEG, as a picker would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(ShoutTest.jpeg(1000, 400)));
        // Confirms the dialog that follows the pick, which leads to the upload.
        ShoutTest.confirm();
        // photosection1 stays empty until the cover upload has reached the server.
        waitFor(() -> !profile(token).optString("photosection1").isEmpty());
        // served() fetches the picture by its link, so a positive byte count shows that the server
        // stores it and serves it back.
        assertTrue(served(profile(token).getString("photosection1")) > 0);

        // The profile picture takes one step more than the cover: after the pick, the app starts a
        // crop activity.
        page.getView().findViewById(R.id.imageViewProfilePic).performClick();
        page.onContextItemSelected(new RoboMenuItem(2));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(ShoutTest.jpeg(800, 800)));
        // the crop screen writes the square picture where it was asked to
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop intent carries the file URI where the cropped picture has to be written.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // jpeg names its file by width, so the 600-pixel picture is a different file from the
        // 800-pixel pick; REPLACE_EXISTING lets the copy overwrite a file already at the output
        // path.
        Files.copy(new File(ShoutTest.jpeg(600, 600).getPath()).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Answers the crop with the same output URI, as if the crop screen had written it.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        waitFor(() -> !profile(token).optString("photosection").isEmpty());
        assertTrue(served(profile(token).getString("photosection")) > 0);
    }

    /**
     * Any request or parse failure becomes an AssertionError, which is unchecked, so callers need
     * no throws clause and the test fails on such an error.
     */
    private static JSONObject profile(String token) {
        try {
            return new JSONObject(ServerRequestHandler.getUserProfileResponse(token).getJSON());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The size of a picture as the stub server serves it at the app's picture link. */
    private static int served(String picture) throws Exception {
        // try-with-resources closes the stream; an empty response gives 0, which the callers' ">
        // 0" checks reject.
        try (InputStream in = new URL(ServerRequestHandler.getPictureLink(picture)).openStream()) {
            return in.readAllBytes().length;
        }
    }

    /** The edit page's row of an interest category. */
    private static View interestRow(View edit, String title) {
        // Scans only the direct children of the edit layout; a child without a hobbyTitleText view
        // gets null and is skipped, and the first title that matches wins.
        ViewGroup rows = edit.findViewById(R.id.fragmentMeProfileEditLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView header = rows.getChildAt(i).findViewById(R.id.hobbyTitleText);
            if (header != null && header.getText().toString().equals(title)) {
                return rows.getChildAt(i);
            }
        }
        // With no match the test fails and the message names the missing title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void myProfileShowsNameAgeLabelsAndOwnShouts() throws Exception {
        String token = signIn("dan@example.com", "Dan", "M");
        // The shout is posted on the server before the main page opens, so the page loads it from
        // there.
        ServerRequestHandler.addShout("dan's own shout", picture("p.jpg", 100), token);
        MainPageActivity activity = mainPage();
        MeProfileFragment page = mePage(activity);
        waitFor(() -> text(page, R.id.tvMeName).equals("Dan,"));
        // Only a lower bound on the shown age is checked.
        assertTrue(Integer.parseInt(text(page, R.id.tvMeAge)) >= 35);
        // For this user the "not serious" label is shown and the VIP tag is hidden.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tv_not_serious).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.iv_vip_tag).getVisibility());
        // the "not serious" label leads to the subscription plans
        page.getView().findViewById(R.id.tv_not_serious).performClick();
        assertTrue(ShoutTest.dialogTexts().contains(activity.getString(R.string.utils_subscription_title)));
        ShoutTest.confirm();

        ((ViewPager) page.getView().findViewById(R.id.viewPagerMain)).setCurrentItem(1);
        // After the pager moves to its second page, the test polls until the own shout's text is
        // laid out somewhere in the Me page.
        waitFor(() -> ShoutTest.texts(page.getView()).contains("dan's own shout"));
    }
}
