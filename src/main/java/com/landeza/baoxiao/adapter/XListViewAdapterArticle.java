/*
 * Binds a list of ArticleView records to feed rows in a ListView-style widget. The host must call
 * setItemLayout with the row layout before the first row is drawn. After that, getView inflates or
 * recycles a row, fills in the title, the author, three summed counters and two images, and
 * attaches click handlers. Tapping a row opens BXArticleDetailActivity with that article. The
 * adapter keeps the caller's list by reference, so the host and getList share one list.
 */
package com.landeza.baoxiao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleDetailActivity;
import com.landeza.baoxiao.model.view.ArticleView;

import java.util.List;

public class XListViewAdapterArticle<T extends Activity> extends BaseAdapter {
    private T context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so any change the host makes to this list shows up once the
     * adapter is notified.
     */
    private List<ArticleView> list;
    private int itemLayout;
    private TextView textView = null;
    private FrameLayout layout = null;

    public XListViewAdapterArticle(Context context, List<ArticleView> list) {
        // T erases to Activity, so this cast still checks at runtime: a Context that is not an
        // Activity throws ClassCastException here, before any row exists.
        this.context = (T) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it stays with the position and does not follow an article
        // if the list is reordered.
        return position;
    }

    /**
     * Must be called before the first getView, because itemLayout starts at 0 and is passed to inflate
     * as the row layout.
     */
    public void setItemLayout(int layoutid) {
        this.itemLayout = layoutid;
    }

    /**
     * Row holder stored in each row's tag, so a recycled row skips the seven findViewById lookups.
     */
    private final class ViewCache {
        public TextView titleView;
        public TextView userNameView;
        public TextView commentCountView;
        public TextView likeCountView;
        public TextView shareCountView;
        public SimpleDraweeView mainImg;
        public SimpleDraweeView userHead;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView titleView;
        TextView userNameView;
        SimpleDraweeView mainImg;
        SimpleDraweeView userHead;
        TextView commentCountView;
        TextView likeCountView;
        TextView shareCountView;
        // A null convertView means there is no row to recycle, so one is inflated, its children
        // are looked up once and the holder is attached. Rows reaching the else branch were built
        // here, so their tag is always a ViewCache.
        if (convertView == null) {
            // With a null parent, the layout_* attributes on the row root in XML are not applied.
            convertView = inflater.inflate(itemLayout, null);
            titleView = (TextView) convertView
                    .findViewById(R.id.id_main_index_list_item_title);
            userNameView = (TextView) convertView
                    .findViewById(R.id.id_main_index_list_item_userName);
            mainImg = (SimpleDraweeView) convertView
                    .findViewById(R.id.id_main_index_list_item_mainImg);
            userHead = (SimpleDraweeView) convertView
                    .findViewById(R.id.id_main_index_list_item_headImg);
            commentCountView = (TextView) convertView
                    .findViewById(R.id.id_main_index_list_item_commentCount);
            likeCountView = (TextView) convertView
                    .findViewById(R.id.id_main_index_list_item_likeCount);
            shareCountView = (TextView) convertView
                    .findViewById(R.id.id_main_index_list_item_shareCount);

            ViewCache cache = new ViewCache();
            cache.titleView = titleView;
            cache.userNameView = userNameView;
            cache.mainImg = mainImg;
            cache.userHead = userHead;
            cache.commentCountView = commentCountView;
            cache.likeCountView = likeCountView;
            cache.shareCountView = shareCountView;

            convertView.setTag(cache);
        } else {
            final ViewCache cache = (ViewCache) convertView.getTag();
            titleView = cache.titleView;
            userNameView = cache.userNameView;
            mainImg = cache.mainImg;
            userHead = cache.userHead;
            commentCountView = cache.commentCountView;
            likeCountView = cache.likeCountView;
            shareCountView = cache.shareCountView;
        }

        // Every field is rebound on each call, whether the row is new or recycled, so nothing from
        // the row's previous article is left behind.
        ArticleView articleView = list.get(position);

        titleView.setText(articleView.getTitle());
        userNameView.setText(articleView.getUserView().getNickName());
        // Each counter shows a stored weight plus the real count. The parenthesised Integer sum is
        // worked out before it is joined to the leading space, so weight 5 and count 3 show " 8",
        // not " 53".
        commentCountView.setText(" " + (Integer.valueOf(articleView.getCommentWeight()) + Integer.valueOf(articleView.getCommentNum())));
        likeCountView.setText(" " + (Integer.valueOf(articleView.getLikeWeight()) + Integer.valueOf(articleView.getLikeNum())));
        shareCountView.setText(" " + (Integer.valueOf(articleView.getShareWeight()) + Integer.valueOf(articleView.getShareNum())));
        mainImg.setImageURI(Uri.parse(articleView.getMainPicPath()));
        userHead.setImageURI(Uri.parse(articleView.getUserView().getHeadImg()));

        // The position is copied into the listeners, and setOnClickListener replaces whatever
        // listener the row had from its previous use, so a tap always refers to the item the row
        // currently shows.
        final int mPosition = position;
        convertView.setOnClickListener(new View.OnClickListener() {
            final int currPosition = mPosition;

            @Override
            public void onClick(View v) {
                startDetailActivity(currPosition);
            }
        });

        userHead.setOnClickListener(new View.OnClickListener() {
            final int currPosition = mPosition;

            @Override
            public void onClick(View v) {
                startUserSpaceActivity(currPosition);
            }
        });
        return convertView;
    }

    private void startDetailActivity(int currPosition) {
        // The item is looked up again by index at click time, so it reflects whatever the shared
        // list holds at that position then.
        ArticleView articleView = list.get(currPosition);

        Intent intent = new Intent(context, BXArticleDetailActivity.class);
        // The whole ArticleView goes into the Intent under the key "article". The context is the
        // host Activity, so no new-task flag is needed to start it.
        intent.putExtra("article", articleView);
        context.startActivity(intent);
    }

    private void startUserSpaceActivity(int currPosition) {

    }

    private void showMask() {
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setBackgroundColor(Color.parseColor("#7F000000"));
        }
        layout = (FrameLayout) context.findViewById(R.id.layout);
        try {
            layout.addView(textView);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the live list. Changes made through it need notifyDataSetChanged before the ListView
     * redraws.
     */
    public List<ArticleView> getList() {
        return list;
    }
}
