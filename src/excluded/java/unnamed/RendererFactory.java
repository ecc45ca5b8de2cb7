/*
 * Request-manager factory that always builds a GlideRequests, so every manager it creates is of
 * that subtype.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public final class RendererFactory implements RequestManagerRetriever.RequestManagerFactory {
    @NonNull
    @Override
    public RequestManager build(@NonNull Glide appearance, @NonNull Lifecycle projection, @NonNull RequestManagerTreeNode state, @NonNull Context context) {
        return new GlideRequests(appearance, projection, state, context);
    }
}
