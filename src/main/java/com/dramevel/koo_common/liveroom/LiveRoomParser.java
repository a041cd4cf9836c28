/*
 * Turns live-room JSON text into model objects: a RecommendationGroup with its course items, and a
 * list of LiveTeacher entries. parseLiveRoom reads the room fields, delegates the productList
 * array to parseProducts, then copies everything into the group. Each method catches JSONException
 * itself, prints it and returns whatever it has built, so callers never see an exception and must
 * cope with empty or partial results.
 */
package com.dramevel.koo_common.liveroom;

import com.dramevel.koo_common.courserecommendation.model.CourseItem;
import com.dramevel.koo_common.courserecommendation.model.LiveTeacher;
import com.dramevel.koo_common.courserecommendation.model.RecommendationGroup;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LiveRoomParser {
    public static RecommendationGroup parseLiveRoom(String jsonString) {
        RecommendationGroup group = new RecommendationGroup();
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(jsonString);
            // All reads happen before any setter, so a missing or mistyped room key leaves the
            // returned group with none of these fields set.
            int liveId = object.getInt("liveId");
            JSONArray productList = object.getJSONArray("productList");

            // parseProducts swallows its own errors, so a bad product entry yields a shorter list
            // here rather than failing the whole room.
            List<CourseItem> products = parseProducts(productList);

            String qrCodeImg = object.getString("qrCodeImg");
            String qrCodeWords = object.getString("qrCodeWords");
            group.setGroupId(liveId);
            group.setItems(products);
            // The QR image value is stored as the title and the QR words as the description.
            group.setTitle(qrCodeImg);
            group.setDescription(qrCodeWords);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;

    }

    public static List<CourseItem> parseProducts(JSONArray array) {

        List<CourseItem> items = new ArrayList<>();
        CourseItem item;
        try {
            // An exception on entry i ends the loop and drops that entry; e.g. a missing price in
            // the entry at index 2 returns a list holding only entries 0 and 1.
            for (int i = 0; i < array.length(); i++) {
                item = new CourseItem();
                JSONObject object = array.getJSONObject(i);
                String classHours = object.getString("classHours");
                String overTime = object.getString("overTime");
                String pictureUrl = object.getString("pictureUrl");
                double price = object.getDouble("price");
                int productId = object.getInt("productId");
                String productName = object.getString("productName");
                String productTeachers = object.getString("productTeachers");
                // The only optional key; every other field is read with a getter that throws when
                // its key is absent.
                if (object.has("productTeacherInfos")) {
                    String info = object.getString("productTeacherInfos");
                    item.setClassroom(info);
                }
                String productUrl = object.getString("productUrl");
                String productWapUrl = object.getString("productWapUrl");

                // Mapping as written: classHours goes to code, overTime to name, pictureUrl to
                // teacher, and price, narrowed to float, to score.
                item.setCode(classHours);
                item.setName(overTime);
                item.setTeacher(pictureUrl);
                item.setScore((float) price);
                item.setCourseId(productId);
                item.setTime(productName);
                item.setLocation(productTeachers);
                item.setRemark(productUrl);
                item.setIcon(productWapUrl);
                items.add(item);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    public static List<LiveTeacher> parseTeachers(String array) {
        List<LiveTeacher> teachers = new ArrayList<>();
        try {
            // Same contract as parseProducts: a malformed string or a bad entry stops parsing and
            // returns the teachers collected so far, possibly none.
            JSONArray array1 = NBSJSONArrayInstrumentation.init(array);
            JSONObject object;
            LiveTeacher teacher;
            for (int i = 0; i < array1.length(); i++) {

                object = array1.getJSONObject(i);
                teacher = new LiveTeacher();

                String minPhoto = object.getString("minphoto");
                String name = object.getString("name");
                String photo = object.getString("photo");
                int id = object.getInt("id");

                teacher.setMinPhoto(minPhoto);
                teacher.setName(name);
                teacher.setId(id);
                teacher.setPhoto(photo);
                teachers.add(teacher);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return teachers;
    }

}
