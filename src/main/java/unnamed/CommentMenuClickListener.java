/*
 * Handles clicks in a comment's popup action menu on the series comments screen. The clicked row's
 * position is mapped to a string resource id. That id selects one of three actions: reply, delete
 * after a confirmation dialog, or report once login is ensured. The menu is then dismissed.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import io.kakaopage.page.R;

import kt.base.BaseApplication;
import kt.data.Account;
import kt.fragment.SeriesCommentsFragment;
import kt.fragment.dialog.CommonPopupDialogFragment;
import kt.net.model.Comment;

public final class CommentMenuClickListener implements View.OnClickListener {
    public final SeriesCommentsFragment fragment;
    public final Comment comment;

    public CommentMenuClickListener(SeriesCommentsFragment fragment, Comment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        // Only clicks on simple list rows are handled; clicks on other views are ignored.
        if (v.getId() == R.id.llSimpleItem) {
            SimpleListPopup actionMenu = fragment.actionMenu;
            if (actionMenu != null) {
                int position = actionMenu.getPosition(v);
                // A negative position means the view is not a row of this menu, so nothing happens
                // and the menu stays open.
                if (position >= 0) {
                    Number item = actionMenu.getItemResId(position);
                    // If the row has no resource id, no action runs, but the menu is still
                    // dismissed.
                    if (item != null) {
                        switch (item.intValue()) {
                            case R.string.common_reply:
                                SeriesCommentsFragment.showReplyBox(fragment, comment, true);
                                break;
                            case R.string.common_delete: {
                                Context context = fragment.getContext();
                                // Without a context the dialog cannot be built, so delete does
                                // nothing.
                                if (context != null) {
                                    // getParentFragmentManager is called only while the fragment
                                    // is added, because it throws when the fragment is detached.
                                    FragmentManager manager = fragment.isAdded() ? fragment.getParentFragmentManager() : null;
                                    SeriesCommentsFragment.DeleteCommentBlock okBlock =
                                            new SeriesCommentsFragment.DeleteCommentBlock(context, fragment, comment);
                                    // Ask for confirmation before deleting
                                    if (manager != null) {
                                        // Deletion is never done here directly; it goes through
                                        // okBlock, which is set as the dialog's listener.
                                        CommonPopupDialogFragment.Builder builder = new CommonPopupDialogFragment.Builder();
                                        builder.setContents(BaseApplication.getContext().getResources()
                                                .getString(R.string.comments_delete_popup));
                                        builder.setCancelable(true);
                                        builder.setNegativeText(BaseApplication.getContext().getString(R.string.common_cancel));
                                        builder.setPositiveText(BaseApplication.getContext().getString(R.string.common_delete));
                                        builder.setListener(okBlock);
                                        builder.build().show(manager, null);
                                    }
                                }
                                break;
                            }
                            case R.string.common_report:
                                Logger.log(fragment.getLogTag(), StringUtils.builder("put ").append(comment.getId()).append(" into commentid").toString());
                                // requireLogin receives ReportCommentBlock, so the report is made
                                // through the login check rather than directly.
                                Account.requireLogin(fragment.getContext(), new SeriesCommentsFragment.ReportCommentBlock(fragment, comment));
                                break;
                            default:
                                break;
                        }
                    }

                    // Dismissed for every valid position, whether or not an action ran.
                    actionMenu.dismiss();
                }
            }
        }
    }
}
