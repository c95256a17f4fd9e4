/*
 * Streams an HTTP download into a file, and can resume an earlier partial file when isAppend is
 * set. The constructor empties an existing file unless appending. onResponse checks the status,
 * with 200 meaning the whole file and 206 taking the full size from Content-Range, then checks the
 * expected length. It appends the body in 100 KB chunks, reports progress at most every half
 * second, and finally calls onSuccess. cancel sets a flag that both callbacks check and cancels
 * the Call stored by setCall; cancel(true) also deletes the partial file.
 */
package com.app.model.net;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import android.text.TextUtils;

import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DownloadFileHandler extends HttpResponseHandler {
    private File file;
    private boolean isAppend, isCancel = false, isDelete = false;
    private long fileLength = 0;
    private Call call = null;

    public DownloadFileHandler(String url, String filePath, long fileLength, boolean isAppend) {
        this(url, new File(filePath), fileLength, isAppend);
    }

    public DownloadFileHandler(String url, File file, long fileLength, boolean isAppend) {
        super(false, false, url);
        this.file = file;
        // Without append, an earlier file is replaced by an empty one so the download starts at
        // zero; a failed re-create is only printed, and the write later opens the file regardless.
        if (!isAppend && file.exists()) {
            this.file.delete();
            try {
                this.file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.isAppend = isAppend;
        this.fileLength = fileLength;
    }

    /**
     * The flag is set first, so a read loop that is already running stops at its next chunk; with
     * no Call set yet, only the flag takes effect.
     */
    public void cancel() {
        this.isCancel = true;
        if (this.call != null) {
            this.call.cancel();
        }
    }

    /**
     * cancel(true) marks the partial file for deletion; cancel() or cancel(false) leaves it on
     * disk for a later appended run.
     */
    public void cancel(boolean delete) {
        this.isDelete = delete;
        cancel();
    }

    public File getFile() {
        return file;
    }

    /**
     * This is the current size on disk, not the fileLength given to the constructor; onResponse
     * uses it as the resume offset.
     */
    public long getFileLength() {
        return file.length();
    }

    public String getFilePath() {
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public boolean isAppend() {
        return isAppend;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Any failure deletes the file, including bytes kept from earlier appended runs, unless
        // cancel() was called without delete.
        if (file != null && (!isCancel || isDelete)) {
            //删除文件
            try {
                file.delete();
            } catch (Exception ex) {
                if (MLog.debug) {
                    ex.printStackTrace();
                }
            }
        }
        MLog.i("DownloadFileHandler", "文件下载失败: " + url);
        if (e != null) {
            MLog.i("DownloadFileHandler", "文件下载失败error_reason: " + e.getMessage());
        }
        // After a cancel the superclass failure callback is suppressed, so callers hear nothing
        // more.
        if (!isCancel) {
            super.onFailure(call, e);
        }
        this.setCall(null);

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A cancel that came before the response returns here without any callback.
        if (this.isCancel) {
            return;
        }
        long contentLength = -1;
        // Codes above 299 report through the status-and-body failure overload, with the error body
        // read in full.
        if (response.code() > 299) {
            onFailure(response.code(), response.body().bytes());
            return;
        } else if (response.code() == 200) {
            //服务器不支持分段下载
            contentLength = response.body().contentLength();
        } else if (response.code() == 206) {
            String Content_Range = response.header("Content-Range");
            if (TextUtils.isEmpty(Content_Range)) {
                response.close();
                onFailure(call, new IOException("no Content-Range"));
                return;
            }
            int i = Content_Range.lastIndexOf('/');
            if (i <= -1) {
                response.close();
                onFailure(call, new IOException("Content-Range error:" + Content_Range));
                return;
            }
            // For "bytes 100-199/1000" the total is 1000, the full size and not this part. A "*"
            // total leaves the length unknown (-1), which is rejected below before anything is
            // written.
            try {
                contentLength = Long.parseLong(Content_Range.substring(i + 1).trim());
            } catch (NumberFormatException nfe) {
                contentLength = -1;
            }
        } else {
            // Other codes, such as 204 or 299, end here as failures.
            response.close();
            onFailure(call, new IOException("not support code:" + response.code()));
            return;
        }

        // A positive fileLength is the expected total: 5000 expected against a reported total of
        // 4800 fails before anything is written, and zero or less skips the check.
        if (fileLength > 0 && fileLength != contentLength) {
            response.close();
            onFailure(call, new IOException("length error,fileLength:" + fileLength + ", content-length:" + contentLength));
            return;
        }
        // This also catches a 200 of unknown length, where contentLength() is -1, so the
        // percentage below never divides by zero.
        if (contentLength < 1) {
            response.close();
            onFailure(call, new IOException("content-length error:" + contentLength));
            return;
        }

        FileOutputStream fout = null;
        try {
            // A 200 carries the whole file, so bytes kept from an earlier run are dropped and
            // writing restarts at offset zero.
            if (isAppend && response.code() == 200) {
                file.delete();
            }
            // startSize is the resume offset: with 400 bytes on disk and a 206 with a total of
            // 1000, prsize starts at 400 and the percentage counts the bytes already there.
            long startSize = getFileLength();
            long prsize = startSize;
            long tsize = 0, start = System.currentTimeMillis();
            // Append mode is used in every case; only the delete above makes a full 200 response
            // start fresh.
            fout = new FileOutputStream(this.file, true);
            InputStream inputStream = response.body().byteStream();
            byte[] buff = new byte[1024 * 100];
            int len = -1;
            while ((len = inputStream.read(buff)) != -1) {
                // A cancel during the loop stops writing, and the finally block then deletes the
                // file only after cancel(true).
                if (this.isCancel) {
                    break;
                }
                fout.write(buff, 0, len);
                prsize += len;
                //进度更新
                long s = System.currentTimeMillis() - tsize;
                if (s > 500) {
                    tsize = tsize + s;
                    s = tsize - start;
                    if (s != 0) {
                        onProgress(prsize, contentLength, (int) (prsize * 100 / contentLength), (int) ((prsize - startSize) * 1000 / s));
                    }
                }
            }
        } catch (final Exception ex) {
            if (!this.isCancel) {
                // A read or write error is reported with its message as the body, or as a single
                // zero byte when there is no message.
                final byte[] bytes = ex.getLocalizedMessage() == null ? new byte[1] : ex.getLocalizedMessage().getBytes();
                onFailure(response.code(), bytes);
                ex.printStackTrace();
            }
            return;
        } finally {
            if (isCancel) {
                if (isDelete) {
                    try {
                        file.delete();
                    } catch (Exception ex) {
                        if (MLog.debug) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception ex) {
                    if (MLog.debug) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Also reached after a cancel broke the loop; success is then skipped, but the Call is
        // still cleared.
        if (!this.isCancel) {
            Headers headers = response.headers();
            onSuccess(response.code(), getHeaders(headers), null);
        }
        this.setCall(null);
    }

    @Override
    public void setCall(Call call) {
        this.call = call;
    }
}
