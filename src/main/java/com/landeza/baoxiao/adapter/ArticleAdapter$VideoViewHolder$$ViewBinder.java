/*
 * Adds the video player and its sizing container to the shared row binding for video rows. The
 * base binder runs first in both bind and unbind. videoview must resolve to a
 * FullscreenVideoLayout and videoContent to a FrameLayout, or castView fails.
 */
package com.landeza.baoxiao.adapter;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.landeza.baoxiao.R;
import com.landeza.baoxiao.widget.FullscreenVideoLayout;

public class ArticleAdapter$VideoViewHolder$$ViewBinder<T extends ArticleAdapter.VideoViewHolder> extends ArticleAdapter$BaseViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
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
