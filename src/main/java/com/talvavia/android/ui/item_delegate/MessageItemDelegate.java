/*
 * Renders each Message as a forwarding notice. The title, built in HTML, names the sender's role
 * and name, the device short code and the recipients, each highlighted with blue font tags; the
 * memo, date and organization come from the message's data. Wherever a name belongs to the
 * signed-in user, a pronoun string is shown instead. The user id and pronoun are read once when
 * each holder is created, and a row tap hands Callback the message last bound to that holder.
 */
package com.talvavia.android.ui.item_delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemMessageBinding;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Assignee;
import com.talvavia.android.modellibrary.bean.AssignmentMessage;
import com.talvavia.android.modellibrary.bean.Message;
import com.talvavia.android.utils.UserUtils;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MessageItemDelegate extends AbsListItemItemDelegate<Message, Object, MessageItemDelegate.ViewHolder> {
    /**
     * May be null, in which case row taps are ignored.
     */
    private Callback mCallback;

    public MessageItemDelegate(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        return item instanceof Message;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Message item, ViewHolder viewHolder, List payloads) {
        viewHolder.bind(item);
    }

    @Override
    protected long getItemId(Message item, List<Object> items, int position) {
        return item.getId();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shows month-day and hour:minute with no year, using the device's default locale. Each
         * holder has its own formatter.
         */
        private final SimpleDateFormat FORMATTER = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        private ItemMessageBinding mBinding;
        private Context mContext;
        private long mUserId;
        private String mPronoun;
        Message mMessage;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
            mBinding = ItemMessageBinding.bind(itemView);
            mContext = parent.getContext();
            // Captured once per holder. If the session user changes, holders that already exist
            // keep comparing names against this id.
            mUserId = UserSession.getInstance().getUser().getId();
            mPronoun = mContext.getString(R.string.pronoun);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        // mMessage is whichever message this holder last bound, so recycled
                        // holders report their current row.
                        mCallback.onItemClick(mMessage);
                    }
                }
            });
        }

        public void bind(Message message) {
            mMessage = message;
            Assignee fromUser = message.getFromUser();
            List<Assignee> toUsers = message.getToUsers();
            StringBuilder labelBuilder = new StringBuilder();

            // The sender is optional. Without one, the title starts directly at the fixed
            // forwarding phrase.
            if (fromUser != null) {
                labelBuilder.append(UserUtils.getRoleName(mContext, fromUser.getRole()))
                        .append(" <font color='#4990E2'>")
                        .append(getName(fromUser))
                        .append("</font> ");
            }
            // These fixed literal phrases, not string resources, surround the short code.
            // getData() must be non-null here, and again below for the memo and organization.
            labelBuilder.append("转发设备")
                    .append(" <font color='#4990E2'>")
                    .append(message.getData().getShortCode())
                    .append("</font> ")
                    .append("给");

            if (toUsers != null) {
                for (int i = 0; i < toUsers.size(); i++) {
                    // A comma goes before every recipient except the first, so two recipients give
                    // "A, B" inside their font tags. A null recipient list leaves the title ending
                    // at the trailing phrase.
                    if (i != 0) labelBuilder.append(", ");
                    Assignee user = toUsers.get(i);
                    labelBuilder.append(" <font color='#4990E2'>")
                            .append(getName(user))
                            .append("</font> ");
                }
            }

            AssignmentMessage notification = message.getData();

            // Html.fromHtml turns the font tags into colored spans; names are inserted into the
            // markup as they are.
            mBinding.textViewTitle.setText(Html.fromHtml(labelBuilder.toString()));
            mBinding.textViewNote.setText(notification.getMemo());
            // With no creation time, the date view is cleared.
            if (message.getCreatedAt() != null) {
                mBinding.textViewDate.setText(FORMATTER.format(message.getCreatedAt()));
            } else {
                mBinding.textViewDate.setText("");
            }
            mBinding.textViewOrganization.setText(notification.getOrganizationName());
        }

        private String getName(Assignee assignee) {
            // Compares ids, not names, so only the signed-in user's own entries become the
            // pronoun.
            if (assignee.getUser().getId() == mUserId) {
                return mPronoun;
            } else {
                return assignee.getUser().getDisplayName();
            }
        }
    }

    public interface Callback {
        void onItemClick(Message item);
    }
}
