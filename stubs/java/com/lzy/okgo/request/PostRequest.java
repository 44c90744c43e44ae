// Stand-in for OkGo's PostRequest (com.lzy.okgo.request): a POST of a form, or of a multipart
// form once a file param is added.
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private final LinkedHashMap<String, File> files = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest params(String key, File file) {
        // In this stub a second file under the same key replaces the first, while OkGo keeps a
        // list of files for each key and sends them all.
        files.put(key, file);
        return this;
    }

    @Override
    protected Request.Builder newRequest() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                String name = file.getValue().getName();
                String type = URLConnection.guessContentTypeFromName(name);
                multipart.addFormDataPart(file.getKey(), name,
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file.getValue()));
            }
            body = multipart.build();
        }
        return new Request.Builder().url(url).post(body);
    }
}
