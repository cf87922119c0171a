/*
 * Static builders that turn a URL, an optional tag and parameters into OkHttp Request objects. The
 * multipart builders start from buildMultipartBody's text fields and then add file parts. The GET
 * builders either append an encoded query string or use the URL as given, and the JSON and form
 * builders POST the parameter map. Every builder goes through newRequestBuilder, so a null tag
 * leaves the request untagged.
 */
package com.calvero.common.okhttp;

import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.UrlUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;
import files.FileUtils;

public class CommonRequest {
    public static final String TAG = "[CommonRequest]";
    /**
     * Content type of the JSON POST body.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Applied to each file part, not to the whole multipart body, whose type comes from setType.
     */
    public static final MediaType FORM_TYPE = MediaType.parse("multipart/form-data; charset=utf-8");

    // 注意：build需要的参数如果为空就报错
    public static MultipartBody.Builder buildMultipartBody(Map<String, Object> params) {
        // With FORM set, the body goes out as multipart/form-data. A null or empty params map
        // yields a builder with no parts yet.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if(params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                // Entries with a null key or value are skipped. Other values go through
                // String.valueOf, so the Integer 3 becomes "3".
                if(key == null || value == null) {
                    continue;
                }
                builder.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
        return builder;
    }

    // parts
    public static Request buildMultipartRequest(@NotNull String url, Object tag,
                                          @Nullable Map<String, Object> params,
                                          @NotNull Map<String, List<File>> fileMap) {
        MultipartBody.Builder builder = buildMultipartBody(params);
        for (Map.Entry<String, List<File>> filesPair : fileMap.entrySet()) {
            String partName = filesPair.getKey();
            List<File> files = filesPair.getValue();
            // 增加null校验
            if(files == null) {continue;}
            // Several files under one key become repeated parts with the same name, each with its
            // own file name.
            for (File file : files) {
                if(file == null) {continue;}
                builder.addFormDataPart(partName, file.getName(),
                        RequestBody.create(FORM_TYPE, file));
            }
        }
        // OkHttp's build throws IllegalStateException when there are no parts, so null params
        // together with an empty or all-null fileMap fail here.
        MultipartBody multipartBody = builder.build();
        return newRequestBuilder(tag)
                .post(multipartBody)
                .url(url)
                .build();
    }

    // for get method params
    public static Request buildGetRequestWithParams(@NotNull String url, Object tag,
                                          @Nullable RequestParams params) {
        // Keys are appended unencoded, while values are cast to String and encoded, so a
        // non-String value throws ClassCastException.
        StringBuilder paramStr = new StringBuilder();
        paramStr.append(url).append("?");
        if(params != null) {
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                paramStr.append(entry.getKey()).append("=").
                        append(UrlUtils.encode((String) entry.getValue()))
                        .append("&");
            }
        }
        // Dropping the last character removes the trailing & or, when there are no params, the
        // lone ?. So base with {k=v} gives base?k=v, and base with no params stays base.
        return newRequestBuilder(tag)
                .get()
                .url(paramStr.substring(0, paramStr.length()-1))
                .build();
    }

    public static Request buildNestedMultipartRequest(@NotNull String url, Object tag,
                                                @Nullable  Map<String, Object> params,
                                                @NotNull Map<String, Map<String, List<File>>> fileMap) {
        MultipartBody.Builder builder = buildMultipartBody(params);
        for (Map.Entry<String, Map<String, List<File>>> level1Entry : fileMap.entrySet()) {
            String level1Key = level1Entry.getKey();
            Map<String, List<File>> level2Map = level1Entry.getValue(); // 完整第2层map
            // Null second-level maps, null file lists and null files are each skipped.
            if(level2Map == null) {continue;}
            for (Map.Entry<String, List<File>> level2Entry : level2Map.entrySet()) {
                String level2Key = level2Entry.getKey();
                List<File> files = level2Entry.getValue();
                if(files == null) {continue;}
                for (File file: files) {
                    if(file == null) {continue;}
                    // The part name is the first-level key. With base name photo, extension jpg
                    // and second-level key front, the file name becomes photo_front.jpg.
                    String extension = FileUtils.getExtension(file.getName());
                    // 文件名为原本文件名字的前缀加上第二层map取得的key,之间用"_"连接,最后加上原始文件名的后缀
                    builder.addFormDataPart(level1Key,
                            FileUtils.getBaseName(file.getName())
                                    + "_" + level2Key + "." + extension,
                            RequestBody.create(FORM_TYPE, file));
                }
            }
        }
        MultipartBody multipartBody = builder.build();
        return newRequestBuilder(tag)
                .post(multipartBody)
                .url(url)
                .build();
    }

    public static Request buildGetRequest(@NotNull String url, Object tag) {
        // Request.Builder defaults to GET, so this sends a plain GET to the URL as given.
        return newRequestBuilder(tag).url(url).build();
    }

    /**
     * post json info.
     * @param path action path
     * @param params params
     * @return request
     */
    public static Request buildJsonPostRequest(@NotNull String path, Object tag, @NotNull RequestParams params) {
        // The whole parameter map becomes a single JSON object string sent as the body.
        String jStr = JsonUtils.mapToJsonObject(params.getParams()).toString();
        RequestBody body = RequestBody.create(JSON_TYPE, jStr);
        return newRequestBuilder(tag)
                .post(body)
                .url(path)
                .build();
    }

    public static Request buildFormPostRequest(@NotNull String path, Object tag, @NotNull RequestParams params) {
        FormBody.Builder builder = new FormBody.Builder();
        // Unlike the multipart builder, this does not skip null values: String.valueOf turns them
        // into the text null.
        for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
            builder.add(param.getKey(), String.valueOf(param.getValue()));
        }
        FormBody formBody = builder.build();

        return newRequestBuilder(tag).url(path).post(formBody).build();
    }

    public static Request.Builder newRequestBuilder(Object tag) {
        Request.Builder builder = new Request.Builder();
        // A null tag is never passed to the builder.
        if(tag != null) {
            builder.tag(tag);
        }
        return builder;
    }
}
