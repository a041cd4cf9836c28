/*
 * Converts a nullable Long to a JSON element, giving the JSON null element when the input is null.
 */
package com.github.salomonbrys.kotson

import com.google.gson.JsonElement

private object LongToJsonFunction: (Long?) -> JsonElement {
    override fun invoke(l: Long?): JsonElement = l?.toJson() ?: jsonNull
}
