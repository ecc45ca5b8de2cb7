/*
 * Glide request listener for preloading one page's image. On success it marks that ViewPageData as
 * shown; on failure it logs under the owner's controller tag and hands the error and the page to
 * PreloadController.onPreloadFailed. Both callbacks return false, so Glide still runs its normal
 * target handling.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kt.net.model.ViewPageData;

public final class PreloadListener implements RequestListener<Drawable> {

    public final PreloadController.PreloadOwner owner;
    /**
     * The page whose show flag depends on the outcome of this one load.
     */
    public final ViewPageData viewPageData;

    public PreloadListener(PreloadController.PreloadOwner owner, ViewPageData viewPageData) {
        this.owner = owner;
        this.viewPageData = viewPageData;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e,
                                Object model,
                                Target<Drawable> target,
                                boolean isFirstResource) {
        Logger.logInfo(owner.controller.tag, "getPreload Items onLoadFailed");
        // The GlideException may be null and is passed on as received.
        PreloadController.onPreloadFailed(owner.controller, e, viewPageData);
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull Drawable resource,
                                   @NonNull Object model,
                                   @Nullable Target<Drawable> target,
                                   @NonNull DataSource dataSource,
                                   boolean isFirstResource) {
        Logger.logDebug(owner.controller.tag, "getPreload Items onResourceReady " + dataSource + " " + isFirstResource);

        // Only success sets the show flag; failure leaves it unchanged here.
        viewPageData.setShow(true);
        return false;
    }
}
