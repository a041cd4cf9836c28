// Stand-in for the vendor's group-class room screen (com.baijiayun.groupclassui, not served): holds the entered
// LiveRoom and is the router (IRouter) that the room's tool windows (BaseWindow) take from their context.
package com.baijiayun.groupclassui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPUserModel;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class InteractiveClassActivity extends Activity implements IRouter {
    static final String EXTRA_ROOM_ID = "room_id";
    static final String EXTRA_SIGN = "sign";
    static final String EXTRA_DOMAIN = "domain";
    static final String EXTRA_USER_NAME = "user_name";
    static final String EXTRA_USER_NUMBER = "user_number";
    static final String EXTRA_USER_TYPE = "user_type";

    private LiveRoom liveRoom;
    private final Map<EventKey, Object> objects = new HashMap<>();
    private final Map<EventKey, Subject<Object>> subjects = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LPUserModel user = new LPUserModel();
        user.name = getIntent().getStringExtra(EXTRA_USER_NAME);
        user.number = getIntent().getStringExtra(EXTRA_USER_NUMBER);
        user.userId = user.number;
        user.type = LPConstants.LPUserType.values()[getIntent().getIntExtra(EXTRA_USER_TYPE, 0)];
        liveRoom = new LiveRoom(getIntent().getLongExtra(EXTRA_ROOM_ID, 0), user);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_DOMAIN) + " " + liveRoom.getRoomId());
        setContentView(title);
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public Object getObjectByKey(EventKey key) {
        return objects.get(key);
    }

    @Override
    public void setObjectByKey(EventKey key, Object value) {
        objects.put(key, value);
    }

    @Override
    public Subject<Object> getSubjectByKey(EventKey key) {
        if (!subjects.containsKey(key)) {
            subjects.put(key, PublishSubject.create());
        }
        return subjects.get(key);
    }
}
