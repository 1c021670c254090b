/*
 * Stand-in for Fast Android Networking's request (see AndroidNetworking in stubs/): a multipart
 * POST of files and text parts, sent with OkHttp on a background thread. The progress and the
 * answer are handed to the listeners on the main thread: the body parsed as a JSON object, or an
 * ANError for no connection, a status other than 2xx, or a body that is not a JSON object.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final RequestBody body;
    private UploadProgressListener progressListener;

    private ANRequest(String url, RequestBody body) {
        this.url = url;
        this.body = body;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object answer = send();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer instanceof JSONObject) {
                            listener.onResponse((JSONObject) answer);
                        } else {
                            listener.onError((ANError) answer);
                        }
                    }
                });
            }
        });
    }

    private Object send() {
        Request request = new Request.Builder().url(url).post(new CountingBody()).build();
        int code = 0;
        String text = null;
        try (Response response = CLIENT.newCall(request).execute()) {
            code = response.code();
            text = response.body().string();
            if (!response.isSuccessful()) {
                return new ANError(code, text, "responseFromServerError", null);
            }
            return new JSONObject(text);
        } catch (IOException e) {
            return new ANError(code, text, "connectionError", e);
        } catch (JSONException e) {
            return new ANError(code, text, "parseError", e);
        }
    }

    /** The multipart body, telling the progress listener how much of it has been written. */
    private class CountingBody extends RequestBody {
        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long done = written;
                    final UploadProgressListener listener = progressListener;
                    if (listener != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(done, total);
                            }
                        });
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }

    public static class MultiPartBuilder {
        private final String url;
        private final MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            parts.addFormDataPart(key, file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            parts.addFormDataPart(key, value);
            return this;
        }

        public MultiPartBuilder setTag(Object tag) {
            return this;
        }

        public MultiPartBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, parts.build());
        }
    }
}
