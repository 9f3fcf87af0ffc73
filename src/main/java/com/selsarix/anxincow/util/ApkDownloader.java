/*
 * Downloads an APK from a URL into the app's files directory while a horizontal progress dialog
 * shows the megabytes received, then hands the file to the system installer. The constructor does
 * everything: initDialog builds the dialog and a Handler, and startDownload begins the transfer
 * when the URL is non-empty. The HTTP fetch and file write run on BackgroundExecutor. On success,
 * dismissAndInstall posts back through the Handler; on a non-200 status or an I/O error,
 * dismissDialog does, so the dialog is cancelled on the Handler's thread. downloadApk and
 * installApk both build the path from apkFileName, so they use the same file.
 */
package com.selsarix.anxincow.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.tools.BackgroundExecutor;
import com.growingio.android.sdk.agent.VdsAgent;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文件下载工具类
 */
public class ApkDownloader {

    private String downloadUrl;
    private String apkFileName;
    private ProgressDialog progressDialog;
    /**
     * Created in initDialog and bound to the constructing thread's Looper, so the constructor must
     * run on a thread that has one, such as the main thread, for the posted cancel and install to
     * run.
     */
    private Handler handler;
    private Context context;

    /**
     * Creating the object is what starts the download; a null or empty url leaves the dialog built
     * but never shown.
     */
    public ApkDownloader(Context ctx, String url) {
        context = ctx;
        downloadUrl = url;
        initDialog();
        startDownload();
    }

    private void initDialog() {
        handler = new Handler();
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_dialog_style));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes the dialog, so it stays up until dismissDialog
        // or dismissAndInstall cancels it.
        progressDialog.setCancelable(false);
        // Determinate mode, so the bar follows the values passed to setMax and setProgress.
        progressDialog.setIndeterminate(false);
        // The name is fixed, so each download replaces the previous APK, and installApk finds the
        // file again by this same name.
        apkFileName = "示例应用" + ".apk";
    }

    private void startDownload() {
        progressDialog.setMessage("正在下载新版本，请稍后:");
        if (!TextUtils.isEmpty(downloadUrl)) {
            downloadApk(downloadUrl);
        }
    }

    /**
     * 下载apk
     */
    private void downloadApk(final String url) {
        // The field is declared as ProgressDialog and assigned in initDialog, so the check is true
        // and the dialog is shown through VdsAgent.showDialog.
        if (!(progressDialog instanceof ProgressDialog)) {
            progressDialog.show();
        } else {
            VdsAgent.showDialog(progressDialog);
        }
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    // Any status other than 200 ends the task here: the dialog is cancelled and
                    // nothing is written or installed.
                    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        dismissDialog();
                        return;
                    }
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    // Max and progress are whole megabytes by integer division: a 5,242,880-byte
                    // body gives max 5, and after 3,145,728 bytes read the progress is 3; an
                    // unknown length of -1 gives 0.
                    progressDialog.setMax((int) length / 1024 / 1024);
                    is = entity.getContent();
                    if (is != null) {
                        // The app's own folder, which no other app can write to.
                        File file = new File(context.getFilesDir(), apkFileName);
                        // A file left by an earlier download under the same name is removed before
                        // the new stream opens.
                        if (file.exists()) {
                            file.delete();
                        }
                        fileOutputStream = new FileOutputStream(file);
                        // Before Android 7 the installer opens the file itself, so it may read it.
                        file.setReadable(true, false);

                        byte[] buf = new byte[1024];
                        int ch;
                        int progressSum = 0;
                        // Copies in 1 KB chunks; ch is the number of bytes actually read, so only
                        // those bytes are written and added to progressSum.
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            progressSum += ch;
                            // Progress is only pushed when the response gave a positive content
                            // length.
                            if (length > 0) {
                                progressDialog.setProgress(progressSum / 1024 / 1024);
                            }
                        }
                    }
                    // Flushed and closed before the install is posted, so the installer opens the
                    // finished file.
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                    // Also reached when the entity has no content stream; in that case nothing is
                    // written, and installApk opens whatever file already sits at that path.
                    dismissAndInstall();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    dismissDialog();
                } catch (IOException e) {
                    e.printStackTrace();
                    dismissDialog();
                } finally {
                    // Runs on every path, including the early return after a non-200 status.
                    closeQuietly(fileOutputStream);
                    closeQuietly(is);
                }
            }

        });
    }

    private void dismissDialog() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                progressDialog.cancel();
            }
        });
    }

    /**
     * Close errors are only printed, so cleanup in the finally block cannot throw over the result
     * of the try.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissAndInstall() {
        // The cancel and startActivity run on the Handler's thread rather than the worker, and in
        // that order, so the dialog is gone before the installer opens.
        handler.post(new Runnable() {

            @Override
            public void run() {
                progressDialog.cancel();
                installApk();
            }
        });
    }

    /**
     * 安装apk
     */
    void installApk() {
        // ACTION_VIEW with the package-archive MIME type set below asks the system to open the
        // file in its installer.
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        File file = new File(context.getFilesDir(), apkFileName);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 a file uri may not leave the app: the installer reads it through the provider.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // The content uri from the provider can only be read by the installer because of this
            // grant; getUriForFile needs a provider registered under this authority that covers
            // the files directory.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }
}
