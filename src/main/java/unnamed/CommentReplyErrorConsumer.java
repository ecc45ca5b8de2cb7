/*
 * RxJava error consumer for a failed comment reply. It logs the error message and stack trace,
 * clears the fragment's loading state, then shows a short generic error toast.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.podotree.kakaoslide.R;

import kt.base.BaseApplication;
import kt.fragment.SeriesCommentsFragment;

public final class CommentReplyErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public final SeriesCommentsFragment fragment;

    public CommentReplyErrorConsumer(SeriesCommentsFragment seriesCommentsFragment) {
        this.fragment = seriesCommentsFragment;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object o) {
        Throwable error = (Throwable) o;
        NullChecks.checkNotNullParameter(error, "error");
        Logger.log(this.fragment.getLogTag(), StringUtils.builder("error in replying : ").append(error.getMessage()).toString());
        error.printStackTrace();
        // Loading is cleared before the toast is built, so the fragment leaves its busy state even
        // if showing the toast fails.
        this.fragment.setLoading(false);
        Context context = this.fragment.getContext();
        try {
            // The toast always shows the generic error text, never the exception message.
            int messageId = R.string.common_error_popup_contents;
            // A fragment that is not attached has no context, so the application context is used
            // to still show the toast.
            if (context == null) {
                context = BaseApplication.getContext();
            }
            Toast toast;
            // Only API level 25 goes through SafeToast. Every other level uses Toast directly.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                NullChecks.checkNotNullParameter(context, "context");
                toast = SafeToast.makeText(context, context.getResources().getText(messageId), Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            // a toast that cannot be shown is ignored
        }
    }
}
