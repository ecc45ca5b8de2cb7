package kt.viewer;

import android.view.View;

import kt.base.BaseActivity;

/**
 * What the viewer asks of one episode: its pages' folder and provider URLs, the key of its page
 * files, how it is laid out, and its end views. The key is kept as the server gave it; getAID()
 * gives it in the form the page files open with.
 */
public abstract class BaseViewerHelper {
    public final BaseActivity activity;
    private String filePath;
    private String aid;
    /** No network: the episode is read from the device. */
    public boolean isOffLine;
    /** Read the episode's neighbours from the device even when online. */
    public boolean isForceUseDB;

    public BaseViewerHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setAID(String aid) {
        this.aid = aid;
    }

    public String getAID() {
        return aid == null ? "" : aid;
    }

    /** The watermark's text; none for a guest. */
    public String getWMpayload() {
        return "";
    }

    public abstract boolean isValid();

    public abstract int getTotalCommentCount();

    public abstract boolean isSwipe();

    public abstract long getEpisodeId();

    public abstract long getContentId();

    public abstract int getLastReadPage();

    public abstract boolean isNeedViewEndData();

    public abstract void initViewerEndData();

    public abstract void viewerEndUpdate();

    public abstract View getViewerEndFirstView();

    public abstract View getViewerEndSecondView();

    public abstract void initFilePath();

    public abstract boolean isDefaultVertical();

    public abstract boolean isReverseImage();

    public abstract boolean isMarginalImage();

    public abstract boolean isScroll();

    public abstract String getContentProviderUrl(String fileName);

    public abstract String getBaseContentProviderUrl();
}
