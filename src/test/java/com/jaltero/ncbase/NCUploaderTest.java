package com.jaltero.ncbase;

import android.net.Uri;

import com.jaltero.ErpTestSupport;
import com.jaltero.erpstub.ErpStubServer;
import com.jaltero.ncbase.network.NetworkRetrofitKt;
import com.jaltero.ncbase.service.NCUploader;
import com.jaltero.ncbase.service.model.NCUploadTask;
import com.jaltero.ncbase.service.model.NCUploaderStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * NCUploader's flow as the avatar and attachment screens use it: a token and name from
 * GET /api/image, then the file posted to Qiniu (played by the stand-in), one task after another.
 */
@RunWith(RobolectricTestRunner.class)
public class NCUploaderTest extends ErpTestSupport {

    @After
    public void restoreQiniu() {
        NetworkRetrofitKt.setQiniuUploadUrl(NetworkRetrofitKt.qiniu_upfile);
    }

    private File file(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void uploadsQueuedFilesOneAfterAnother() throws Exception {
        logInSampleUser();
        server.setBody("GET /api/image", new Scanner(getClass().getResourceAsStream("/data/shared/image-token.json"), "UTF-8").useDelimiter("\\A").next());
        // The stand-in plays Qiniu's upload host too, which knows no ERP session.
        server.setSessionRequired(false).setBody("POST /", "{\"key\":\"upload/2026/avatar.png\"}");
        NetworkRetrofitKt.setQiniuUploadUrl(server.url());

        NCUploader uploader = new NCUploader(RuntimeEnvironment.getApplication());
        NCUploadTask[] photo = new NCUploadTask[1];
        NCUploadTask[] empty = new NCUploadTask[1];
        uploader.addTask(Uri.fromFile(file("avatar.png", "PNG-BYTES")), null).subscribe(t -> photo[0] = t);
        // Added while the first runs: waits in the queue.
        uploader.addTask(Uri.fromFile(file("empty.png", "")), null).subscribe(t -> empty[0] = t);
        assertEquals(NCUploaderStatus.PREPARE, empty[0].getStatus());

        waitFor(() -> empty[0].getStatus() == NCUploaderStatus.FAILED);
        assertEquals(NCUploaderStatus.SUCCESS, photo[0].getStatus());
        assertEquals("upload/2026/avatar.png", photo[0].getKey());
        assertEquals("空文件无法上传", empty[0].getErrMessage());

        ErpStubServer.Received post = server.last("POST /");
        assertTrue(post.body, post.body.contains("qiniu-token-1"));
        assertTrue(post.body.contains("upload/2026/avatar.png"));
        assertTrue(post.body.contains("PNG-BYTES"));
        // The empty file never reached the network.
        long tokens = server.requests().stream().filter(r -> r.path.equals("/api/image")).count();
        assertEquals(1, tokens);
    }
}
