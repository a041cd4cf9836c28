/*
 * Response wrapper whose mutable obj holds an optional list of TopicBean entries.
 */
package com.ixleria.android.model

import com.ixleria.android.BaseResponseMode

data class SelectTopicBean(var obj: List<TopicBean>?) : BaseResponseMode() {
}
