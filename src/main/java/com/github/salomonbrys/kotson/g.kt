package com.github.salomonbrys.kotson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Implementation of the [f] interface which creates type adapters.
 */
class g<T : Any, R : T>(init: f<T, R>.() -> Unit) : f<T, R> {
    private var a: ((reader: JsonReader) -> R)? = null
    private var b: ((writer: JsonWriter, value: T) -> Unit)? = null

    /**
     * The DSL block runs first; if it leaves either function unset, construction throws
     * IllegalArgumentException.
     */
    init {
        init(this)

        if (a == null || b == null)
            throw IllegalArgumentException("You must define both a read and a write function")
    }

    override fun a(function: (reader: JsonReader) -> R) {
        a = function
    }

    /**
     * Chosen over the read overload by lambda arity: a two-parameter lambda sets the writer.
     */
    override fun a(function: (writer: JsonWriter, value: T) -> Unit) {
        b = function
    }

    fun a(): TypeAdapter<T> = object : TypeAdapter<T>() {
        @Suppress("UNCHECKED_CAST")
        override fun read(reader: JsonReader): R = this@g.a!!.invoke(reader)

        @Suppress("UNCHECKED_CAST")
        override fun write(writer: JsonWriter, value: T) = this@g.b!!.invoke(writer, value)
    }
}
