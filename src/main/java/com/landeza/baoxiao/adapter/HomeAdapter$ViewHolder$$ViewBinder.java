/*
 * Connects each field of HomeAdapter.ViewHolder to a view in an inflated row, and later drops
 * those references. bind looks up each id with findRequiredView, then casts the found view to the
 * field's type with castView. unbind sets the same fields back to null. The two lists cover the
 * same fields in the same order, so a new @Bind field in ViewHolder needs a lookup in bind and a
 * null assignment in unbind.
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
import com.landeza.baoxiao.widget.HorizontalProgressBarWithNumber;
import com.landeza.baoxiao.widget.Loading;
import com.landeza.baoxiao.widget.SurfaceVideoView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

/**
 * T is bounded by HomeAdapter.ViewHolder, so a subclass of the holder can use this binder for the
 * fields it inherits.
 */
public class HomeAdapter$ViewHolder$$ViewBinder<T extends HomeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the row view handed to ButterKnife.bind by ViewHolder's constructor. The quoted
     * description in each call names the field, so a missing id or a view of the wrong type fails
     * with that field named.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each pair of lines finds a view by id and then
        // casts it to the declared type of the field it is assigned to.
        View view;
        view = finder.findRequiredView(source, R.id.article_title, "field 'articleTitle'");
        target.articleTitle = finder.castView(view, R.id.article_title, "field 'articleTitle'");
        view = finder.findRequiredView(source, R.id.tags, "field 'tags'");
        target.tags = finder.castView(view, R.id.tags, "field 'tags'");
        view = finder.findRequiredView(source, R.id.media_type, "field 'mediaType'");
        target.mediaType = finder.castView(view, R.id.media_type, "field 'mediaType'");
        view = finder.findRequiredView(source, R.id.mediaContainer, "field 'mediaContainer'");
        target.mediaContainer = finder.castView(view, R.id.mediaContainer, "field 'mediaContainer'");

        // The counter text views under the title, which getView fills with coloured up, down,
        // comment and share totals.
        view = finder.findRequiredView(source, R.id.article_up, "field 'articleUp'");
        target.articleUp = finder.castView(view, R.id.article_up, "field 'articleUp'");
        view = finder.findRequiredView(source, R.id.article_down, "field 'articleDown'");
        target.articleDown = finder.castView(view, R.id.article_down, "field 'articleDown'");
        view = finder.findRequiredView(source, R.id.article_comment, "field 'articleComment'");
        target.articleComment = finder.castView(view, R.id.article_comment, "field 'articleComment'");
        view = finder.findRequiredView(source, R.id.article_share, "field 'articleShare'");
        target.articleShare = finder.castView(view, R.id.article_share, "field 'articleShare'");

        // Views of the popular-comment block, which getView fills from the first hot comment or
        // hides as a whole.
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

        // The four action buttons, whose click handlers getView installs on every bind.
        view = finder.findRequiredView(source, R.id.up, "field 'up'");
        target.up = finder.castView(view, R.id.up, "field 'up'");
        view = finder.findRequiredView(source, R.id.down, "field 'down'");
        target.down = finder.castView(view, R.id.down, "field 'down'");
        view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
        target.comment = finder.castView(view, R.id.comment, "field 'comment'");
        view = finder.findRequiredView(source, R.id.share, "field 'share'");
        target.share = finder.castView(view, R.id.share, "field 'share'");

        // The media area: the animated and still image views, the load and play progress bars, the
        // video surface, the play info, and the completion overlay with its replay and share
        // buttons.
        view = finder.findRequiredView(source, R.id.article_drawee, "field 'articleDrawee'");
        target.articleDrawee = finder.castView(view, R.id.article_drawee, "field 'articleDrawee'");  //gif
        view = finder.findRequiredView(source, R.id.static_article_drawee, "field 'staicDrawee'");
        target.staicDrawee = finder.castView(view, R.id.static_article_drawee, "field 'staicDrawee'");//图片
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = finder.castView(view, R.id.progress, "field 'progress'");
        view = finder.findRequiredView(source, R.id.play_progress, "field 'playProgress'");
        target.playProgress = finder.castView(view, R.id.play_progress, "field 'playProgress'");
        view = finder.findRequiredView(source, R.id.videoview, "field 'videoView'");
        target.videoView = finder.castView(view, R.id.videoview, "field 'videoView'");
        view = finder.findRequiredView(source, R.id.play_info, "field 'playInfo'");
        target.playInfo = finder.castView(view, R.id.play_info, "field 'playInfo'");
        view = finder.findRequiredView(source, R.id.play_count, "field 'playCount'");
        target.playCount = finder.castView(view, R.id.play_count, "field 'playCount'");
        view = finder.findRequiredView(source, R.id.play_duration, "field 'playDuration'");
        target.playDuration = finder.castView(view, R.id.play_duration, "field 'playDuration'");
        view = finder.findRequiredView(source, R.id.up_image, "field 'upImage'");
        target.upImage = finder.castView(view, R.id.up_image, "field 'upImage'");
        view = finder.findRequiredView(source, R.id.down_image, "field 'downImage'");
        target.downImage = finder.castView(view, R.id.down_image, "field 'downImage'");
        view = finder.findRequiredView(source, R.id.complete_layout, "field 'completeLayout'");
        target.completeLayout = finder.castView(view, R.id.complete_layout, "field 'completeLayout'");
        view = finder.findRequiredView(source, R.id.replayVideo, "field 'replayVideo'");
        target.replayVideo = finder.castView(view, R.id.replayVideo, "field 'replayVideo'");
        view = finder.findRequiredView(source, R.id.shareVideo, "field 'shareVideo'");
        target.shareVideo = finder.castView(view, R.id.shareVideo, "field 'shareVideo'");

        // The loading indicator's id, video_loading, differs from its field name, loading; the
        // description string follows the field name.
        view = finder.findRequiredView(source, R.id.video_loading, "field 'loading'");
        target.loading = finder.castView(view, R.id.video_loading, "field 'loading'");

    }

    /**
     * Clears every field set in bind, in the same order, so the holder no longer keeps the row's
     * views reachable. The views themselves are not changed.
     */
    @Override
    public void unbind(T target) {
        target.articleTitle = null;
        target.tags = null;
        target.mediaType = null;
        target.mediaContainer = null;
        target.articleUp = null;
        target.articleDown = null;
        target.articleComment = null;
        target.articleShare = null;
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
        target.articleDrawee = null;
        target.staicDrawee = null;
        target.progress = null;
        target.playProgress = null;
        target.videoView = null;
        target.playInfo = null;
        target.playCount = null;
        target.playDuration = null;
        target.upImage = null;
        target.downImage = null;
        target.completeLayout = null;
        target.replayVideo = null;
        target.shareVideo = null;
        target.loading = null;
    }
}
