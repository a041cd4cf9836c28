/*
 * Classroom chat popup. A RecyclerView backed by SessionAdapter shows the messages, using the
 * member list and roster order. A bottom bar holds a clickable text field and a photo button. The
 * constructor sizes the inner root layout, stores the caller's lists and flags, and applies the
 * input state from the user role and mute flag. Field and photo clicks go to ChatInputListener, so
 * setListener must be called before the user can click. Later message, member and mute changes
 * arrive through addMessage, updateMember and setMicrophoneOn.
 */
package cn.galsalor.classinsdk.classroom.clouddisk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.commonview.RelativePopupWindow;
import cn.galsalor.classinsdk.classroom.commonview.countdownview.CountDownButton;
import cn.galsalor.classinsdk.classroom.control.SessionAdapter;
import cn.galsalor.classinsdk.classroom.model.AbsMessage;
import cn.galsalor.classinsdk.classroom.model.SessionMessage;
import cn.galsalor.protocol.model.CrMemberInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话弹出窗口
 */

@NBSInstrumented
public class SessionPopupWindow extends RelativePopupWindow implements View.OnClickListener, SessionAdapter.SessionAdapterListener
{

    /**
     * These initial empty lists are replaced by the constructor arguments, which are held by
     * reference and not copied.
     */
    public List<AbsMessage> messages = new ArrayList<>();
    public List<CrMemberInfo> members    = new ArrayList<>();
    ImageView photoButton;

    TextView           chatInput;
    LinearLayout          bottomLayout;
    private RecyclerView smoothListView;
    private SessionAdapter adapter;
    Context        context;
    ChatInputListener listener;
    boolean        microphoneOn;
    /**
     * Drives updateInputState: 2 hides input, 3 and 4 always allow it, and any other value follows
     * the mute flag.
     */
    byte           userRole;// 用户角色
    /**
     * Passed to SessionAdapter together with the members list.
     */
    private int rosterOrder[];
    CountDownButton countDownButton;

    /**
     * width and height size the inner root_layout, while the popup itself wraps its content.
     */
    public SessionPopupWindow(Context context,int width,int height, List<CrMemberInfo> members,
                              int rosterOrder[], List<AbsMessage> messages,
                              boolean microphoneOn, byte userRole)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View roster = inflater.inflate(R.layout.class_room_session_window_layout, null);
        setContentView(roster);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setSoftInputMode(51);
        setFocusable(false);
        setOutsideTouchable(false);
        // 设置一个透明背景以使除弹出窗口外部区域保留原色
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Sizing the root layout rather than the popup makes the content area the exact size the
        // caller requested.
        LinearLayout rootLayout = (LinearLayout) getContentView().findViewById(R.id.root_layout);
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        rootLayout.setLayoutParams(params);


        // These fields must be assigned before updateInputState below, which reads userRole and
        // context.
        this.context = context;
        this.members = members;
        this.rosterOrder = rosterOrder;
        this.messages = messages;
        this.microphoneOn = microphoneOn;
        this.userRole = userRole;
        smoothListView = (RecyclerView) getContentView().findViewById(R.id.roster_lv);
        photoButton = (ImageView) getContentView().findViewById(R.id.iv_select_photo);
        chatInput = (TextView) getContentView().findViewById(R.id.et_chat_input);
        bottomLayout = (LinearLayout) getContentView().findViewById(R.id.bottom_layout);
        countDownButton = (CountDownButton) getContentView().findViewById(R.id.count_down_button);
        photoButton.setOnClickListener(this);
        // Runs before the adapter exists, because it only touches the bottom bar views.
        updateInputState(microphoneOn);
        smoothListView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        adapter = new SessionAdapter<>(context,smoothListView,members,rosterOrder);
        smoothListView.setAdapter(adapter);
        // Messages are handed over after setAdapter, and the listener is set last.
        adapter.setMessages(messages);
        adapter.setListener(this);
    }

    /**
     * Forwards to the adapter, which handles inserting and displaying the message.
     */
    public void addMessage(SessionMessage message)
    {
        if (adapter != null)
        {
            adapter.addMessage(message);
        }
    }

    public ImageView getPhotoButton()
    {
        return photoButton;
    }

    public TextView getChatInput()
    {
        return chatInput;
    }


    @Override
	@Instrumented
    public void onClick(View view)
    {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);
        // The photo button always has this listener attached. The chat field gets it only in the
        // branches of updateInputState that make it clickable.
        if (view.getId() == R.id.iv_select_photo)
        {
            listener.onPhotoSelect();
        }
        else if (view.getId() == R.id.et_chat_input)
        {
            // The field acts as a send trigger: clicking it passes its current text to onSend.
            String chatContent = chatInput.getText().toString();
            listener.onSend(chatContent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Re-applies the input state at once, so a mute toggled mid-session takes effect immediately.
     */
    public void setMicrophoneOn(boolean microphoneOn)
    {
        this.microphoneOn = microphoneOn;
        updateInputState(microphoneOn);
    }

    public void setListener(ChatInputListener listener)
    {
        this.listener = listener;
    }


    public CountDownButton getCountDownButton()
    {
        return countDownButton;
    }

    /**
     * The parameter decides the state, not the microphoneOn field. Role 2 hides the whole bar.
     * Roles 3 and 4 are always enabled. For any other role, e.g. 1, true shows the no_talk text
     * and disables both controls.
     */
    public void updateInputState(boolean isMicrophoneOn)
    {
        if (userRole == 2)
        {
            bottomLayout.setVisibility(View.GONE);
            // Each visibility change is also reported to the analytics agent with the same value.
            VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
            return;
        }
        if (userRole == 3 || userRole == 4)
        {
            chatInput.setText("");
            chatInput.setClickable(true);
            chatInput.setOnClickListener(this);
            photoButton.setClickable(true);
            return;
        }
        // 被禁言时不可以输入
        if (isMicrophoneOn)
        {
            // The muted notice is written into the field itself, so the else branch must clear it
            // when input is re-enabled.
            chatInput.setText(context.getString(R.string.no_talk));
            chatInput.setClickable(false);
            photoButton.setClickable(false);
        }
        else
        {
            // Clearing removes any earlier muted notice before the field becomes usable again.
            chatInput.setText("");
            chatInput.setClickable(true);
            chatInput.setOnClickListener(this);
            photoButton.setClickable(true);
        }
    }

    /**
     * Forwards a member id to the adapter so it can refresh that member's rows.
     */
    public void updateMember(long lcrUid)
    {
        if (adapter != null)
        {
            adapter.updateMember(lcrUid);
        }
    }

    /**
     * Callbacks raised by onClick: the field's click sends its text, and the photo button asks for
     * a photo.
     */
    public interface ChatInputListener
    {
        void onSend (String content);
        void onPhotoSelect();
    }
}
