/*
 * Binds threaded comments (CommentTreeView) to rows on the article detail screen and drives that
 * screen's reply input. getItemViewType measures how deep each comment's chain of first replies
 * goes, capped at 10, so the ListView recycles a row only into a comment of the same depth.
 * getView fills in the comment text (quoting its first reply), author name, age badge, time and
 * like state. Taps call back into BXArticleDetailActivity: the like area sends a support request,
 * and tapping the content turns the shared input into a reply to that comment and raises the
 * keyboard.
 */
package com.landeza.baoxiao.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleDetailActivity;
import com.landeza.baoxiao.model.view.CommentTreeView;
import com.landeza.baoxiao.util.AbDateUtil;
import com.landeza.baoxiao.util.DateFormatUtils;
import com.landeza.baoxiao.widget.XListViewComment;
import com.orhanobut.logger.Logger;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.Date;
import java.util.List;

public class XListViewAdapterComment extends BaseAdapter {
    /**
     * Cap on the view type. It is static and not final, so every instance shares it. ListView
     * reads getViewTypeCount when the adapter is attached, so this value must not change after
     * that.
     */
    private static int maxViewType=10;

    private LayoutInflater inflater;
    private List<CommentTreeView> list;
    private int itemLayout;
    int width = 100;
    public XListViewComment mListView;

    private BXArticleDetailActivity context;

    public XListViewAdapterComment(Context context, List<CommentTreeView> list, XListViewComment mListView) {
        // Any other Context throws ClassCastException here. The listeners below depend on this
        // activity's getSendContent, setCommentParentId and executeCommentSupportRequest.
        this.context =  (BXArticleDetailActivity)context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept by reference, so edits the caller makes to this list appear after
        // notifyDataSetChanged.
        this.list = list;
        this.mListView = mListView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CommentTreeView getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must be called before the first getView, because itemLayout starts at 0 and is passed
     * straight to inflate.
     */
    public void setItemLayout(int layoutid) {
        this.itemLayout = layoutid;
    }



   @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       return initNewView( position,  convertView);
    }


    @Override
    public int getItemViewType(int position) {
        // For example, a comment whose first reply has a first reply of its own has depth 2 and
        // type 2, while a chain 15 deep is clamped to 10. A new counter is made on each call
        // because getViewTypeNo adds to the one it is given.
        CommentTreeView comment = list.get(position);
        CommentTreeItem floor=new CommentTreeItem();
        int type=getViewTypeNo(comment,floor);
        if(type> maxViewType){
            return maxViewType;
        }
        return type;
    }

    // the view type is the nesting depth of the first-reply chain
    private int getViewTypeNo(CommentTreeView comment,CommentTreeItem floor){
        // Only node.get(0) is followed, so other replies at any level are not counted. A null or
        // empty node list ends the recursion and returns the count so far, so a comment with no
        // replies gives 0.
        if(comment.getNode()!=null&&comment.getNode().size()>0){
            floor.setFloorNo(floor.getFloorNo()+1);
            return getViewTypeNo(comment.getNode().get(0),floor);
        }
        return floor.getFloorNo();
    }

    private void addTreeItem(CommentTreeView comment,LinearLayout commentTreeLayout,CommentTreeItem floor){
        if(comment.getNode()!=null&&comment.getNode().size()>0&&floor.getFloorNo()>0){
           LinearLayout treeItem=(LinearLayout)inflater.inflate(R.layout.activity_sub_comment_list_item_tree, null);
            initTreeData(treeItem,comment.getNode().get(0),floor);
            floor.setFloorNo(floor.getFloorNo()-1);
            addTreeItem(comment.getNode().get(0),treeItem,floor);
            commentTreeLayout.addView(treeItem,0);
        }
    }
    @Override
    public int getViewTypeCount() {

        // types range from 0 to maxViewType inclusive
        return maxViewType + 1;
    }

    /**
     * A mutable counter passed into the recursion, so every level updates the same depth value
     * instead of a copy.
     */
    class CommentTreeItem{
        private int floorNo=0;

        public int getFloorNo() {
            return floorNo;
        }

        public void setFloorNo(int floorNo) {
            this.floorNo = floorNo;
        }
    }

