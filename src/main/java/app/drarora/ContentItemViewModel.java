/*
 * Wraps one content item at a list position for the browser UI, loading its full image, preview
 * and thumbnail through a BrowserDevice and exposing observable values that UI code watches. Each
 * load passes a completion callback that flips one Boolean observable, so observers see a change
 * on every completion rather than a value that stays true. The item can be fetched lazily by
 * position from the loader, but most predicates read the field directly and answer false or 0
 * until it is set. Call release when done; afterwards the loader is null and every load returns
 * null.
 */
package app.drarora;

import android.graphics.Bitmap;
import android.os.Handler;
import app.base.BaseViewModel;
import app.base.ObservableValue;
import app.store.AppContainer;
import app.content.ContentItem;
import app.content.VideoContentItem;
import device.BrowserDevice;
import device.CameraBrowserDevice;
import device.LocalBrowserDevice;

public class ContentItemViewModel
  extends BaseViewModel
{
  private ContentItem contentItem;
  public ObservableValue<Integer> counter = new ObservableValue(Integer.valueOf(0));
  /**
   * Flipped each time a full image load completes and each time setContentItem's posted update
   * runs, so both events notify the same observers.
   */
  public ObservableValue<Boolean> copying = new ObservableValue(Boolean.valueOf(false));
  /**
   * Flipped when a preview load completes.
   */
  public ObservableValue<Boolean> dirty = new ObservableValue(Boolean.valueOf(false));
  /**
   * Flipped when a thumbnail load completes.
   */
  public ObservableValue<Boolean> flagB;
  /**
   * Mirrors the item's isFlagged state once setContentItem's posted update runs; isFlagged reads
   * it.
   */
  public ObservableValue<Boolean> flagC = new ObservableValue(Boolean.valueOf(false));
  public ObservableValue<Boolean> flagD;
  /**
   * Frame index of a video item, set by setContentItem's update from frameIndexOf(info) narrowed
   * to int.
   */
  public ObservableValue<Integer> frameIndex = new ObservableValue(Integer.valueOf(0));
  /**
   * Starts at 2; getCheckState unwraps it.
   */
  public ObservableValue<Integer> checkState = new ObservableValue(Integer.valueOf(2));
  /**
   * List position handed to the loader's itemAt when the item is fetched lazily; the copy
   * constructor leaves it at 0.
   */
  private int index;
  private BrowserDevice loader;
  private int groupRatingCount;
  
  /**
   * The item may be null here, in which case getContentItem fetches it by paramInt from the loader
   * on first use. The handler goes to the base class and is the one setContentItem posts its
   * updates to.
   */
  public ContentItemViewModel(ContentItem paramContentItem, int paramInt, Handler paramHandler, BrowserDevice paramBrowserDevice)
  {
    super(null, paramHandler);
    this.flagB = new ObservableValue(Boolean.valueOf(false));
    this.flagD = new ObservableValue(Boolean.valueOf(false));
    this.contentItem = paramContentItem;
    this.index = paramInt;
    this.loader = paramBrowserDevice;
  }
  
  /**
   * Builds a detached copy whose item is a new VideoContentItem filled by copyFrom, so the source
   * must hold a VideoContentItem. Loader, handler and index are not carried over, so the copy's
   * load methods return null and setContentItem posts nothing.
   */
  public ContentItemViewModel(ContentItemViewModel paramContentItemViewModel)
  {
    super(null, null);
    this.flagB = new ObservableValue(Boolean.valueOf(false));
    this.flagD = new ObservableValue(Boolean.valueOf(false));
    VideoContentItem paramContentItemViewModel1 = (VideoContentItem)paramContentItemViewModel.getContentItem();
    VideoContentItem localVideoContentItem = new VideoContentItem();
    localVideoContentItem.copyFrom(paramContentItemViewModel1);
    this.contentItem = localVideoContentItem;
  }
  
  /**
   * Returns whatever the loader's fullImage gives, which may arrive before the callback fires.
   * Without a loader or a set item it returns null and, unlike loadPreview and loadThumbnail, does
   * not try a lazy fetch.
   */
  public Bitmap loadFullImage()
  {
    if ((this.loader != null) && (this.contentItem != null)) {
      return this.loader.fullImage(this.contentItem, this.handler, new Runnable()
      {
        public void run()
        {
          ObservableValue localObservableValue = ContentItemViewModel.this.copying;
          boolean bool = ((Boolean)ContentItemViewModel.this.copying.getValue()).booleanValue();
          localObservableValue.setValue(Boolean.valueOf(bool ^ true));
        }
      });
    }
    return null;
  }
  
  /**
   * Same pattern as loadFullImage, flipping dirty on completion. The retry goes at most one level
   * deep: getContentItem stores the fetched item, so the second call takes the first branch, and a
   * null fetch returns null.
   */
  public Bitmap loadPreview()
  {
    if ((this.loader != null) && (this.contentItem != null)) {
      return this.loader.preview(this.contentItem, this.handler, new Runnable()
      {
        public void run()
        {
          ObservableValue localObservableValue = ContentItemViewModel.this.dirty;
          boolean bool = ((Boolean)ContentItemViewModel.this.dirty.getValue()).booleanValue();
          localObservableValue.setValue(Boolean.valueOf(bool ^ true));
        }
      });
    }
    // retry once the item has been loaded lazily from the loader
    if ((this.loader != null) && (getContentItem() != null)) {
      return loadPreview();
    }
    return null;
  }
  
  /**
   * Thumbnail counterpart that flips flagB; its retry ends the same way as loadPreview's.
   */
  public Bitmap loadThumbnail()
  {
    if ((this.loader != null) && (this.contentItem != null)) {
      return this.loader.thumbnail(this.contentItem, this.handler, new Runnable()
      {
        public void run()
        {
          ObservableValue localObservableValue = ContentItemViewModel.this.flagB;
          boolean bool = ((Boolean)ContentItemViewModel.this.flagB.getValue()).booleanValue();
          localObservableValue.setValue(Boolean.valueOf(bool ^ true));
        }
      });
    }
    // retry once the item has been loaded lazily from the loader
    if ((this.loader != null) && (getContentItem() != null)) {
      return loadThumbnail();
    }
    return null;
  }
  
  /**
   * Requires a VideoContentItem: any other item type fails the cast, and a null item fails on the
   * call.
   */
  public void finishVideo()
  {
    VideoContentItem localVideoContentItem = (VideoContentItem)this.contentItem;
    localVideoContentItem.finish();
  }
  
  public BrowserDevice getLoader()
  {
    return this.loader;
  }
  
  public boolean isReadOnly()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && (localContentItem.isReadOnly());
  }
  
  /**
   * Releases each observable, then the loader, which is nulled so later loads and lazy fetches do
   * nothing; BaseViewModel's release runs last.
   */
  public void release()
  {
    ObservableValue localObservableValue = this.checkState;
    if (localObservableValue != null) {
      localObservableValue.release();
    }
    localObservableValue = this.counter;
    if (localObservableValue != null) {
      localObservableValue.release();
    }
    localObservableValue = this.copying;
    if (localObservableValue != null) {
      localObservableValue.release();
    }
    localObservableValue = this.dirty;
    if (localObservableValue != null) {
      localObservableValue.release();
    }
    localObservableValue = this.flagB;
    if (localObservableValue != null) {
      localObservableValue.release();
    }
    localObservableValue = this.flagC;
    if (localObservableValue != null) {
      localObservableValue.release();
    }
    localObservableValue = this.flagD;
    if (localObservableValue != null) {
      localObservableValue.release();
    }
    localObservableValue = this.frameIndex;
    if (localObservableValue != null) {
      localObservableValue.release();
    }
    BrowserDevice localBrowserDevice = this.loader;
    if (localBrowserDevice != null)
    {
      localBrowserDevice.release();
      this.loader = null;
    }
    super.release();
  }
  
  public int getCounter()
  {
    return ((Integer)this.counter.getValue()).intValue();
  }
  
  public int getCheckState()
  {
    return ((Integer)this.checkState.getValue()).intValue();
  }
  
  /**
   * Fetches by index only while no item is set and only for LocalBrowserDevice or
   * CameraBrowserDevice loaders. The fetched item goes through setContentItem, so the observables
   * update too. Any other loader type leaves a null item null.
   */
  public ContentItem getContentItem()
  {
    BrowserDevice localBrowserDevice = this.loader;
    if ((localBrowserDevice != null) && (this.contentItem == null) && ((localBrowserDevice instanceof LocalBrowserDevice))) {
      setContentItem(localBrowserDevice.itemAt(this.index));
    } else if ((localBrowserDevice != null) && (this.contentItem == null) && ((localBrowserDevice instanceof CameraBrowserDevice))) {
      setContentItem(localBrowserDevice.itemAt(this.index));
    }
    return this.contentItem;
  }
  
  /**
   * Returns 0 when no item is set; getSubtype and getRating use the same default.
   */
  public int getFormat()
  {
    ContentItem localContentItem = this.contentItem;
    if (localContentItem != null) {
      return localContentItem.getFormat();
    }
    return 0;
  }
  
  public int getPosition()
  {
    return this.index;
  }
  
  public int getSubtype()
  {
    ContentItem localContentItem = this.contentItem;
    if (localContentItem != null) {
      return localContentItem.getSubtype();
    }
    return 0;
  }
  
  /**
   * Matches the item's mode name case-insensitively, so "exburst" also counts, and a missing item
   * or name gives false. isFocusBracket, isInterval, isStopMotion and isVideoSplit work the same
   * way with their own names.
   */
  public boolean isBurst()
  {
    ContentItem localContentItem = this.contentItem;
    if ((localContentItem != null) && (localContentItem.getModeName() != null)) {
      return this.contentItem.getModeName().equalsIgnoreCase("ExBurst");
    }
    return false;
  }
  
  public boolean isEditable()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && (localContentItem.isEditable());
  }
  
  public boolean isFlagged()
  {
    return ((Boolean)this.flagC.getValue()).booleanValue();
  }
  
  public boolean isFocusBracket()
  {
    ContentItem localContentItem = this.contentItem;
    if ((localContentItem != null) && (localContentItem.getModeName() != null)) {
      return this.contentItem.getModeName().equalsIgnoreCase("ExFocusBracket");
    }
    return false;
  }
  
  public boolean isInterval()
  {
    ContentItem localContentItem = this.contentItem;
    if ((localContentItem != null) && (localContentItem.getModeName() != null)) {
      return this.contentItem.getModeName().equalsIgnoreCase("ExInterval");
    }
    return false;
  }
  
  public boolean isJpegCapable()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && (localContentItem.isJpegCapable());
  }
  
  public boolean isLocked()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && (localContentItem.isLocked());
  }
  
  /**
   * Compares the item's numeric mode with one fixed code; the other isMode methods differ only in
   * the code they test.
   */
  public boolean isMode196609()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && (localContentItem.getMode() == 196609);
  }
  
  public boolean isMode196610()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && (localContentItem.getMode() == 196610);
  }
  
  public boolean isMode196611()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && (localContentItem.getMode() == 196611);
  }
  
  public boolean isMode196612()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && (localContentItem.getMode() == 196612);
  }
  
  public boolean isMode196613()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && (localContentItem.getMode() == 196613);
  }
  
  public boolean isMode262145()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && (localContentItem.getMode() == 262145);
  }
  
  public boolean isMode65538()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && (localContentItem.getMode() == 65538);
  }
  
  public boolean isPaused()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && (localContentItem.isPaused());
  }
  
  public boolean isProtected()
  {
    ContentItem localContentItem = this.contentItem;
    if (localContentItem != null) {
      return localContentItem.isProtected();
    }
    return false;
  }
  
  /**
   * True only for a video item that the policy resolver does not report as recordable and that is
   * not locked. Short-circuiting means the resolver never sees a null or non-video item.
   */
  public boolean isRawCopyable()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && ((localContentItem instanceof VideoContentItem)) && (!AppContainer.getPolicyResolver().isRecordable(this.contentItem)) && (!isLocked());
  }
  
  public boolean isRecording()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem != null) && (localContentItem.isRecording());
  }
  
  /**
   * Covers burst, stop motion, interval and focus bracket; video split is not included.
   */
  public boolean isSpecialMode()
  {
    return (isBurst()) || (isStopMotion()) || (isInterval()) || (isFocusBracket());
  }
  
  public boolean isStopMotion()
  {
    ContentItem localContentItem = this.contentItem;
    if ((localContentItem != null) && (localContentItem.getModeName() != null)) {
      return this.contentItem.getModeName().equalsIgnoreCase("ExStopMotion");
    }
    return false;
  }
  
  /**
   * Passes the field even when it is null, leaving that case to the policy resolver.
   */
  public boolean isSupported()
  {
    return AppContainer.getPolicyResolver().isAllowed(this.contentItem);
  }
  
  public boolean isVideoSplit()
  {
    ContentItem localContentItem = this.contentItem;
    if ((localContentItem != null) && (localContentItem.getModeName() != null)) {
      return this.contentItem.getModeName().equalsIgnoreCase("ExVideoSplit");
    }
    return false;
  }
  
  /**
   * Stores the item at once but applies its observable updates later on the handler's thread;
   * without a handler the observables stay unchanged.
   */
  public void setContentItem(ContentItem paramContentItem)
  {
    this.contentItem = paramContentItem;
    Handler localHandler = this.handler;
    if (localHandler != null) {
      localHandler.post(new Runnable()
      {
        public void run()
        {
          // Reads the field when the runnable runs, so the item mirrored is the latest one set by
          // then.
          if (ContentItemViewModel.this.contentItem != null)
          {
            if (ContentItemViewModel.this.flagC != null) {
              ContentItemViewModel.this.flagC.setValue(Boolean.valueOf(ContentItemViewModel.this.contentItem.isFlagged()));
            }
            if ((ContentItemViewModel.this.contentItem instanceof VideoContentItem))
            {
              VideoContentItem localVideoContentItem = (VideoContentItem)ContentItemViewModel.this.contentItem;
              ContentItemViewModel.this.frameIndex.setValue(Integer.valueOf((int)localVideoContentItem.frameIndexOf(localVideoContentItem.info)));
            }
          }
          // Runs even when the item is null, so clearing the item still flips copying once.
          ObservableValue localObservableValue = ContentItemViewModel.this.copying;
          boolean bool = ((Boolean)ContentItemViewModel.this.copying.getValue()).booleanValue();
          localObservableValue.setValue(Boolean.valueOf(bool ^ true));
        }
      });
    }
  }
  
  /**
   * Ignored when no item is set.
   */
  public void setValue(int paramInt)
  {
    ContentItem localContentItem = this.contentItem;
    if (localContentItem != null) {
      localContentItem.setValue(paramInt);
    }
  }

  /**
   * The item as the camera's content; the cast throws for a copy on the phone.
   */
  public VideoContentItem getContent()
  {
    return (VideoContentItem)getContentItem();
  }
  
  /**
   * A group (burst, interval, ...) has a folder of its own to browse.
   */
  public boolean isGroup()
  {
    ContentItem localContentItem = this.contentItem;
    return (localContentItem instanceof VideoContentItem) && (((VideoContentItem)localContentItem).folder != null);
  }
  
  public int getRating()
  {
    ContentItem localContentItem = this.contentItem;
    if (localContentItem != null) {
      return localContentItem.rating;
    }
    return 0;
  }
  
  /**
   * Number of rated items inside this group, as the group browser reports it back.
   */
  public void setGroupRatingCount(int count)
  {
    this.groupRatingCount = count;
  }
}
