/*
 * Lets DiffUtil reconcile gallery rows: a row keeps its identity while its uri is unchanged, and
 * it is rebound whenever GalleryItem equality reports a difference.
 */
package com.minovia.materials.ui

import android.support.v7.util.DiffUtil

class MTGalleryActivityDiffCallback : DiffUtil.ItemCallback<MTGalleryActivity.GalleryItem>() {
    /**
     * Items match by uri.
     */
    override fun areItemsTheSame(
            oldItem: MTGalleryActivity.GalleryItem,
            newItem: MTGalleryActivity.GalleryItem): Boolean = oldItem.uri == newItem.uri

    /**
     * Uses GalleryItem's own equality, so any field that equality covers triggers a rebind.
     */
    override fun areContentsTheSame(
            oldItem: MTGalleryActivity.GalleryItem,
            newItem: MTGalleryActivity.GalleryItem): Boolean = oldItem == newItem
}
