/*
 * Adapter over chat messages whose rows are plain TextViews showing "nickname: text". Names are
 * resolved at bind time by scanning the shared member list, so updateMember only has to rebind
 * that sender's rows. setMessages swaps the list wholesale; addMessage appends to the current list
 * and scrolls the owning RecyclerView to the new last row.
 */
package cn.galsalor.classinsdk.classroom.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.galsalor.classinsdk.classroom.model.AbsMessage;
import cn.galsalor.protocol.model.CrMemberInfo;

/**
 * The chat rows: "sender: text", the sender's nickname looked up in the members. A new message scrolls
 * the list to the end.
 */
public class SessionAdapter<T extends AbsMessage> extends RecyclerView.Adapter<SessionAdapter.MessageHolder> {
    private final Context context;
    private final RecyclerView listView;
    private final List<CrMemberInfo> members;
    /**
     * Starts as an empty mutable list. After setMessages, addMessage appends to the caller's list,
     * so that list must accept add.
     */
    private List<T> messages = new ArrayList<>();
    private SessionAdapterListener listener;

    /** The session window that shows the list. */
    public interface SessionAdapterListener {
    }

    public SessionAdapter(Context context, RecyclerView listView, List<CrMemberInfo> members, int[] rosterOrder) {
        this.context = context;
        this.listView = listView;
        this.members = members;
    }

    public void setMessages(List<T> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public void setListener(SessionAdapterListener listener) {
        this.listener = listener;
    }

    public void addMessage(T message) {
        messages.add(message);
        // Inserts just the new row instead of redrawing all of them. Its index is size - 1: with 5
        // messages after the add, it is row 4.
        notifyItemInserted(messages.size() - 1);
        listView.scrollToPosition(messages.size() - 1);
    }

    /** A member's name changed: its rows are shown again. */
    public void updateMember(long uid) {
        for (int i = 0; i < messages.size(); i++) {
            // Only matching rows are rebound, one by one; with no match nothing changes.
            if (messages.get(i).getSenderId() == uid) notifyItemChanged(i);
        }
    }

    private String nameOf(long uid) {
        for (CrMemberInfo member : members) {
            // If the list holds a uid twice, the first match wins.
            if (member.getUid() == uid) return member.getNickname();
        }
        // A sender missing from the members shows as its uid; for example, uid 42 gives "42:
        // text".
        return String.valueOf(uid);
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(new TextView(context));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        AbsMessage message = messages.get(position);
        holder.text.setText(nameOf(message.getSenderId()) + ": " + message.getText());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView text;

        MessageHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
