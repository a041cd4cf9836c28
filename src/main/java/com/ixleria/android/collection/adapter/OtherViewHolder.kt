/*
 * Bare view holder with no bound views or click handling.
 */
package com.ixleria.android.collection.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

class OtherViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView)
