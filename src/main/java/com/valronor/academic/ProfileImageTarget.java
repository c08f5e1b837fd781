/*
 * Glide target that draws a loaded bitmap as a circular drawable in its ImageView, taking
 * resources from the owning ProfileActivity's context field.
 */
package com.valronor.academic;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class ProfileImageTarget extends BitmapImageViewTarget {

    ProfileActivity owner;
    ProfileImageTarget(ProfileActivity owner, ImageView imageView) {
        super(imageView);
        this.owner = owner;
    }

    @Override
    protected void setResource(Bitmap resource) {
        // owner.context is assigned in onCreate, so this target only works for an activity that
        // has already been created.
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(owner.context.getResources(), resource);
        circularBitmapDrawable.setCircular(true);
        view.setImageDrawable(circularBitmapDrawable);
    }
}
