package com.selsarix.stub;

import com.google.gson.JsonObject;

/** Endpoints of the file server that pictures, video thumbnails and videos are posted to. */
public class MediaArea implements Area {
    @Override
    public void register(StubServer server) {
        // multipart field "file"; the stored file is served back from the returned http url
        server.route("/v1/fileServer/upload", r -> {
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) {
                return Reply.error(1, "请选择要上传的文件");
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", server.storeFile(file, r.param("file.filename")));
            return Reply.ok("上传成功", data);
        });
    }
}
