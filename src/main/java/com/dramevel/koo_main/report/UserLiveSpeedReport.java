/*
 * Builds and posts a JSON report of measured host delays for the current room and user.
 * initSpeedData stores the report type, the room and user ids parsed as integers, the user name
 * and the IP. getSpeedData averages the delays, turns the list into JSON, and nests the details as
 * a JSON string under "msg" beside "type". sendSpeedData posts that text through HttpHelper and
 * does nothing with the reply.
 */
package com.dramevel.koo_main.report;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dramevel.koo_common.util.HttpHelper;
import com.dramevel.koo_common.util.delay.HostDelay;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

@NBSInstrumented
public class UserLiveSpeedReport {

    private static UserLiveSpeedReport userLiveSpeedReport = null;
    private String ip;
    private int roomid;//房间id
    private int userid;//用户id

    private String username;//用户名
    private int mtype = 0;
    private String type;
    private String platform = "android";
    private String desc = "";


    /**
     * Created on the first call; the class lock and the second null check let only one thread
     * build the instance when several see null at once.
     */
    public static UserLiveSpeedReport getInstance() {
        if (userLiveSpeedReport == null) {
            synchronized (UserLiveSpeedReport.class) {
                if (userLiveSpeedReport == null) {
                    userLiveSpeedReport = new UserLiveSpeedReport();
                }
            }
        }

        return userLiveSpeedReport;
    }


    //初始化数据
    public void initSpeedData(String type, String roomid, String userid, String userName, String ip) {
        this.type = type;
        // Integer.valueOf throws NumberFormatException for non-numeric ids. By then type has
        // already been replaced, but the other fields keep their old values.
        this.roomid = Integer.valueOf(roomid);
        this.userid = Integer.valueOf(userid);
        this.username = userName;
        this.ip = ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSpeedData(List<HostDelay> list) {
        // An empty list returns an empty string here, before the average below would divide by
        // zero.
        if (list.size() <= 0) {
            return "";
        }

        long deltaSum = 0;
        for(int i = 0; i < list.size(); i++)
        {
            deltaSum+= list.get(i).getDelay();
        }
        // Integer division drops the fraction. Example: delays 10, 20 and 25 sum to 55, which
        // averages to 18.
        long delta = deltaSum/list.size();

        //转化json数据
        String deltaStr = JSON.toJSONString(list);
        // Round-trips through fastjson text so the HostDelay list becomes a JSONArray of its
        // serialized properties.
        JSONArray deltaJson = JSONArray.parseArray(deltaStr);

        Map<String, Object> map = new HashMap();
        map.put("roomid", roomid);
        map.put("userid", userid);
        map.put("username", username);
        map.put("mtype", mtype);
        map.put("platform", platform);
        map.put("", ip);
        map.put("delta", delta);
        map.put("deltas", deltaJson);
        map.put("desc", desc);
        Map<String, Object> sendMap = new HashMap();
        sendMap.put("type", type);
        JSONObject mapJson = new JSONObject(map);
        // The inner map is rendered to text, so "msg" holds a JSON string rather than a nested
        // object, and a reader must parse it a second time.
        sendMap.put("msg", !(mapJson instanceof JSONObject) ? mapJson.toString() : NBSJSONObjectInstrumentation.toString(( JSONObject ) mapJson));
        JSONObject sendJson = new JSONObject(sendMap);
        return !(sendJson instanceof JSONObject) ? sendJson.toString() : NBSJSONObjectInstrumentation.toString(( JSONObject ) sendJson);
    }

    public void sendSpeedData(String url, List<HostDelay> list){
        String jsonData = getSpeedData(list);

        // Both callbacks are empty, so neither a failed post nor the server's reply is passed on
        // to the caller.
        HttpHelper.getInstance().postJson(url, jsonData, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {

            }
        });
    }
}
