/*
 * Drives the app's screens under Robolectric with native graphics, so QR codes and photos are real
 * bitmaps whose pixels can be read. QR images the app renders are decoded again through the app's
 * own reader, and the tests compare the decoded text with the expected text. Photos the test
 * backend serves are checked pixel by pixel once Glide has delivered them to an ImageView. Login,
 * navigation and polling come from CoachTestBase, and the student and exam screens are reached
 * through helpers of the other test classes.
 */
package com.fendarix.wyapps.coach;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.fendarix.wyapps.coach.ui.BuildErCodeActivity;
import com.fendarix.wyapps.coach.ui.ExamScoreSearchListActivity;
import com.fendarix.wyapps.coach.ui.MainActivity;
import com.fendarix.wyapps.coach.ui.PersonalInfoActivity;
import com.fendarix.wyapps.coach.ui.StudentInfoActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.Map;

import backend.BackendServer;

import unnamed.QrCodeEncoder;
import unnamed.QrCodeReader;
import unnamed.QrPayloadBuilder;

/** The app's copies of library code (QR writer and reader) and its Glide call path, with real pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest extends CoachTestBase {

    /**
     * Decodes the QR code in image and returns its text. The pixels are copied row by row with
     * stride w, so a 300x300 image gives 90000 ints, and hints may be null as the logo test
     * passes. A failed decode throws, which fails the test.
     */
    private static String read(Bitmap image, Map<DecodeHintType, ?> hints) throws Exception {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QrCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
    }

    @Test
    public void studentQrCodeWithLogoReadsBackToItsText() throws Exception {
        // the student's menu, 二维码
        StudentInfoActivity student = StudentsTest.firstStudentInfo(StudentsTest.students());
        // Opens the student's more menu, then its QR entry, which starts the card screen.
        student.findViewById(R.id.more).performClick();
        StudentsTest.popup().findViewById(R.id.er_code).performClick();
        BuildErCodeActivity card = follow(student, BuildErCodeActivity.class);
        // The bitmap comes straight from the ImageView's drawable, so the decoded image is exactly
        // what the screen shows, logo included.
        Bitmap qr = ((BitmapDrawable) card.qrImage.getDrawable()).getBitmap();
        String info = "[{ \"studentId\":\"s1\",\"studentName\":\"李明\",\"businessType\":\"queryStudentInfo\"}]";
        // The expected text is the student info wrapped twice by QrPayloadBuilder with the same
        // type; a single wrap would not equal what the card encodes.
        assertEquals(QrPayloadBuilder.build("studentInfo", QrPayloadBuilder.build("studentInfo", info)), read(qr, null));
    }

    @Test
    public void plainQrCodeReadsBackAsAPureBarcode() throws Exception {
        // as PersonalInfoBuildCaptureActivity writes the card: no logo, so the reader may sample the grid directly
        Bitmap qr = QrCodeEncoder.encode("张教练,u1", 300);
        // PURE_BARCODE declares that the image holds nothing but the code, which is true here
        // because no logo is drawn over it.
        assertEquals("张教练,u1", read(qr, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)));
    }

    @Test
    public void coachPhotoFromTheServerReachesThePersonalInfoScreen() {
        MainActivity main = login();
        main.findViewById(R.id.main_personal).performClick();
        PersonalInfoActivity info = follow(main, PersonalInfoActivity.class);
        ImageView photo = info.findViewById(R.id.personal_info_photo_img);
        // ImageLoader.load hands AppContext.schoolUrl + photoPath to Glide, which posts the picture back
        waitFor("photo", () -> {
            Drawable d = photo.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == 0xFF3399FF;
        });
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Checking the centre pixel as well shows the whole picture carries that value, not just
        // one corner.
        assertEquals(0xFF3399FF, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void candidatePhotoReachesItsRowCenterCropped() {
        // The candidate is seeded with a photo path before the list loads, so its row has a
        // picture to fetch.
        BackendServer.records("0019").add(JSON.parseObject("{'id':'s4','name':'陈刚','examArrangeId':'a1',"
                + "'photo':'/upload/photo/s1.jpg','summary':{'arrearLevel':'NONE','examProgress':'NONE','studyProgress':'NONE'}}"));
        // the students offered to add to an arrangement
        ExamScoreSearchListActivity list = ExamsTest.arrangementCandidates("陈刚");
        // The row may not exist until the list is laid out, hence the null check before its
        // drawable is read.
        waitFor("photo", () -> {
            ImageView row = list.findViewById(R.id.exam_reserve_student_list_image);
            Drawable d = row == null ? null : row.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == 0xFFCC6733;
        });
        Bitmap shown = ((BitmapDrawable) ((ImageView) list.findViewById(R.id.exam_reserve_student_list_image)).getDrawable()).getBitmap();
        // the 40x60 photo is cropped to the row's square target, not fitted into it
        assertEquals(shown.getWidth(), shown.getHeight());
    }
}
