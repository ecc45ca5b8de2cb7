package unnamed;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kt.sticker.model.StickerFile;

/**
 * Follows the picture of one sticker of the pack screen: a sticker whose picture has loaded is
 * recorded in the adapter's stickerFiles under its position, a failed one is taken out.
 */
public final class StickerRequestListener implements RequestListener<Drawable> {
    public final StickerFile stickerFile;
    public final IndivStickerAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final int position;

    public StickerRequestListener(StickerFile stickerFile, IndivStickerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        this.stickerFile = stickerFile;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Logger.d("IndivStickerAdapter", "sticker load failed " + model + " " + e);
        adapter.stickerFiles.remove(position);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        adapter.stickerFiles.put(position, stickerFile);
        return false;
    }
}
