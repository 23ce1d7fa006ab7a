package com.ralsarex.mobile72.studywithme.activity;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import server.Host;
import server.Store;

/** A class's QR code, scanned from a picked picture on a scan screen. */
final class ClassCode {

    private ClassCode() {
    }

    /** Scans the class code: the scan screen's button, then the picture of the code. */
    static void scan(Host host, Store store, long classId) throws Exception {
        host.click("scan");
        assertEquals(QRCodeCaptureActivity.class, host.top().getClass());
        host.click("qrcode_capture_pick");
        host.pick(picture(store, classId));
    }

    /**
     * A picture of the class's QR code: the class as RegisterInfo reads it, from the store (the
     * text of the server's class code).
     */
    static File picture(Store store, long classId) throws Exception {
        JSONObject clazz = store.find("classes", classId);
        JSONObject school = store.find("schools", clazz.optLong("schoolId"));
        String text = new JSONObject().put("classId", classId).put("gradeId", clazz.optLong("gradeId"))
                .put("className", clazz.optString("name")).put("gradeName", clazz.optString("gradeName"))
                .put("schoolName", school.optString("name")).put("districtName", school.optString("districtName"))
                .put("cityName", school.optString("cityName")).put("provinceName", school.optString("provinceName"))
                .toString();
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("class" + classId, ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }
}
