/*
 * Copies a list of camera content items, one at a time, into a folder under external storage,
 * reporting progress to a StatusListener through the main handler. start4 begins on a worker
 * thread, and processCopy then either skips an item, hands it to the Copier, or stops. The
 * Copier's finish status moves the shared currentIndex on and starts the next item on a new
 * thread, until the list ends and onFinished is posted. Call setModels and init before start4, and
 * cancel or release3 to stop. models and transferSpeeds are parallel lists indexed by
 * currentIndex.
 */
package app.drarora;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import app.base.BaseViewModel;
import app.log.Logger2;
import app.log.UniqueFiles;
import app.store.AppContainer;
import app.model.ConnectionManager;
import app.content.VideoContentItem;
import transfer.Copier;
import com.zennolor.jp.view.liveview.lv_parts.BlinkingLabel;

import java.io.File;
import java.util.ArrayList;

public class ContentsCopyViewModel
  extends BaseViewModel
{
  private Context context;
  /**
   * Shared between the worker, the Copier callbacks and main-thread runnables; posted runnables
   * read it when they run, not when they are posted.
   */
  private int currentIndex = 0;
  /**
   * Set in the constructor to the external storage path followed by the path provider's DCIM
   * folder.
   */
  private String destinationDir = "";
  private Copier fileHandler = null;
  /**
   * Destination paths of finished copies, created anew by each start4.
   */
  private ArrayList<String> fileList = null;
  /**
   * Checked only on entry to processCopy, so it stops the queue before the next item rather than
   * inside the current copy.
   */
  private boolean isCancelled = false;
  private StatusListener listener = null;
  private BlinkingLabel mProgressBlinking;
  private Handler mainHandler;
  private ArrayList<ContentItemViewModel> models = null;
  /**
   * Per-item speed passed to the Copier, matched to models by index, so it must be at least as
   * long as models.
   */
  private ArrayList<Integer> transferSpeeds = null;
  
  public ContentsCopyViewModel(Context paramContext, Handler paramHandler, BlinkingLabel paramBlinkingLabel)
  {
    super(paramContext, paramHandler);
    this.context = paramContext;
    this.mainHandler = paramHandler;
    this.mProgressBlinking = paramBlinkingLabel;
    this.destinationDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + AppContainer.getPathProvider().getDcimFolder());
  }
  
  /**
   * Used after a skipped item: it moves to the next index and processes it on the same thread, so
   * a run of skipped items nests processCopy and advance calls. Past the end it posts onFinished.
   */
  private void advance()
  {
    this.currentIndex += 1;
    if (this.currentIndex < this.models.size())
    {
      processCopy((ContentItemViewModel)this.models.get(this.currentIndex), ((Integer)this.transferSpeeds.get(this.currentIndex)).intValue());
      return;
    }
    Handler localHandler = this.mainHandler;
    if (localHandler == null) {
      return;
    }
    localHandler.post(new Runnable()
    {
      public void run()
      {
        if (ContentsCopyViewModel.this.listener != null) {
          ContentsCopyViewModel.this.listener.onFinished();
        }
      }
    });
  }
  
  /**
   * Keeps only the last path component, so "DCIM/P100.JPG" becomes "P100.JPG"; an empty name, "."
   * and ".." yield null so the caller falls back to the default name.
   */
  private static String fileNameOf(String paramName)
  {
    String name = new File(paramName).getName();
    if ((name.isEmpty()) || (name.equals(".")) || (name.equals(".."))) {
      return null;
    }
    return name;
  }
  
  private void copyItem(ContentItemViewModel paramContentItemViewModel, int paramInt)
  {
    VideoContentItem localVideoContentItem = (VideoContentItem)paramContentItemViewModel.getContentItem();
    String extension = localVideoContentItem.isPhoto() ? ".JPG" : ".MP4";
    // Example: a photo with base name P1000123 gives P1000123.JPG. When the history manager can
    // record and the mode equals 262145, the extension is .RW2 whatever isPhoto says.
    String fileExtension = ((AppContainer.getHistoryManager().canRecord()) && (localVideoContentItem.getMode() == 262145)) ? ".RW2" : extension;
    String defaultName = localVideoContentItem.baseName + fileExtension;
    // A non-empty custom name wins, cut down to its file name; if nothing usable is left, the
    // default name is used.
    String fileName = fileNameOf(!localVideoContentItem.info.customName.isEmpty() ? localVideoContentItem.info.customName : defaultName);
    if (fileName == null) {
      fileName = fileNameOf(defaultName);
    }
    // This path is both given to the Copier and recorded in fileList on finish.
    final String fullPath = UniqueFiles.uniquePath(this.destinationDir + "/" + fileName);
    Logger2.debug("ContentsCopyViewModel", "[" + this.currentIndex + "]" + localVideoContentItem.info.displayName);
    this.fileHandler.copy(localVideoContentItem, fullPath, paramInt, new Copier.Listener()
    {
      public void onQuality(String paramAnonymousString)
      {
        if (ContentsCopyViewModel.this.mainHandler == null) {
          return;
        }
        // Only "high", in any letter case, updates the blinking label; other quality values are
        // ignored.
        if (paramAnonymousString.equalsIgnoreCase("high")) {
          ContentsCopyViewModel.this.mainHandler.post(new Runnable()
          {
            public void run()
            {
              ContentsCopyViewModel.this.mProgressBlinking.text.set("high");
            }
          });
        }
      }
      
      // The first count is unused; the 1-based item number comes from currentIndex when the posted
      // runnable runs.
      public void onProgress(int paramAnonymousInt1, final int paramAnonymousInt2, final long paramAnonymousLong)
      {
        if (ContentsCopyViewModel.this.mainHandler == null) {
          return;
        }
        ContentsCopyViewModel.this.mainHandler.post(new Runnable()
        {
          public void run()
          {
            if (ContentsCopyViewModel.this.listener != null) {
              ContentsCopyViewModel.this.listener.onSpaceUpdated(ContentsCopyViewModel.this.currentIndex + 1, paramAnonymousInt2, paramAnonymousLong);
            }
          }
        });
      }
      
      public void onStatus(final String paramAnonymousString)
      {
        // A "finish" status ends this item; any other status string is forwarded to the listener
        // as onSlotName.
        if (paramAnonymousString.equals("finish"))
        {
          // Without a main handler the finished path is not recorded and the queue stops here.
          if (ContentsCopyViewModel.this.mainHandler == null) {
            return;
          }
          if (fullPath != null) {
            ContentsCopyViewModel.this.fileList.add(fullPath);
          }
          // With no listener the index does not move and no next item starts.
          if (ContentsCopyViewModel.this.listener != null)
          {
            ContentsCopyViewModel.this.currentIndex += 1;
            if (ContentsCopyViewModel.this.currentIndex < ContentsCopyViewModel.this.models.size())
            {
              ContentsCopyViewModel.this.mainHandler.post(new Runnable()
              {
                public void run()
                {
                  if (ContentsCopyViewModel.this.listener != null) {
                    ContentsCopyViewModel.this.listener.onSpaceUpdated(ContentsCopyViewModel.this.currentIndex + 1, 0, 0L);
                  }
                }
              });
              // Waits 20 ms after posting the progress reset (count 0) before starting the next
              // item.
              try
              {
                Thread.sleep(20L);
              }
              catch (Exception localException) {}
              // The next item runs on a fresh thread so this callback returns without waiting.
              // That thread first calls onError directly, not posted, with the finished count and
              // the previous item's base name, then waits 500 ms.
              new Thread(new Runnable()
              {
                public void run()
                {
                  try
                  {
                    VideoContentItem previousItem = (VideoContentItem)((ContentItemViewModel)ContentsCopyViewModel.this.models.get(ContentsCopyViewModel.this.currentIndex - 1)).getContentItem();
                    if (ContentsCopyViewModel.this.listener != null) {
                      ContentsCopyViewModel.this.listener.onError(ContentsCopyViewModel.this.currentIndex, previousItem.baseName);
                    }
                    Thread.sleep(500L);
                  }
                  catch (Exception localException) {}
                  ContentsCopyViewModel localContentsCopyViewModel = ContentsCopyViewModel.this;
                  localContentsCopyViewModel.processCopy((ContentItemViewModel)localContentsCopyViewModel.models.get(ContentsCopyViewModel.this.currentIndex), ((Integer)ContentsCopyViewModel.this.transferSpeeds.get(ContentsCopyViewModel.this.currentIndex)).intValue());
                }
              }).start();
            }
            else
            {
              // After the last item, onFinished is posted once.
              if (ContentsCopyViewModel.this.mainHandler == null) {
                return;
              }
              ContentsCopyViewModel.this.mainHandler.post(new Runnable()
              {
                public void run()
                {
                  if (ContentsCopyViewModel.this.listener != null) {
                    ContentsCopyViewModel.this.listener.onFinished();
                  }
                }
              });
            }
          }
        }
        else
        {
          if (ContentsCopyViewModel.this.mainHandler == null) {
            return;
          }
          ContentsCopyViewModel.this.mainHandler.post(new Runnable()
          {
            public void run()
            {
              if (ContentsCopyViewModel.this.listener != null) {
                ContentsCopyViewModel.this.listener.onSlotName(paramAnonymousString);
              }
            }
          });
        }
      }
    });
  }
  
  /**
   * When cancelled, it posts onSlotName("cancel") and stops, and a null model also stops silently.
   * Otherwise state 1 skips the item through advance, state 2 copies it, and any other state ends
   * the queue without onFinished.
   */
  private void processCopy(ContentItemViewModel paramContentItemViewModel, int paramInt)
  {
    if (this.isCancelled)
    {
      Handler localHandler = this.mainHandler;
      if (localHandler == null) {
        return;
      }
      localHandler.post(new Runnable()
      {
        public void run()
        {
          if (ContentsCopyViewModel.this.listener != null) {
            ContentsCopyViewModel.this.listener.onSlotName("cancel");
          }
        }
      });
      return;
    }
    if (paramContentItemViewModel == null) {
      return;
    }
    int i = paramContentItemViewModel.getContentItem().getState();
    if (i != 1)
    {
      if (i == 2) {
        copyItem(paramContentItemViewModel, paramInt);
      }
    }
    else {
      advance();
    }
  }
  
  /**
   * Stops the queue at the next processCopy and asks the current Copier to cancel; the Copier is
   * kept until release3.
   */
  public void cancel()
  {
    this.isCancelled = true;
    Copier localCopier = this.fileHandler;
    if (localCopier != null) {
      localCopier.cancel();
    }
  }
  
  /**
   * Must run before start4, because copyItem calls the Copier without a null check; the Copier is
   * started here.
   */
  public void init()
  {
    this.fileHandler = ConnectionManager.createStatusReader(this.context);
    this.fileHandler.start();
  }
  
  public void release3()
  {
    Copier localCopier = this.fileHandler;
    if (localCopier != null)
    {
      localCopier.release();
      this.fileHandler = null;
    }
  }
  
  public int size()
  {
    ArrayList localArrayList = this.models;
    if (localArrayList == null) {
      return 0;
    }
    return localArrayList.size();
  }
  
  /**
   * Ignores the call unless both lists are non-null and non-empty, keeping any earlier lists; the
   * lists are stored as given, not copied.
   */
  public void setModels(ArrayList<ContentItemViewModel> paramModels, ArrayList<Integer> paramTransferSpeeds)
  {
    if ((paramModels != null) && (paramModels.size() != 0) && (paramTransferSpeeds != null) && (paramTransferSpeeds.size() != 0))
    {
      this.transferSpeeds = paramTransferSpeeds;
      this.models = paramModels;
    }
  }
  
  /**
   * Returns at once for an empty queue. Otherwise it creates the destination folder if missing
   * (ignoring the mkdirs result), resets the cancel flag, fileList and listener, and starts the
   * first item on a worker thread.
   */
  public void start4(StatusListener paramStatusListener)
  {
    if (size() == 0) {
      return;
    }
    File localFile = new File(this.destinationDir);
    if (!localFile.exists()) {
      localFile.mkdirs();
    }
    this.isCancelled = false;
    this.fileList = new ArrayList();
    this.listener = paramStatusListener;
    new Thread(new Runnable()
    {
      public void run()
      {
        if (ContentsCopyViewModel.this.mainHandler == null) {
          return;
        }
        ContentsCopyViewModel.this.mainHandler.post(new Runnable()
        {
          public void run()
          {
            if (ContentsCopyViewModel.this.listener != null) {
              ContentsCopyViewModel.this.listener.onStart();
            }
          }
        });
        // The index is reset on the worker thread, after onStart has been posted.
        ContentsCopyViewModel.this.currentIndex = 0;
        ContentItemViewModel localContentItemViewModel = (ContentItemViewModel)ContentsCopyViewModel.this.models.get(ContentsCopyViewModel.this.currentIndex);
        ContentsCopyViewModel localContentsCopyViewModel = ContentsCopyViewModel.this;
        localContentsCopyViewModel.processCopy(localContentItemViewModel, ((Integer)ContentsCopyViewModel.this.transferSpeeds.get(ContentsCopyViewModel.this.currentIndex)).intValue());
      }
    }).start();
  }
}
