/*
 * Converts a nullable Int to a JSON element, falling back to the JSON null element when the input
 * is null.
 */
package com.github.salomonbrys.kotson

import com.google.gson.JsonElement

private object IntegerToJsonFunctionAlt : (Int?) -> JsonElement {
    override fun invoke(integer: Int?): JsonElement = integer?.toJson() ?: jsonNull
}
