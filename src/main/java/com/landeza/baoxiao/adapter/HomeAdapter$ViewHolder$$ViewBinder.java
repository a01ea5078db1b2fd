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
 * Binds each holder field to its view in the row. findRequiredView fails if an id is missing from
 * the layout, and castView fails if the view is not the declared type.
 */
public class HomeAdapter$ViewHolder$$ViewBinder<T extends HomeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for each lookup. Every id is fetched and then cast to its
        // field's type.
        View view;
        view = (View) finder.findRequiredView(source, R.id.article_title, "field 'articleTitle'");
        target.articleTitle = (TextView) finder.castView(view, R.id.article_title, "field 'articleTitle'");
        view = (View) finder.findRequiredView(source, R.id.tags, "field 'tags'");
        target.tags = (TextView) finder.castView(view, R.id.tags, "field 'tags'");
        view = (View) finder.findRequiredView(source, R.id.media_type, "field 'mediaType'");
        target.mediaType = (ImageView) finder.castView(view, R.id.media_type, "field 'mediaType'");
        view = (View) finder.findRequiredView(source, R.id.mediaContainer, "field 'mediaContainer'");
        target.mediaContainer = (RelativeLayout) finder.castView(view, R.id.mediaContainer, "field 'mediaContainer'");

        view = (View) finder.findRequiredView(source, R.id.article_up, "field 'articleUp'");
        target.articleUp = (TextView) finder.castView(view, R.id.article_up, "field 'articleUp'");
        view = (View) finder.findRequiredView(source, R.id.article_down, "field 'articleDown'");
        target.articleDown = (TextView) finder.castView(view, R.id.article_down, "field 'articleDown'");
        view = (View) finder.findRequiredView(source, R.id.article_comment, "field 'articleComment'");
        target.articleComment = (TextView) finder.castView(view, R.id.article_comment, "field 'articleComment'");
        view = (View) finder.findRequiredView(source, R.id.article_share, "field 'articleShare'");
        target.articleShare = (TextView) finder.castView(view, R.id.article_share, "field 'articleShare'");

        view = (View) finder.findRequiredView(source, R.id.avatar_nice_comment, "field 'avatarNiceComment'");
        target.avatarNiceComment = (SimpleDraweeView) finder.castView(view, R.id.avatar_nice_comment, "field 'avatarNiceComment'");
        view = (View) finder.findRequiredView(source, R.id.auther_name, "field 'autherName'");
        target.autherName = (TextView) finder.castView(view, R.id.auther_name, "field 'autherName'");
        view = (View) finder.findRequiredView(source, R.id.tag_nice_comment, "field 'tagNiceComment'");
        target.tagNiceComment = (ImageView) finder.castView(view, R.id.tag_nice_comment, "field 'tagNiceComment'");
        view = (View) finder.findRequiredView(source, R.id.comment_up, "field 'commentUp'");
        target.commentUp = (TextView) finder.castView(view, R.id.comment_up, "field 'commentUp'");
        view = (View) finder.findRequiredView(source, R.id.comment_content, "field 'commentContent'");
        target.commentContent = (EmojiconTextView) finder.castView(view, R.id.comment_content, "field 'commentContent'");
        view = (View) finder.findRequiredView(source, R.id.article_comment_popular, "field 'articleCommentPopular'");
        target.articleCommentPopular = (RelativeLayout) finder.castView(view, R.id.article_comment_popular, "field 'articleCommentPopular'");

        view = (View) finder.findRequiredView(source, R.id.up, "field 'up'");
        target.up = (TextView) finder.castView(view, R.id.up, "field 'up'");
        view = (View) finder.findRequiredView(source, R.id.down, "field 'down'");
        target.down = (TextView) finder.castView(view, R.id.down, "field 'down'");
        view = (View) finder.findRequiredView(source, R.id.comment, "field 'comment'");
        target.comment = (TextView) finder.castView(view, R.id.comment, "field 'comment'");
        view = (View) finder.findRequiredView(source, R.id.share, "field 'share'");
        target.share = (TextView) finder.castView(view, R.id.share, "field 'share'");

        view = (View) finder.findRequiredView(source, R.id.article_drawee, "field 'articleDrawee'");
        // articleDrawee shows the GIF or the video cover. staicDrawee shows the still picture.
        target.articleDrawee = (SimpleDraweeView) finder.castView(view, R.id.article_drawee, "field 'articleDrawee'");  //gif
        view = (View) finder.findRequiredView(source, R.id.static_article_drawee, "field 'staicDrawee'");
        target.staicDrawee = (SimpleDraweeView) finder.castView(view, R.id.static_article_drawee, "field 'staicDrawee'");//图片
        view = (View) finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = (HorizontalProgressBarWithNumber) finder.castView(view, R.id.progress, "field 'progress'");
        view = (View) finder.findRequiredView(source, R.id.play_progress, "field 'playProgress'");
        target.playProgress = (HorizontalProgressBarWithNumber) finder.castView(view, R.id.play_progress, "field 'playProgress'");
        view = (View) finder.findRequiredView(source, R.id.videoview, "field 'videoView'");
        target.videoView = (SurfaceVideoView) finder.castView(view, R.id.videoview, "field 'videoView'");
        view = (View) finder.findRequiredView(source, R.id.play_info, "field 'playInfo'");
        target.playInfo = (RelativeLayout) finder.castView(view, R.id.play_info, "field 'playInfo'");
        view = (View) finder.findRequiredView(source, R.id.play_count, "field 'playCount'");
        target.playCount = (TextView) finder.castView(view, R.id.play_count, "field 'playCount'");
        view = (View) finder.findRequiredView(source, R.id.play_duration, "field 'playDuration'");
        target.playDuration = (TextView) finder.castView(view, R.id.play_duration, "field 'playDuration'");
        view = (View) finder.findRequiredView(source, R.id.up_image, "field 'upImage'");
        target.upImage = (ImageView) finder.castView(view, R.id.up_image, "field 'upImage'");
        view = (View) finder.findRequiredView(source, R.id.down_image, "field 'downImage'");
        target.downImage = (ImageView) finder.castView(view, R.id.down_image, "field 'downImage'");
        view = (View) finder.findRequiredView(source, R.id.complete_layout, "field 'completeLayout'");
        target.completeLayout = (LinearLayout) finder.castView(view, R.id.complete_layout, "field 'completeLayout'");
        view = (View) finder.findRequiredView(source, R.id.replayVideo, "field 'replayVideo'");
        target.replayVideo = (TextView) finder.castView(view, R.id.replayVideo, "field 'replayVideo'");
        view = (View) finder.findRequiredView(source, R.id.shareVideo, "field 'shareVideo'");
        target.shareVideo = (TextView) finder.castView(view, R.id.shareVideo, "field 'shareVideo'");

        view = (View) finder.findRequiredView(source, R.id.video_loading, "field 'loading'");
        target.loading = (Loading) finder.castView(view, R.id.video_loading, "field 'loading'");

    }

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
