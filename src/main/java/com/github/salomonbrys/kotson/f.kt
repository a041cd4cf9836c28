package com.github.salomonbrys.kotson

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * The interface that defines the DSL.
 */
interface f<T, R : T> {

    /**
     * Sets the function that reads from the [JsonReader] and returns an R.
     *
     * @param function The read function.
     */
    fun a(function: (reader: JsonReader) -> R)

    /**
     * Sets the function that writes a T value to the [JsonWriter].
     *
     * @param function The write function.
     */
    fun a(function: (writer: JsonWriter, value: T) -> Unit)
}
