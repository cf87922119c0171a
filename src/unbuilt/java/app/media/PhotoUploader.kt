package app.media

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import app.fensatix.Keep
import com.facebook.HttpMethod
import com.facebook.f0_2
import com.facebook.internal.b1_2
import com.facebook.j0_2
import java.io.File
import java.io.FileNotFoundException
import kotlin.jvm.JvmStatic

/**
 * Provides an implementation for uploading photos to Facebook.
 */
@Keep
object PhotoUploader {
    /**
     * @value "me/photos"
     */
    const val PHOTOS_PATH = "me/photos"

    /**
     * Uploads a bitmap to the "me/photos" graph path and returns the response.
     *
     * @param caption     An optional caption.
     * @param imageBitmap The photo to be uploaded.
     * @param parameters  Optional extra request parameters.
     * @param callback    An optional callback.
     * @return the response of the upload request.
     */
    @JvmStatic
    fun uploadPhoto(
            caption: String?, imageBitmap: Bitmap, parameters: Bundle?, callback: f0_2.b_2?): j0_2 {
        return f0_2.n.P(com.facebook.a_2.l.i(), PHOTOS_PATH, imageBitmap,
                caption, parameters, callback).n()
    }

    /**
     * Uploads the photo referenced by a uri to the "me/photos" graph path and returns the response.
     * Uris that are not matched by the local uri checks are sent as the "url" parameter.
     *
     * @param caption    An optional caption.
     * @param imageUri   A uri pointing to the photo to be uploaded.
     * @param parameters Optional extra request parameters.
     * @param callback   An optional callback.
     * @return the response of the upload request.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun uploadPhotoFromUri(
            caption: String?, imageUri: Uri, parameters: Bundle?, callback: f0_2.b_2?): j0_2 {
        // If either check on the uri passes, the uri itself goes to the request. Otherwise only
        // its string form is sent.
        val getRequestFromUri = b1_2.c0(imageUri) || b1_2.Z(imageUri)
        if (getRequestFromUri) {
            return f0_2.n.Q(
                    com.facebook.a_2.l.i(), PHOTOS_PATH, imageUri,
                    caption, parameters, callback).n()
        } else {
            val payload = Bundle()
            if (parameters != null) {
                // Caller parameters are copied first, so the "url" and "caption" set below replace
                // any keys with the same names.
                payload.putAll(parameters)
            }
            payload.putString("url", imageUri.toString())
            // An empty caption is left out rather than sent as an empty value.
            if (caption != null && !caption.isEmpty()) {
                payload.putString("caption", caption)
            }

            // This path builds the request from the payload alone, with POST given explicitly; the
            // uri is not read locally.
            return f0_2(com.facebook.a_2.l.i(), PHOTOS_PATH, payload,
                    HttpMethod.POST, callback).n()
        }
    }

    /**
     * Uploads a photo file to the "me/photos" graph path and returns the response.
     *
     * @param caption    An optional caption.
     * @param imageFile  The photo file to be uploaded.
     * @param parameters Optional extra request parameters.
     * @param callback   An optional callback.
     * @return the response of the upload request.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun uploadPhotoFile(
            caption: String?, imageFile: File, parameters: Bundle?, callback: f0_2.b_2?): j0_2 {
        // Declared to throw FileNotFoundException, so callers must handle a missing or unreadable
        // file.
        return f0_2.n.R(com.facebook.a_2.l.i(),
                PHOTOS_PATH, imageFile, caption, parameters, callback).n()
    }
}
