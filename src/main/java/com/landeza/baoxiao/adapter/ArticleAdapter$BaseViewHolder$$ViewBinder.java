/*
 * Connects each field of an ArticleAdapter.BaseViewHolder to its view inside an inflated list row,
 * and later drops those references. ButterKnife calls bind with a Finder and the row view as the
 * source. Every lookup goes through findRequiredView and then castView, so the layout must contain
 * all twenty-four ids, each with a compatible view type. The GIF and video binders extend this
 * class and call into it first, so the shared row fields are set before the type-specific ones.
 */
package com.landeza.baoxiao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landeza.baoxiao.R;

import github.ankushsachdeva.emojicon.EmojiconTextView;

/**
 * The type parameter lets the GIF and video binders reuse this class for their own holder
 * subclasses while still writing the fields declared in BaseViewHolder.
 */
public class ArticleAdapter$BaseViewHolder$$ViewBinder<T extends ArticleAdapter.BaseViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view of one inflated row, and the Finder searches it by id. A missing id
   * makes findRequiredView throw with the quoted field description, so a layout that drops any of
   * these views fails on the first bind rather than later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair looks the view up and then casts it to the declared field type. castView reports
    // the same field description if the view has another class, for example if article_title were
    // not a TextView.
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
    view = finder.findRequiredView(source, R.id.action_layout, "field 'actionLayout'");
    target.actionLayout = finder.castView(view, R.id.action_layout, "field 'actionLayout'");
    // The four divider fields are declared as plain View, so the found view is stored without a
    // cast.
    view = finder.findRequiredView(source, R.id.diviver_black_light1, "field 'diviverBlackLight1'");
    target.diviverBlackLight1 = view;
    view = finder.findRequiredView(source, R.id.diviver_white_light1, "field 'diviverWhiteLight1'");
    target.diviverWhiteLight1 = view;
    view = finder.findRequiredView(source, R.id.adContainer, "field 'adContainer'");
    target.adContainer = finder.castView(view, R.id.adContainer, "field 'adContainer'");
    view = finder.findRequiredView(source, R.id.diviver_black_light, "field 'diviverBlackLight'");
    target.diviverBlackLight = view;
    view = finder.findRequiredView(source, R.id.diviver_white_light, "field 'diviverWhiteLight'");
    target.diviverWhiteLight = view;
  }

  /**
   * Clears every field that bind set, so a holder that outlives its row does not keep the view
   * hierarchy reachable. A field added to bind needs a matching line here.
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
    target.diviverBlackLight1 = null;
    target.diviverWhiteLight1 = null;
    target.adContainer = null;
    target.diviverBlackLight = null;
    target.diviverWhiteLight = null;
  }
}