    private void initTreeData(LinearLayout treeItem, final CommentTreeView commentTreeView,
                              CommentTreeItem floor) {
        TextView userNameView=(TextView) treeItem.findViewById(R.id.id_comment_tree_item_username);
        TextView floorNoView=(TextView) treeItem.findViewById(R.id.id_comment_tree_item_floorno);
        TextView contentView=(TextView) treeItem.findViewById(R.id.id_comment_tree_item_content);
        if(commentTreeView.getUserView()!=null) {
            userNameView.setText(commentTreeView.getUserView().getNickName());
        }

        floorNoView.setText(String.valueOf(floor.getFloorNo()));
        contentView.setText(commentTreeView.getContent());
        treeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commentTreeView.getUserView()!=null) {
                    context.getSendContent().setHint("回复 " + commentTreeView.getUserView().getNickName());
                }else {
                    context.getSendContent().setHint("回复");
                }

                context.setCommentParentId(Integer.valueOf(commentTreeView.getId()));
            }
        });
    }

    private  View initNewView(int position, View convertView){
        // Read before the branch and captured as final by the listeners below. Each bind replaces
        // those listeners, so taps act on the comment the row shows now.
        final CommentTreeView comment = list.get(position);
        EmojiconTextView contentView;
        TextView userNameView;
        SimpleDraweeView userHead;
        TextView userAgeView;
        TextView timeView;
        RelativeLayout zan;
        TextView zanCountView;
        ImageView zanView;
        TextView zanOutView;
        LinearLayout commentTreeLayout;
        // New rows are inflated and given a ViewCache tag. Recycled rows reuse their tag. Since
        // rows are recycled only within one view type, a reused row always comes from a comment of
        // the same capped depth.
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            contentView = (EmojiconTextView) convertView
                    .findViewById(R.id.id_comment_content);
            userNameView = (TextView) convertView
                    .findViewById(R.id.id_comment_user_name);
            userHead=(SimpleDraweeView)convertView
                    .findViewById(R.id.id_comment_user_headImg);

            userAgeView=(TextView) convertView
                    .findViewById(R.id.id_comment_user_age);
            timeView=(TextView) convertView
                    .findViewById(R.id.id_comment_user_time);

            zan=(RelativeLayout)convertView.findViewById(R.id.zan);

            zanCountView=(TextView)convertView.findViewById(R.id.id_comment_zan_count);
            zanView=(ImageView)convertView.findViewById(R.id.id_comment_img_zan);
            zanOutView=(TextView)convertView.findViewById(R.id.id_comment_zan_out);

            commentTreeLayout=(LinearLayout) convertView.findViewById(R.id.id_comment_tree_layout);

            CommentTreeItem floor=new CommentTreeItem();
            getViewTypeNo(comment,floor);

            ViewCache cache = new ViewCache();

            cache.contentView = contentView;
            cache.userNameView = userNameView;
            cache.userHead = userHead;
            cache.userAgeView = userAgeView;
            cache.timeView= timeView;
            cache.zan = zan;
            cache.zanCountView = zanCountView;
            cache.zanView = zanView;
            cache.zanOutView = zanOutView;
            cache.commentTreeLayout = commentTreeLayout;

            convertView.setTag(cache);
        } else {
            final ViewCache cache = (ViewCache) convertView.getTag();
            contentView = cache.contentView;
            userNameView = cache.userNameView;
            userHead = cache.userHead;
            userAgeView = cache.userAgeView;
            timeView = cache.timeView;
            zan = cache.zan;
            zanCountView = cache.zanCountView;
            zanView = cache.zanView;
            zanOutView = cache.zanOutView;
            commentTreeLayout = cache.commentTreeLayout;
        }

        // When there are replies, only the first one is quoted after the comment. For example,
        // content "Nice" with a reply by "Tom" saying "Thanks" gives "Nice //回复@Tom:Thanks". A
        // reply with no user record is shown under a fixed placeholder name.
        if(comment.getNode()!=null&&comment.getNode().size()>0){
            CommentTreeView treeView=comment.getNode().get(0);
            String name ="";
            if(treeView.getUserView()==null){
                name="小姨子";
            }else {
                name=treeView.getUserView().getNickName();
            }

            String nodeContent=treeView.getContent();
            // Names of 12 or more characters are cut to their first 12 and followed by "...". A
            // 16-character name keeps characters 0 to 11.
            if(name.length()>=12)
                contentView.setText(comment.getContent()+" //回复@"+name.substring(0,12)+"..."+":"+nodeContent);
            else
                contentView.setText(comment.getContent()+" //回复@"+name+":"+nodeContent);
        }else {
            contentView.setText(comment.getContent());
        }

        if(comment.getUserView()!=null){
            userNameView.setText(comment.getUserView().getNickName());
            // The birthday is parsed with Long.valueOf and passed to AbDateUtil.getOffectYears
            // together with the current time in milliseconds. The number it returns is shown after
            // a space.
            int offectYears= AbDateUtil.getOffectYears(new Date().getTime(), Long.valueOf(comment.getUserView().getBirthday()));
            userAgeView.setText(" "+offectYears);
            Resources res =context.getResources();
            // Sex code 2 selects the nv background and icon, and every other code selects nan.
            // Both branches set both drawables, so a recycled row always ends up with one
            // consistent badge.
            if(Integer.valueOf(comment.getUserView().getSex())== 2){
                Drawable img_nv = res.getDrawable(R.drawable.nv_bg);
                userAgeView.setBackgroundDrawable(img_nv);
                userAgeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nv,0,0,0);
            }else {
                Drawable img_nan = res.getDrawable(R.drawable.nan_bg);
                userAgeView.setBackgroundDrawable(img_nan);
                userAgeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nan,0,0,0);
            }
            userHead.setImageURI(Uri.parse(comment.getUserView().getHeadImg()));
        }
        // DateFormatUtils.fromToday turns the creation time into the text shown.
        timeView.setText(DateFormatUtils.fromToday(comment.getCreateTime()));
        // Only the exact string "1" shows the comment_updown icon; any other value shows
        // comment_upnor. Both branches set an icon, so a recycled row is always reset.
        if(comment.getBisSupport().equals("1")){
            zanView.setImageResource(R.drawable.comment_updown);
        }else{
            zanView.setImageResource(R.drawable.comment_upnor);
        }
        zanCountView.setText(comment.getSupportCount());
        final int mPosition = position;
        // A final copy so the listener can pass this row's count view to the activity.
        final TextView countView = zanCountView;
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("click", "click");
                // The comment id is parsed to an int and sent to the activity together with the
                // count view for this row.
                context.executeCommentSupportRequest(Integer.valueOf(comment.getId()), countView);

            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(comment.getUserView()!=null) {
                    // Here only names longer than 12 characters are cut, so a name of exactly 12
                    // appears whole in the hint, while the quote above adds "..." to it.
                    if(comment.getUserView().getNickName().length()>12)
                        context.getSendContent().setHint("回复 " + comment.getUserView().getNickName().substring(0,12)+"...");
                    else
                        context.getSendContent().setHint("回复 "+comment.getUserView().getNickName());
                }else{
                    context.getSendContent().setHint("回复");
                }
                // The comment id is parsed to an int and handed to the activity as the parent id.
                context.setCommentParentId(Integer.valueOf(comment.getId()));
                // Focus moves to the input before showSoftInput because the keyboard is shown for
                // the focused view. SHOW_FORCED asks for it even without an explicit user request.
                context.getSendContent().requestFocus();

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.showSoftInput(context.getSendContent(), InputMethodManager.SHOW_FORCED);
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

    private void startUserSpaceActivity(int currPosition) {

    }


    public   final class ViewCache {
        public EmojiconTextView contentView;
        public TextView userNameView;
        public SimpleDraweeView userHead;

        public TextView userAgeView;
        public TextView timeView;
        public RelativeLayout zan;
        public TextView zanCountView;
        public ImageView zanView;
        public TextView zanOutView;
        public LinearLayout commentTreeLayout;
    }

    /**
     * Returns the list the adapter is reading, so changes through it need notifyDataSetChanged.
     */
    public List<CommentTreeView> getList(){
        return list;
    }

    /**
     * Only swaps the reference. The rows update after the caller invokes notifyDataSetChanged.
     */
    public void setList(List<CommentTreeView> list){
         this.list=list;
    }

}
