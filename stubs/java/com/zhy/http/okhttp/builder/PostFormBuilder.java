// Stand-in for com.zhy:okhttputils (not served by any registry here): OkHttpUtils.post() — a form
// post (application/x-www-form-urlencoded), or multipart/form-data once a file is added. Written
// from ralnozo.framework.http.ApiRequest.Post / PostFile.
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private Map<String, String> params;
    private final List<Object[]> files = new ArrayList<>(); // {name, filename, File}

    /** 表单字段；值为 null 的项不发送 */
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /** 文件部分：字段名 name，文件名 filename（原样写进 Content-Disposition，可为空串） */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    protected Request makeRequest(Request.Builder b) {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) form.add(e.getKey(), e.getValue());
                }
            }
            return b.post(form.build()).build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) multi.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        for (Object[] f : files) {
            File file = (File) f[2];
            // The type is guessed from the File's own name, whereas okhttputils guesses it from
            // the filename argument.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            multi.addFormDataPart((String) f[0], (String) f[1], RequestBody.create(mediaType, file));
        }
        return b.post(multi.build()).build();
    }
}
