/*
 * Reads a JSON element as an Int through the kotson int accessor.
 */
package com.github.salomonbrys.kotson

import com.google.gson.JsonElement

private object JsonToIntFunction: (JsonElement) -> Int {
    override fun invoke(element: JsonElement): Int = element.int
}
