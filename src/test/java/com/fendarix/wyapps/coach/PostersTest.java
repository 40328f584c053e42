/*
 * Checks the pictures the coach screens produce, with native graphics so bitmaps hold real pixels.
 * Those pixels can be compared by colour or decoded as a QR code. Tests walk from the home screen
 * through popup menus and started activities, and feed each child's result back to its parent by
 * hand with receiveResult. Two providers registered under MediaStore.AUTHORITY answer the gallery
 * pick and the screenshot query, pointing at files the tests write themselves. Saved output is
 * counted by the .jpg suffix in ImageSaver.getSaveDir.
 */
package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendarix.wyapps.coach.ui.BuildErCodeActivity;
import com.fendarix.wyapps.coach.ui.CreatePosterActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.PersonalInfoBuildCaptureActivity;
import com.fendarix.wyapps.coach.ui.PosterActivity;
import com.fendarix.wyapps.coach.ui.StudentActivity;
import com.fendarix.wyapps.coach.ui.StudentInfoActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ImageSaver;

/** Posters made from a template with the coach's details and saved as a picture; a student's QR card. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostersTest extends CoachTestBase {

    @Test
    public void aPosterIsMadeFromATemplateAndSaved() {
        // The record with id e1 in store "0024" gets a Normal status and a weChatQRCode path. The
        // capture screen later shows the picture from that path, whose top-left pixel the wait
        // expects to be 0xFF3399FF.
        record("0024", "id", "e1").fluentPut("status", "Normal").put("weChatQRCode", "/upload/face/u1.png");
        MainActivity main = login();
        main.findViewById(R.id.main_poster).performClick();
        PosterActivity posters = follow(main, PosterActivity.class);
        // menu → 上传二维码: the next screen finds the coach (by his account) and shows his QR code
        waitFor("the coach's record", () -> {
            posters.findViewById(R.id.poster_more).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.size).isClickable();
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.size).performClick();
        // Peeking leaves the intent queued so follow can still start it, and it is kept as the
        // request to answer once the capture screen is done.
        Intent upload = shadowOf(posters).peekNextStartedActivity();
        PersonalInfoBuildCaptureActivity capture = follow(posters, PersonalInfoBuildCaptureActivity.class);
        ImageView qr = capture.findViewById(R.id.capture_image);
        waitFor("his QR code (the server's picture)", () -> qr.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) qr.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF3399FF);
        // he picks a new one from the gallery: uploaded, it is shown from the server
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Registered before the pick, so the media URI returned below is resolved through
        // Gallery's query.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        capture.findViewById(R.id.choice_we_chart).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivity();
        // The result carries a media URI. The screen queries it, gets the path of Gallery's red
        // picture and uploads that file.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // A red channel above 200 at the top-left tells the uploaded red picture from the earlier
        // blue one.
        waitFor("the new QR code", () -> qr.getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) qr.getDrawable()).getBitmap().getPixel(0, 0)) > 200);
        // back on the poster screen, a poster made in the same visit carries the new QR code
        capture.findViewById(R.id.personal_info_top_text).performClick();
        // Hands the capture screen's result to the poster screen, as the system would once the
        // capture screen finishes.
        shadowOf(posters).receiveResult(upload, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        posters.findViewById(R.id.poster_one).performClick();
        CreatePosterActivity poster = follow(posters, CreatePosterActivity.class);
        ImageView code = poster.findViewById(R.id.zhaosheng_pic);
        // (the layout's placeholder is grey, the server's pictures coloured: blue the old one, red the uploaded)
        waitFor("the poster's QR code", () -> Color.red(centre(code)) != Color.blue(centre(code)));
        // This passes only for a centre with strong red and little blue, the colour of Gallery's
        // pictures.
        assertTrue("the old QR code", Color.red(centre(code)) > 200 && Color.blue(centre(code)) < 100);
        // Runs pending main-thread work so the template texts are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("招生就是这么简单", ((TextView) poster.findViewById(R.id.poster_toptext)).getText().toString());
        // the template carries the coach's name, school and phone
        String shown = texts(poster.findViewById(R.id.create_layout));
        assertTrue(shown, shown.contains("张三") && shown.contains(SCHOOL) && shown.contains("13800000001"));

        poster.findViewById(R.id.more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(R.id.save).performClick();
        // Idles the main looper after the save is tapped and before the folder is listed.
        shadowOf(Looper.getMainLooper()).idle();
        // (the folder also holds the app's own log and cache folders, made by background threads)
        File[] saved = ImageSaver.getSaveDir().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertNotNull(saved);
        // Exactly one .jpg with some bytes in it, the poster just saved.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void aStudentsQrCodeCarriesTheStudentAndTheLogo() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.main_student).performClick();
        StudentActivity students = follow(main, StudentActivity.class);
        ListView list = listWith(students, "李明");
        list.performItemClick(null, 1, 0);
        StudentInfoActivity info = follow(students, StudentInfoActivity.class);
        waitFor("student info", () -> texts(info.getWindow().getDecorView()).contains("李明"));
        info.findViewById(R.id.more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.er_code).performClick();
        BuildErCodeActivity card = follow(info, BuildErCodeActivity.class);

        // The card's bitmap is copied out as ARGB ints for ZXing to binarise and decode. decode
        // throws if it finds no QR code, which fails the test.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.capture_image)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))));
        String payload = read.getText();
        // The payload must hold the student's name and the studentId extra the card was started
        // with.
        assertTrue(payload, payload.contains("李明") && payload.contains(card.getIntent().getStringExtra("studentId")));
    }

    /** A screenshot taken on the home screen is offered for sharing in a bar. */
    @Test
    public void aScreenshotOnTheHomeScreenIsOfferedForSharing() throws IOException {
        MainActivity main = login();
        // MANAGE_EXTERNAL_STORAGE is granted before the file is written to shared storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File shot = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/Screenshot_1.png");
        shot.getParentFile().mkdirs();
        // A plain 200 by 300 picture, the same width and height that Screenshots reports for it.
        Bitmap white = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // path is set before registration so that every query made through the provider returns
        // this file.
        Screenshots.path = shot.getPath();
        Robolectric.setupContentProvider(Screenshots.class, MediaStore.AUTHORITY);
        // the phone adds the screenshot to its media store, which tells the observers
        main.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Idling delivers the change to the observers and runs what they post, after which the
        // latest popup should be the share bar.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no share bar", bar);
        assertTrue(texts(bar.getContentView()), texts(bar.getContentView()).contains("截屏成功"));
    }

    /** The phone's media store from Android 11 on, holding one fresh screenshot: like the platform's, it refuses a LIMIT in the sort order. */
    public static class Screenshots extends QueryOnlyProvider {
        /**
         * Static because Robolectric creates the provider itself from the class, so the test can
         * only hand it values this way.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An order string containing "limit" in any letter case throws, so a query that puts
            // its row limit in the sort order fails here.
            if (order != null && order.toLowerCase().contains("limit")) {
                throw new IllegalArgumentException("Invalid token limit");
            }
            // Always one row, with every requested column filled. DATA gets the path, DATE_TAKEN
            // the current time, WIDTH 200, and every other column 300. For example, {DATA, WIDTH,
            // HEIGHT} gives {path, 200, 300}.
            MatrixCursor rows = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = MediaStore.Images.ImageColumns.DATA.equals(projection[i]) ? path
                        : MediaStore.Images.ImageColumns.DATE_TAKEN.equals(projection[i]) ? System.currentTimeMillis()
                        : MediaStore.Images.ImageColumns.WIDTH.equals(projection[i]) ? 200 : 300;
            }
            rows.addRow(row);
            return rows;
        }
    }

    /** The phone's gallery: each picture is a red square saved in a file. */
    public static class Gallery extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                // A new temporary file on every query, holding a 64 by 64 red PNG.
                File file = File.createTempFile("picked", ".png");
                Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                red.eraseColor(Color.RED);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    red.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                MatrixCursor pictures = new MatrixCursor(projection);
                // The row has one value, so the projection must name exactly one column;
                // MatrixCursor rejects a row of a different length.
                pictures.addRow(new Object[] {file.getPath()});
                return pictures;
            } catch (IOException e) {
                // A failure to write the picture ends the test as an AssertionError.
                throw new AssertionError(e);
            }
        }
    }

    /** The colour at the middle of the picture an image view shows. */
    private static int centre(ImageView view) {
        // The view must hold a BitmapDrawable, or the cast throws.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Integer halves give the middle pixel, for example (32, 32) for a 64 by 64 picture.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** The shown list that holds the text, or null (a list lays out no rows off-screen). */
    private static ListView listWith(Activity a, String text) {
        // Waits until a search finds the text, then searches once more to return that list.
        waitFor(text, () -> find(a.getWindow().getDecorView(), text) != null);
        return find(a.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first through the views. A shown ListView with an adapter is checked by
     * asking the adapter to build each row, so rows off the screen are found too, and the search
     * does not descend into the list. Groups that are not visible are skipped with all their
     * children.
     */
    private static ListView find(View v, String text) {
        if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null) {
            ListView l = (ListView) v;
            for (int i = 0; i < l.getAdapter().getCount(); i++) {
                if (texts(l.getAdapter().getView(i, null, l)).contains(text)) {
                    return l;
                }
            }
        } else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i), text);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
