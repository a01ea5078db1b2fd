/*
 * Binds the four views that only the GIF row layout has, on top of the shared base fields, and
 * clears them on unbind. Both methods call super first, so the base fields are handled the same
 * way for every holder type.
 */
package com.landeza.baoxiao.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.landeza.baoxiao.R;

public class DetailPageAdapter$GifViewHolder$$ViewBinder<T extends DetailPageAdapter.GifViewHolder> extends DetailPageAdapter$BaseViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The GIF row layout must contain all four of these ids with matching view types, or binding
    // stops at the first one that fails.
    view = finder.findRequiredView(source, R.id.static_article_drawee, "field 'staticArticleDrawee'");
    target.staticArticleDrawee = finder.castView(view, R.id.static_article_drawee, "field 'staticArticleDrawee'");
    view = finder.findRequiredView(source, R.id.article_drawee, "field 'articleDrawee'");
    target.articleDrawee = finder.castView(view, R.id.article_drawee, "field 'articleDrawee'");
    view = finder.findRequiredView(source, R.id.tags, "field 'tags'");
    target.tags = finder.castView(view, R.id.tags, "field 'tags'");
    view = finder.findRequiredView(source, R.id.media_type, "field 'mediaType'");
    target.mediaType = finder.castView(view, R.id.media_type, "field 'mediaType'");
  }

  /**
   * The base fields are cleared before these four; each step only writes null.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.staticArticleDrawee = null;
    target.articleDrawee = null;
    target.tags = null;
    target.mediaType = null;
  }
}
