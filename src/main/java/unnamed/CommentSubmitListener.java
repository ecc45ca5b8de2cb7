/*
 * Handles a click that submits a comment from the fragment's comment field. It logs the field's
 * enabled and focusable state, does nothing more unless the fragment's commentEnabled flag is set,
 * and clears a blank entry. It enforces a ten-second gap between attempts through the fragment's
 * nextAllowedTime. When allowed and no request is in flight, it marks the fragment as submitting,
 * posts the comment with the content, episode and optional parent ids through the community API,
 * observes the result on the main thread, and hands the subscription to the fragment.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import io.kakaopage.page.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kt.base.BaseApplication;
import kt.data.Account;
import kt.fragment.SeriesCommentsFragment;

public final class CommentSubmitListener implements View.OnClickListener {
    public final SeriesCommentsFragment fragment;

    @Override
    public final void onClick(View view) {
        SeriesCommentsFragment fragment = this.fragment;
        String tag = fragment.getLogTag();
        StringBuilder builder = StringUtils.builder("onClickSave // ");
        EditText commentField = (EditText) fragment.findView(R.id.etCommentWriting);
        NullChecks.checkNotNullExpressionValue(commentField, "etCommentWriting");
        StringBuilder message = builder.append(commentField.isEnabled()).append(" // ");
        EditText commentField2 = (EditText) fragment.findView(R.id.etCommentWriting);
        NullChecks.checkNotNullExpressionValue(commentField2, "etCommentWriting");
        Logger.info(tag, message.append(commentField2.isFocusable()).toString());
        // When comments are disabled, the click only produces the log line above.
        if (fragment.commentEnabled) {
            EditText editText = (EditText) fragment.findView(R.id.etCommentWriting);
            NullChecks.checkNotNullExpressionValue(editText, "etCommentWriting");
            String comment = editText.getText().toString();
            boolean isBlank = false;
            if (!TextUtils.isEmpty(comment)) {
                // Trim characters <= ' ' from both ends and check whether anything is left.
                int length = comment.length() - 1;
                int i = 0;
                boolean startFound = false;
                while (i <= length) {
                    // Compares the front or back character with 32 (space): the front index
                    // advances until a non-space is found, then the end index moves left. For "
                    // hi " this gives i 2 and length 3. An all-space entry ends with i one past
                    // length, giving an empty substring.
                    boolean isSpace = Integer.compare(comment.charAt(!startFound ? i : length), 32) <= 0;
                    if (!startFound) {
                        if (!isSpace) {
                            startFound = true;
                        } else {
                            i++;
                        }
                    } else if (!isSpace) {
                        break;
                    } else {
                        length--;
                    }
                }
                if (comment.subSequence(i, length + 1).toString().length() == 0) {
                    isBlank = true;
                }
            } else {
                isBlank = true;
            }
            // Whitespace-only text is cleared from the field; text that is kept is sent untrimmed,
            // as read from the field.
            if (isBlank) {
                ((EditText) this.fragment.findView(R.id.etCommentWriting)).setText("");
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Attempts inside the window only show a centred toast; any exception while building
            // or showing it is swallowed.
            if (currentTimeMillis < fragment.nextAllowedTime) {
                try {
                    Context context = BaseApplication.getContext();
                    Toast toast = null;
                    // On API level 25 (N_MR1) the toast goes through SafeToast with the resolved
                    // text; other levels use the standard Toast with the resource id.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                        NullChecks.checkNotNullParameter(context, "context");
                        toast = SafeToast.makeText(context, context.getResources().getText(R.string.comments_continuous_toast), Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(context, R.string.comments_continuous_toast, Toast.LENGTH_SHORT);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            } else {
                // The window moves forward ten seconds before the submitting check, so a click
                // ignored because a request is in flight still restarts the wait.
                fragment.nextAllowedTime = currentTimeMillis + 10000;
                if (!fragment.submitting) {
                    this.fragment.setSubmitting(true);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("comment", comment);
                    String contentId = fragment.contentId;
                    NullChecks.checkNotNull(contentId);
                    map.put("contentId", contentId);
                    String episodeId = fragment.episodeId;
                    NullChecks.checkNotNull(episodeId);
                    map.put("episodeId", episodeId);
                    long parentId = fragment.parentId;
                    // contentId and episodeId must be non-null; parentId is sent only when
                    // positive, so a parentId of 0 leaves the key out.
                    if (parentId > 0) {
                        map.put("parentId", String.valueOf(parentId));
                    }
                    // Success, error and completion go to separate callbacks bound to the
                    // fragment, and the resulting Disposable is handed to the fragment through
                    // addDisposable.
                    Disposable disposable = ApiClient.getCommunity().writeComment(Account.getAccountId(), map)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new CommentPostResultConsumer<>(fragment), new CommentReplyErrorConsumer<>(fragment), new CommentPostCompleteAction(fragment));
                    NullChecks.checkNotNullExpressionValue(disposable, "UserClient.getCommunity(\u2026\")\n                    })");
                    fragment.addDisposable(disposable);
                    return;
                }
                return;
            }
        }
    }

    public CommentSubmitListener(SeriesCommentsFragment seriesCommentsFragment) {
        this.fragment = seriesCommentsFragment;
    }
}
