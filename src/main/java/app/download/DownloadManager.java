/*
 * Runs downloads through one shared instance, starting at most maxConcurrent at once unless a
 * start is forced. Tasks are indexed by scene and then URL in tasksByScene and kept in start order
 * in queue, while runningCount counts queued tasks that have left the normal status. enqueue adds
 * a task and starts it if a slot is free; removeTask and cancelScene drop tasks, give back their
 * slots and call startQueued to start waiting ones. enqueue and cancelScene hold lock, and
 * removeTask holds it only when lockOnly is true.
 */
package app.download;

import com.app.util.MLog;
import com.app.util.MReentrantLock;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class DownloadManager
{

  public static class SingletonHolder
  {
    public static DownloadManager INSTANCE = new DownloadManager();


    public static DownloadManager get()
    {
      return INSTANCE;
    }
  }


  public static DownloadManager getInstance()
  {
    return DownloadManager.SingletonHolder.get();
  }

  public int maxConcurrent = 3;
  public int runningCount = 0;
  public HashMap<String, HashMap<String, DownloadTask>> tasksByScene = new HashMap<>();
  public LinkedList<DownloadTask> queue = new LinkedList<>();
  public MReentrantLock lock = new MReentrantLock(true);


  public DownloadManager()
  {
  }


  public final void startQueued()
  {
    if (queue.size() == 0)
    {
      return;
    }

    // Iterates a copy because starting a task with a non-http URL calls removeTask, which edits
    // queue while this loop runs.
    for (DownloadTask task : new LinkedList<>(queue))
    {
      if (runningCount >= maxConcurrent)
      {
        break;
      }

      if (task.isNormal()) // 不会重复执行
      {
        task.start();
        runningCount++;
      }
    }
  }


  public void enqueue(DownloadTask task,
                      boolean force)
  {
    lock.lock();
    HashMap<String, DownloadTask> taskMap = tasksByScene.get(task.getScene());
    if (taskMap == null)
    {
      taskMap = new HashMap<>();
      tasksByScene.put(task.getScene(),
                       taskMap);
    }
    else
    {
      DownloadTask old = taskMap.get(task.getUrl());
      if (old != null)
      {
        // 如果有重复的, 开始执行并且不会重复执行
        if (force)
        {
          // For a duplicate, the count rises only if the old task was still waiting.
          if (old.isNormal())
          {
            runningCount++;
          }
          old.start();
        }
        lock.unlock();

        return;
      }
    }

    taskMap.put(task.getUrl(),
                task);
    queue.add(task);
    // E.g. with maxConcurrent 3 and three running, an unforced task stays queued until startQueued
    // reaches it; force starts it past the limit.
    if (force || (runningCount < maxConcurrent))
    {
      runningCount++;
      task.start();
    }
    lock.unlock();
  }


  public void cancelScene(String scene)
  {
    lock.lock();

    HashMap<String, DownloadTask> taskMap = tasksByScene.get(scene);
    if (taskMap != null)
    {
      for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet())
      {
        DownloadTask task = entry.getValue();
        // Only tasks that have left the normal status hold a slot, so only they give one back.
        if (queue.remove(task) && !task.isNormal())
        {
          runningCount--;
        }
        task.cancel();
      }

      taskMap.clear();
      tasksByScene.remove(scene);
      startQueued();
    }

    lock.unlock();
  }


  public DownloadTask findTask(DownloadTask new_task)
  {
    HashMap<String, DownloadTask> taskMap = tasksByScene.get(new_task.getScene());

    if (taskMap == null)
    {
      return null;
    }

    DownloadTask old = taskMap.get(new_task.getUrl());

    if (old == null)
    {
      return null;
    }

    return old;
  }


  public void removeTask(DownloadTask task,
                         boolean lockOnly)
  {
    if (lockOnly)
    {
      lock.lock();
    }

    HashMap<String, DownloadTask> taskMap = tasksByScene.get(task.getScene());
    if (taskMap != null)
    {
      taskMap.remove(task.getUrl());
      if (taskMap.size() == 0)
        tasksByScene.remove(task.getScene());
    }

    if (queue.remove(task) && !task.isNormal())
    {
      runningCount--;
    }
    startQueued();

    if (lockOnly)
    {
      lock.unlock();
    }
  }

}
