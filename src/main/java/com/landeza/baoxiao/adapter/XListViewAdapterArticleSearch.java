/*
 * Binds ArticleView search results to rows and works only when it is built from
 * BXArticleSearchListActivity. setItemLayout must supply the row layout before the list asks for
 * its first row. getView then builds or recycles a row, writes the title, author, three weighted
 * counters and the cover and avatar images, and wires up taps. A row tap starts
 * BXArticleDetailActivity carrying the article. The result list is shared with the caller by
 * reference and is exposed again through getList.
 */
package com.landeza.baoxiao.adapter;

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
import com.landeza.baoxiao.activity.BXArticleSearchListActivity;
import com.landeza.baoxiao.model.view.ArticleView;

import java.util.List;

public class XListViewAdapterArticleSearch extends BaseAdapter {
    private BXArticleSearchListActivity context;
    private LayoutInflater inflater;
    private int itemLayout;
    private TextView textView = null;
    private FrameLayout layout = null;
    /**
     * The caller's list itself, not a copy, so the search screen and the adapter always see the
     * same results.
     */
    private List<ArticleView> list;

    public XListViewAdapterArticleSearch(Context context, List<ArticleView> list) {

        // Any Context other than BXArticleSearchListActivity or a subclass throws
        // ClassCastException, so this adapter can only be created from that screen.
        this.context = (BXArticleSearchListActivity) context;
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
        // Row ids equal positions, so an id does not stay attached to an article when the results
        // change order.
        return position;
    }

    /**
     * Must be set before rows are built, because inflate receives itemLayout and it starts at 0.
     */
    public void setItemLayout(int layoutid) {
        this.itemLayout = layoutid;
    }

  /**
   * Holder for the seven child views of a row. It is saved as the row's tag so that recycling
   * avoids repeated findViewById calls.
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
        // New rows are inflated and given a holder. Recycled rows come only from views this method
        // returned, so getTag always yields a ViewCache.
        if (convertView == null) {
            // Because the parent is null here, the root element's XML layout params are ignored.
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

        // Every view is rewritten on each call, so a recycled row never shows data from the result
        // it held before.
        final   ArticleView articleView=list.get(position);

        titleView.setText(articleView.getTitle());
        userNameView.setText(articleView.getUserView().getNickName());
        // The weight and the count are added as integers inside the parentheses and only then
        // joined to the leading space. For example, weight 2 and count 10 display " 12".
        commentCountView.setText(" "+(Integer.valueOf(articleView.getCommentWeight())
                +Integer.valueOf(articleView.getCommentNum())));
        likeCountView.setText(" "+(Integer.valueOf(articleView.getLikeWeight())+
                Integer.valueOf(articleView.getLikeNum())));
        shareCountView.setText(" "+(Integer.valueOf(articleView.getShareWeight())+
                Integer.valueOf( articleView.getShareNum())));
        // The parsed URIs are handed to SimpleDraweeView, which loads the cover and avatar images
        // from them.
        mainImg.setImageURI(Uri.parse(articleView.getMainPicPath()));
        userHead.setImageURI(Uri.parse(articleView.getUserView().getHeadImg()));

        // Each bind installs fresh listeners holding this position, replacing the ones left from
        // the row's earlier use, so taps match the result now on screen.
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
        // The position is resolved against the shared list when the tap happens, not when the row
        // was bound.
        ArticleView articleView=list.get(currPosition);

        Intent intent = new Intent(context, BXArticleDetailActivity.class);
        // The full ArticleView is sent as the "article" extra. Starting from an Activity context
        // needs no new-task flag.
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
     * Exposes the same list object the adapter reads from. After changing it, call
     * notifyDataSetChanged so the rows are rebuilt.
     */
    public List<ArticleView> getList(){
        return list;
    }
}
