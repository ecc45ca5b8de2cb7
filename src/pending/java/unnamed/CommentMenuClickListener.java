package unnamed;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import io.kakaopage.page.R;

import kt.base.BaseApplication;
import kt.data.Account;
import kt.fragment.SeriesCommentsFragment;
import kt.fragment.SeriesCommentsFragment$deleteComment$$inlined$run$lambda$1;
import kt.fragment.SeriesCommentsFragment$reportComment$1;
import kt.fragment.dialog.CommonPopupDialogFragment;
import kt.net.model.Comment;
import kt.util.PopupDialogUtils$showDeleteCommentPopup$$inlined$let$lambda$1;

public final class CommentMenuClickListener implements View.OnClickListener {
    public final SeriesCommentsFragment fragment;
    public final Comment comment;

    public CommentMenuClickListener(SeriesCommentsFragment fragment, Comment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.llSimpleItem) {
            ActionMenuPopup actionMenu = fragment.actionMenu;
            if (actionMenu != null) {
                int position = actionMenu.findPosition(v);
                if (position >= 0) {
                    Number item = actionMenu.getItemAt(position);
                    if (item != null) {
                        switch (item.intValue()) {
                            case R.string.common_reply:
                                SeriesCommentsFragment.showReplyBox(fragment, comment, true);
                                break;
                            case R.string.common_delete: {
                                Context context = fragment.getContext();
                                if (context != null) {
                                    FragmentManager manager = FragmentExtensions.getSafeFragmentManager(fragment);
                                    SeriesCommentsFragment$deleteComment$$inlined$run$lambda$1 okBlock =
                                            new SeriesCommentsFragment$deleteComment$$inlined$run$lambda$1(context, fragment, comment);
                                    // Ask for confirmation before deleting
                                    if (manager != null) {
                                        CommonPopupDialogFragment.Builder builder = new CommonPopupDialogFragment.Builder();
                                        builder.setMessage(BaseApplication.getContext().getResources()
                                                .getString(R.string.comments_delete_popup));
                                        builder.setCancelable(true);
                                        builder.setNegativeText(BaseApplication.getContext().getString(R.string.common_cancel));
                                        builder.setPositiveText(BaseApplication.getContext().getString(R.string.common_delete));
                                        builder.setPositiveListener(new PopupDialogUtils$showDeleteCommentPopup$$inlined$let$lambda$1(okBlock));
                                        builder.build().show(manager, null);
                                    }
                                }
                                break;
                            }
                            case R.string.common_report:
                                Logger.log(fragment.getLogTag(), StringBuilders.of("put ").append(comment.getId()).append(" into commentid").toString());
                                Account.Companion.requireLogin(fragment.getContext(), new SeriesCommentsFragment$reportComment$1(fragment, comment));
                                break;
                            default:
                                break;
                        }
                    }

                    actionMenu.dismiss();
                }
            }
        }
    }
}
