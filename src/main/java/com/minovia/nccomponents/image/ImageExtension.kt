/*
 * Loads images into an ImageView with Glide in three styles: a full-size centre crop, a 300-pixel
 * thumbnail and a circular avatar. Each Uri variant splits on the scheme: http and https addresses
 * get a GlideUrl carrying the session cookie from getCookie, while other Uris load directly. Every
 * load shows ic_placeholder_big while loading and on error. The String variants turn null or blank
 * input into the placeholder and parse anything else into a Uri.
 */
package com.minovia.nccomponents.image

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.minovia.nccomponents.R
import com.jaltero.ncbase.auth.getCookie

/**
 * 根据字符串设置应用图片
 * @param image 图片字符串
 */
fun ImageView.setImage(image: String?) {
    // Null or whitespace-only input sets the placeholder directly, without starting a Glide
    // request.
    if (image == null || image.isBlank()) {
        this.setImageResource(R.mipmap.ic_placeholder_big)
    } else {
        this.setImage(Uri.parse(image))
    }
}
/**
 * 根据Uri设置应用图片
 * @param imageUri 图片的uri
 */
fun ImageView.setImage(imageUri: Uri?) {
    // contains("http") matches both http and https; a null Uri or null scheme falls to the else
    // branch.
    if (imageUri != null && imageUri.scheme?.contains("http") == true) {
        // The Cookie header is added only for network loads, so other schemes never receive it.
        val builder = LazyHeaders.Builder()
                .addHeader("Cookie", getCookie(this.context))
        Glide.with(this.context).setDefaultRequestOptions(RequestOptions()
                .placeholder(R.mipmap.ic_placeholder_big)
                .error(R.mipmap.ic_placeholder_big)
                .centerCrop()
        )
                .load(GlideUrl(imageUri.toString(), builder.build()))
                .into(this)
    } else {
        // Unlike the network branch, no centerCrop is set here, so the ImageView's own scale type
        // decides how the image fits.
        Glide.with(this.context).setDefaultRequestOptions(RequestOptions()
                .placeholder(R.mipmap.ic_placeholder_big)
                .error(R.mipmap.ic_placeholder_big)
        )
                .load(imageUri)
                .into(this)
    }
}

/**
 * 根据图片Uri字符串设置缩略图图片
 * @param image 图片字符串
 */
fun ImageView.setThumbnail(image: String?) {
    if (image == null || image.isBlank()) {
        this.setImageResource(R.mipmap.ic_placeholder_big)
    } else {
        this.setThumbnail(Uri.parse(image))
    }
}
/**
 * 根据Uri设置缩略图图片
 * @param imageUri 图片的uri
 */
fun ImageView.setThumbnail(imageUri: Uri?) {
    if (imageUri != null && imageUri.scheme?.contains("http") == true) {
        val builder = LazyHeaders.Builder()
                .addHeader("Cookie", getCookie(this.context))
        Glide.with(this.context).setDefaultRequestOptions(RequestOptions()
                .placeholder(R.mipmap.ic_placeholder_big)
                .error(R.mipmap.ic_placeholder_big)
                .override(300, 300)
                .centerCrop()
        )
                .load(GlideUrl(imageUri.toString(), builder.build()))
                .into(this)
    } else {
        Glide.with(this.context).setDefaultRequestOptions(RequestOptions()
                .placeholder(R.mipmap.ic_placeholder_big)
                .error(R.mipmap.ic_placeholder_big)
                .override(300, 300)
                .centerCrop()
        )
                .load(imageUri)
                .into(this)
    }
}
/**
 * 根据Uri设置应用圆形图片
 * @param imageUri 图片的uri
 */
fun ImageView.setAvatar(imageUri: Uri?) {
    if (imageUri != null && imageUri.scheme?.contains("http") == true) {
        val builder = LazyHeaders.Builder()
                .addHeader("Cookie", getCookie(this.context))
        Glide.with(this.context).setDefaultRequestOptions(RequestOptions()
                .placeholder(R.mipmap.ic_placeholder_big)
                .error(R.mipmap.ic_placeholder_big)
                .override(300, 300)
                .centerCrop()
                .transform(CircleCrop())
        )
                .load(GlideUrl(imageUri.toString(), builder.build()))
                .into(this)
    } else {
        Glide.with(this.context).setDefaultRequestOptions(RequestOptions()
                .placeholder(R.mipmap.ic_placeholder_big)
                .error(R.mipmap.ic_placeholder_big)
                .override(300, 300)
                .centerCrop()
                .transform(CircleCrop())
        )
                .load(imageUri)
                .into(this)
    }
}
