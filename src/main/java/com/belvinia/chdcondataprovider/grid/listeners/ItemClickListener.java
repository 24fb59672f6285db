/*
 * Declares a single callback method that receives a RecyclerView view holder.
 */
package com.belvinia.chdcondataprovider.grid.listeners;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemClickListener {
    void onClick(RecyclerView.ViewHolder cellViewHolder);
}
