/*
 * Binds the four views found only in GIF rows on top of the shared row fields: the static and
 * animated drawees, the tag label and the media-type badge. Both bind and unbind call the base
 * binder first, so the shared fields are handled before these. Each lookup here also throws if the
 * layout lacks the id or gives it another view type.
 */
package com.landeza.baoxiao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landeza.baoxiao.R;

public class ArticleAdapter$GifViewHolder$$ViewBinder<T extends ArticleAdapter.GifViewHolder> extends ArticleAdapter$BaseViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.static_article_drawee, "field 'staticArticleDrawee'");
    target.staticArticleDrawee = finder.castView(view, R.id.static_article_drawee, "field 'staticArticleDrawee'");
    view = finder.findRequiredView(source, R.id.article_drawee, "field 'articleDrawee'");
    target.articleDrawee = finder.castView(view, R.id.article_drawee, "field 'articleDrawee'");
    view = finder.findRequiredView(source, R.id.tags, "field 'tags'");
    target.tags = finder.castView(view, R.id.tags, "field 'tags'");
    view = finder.findRequiredView(source, R.id.media_type, "field 'mediaType'");
    target.mediaType = finder.castView(view, R.id.media_type, "field 'mediaType'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.staticArticleDrawee = null;
    target.articleDrawee = null;
    target.tags = null;
    target.mediaType = null;
  }
}
