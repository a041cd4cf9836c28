/*
 * Converts a nullable Float to a JSON element, giving the JSON null element when the input is
 * null.
 */
package com.github.salomonbrys.kotson

import com.google.gson.JsonElement

private object FloatToJsonFunction: (Float?) -> JsonElement {
    override fun invoke(float: Float?): JsonElement = float?.toJson() ?: jsonNull
}
