/*
 * Lets greenDAO keep an Attachment column as a JSON string, using Gson in both directions and
 * passing null through unchanged.
 */
package com.ixleria.android.model.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleria.android.model.Attachment;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;

public class AttachmentConvert implements PropertyConverter<Attachment, String> {
    @Override
    public Attachment convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass gives Gson the Attachment type; malformed JSON throws
        // out of this method because nothing here catches it.
        Type type = new TypeToken<Attachment>() {
        }.getType();
        Attachment entity = gson.fromJson(databaseValue, type);
        return entity;
    }

    @Override
    public String convertToDatabaseValue(Attachment entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        Gson gson = new Gson();
        String json = gson.toJson(entityProperty);
        return json;
    }
}
