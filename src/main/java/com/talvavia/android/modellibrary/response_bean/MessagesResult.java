/*
 * Response that reads the items array into the messages list; it has no pagination field.
 */
package com.talvavia.android.modellibrary.response_bean;

import com.google.gson.annotations.SerializedName;
import com.talvavia.android.modellibrary.bean.Message;

import java.util.List;

public class MessagesResult {
    @SerializedName("items")
    public List<Message> messages;
}
