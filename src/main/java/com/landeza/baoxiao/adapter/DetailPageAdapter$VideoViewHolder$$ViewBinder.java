/*
 * Binds the video player layout and its frame in a video row, after the shared base fields, and on
 * unbind nulls both after the base fields.
 */
package com.landeza.baoxiao.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.landeza.baoxiao.R;

public class DetailPageAdapter$VideoViewHolder$$ViewBinder<T extends DetailPageAdapter.VideoViewHolder> extends DetailPageAdapter$BaseViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // videoview must be a FullscreenVideoLayout and videoContent a FrameLayout in the inflated
    // layout, or castView fails.
    view = finder.findRequiredView(source, R.id.videoview, "field 'videoview'");
    target.videoview = finder.castView(view, R.id.videoview, "field 'videoview'");
    view = finder.findRequiredView(source, R.id.videoContent, "field 'videoContent'");
    target.videoContent = finder.castView(view, R.id.videoContent, "field 'videoContent'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.videoview = null;
    target.videoContent = null;
  }
}
