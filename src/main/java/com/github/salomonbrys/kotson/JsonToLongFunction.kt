/*
 * Reads a JSON element as a Long through the kotson long accessor.
 */
package com.github.salomonbrys.kotson

import com.google.gson.JsonElement

private object JsonToLongFunction: (JsonElement) -> Long {
    override fun invoke(element: JsonElement): Long = element.long
}
