/*
 * Draws one timeline row per Log, building a sentence from the log type in which the operator's
 * and responders' display names are tinted blue. isForViewType stores the adapter's list so that
 * bind can tell whether its row is the first or the last. Only the last row adds the responders to
 * the tinted names and checks whether the signed-in user is among them, which drives the assignMe
 * flag in the binding. The assign button opens AssignTaskActivity with the preparation and cloud
 * ids given to the constructor, and the modify button forwards to the listener set through
 * setOnClickModifyListener.
 */
package com.talvavia.android.ui.item_delegate;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.android.R;
import com.talvavia.android.databinding.ItemLogBinding;
import com.talvavia.android.modellibrary.UserSession;
import com.talvavia.android.modellibrary.bean.Log;
import com.talvavia.android.modellibrary.bean.Responder;
import com.talvavia.android.modellibrary.bean.User;
import com.talvavia.android.ui.activity.AssignTaskActivity;
import com.sydavio.itemdelegate.AbsListItemItemDelegate;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class LogItemDelegate extends AbsListItemItemDelegate<Log, Object, LogItemDelegate.ViewHolder> {
    /**
     * Passed unchanged to AssignTaskActivity whenever any row's assign button is tapped.
     */
    private final long mPreparationId;
    private final long mCloudId;
    private View.OnClickListener mOnClickModifyListener;
    /**
     * The adapter's whole item list, captured in isForViewType; bind reads its size to decide
     * whether a row is last.
     */
    private List<Object> mList;

    public LogItemDelegate(long preparationId, long cloudId) {
        mPreparationId = preparationId;
        mCloudId = cloudId;
    }

    @Override
    protected boolean isForViewType(Object item, List<Object> items, int position) {
        if (item instanceof Log) {
            // This assignment runs during view-type lookup, which the adapter does before it
            // creates or binds a holder of this type, so mList is set by the time bind reads it.
            mList = items;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(Log item, ViewHolder viewHolder, List payloads) {
        viewHolder.bind(item);
    }

    @Override
    protected long getItemId(Log item, List<Object> items, int position) {
        // The creation time in milliseconds serves as the stable id, so every Log needs a creation
        // time, and two logs created in the same millisecond share an id.
        return item.getCreatedAt().getTime();
    }

    public void setOnClickModifyListener(View.OnClickListener onClickModifyListener) {
        mOnClickModifyListener = onClickModifyListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ItemLogBinding mBind;

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log, parent, false));

            mBind = ItemLogBinding.bind(itemView);
            mBind.buttonAssign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AssignTaskActivity.startActivity(v.getContext(), mPreparationId, mCloudId);
                }
            });
            mBind.buttonModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set after holders exist;
                    // until it is set, taps are ignored.
                    if (mOnClickModifyListener != null) {
                        mOnClickModifyListener.onClick(v);
                    }
                }
            });
        }

        public void bind(Log bean) {
            mBind.setBean(bean);

            String typeText;

            // Only these three types produce text. Any other type returns before the text,
            // assignMe and first/last flags are set, so the row keeps whatever those views last
            // showed, while setBean has already updated the rest.
            switch (bean.getType()) {
                case CREATE_ITEM:
                    typeText = itemView.getResources().getString(R.string.create_item, bean.getOperator().getUser().getDisplayName());
                    break;
                case MODIFY_ITEM:
                    typeText = itemView.getResources().getString(R.string.modify_item, bean.getOperator().getUser().getDisplayName());
                    break;
                case ASSIGN:
                    typeText = itemView.getResources().getString(R.string.assigned, bean.getOperator().getUser().getDisplayName());
                    // A null responder list is replaced on the Log itself with an empty one, so
                    // the Observable below and the responder loop further down both see a list.
                    if (bean.getResponder() == null) {
                        bean.setResponder(new ArrayList<Responder>());
                    }
                    // Joins responder names with the enumerator string: responders A, B and C give
                    // "A" + sep + "B" + sep + "C". With no responders, reduce emits an error,
                    // which onErrorReturn turns into an empty string, so the text is just the
                    // assigned phrase.
                    String responders = Observable.from(bean.getResponder())
                            .map(new Func1<Responder, String>() {
                                @Override
                                public String call(Responder responder) {
                                    return responder.getUser().getDisplayName();
                                }
                            })
                            .reduce(new Func2<String, String, String>() {
                                @Override
                                public String call(String responder1, String responder2) {
                                    return responder1 + itemView.getResources().getString(R.string.enumerator) + responder2;
                                }
                            })
                            .onErrorReturn(new Func1<Throwable, String>() {
                                @Override
                                public String call(Throwable throwable) {
                                    throwable.printStackTrace();
                                    return "";
                                }
                            })
                            .toBlocking()
                            .single();
                    typeText += responders;
                    break;
                default:
                    return;
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(typeText);

            // All names share this one color, which is applied through the spans' updateDrawState.
            final int color = ContextCompat.getColor(itemView.getContext(), R.color.uiBlue1);
            final ArrayList<User> users = new ArrayList<>();
            // The operator's name is always tinted; responders are added below only on the last
            // row.
            users.add(bean.getOperator().getUser());

            boolean assignMe = false;
            // getAdapterPosition gives the holder's current place in the adapter, which is
            // compared with the captured list to set the first and last flags.
            int position = getAdapterPosition();
            boolean isLast = position == mList.size() - 1;
            if (isLast && bean.getResponder() != null) {
                for (Responder responder : bean.getResponder()) {
                    users.add(responder.getUser());
                    // Ids are compared against the session user, so assignMe is true only when the
                    // current user is a responder on the last log.
                    if (UserSession.getInstance().getUser().getId() == responder.getUser().getId()) {
                        assignMe = true;
                    }
                }
            }

            mBind.setAssignMe(assignMe);

            for (final User user : users) {
                // The click handler is empty. The span exists only so that updateDrawState can
                // recolor the name.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                    }
                };
                // Each name is found by its first occurrence in the text. A name that appears
                // twice, such as an operator who is also a responder, is tinted only at its first
                // occurrence, and the span is set again over the same range.
                int start = typeText.indexOf(user.getDisplayName());
                int end = start + user.getDisplayName().length();
                spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            mBind.setTypeText(spannableStringBuilder);

            mBind.setIsFirst(position == 0);
            mBind.setIsLast(isLast);
            // Pushes the new values into the views immediately, not on the next frame, so the row
            // measures with the current text and flags.
            mBind.executePendingBindings();
        }
    }
}
