/*
 * Fills the view fields of a DetailPageAdapter.BaseViewHolder from an inflated row, and clears
 * them again. bind looks up each view by its resource id in the source through the ButterKnife
 * Finder and casts it to the field's type. unbind sets the same fields back to null. The Gif and
 * Video holder binders extend this class and call both methods through super first, so every
 * holder gets these shared fields before its own.
 */
package com.landeza.baoxiao.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.landeza.baoxiao.R;

/**
 * The type bound lets subclass binders pass their own holder type straight through to this class,
 * as long as that type extends BaseViewHolder.
 */
public class DetailPageAdapter$BaseViewHolder$$ViewBinder<T extends DetailPageAdapter.BaseViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView fails with an error naming the field if the id is
   * absent from the source, and castView fails if the found view is not of the field's declared
   * type. Either failure stops binding, so the fields after the failing one stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.article_title, "field 'articleTitle'");
    target.articleTitle = finder.castView(view, R.id.article_title, "field 'articleTitle'");
    view = finder.findRequiredView(source, R.id.mediaContainer, "field 'mediaContainer'");
    target.mediaContainer = finder.castView(view, R.id.mediaContainer, "field 'mediaContainer'");
    view = finder.findRequiredView(source, R.id.article_up, "field 'articleUp'");
    target.articleUp = finder.castView(view, R.id.article_up, "field 'articleUp'");
    view = finder.findRequiredView(source, R.id.article_down, "field 'articleDown'");
    target.articleDown = finder.castView(view, R.id.article_down, "field 'articleDown'");
    view = finder.findRequiredView(source, R.id.article_comment, "field 'articleComment'");
    target.articleComment = finder.castView(view, R.id.article_comment, "field 'articleComment'");
    view = finder.findRequiredView(source, R.id.article_share, "field 'articleShare'");
    target.articleShare = finder.castView(view, R.id.article_share, "field 'articleShare'");
    view = finder.findRequiredView(source, R.id.down_image, "field 'downImage'");
    target.downImage = finder.castView(view, R.id.down_image, "field 'downImage'");
    view = finder.findRequiredView(source, R.id.up_image, "field 'upImage'");
    target.upImage = finder.castView(view, R.id.up_image, "field 'upImage'");
    view = finder.findRequiredView(source, R.id.avatar_nice_comment, "field 'avatarNiceComment'");
    target.avatarNiceComment = finder.castView(view, R.id.avatar_nice_comment, "field 'avatarNiceComment'");
    view = finder.findRequiredView(source, R.id.auther_name, "field 'autherName'");
    target.autherName = finder.castView(view, R.id.auther_name, "field 'autherName'");
    view = finder.findRequiredView(source, R.id.tag_nice_comment, "field 'tagNiceComment'");
    target.tagNiceComment = finder.castView(view, R.id.tag_nice_comment, "field 'tagNiceComment'");
    view = finder.findRequiredView(source, R.id.comment_up, "field 'commentUp'");
    target.commentUp = finder.castView(view, R.id.comment_up, "field 'commentUp'");
    view = finder.findRequiredView(source, R.id.comment_content, "field 'commentContent'");
    target.commentContent = finder.castView(view, R.id.comment_content, "field 'commentContent'");
    view = finder.findRequiredView(source, R.id.article_comment_popular, "field 'articleCommentPopular'");
    target.articleCommentPopular = finder.castView(view, R.id.article_comment_popular, "field 'articleCommentPopular'");
    view = finder.findRequiredView(source, R.id.up, "field 'up'");
    target.up = finder.castView(view, R.id.up, "field 'up'");
    view = finder.findRequiredView(source, R.id.down, "field 'down'");
    target.down = finder.castView(view, R.id.down, "field 'down'");
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = finder.castView(view, R.id.comment, "field 'comment'");
    view = finder.findRequiredView(source, R.id.share, "field 'share'");
    target.share = finder.castView(view, R.id.share, "field 'share'");
    // actionLayout, together with the four count labels bound above, forms the set of views the
    // adapter shows only on the last row.
    view = finder.findRequiredView(source, R.id.action_layout, "field 'actionLayout'");
    target.actionLayout = finder.castView(view, R.id.action_layout, "field 'actionLayout'");
    // Both divider fields are declared as plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.diviver_black_light, "field 'diviverBlackLight'");
    target.diviverBlackLight = view;
    view = finder.findRequiredView(source, R.id.diviver_white_light, "field 'diviverWhiteLight'");
    target.diviverWhiteLight = view;
  }

  /**
   * Clears every field that bind sets, in the same order, so the holder stops referring to the
   * row's views. Any field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.articleTitle = null;
    target.mediaContainer = null;
    target.articleUp = null;
    target.articleDown = null;
    target.articleComment = null;
    target.articleShare = null;
    target.downImage = null;
    target.upImage = null;
    target.avatarNiceComment = null;
    target.autherName = null;
    target.tagNiceComment = null;
    target.commentUp = null;
    target.commentContent = null;
    target.articleCommentPopular = null;
    target.up = null;
    target.down = null;
    target.comment = null;
    target.share = null;
    target.actionLayout = null;
    target.diviverBlackLight = null;
    target.diviverWhiteLight = null;
  }
}
