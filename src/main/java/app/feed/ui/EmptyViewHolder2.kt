package app.feed.ui

import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder2 protected constructor() : RecyclerView.ViewHolder(null!!)
