package com.ixleria.android.model.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleria.android.model.IxleriaModel;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.lang.reflect.Type;

/**
 * greenDAO converter storing a IxleriaModel as a JSON string; null maps to null both ways, and a
 * new Gson is built per call.
 */
public class IxleriaModelConvert implements PropertyConverter<IxleriaModel, String> {
    @Override
    public IxleriaModel convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        Gson gson = new Gson();

        Type type = new TypeToken<IxleriaModel>() {
        }.getType();

        // Malformed JSON makes Gson throw here instead of returning null.
        IxleriaModel entity = gson.fromJson(databaseValue, type);

        return entity;
    }

    @Override
    public String convertToDatabaseValue(IxleriaModel entityProperty) {
        if (entityProperty == null) {
            return null;
        }

        // Serialize to JSON string
        Gson gson = new Gson();
        String json = gson.toJson(entityProperty);

        return json;
    }

}
