package com.github.salomonbrys.kotson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.junit.Test;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class TypeAdapterDslTest {

    @Test
    public void theDslBuildsAnAdapterAndNeedsBothFunctions() {
        g<Integer, Integer> builder = new g<>(dsl -> {
            dsl.a((Function1<JsonReader, Integer>) reader -> {
                try {
                    return Integer.parseInt(reader.nextString());
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            dsl.a((Function2<JsonWriter, Integer, Unit>) (writer, value) -> {
                try {
                    writer.value(String.valueOf(value));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        Gson gson = new GsonBuilder().registerTypeAdapter(Integer.class, builder.a()).create();
        assertEquals(Integer.valueOf(42), gson.fromJson("\"42\"", Integer.class));
        assertEquals("\"7\"", gson.toJson(7, Integer.class));

        try {
            new g<Integer, Integer>(dsl -> {
                dsl.a((Function1<JsonReader, Integer>) reader -> 0);
                return Unit.INSTANCE;
            });
            fail("a write function is required");
        } catch (IllegalArgumentException expected) {
        }
    }
}
