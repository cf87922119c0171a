/*
 * Sends an image in one of three forms, a Bitmap, a Uri or a File, through ImageUploader. Each
 * send method first wraps the title, body, time interval, optional payload and callback into an
 * A2uPayload. It then passes the media, the fixed label "A2U Image" and a fresh upload bundle to
 * the matching ImageUploader method. The three methods differ only in the media type and the
 * uploader call.
 */
package app.bridge2;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.f0_2;

import java.io.File;
import java.io.FileNotFoundException;

import upload.ImageUploader;

public abstract class A2uImageSender {

    public static void sendBitmapImage(String title, String body,
                                       Bitmap media, int timeInterval,
                                       @Nullable String payload,
                                       f0_2.b_2 callback) throws FileNotFoundException {

        // The payload object carries the text fields and the callback through the upload, so the
        // callback is not given to ImageUploader separately.
        A2uPayload a2uPayload = new A2uPayload(title, body, timeInterval, payload, callback);

        ImageUploader.uploadBitmap("A2U Image", media, createUploadBundle(), a2uPayload);
    }



    public static void sendUriImage(String title, String body,
                                    Uri media, int timeInterval,
                                    @Nullable String payload,
                                    f0_2.b_2 callback) throws FileNotFoundException {

        A2uPayload a2uPayload = new A2uPayload(title, body, timeInterval, payload, callback);

        ImageUploader.uploadUri("A2U Image", media, createUploadBundle(), a2uPayload);
    }



    public static void sendFileImage(String title, String body,
                                     File media, int timeInterval,
                                     @Nullable String payload,
                                     f0_2.b_2 callback) throws FileNotFoundException {

        A2uPayload a2uPayload = new A2uPayload(title, body, timeInterval, payload, callback);

        ImageUploader.uploadFile("A2U Image", media, createUploadBundle(), a2uPayload);
    }



    /**
     * Builds a new Bundle on each call, holding one entry with upload_source set to "A2U". Every
     * send method uses it to tag its upload.
     */
    public static Bundle createUploadBundle() {
        Bundle extras = new Bundle();
        extras.putString("upload_source", "A2U");
        return extras;
    }

}
