/*
 * Downloads one URL to a local file and reports its state through status, using the codes listed
 * on that field. download first tries a complete cached file, then hands the task to
 * DownloadManager, which calls start when a slot is free. start treats a non-http URL as a ready
 * local file, and otherwise gives a DownloadFileHandler to HTTPCaller; the handler's callbacks
 * record progress, check the finished file's MD5, retry or give up, remove the task from the
 * manager and notify listeners. Listeners are the EventBus default bus and one optional, softly
 * held callback. The remaining methods format speed and remaining time for display.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import app.executor.ExecutorFacade;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.RequestDataCallback;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.RSAUtil;
import com.app.util.Util;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class DownloadTask
extends Form
{

  public String url;
  public String localPath;
  public String tag;
  public DownloadFileHandler handler;
  public int status; // 0=normal,1=starting,2=ok,3=fail,4=down,5=cancel
  public boolean resumable;
  public long fileSize;
  public long startOffset;
  public float speed; // B/s
  public int progressPercent;
  /**
   * Held softly, so the garbage collector may clear the callback when nothing else references it;
   * notifyListeners then skips it.
   */
  public SoftReference<RequestDataCallback<DownloadTask>> callbackRef;
  public String scene;
  public boolean installOnFinish = false;
  public String expectedMd5;
  public String logTag = "down";
  /**
   * Counts MD5 mismatches after finished downloads; onSuccess compares it with maxRetries.
   */
  public int retries;
  public int maxRetries = 3;
  public DecimalFormat speedFormat = new DecimalFormat("#.##");


  public final void notifyListeners()
  {
    EventBus.getDefault().post(this);
    if (callbackRef != null)
    {
      RequestDataCallback<DownloadTask> callback = callbackRef.get();
      if (callback != null)
      {
        callback.dataCallback(this);
      }
    }
  }


  public boolean isNormal()
  {
    return (status == 0);
  }


  public boolean isStarted()
  {
    return (status == 1);
  }


  public boolean isSuccess()
  {
    return (status == 2);
  }


  public boolean isFailed()
  {
    return (status == 3);
  }


  public boolean isDownloading()
  {
    return (status == 4);
  }


  public DownloadTask setUrl(String url)
  {
    this.url = url;
    return this;
  }


  public String getUrl()
  {
    return url;
  }


  public String getLocalPath()
  {
    return localPath;
  }


  public DownloadTask setExpectedMd5(String v)
  {
    this.expectedMd5 = v;
    return this;
  }


  public final boolean isFileComplete(String path)
  {
    File file = new File(path);
    // A fileSize of 0 accepts any existing file; otherwise the length must match exactly, so a
    // 999-byte file fails when fileSize is 1000.
    return (file.exists()) && ((fileSize == 0L) || (fileSize == file.length()));
  }


  public final boolean tryUseCache()
  {
    // An empty localPath is filled with the cache path for url, which start later passes to the
    // handler as the target.
    if (TextUtils.isEmpty(localPath))
    {
      localPath = FileUtil.getCacheFilePath(url);
    }
    boolean ok = isFileComplete(localPath) && checkMd5();
    if (ok)
    {
      status = 2;
      notifyListeners();

      MLog.i(logTag,
             "already in cache:" + url);
    }
    return ok;
  }


  public final boolean checkMd5()
  {
    // No expected hash lets any file pass; a read error or a mismatch fails.
    if (TextUtils.isEmpty(expectedMd5))
    {
      return true;
    }

    try
    {
      String localMd5 = RSAUtil.getMd5ByFile(new File(localPath));
      if (TextUtils.equals(localMd5,
                           expectedMd5))
      {
        return true;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return false;
  }


  public void start()
  {
    // Only status 1 blocks a restart; tasks in any other state, including failed or cancelled
    // ones, start again.
    if (isStarted() || TextUtils.isEmpty(url))
    {
      MLog.w(logTag,
             "already started:" + url);
      return;
    }

    status = 1;
    MLog.i(logTag,
           "start down:" + url);

    // 非 http 地址按本地文件处理
    if (!url.startsWith("http"))
    {
      // A non-http URL is taken as a path already on disk: the task leaves the manager and
      // succeeds at once.
      DownloadManager.getInstance().removeTask(this,
                                               false);

      localPath = url;
      status = 2;
      notifyListeners();
    }
    else
    {
      handler = new DownloadFileHandler(url,
                                        localPath,
                                        fileSize,
                                        resumable)
      {

        @Override
        public void onSuccess(int statusCode,
                              Header[] responseHeaders,
                              byte[] response)
        {
          if (checkMd5())
          {
            String md5 = "";
            try
            {
              md5 = RSAUtil.getMd5ByFile(new File(DownloadTask.this.localPath));
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            MLog.i(logTag,
                   "down success md5:" + md5);

            // status must be non-normal before removeTask runs, so that the manager gives back
            // this task's running slot.
            status = 2;
            // Both branches remove the task and notify; installOnFinish only adds opening the file
            // as an APK first.
            if (isInstallOnFinish())
            {
              Util.openAPK(RuntimeData.getInstance().getContext(),
                           DownloadTask.this.localPath);
              DownloadManager.getInstance().removeTask(DownloadTask.this,
                                                       false);

              notifyListeners();
            }
            else
            {
              DownloadManager.getInstance().removeTask(DownloadTask.this,
                                                       false);

              notifyListeners();
            }

          }
          else
          {
            // With maxRetries 3, mismatches 1 to 3 restart the download and the fourth marks it
            // failed, so at most four attempts run; the task stays in the manager while retrying.
            retries++;
            if (retries <= maxRetries)
            {
              MLog.i(logTag,
                     "down fail,retry:" + retries + "," + url);

              // 重试时不再断点续传
              DownloadTask.this.resumable = false;
              // The restart runs on the background pool rather than inside this callback.
              ExecutorFacade.getInstance().getBackPool().execute(new Runnable()
              {

                @Override
                public void run()
                {
                  DownloadTask.this.start();
                }
              });
            }
            else
            {
              DownloadManager.getInstance().removeTask(DownloadTask.this,
                                                       false);
              status = 3;
              MLog.i(logTag,
                     "down fail,retry max:" + maxRetries + "," + url);
              notifyListeners();
            }
          }
        }


        @Override
        public void onFailure(int statusCode,
                              byte[] errorResponse)
        {
          super.onFailure(statusCode,
                          errorResponse);
          MLog.i(logTag,
                 "down fail:" + url);

          DownloadManager.getInstance().removeTask(DownloadTask.this,
                                                   false);

          status = 3;
          notifyListeners();
        }


        @Override
        public void onProgress(long startOffset,
                               long fileSize,
                               float percent,
                               float speed)
        {
          if (MLog.debug)
          {
            MLog.i(logTag,
                   "progress:" + percent + ",speed:" + speed);
          }

          status = 4;
          // The percentage is truncated, e.g. 42.7 becomes 42.
          progressPercent = (int) percent;
          DownloadTask.this.speed = speed;
          DownloadTask.this.fileSize = fileSize;
          DownloadTask.this.startOffset = startOffset;

          notifyListeners();
        }
      };

      HTTPCaller.Instance().downloadFile(url,
                                         handler);
    }
  }


  public float getRemainingSeconds()
  {
    // A zero or negative speed gives 0 instead of dividing by it.
    if (speed <= 0.0f)
    {
      return 0.0f;
    }
    // E.g. fileSize 10,000,000, startOffset 4,000,000 and speed 200,000 B/s give 30 seconds.
    return (fileSize - startOffset) / speed;
  }


  public final String formatSpeed(float speed)
  {
    double result = 0;
    StringBuffer sb = new StringBuffer();
    // Speeds of 0 or below give an empty string.
    if (speed > 0.0f)
    {
      float kb = speed / 1024.0f;
      // Above 1000 KB/s the speed is shown in MB with up to two decimals, e.g. 2,097,152 B/s gives
      // 2M/s; 1,000,000 B/s stays in KB and prints 976.5625K/s, as that float is appended
      // unformatted.
      if (kb > 1000)
      {
        result = kb / 1024.0;
      }

      if (result > 0.8)
      {
        sb.append(speedFormat.format(result));
        sb.append("M/s");
      }
      else if (kb > 0.0f)
      {
        sb.append(kb);
        sb.append("K/s");
      }
      else
      {
        sb.append(speed);
        sb.append("B/s");
      }
    }

    return sb.toString();
  }


  public String getSpeedText()
  {
    return formatSpeed(speed);
  }


  public String getNotifyText()
  {
    String text;

    float seconds = getRemainingSeconds();
    int totalSeconds = (int) seconds;
    int minute = totalSeconds / 60;

    Context ctx = RuntimeData.getInstance().getContext();
    // E.g. 125.4 seconds fills the minute text with 2 and 5.
    if (minute > 0)
    {
      int second = totalSeconds % 60;
      text = String.format(ctx.getString(R.string.notify_time_minute),
                           minute,
                           second);
    }
    else
    {
      // Under a minute, any value in (0, 1] shows as 1 and 0 shows as 0; larger values are
      // truncated.
      if (!(seconds > 1))
      {
        totalSeconds = (seconds > 0) ? 1 : 0;
      }
      text = String.format(ctx.getString(R.string.notify_time_second),
                           totalSeconds);
    }

    return text;
  }


  public static DownloadTask create()
  {
    return new DownloadTask();
  }


  public DownloadTask setCallback(RequestDataCallback<DownloadTask> callback)
  {
    this.callbackRef = new SoftReference<>(callback);
    return this;
  }


  public void setFileSize(long fileSize)
  {
    this.fileSize = fileSize;
  }


  public int getPercent()
  {
    return progressPercent;
  }


  public void setTag(String tag)
  {
    this.tag = tag;
  }


  public String getTag()
  {
    return tag;
  }


  public DownloadTask setScene(String scene)
  {
    this.scene = scene;
    return this;
  }


  public String getScene()
  {
    // An empty scene is replaced and stored as default, so the manager groups such tasks under
    // that key.
    if (TextUtils.isEmpty(scene))
    {
      scene = "default";
    }
    return scene;
  }


  public DownloadTask setInstallOnFinish(boolean value)
  {
    this.installOnFinish = value;
    return this;
  }


  public boolean isInstallOnFinish()
  {
    return installOnFinish;
  }


  public DownloadTask download(boolean force)
  {
    // A complete cached file ends the request without touching the manager.
    if (tryUseCache())
    {
      return this;
    }

    if (isStarted())
    {
      MLog.w(logTag,
             "already started:" + url);
      return this;
    }

    // force lets the task start even when the manager's concurrency limit is reached.
    DownloadManager.getInstance().enqueue(this,
                                          force);

    return this;
  }


  public void cancel()
  {
    if (handler != null)
    {
      handler.cancel(true);
    }

    // Only the cancelled code is set here; removing the task from the manager is left to the
    // caller, as cancelScene does.
    status = 5;
  }


  public DownloadTask setMaxRetries(int maxRetries)
  {
    // With 0, the first MD5 mismatch fails the task at once.
    this.maxRetries = maxRetries;
    return this;
  }

}
