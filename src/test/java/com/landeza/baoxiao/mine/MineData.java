package com.landeza.baoxiao.mine;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.AppTestSupport;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.adapter.XListViewAdapterNoData;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.model.responseJson.UserViewResponseJson;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.widget.XListView;

import java.net.URL;

/** Data for the mine screens made through the stand-in server (fresh users on article 22), and list helpers. */
final class MineData {

    private static final ObjectMapper M = new ObjectMapper();
    private static int users;

    private MineData() {
    }

    /** Calls the server (params in the query) and returns its answer. */
    static JsonNode call(String pathAndQuery) throws Exception {
        return M.readTree(new URL(AppTestSupport.server().baseUrl() + pathAndQuery).openStream());
    }

    static UserView user(String pathAndQuery) throws Exception {
        return M.readValue(new URL(AppTestSupport.server().baseUrl() + pathAndQuery).openStream(), UserViewResponseJson.class).getData();
    }

    /** A new user (registered as a WeChat account), not signed in to the app. */
    static UserView newUser(String nickName) throws Exception {
        return user("userLogin/regist.html?thirdType=1&thirdId=MINE" + (++users) + System.nanoTime() + "&nickName=" + nickName);
    }

    static UserView signIn(UserView user) {
        BXApplication.getInstance().setUserView(user);
        return user;
    }

    /** Posts a comment of the user on article 22 (a reply when parentId is not 0) and returns its id. */
    static String comment(UserView user, int parentId, String content) throws Exception {
        call("comment/save.html?articleId=22&parentId=" + parentId + "&content=" + content + "&token=" + user.getToken());
        return call("comment/list.html?articleId=22&pageNum=0&pageSize=1").get("data").get("viewList").get(0).get("id").asText();
    }

    static ListAdapter rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static View row(XListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Row title, content and comment texts joined by '|'. */
    static String texts(XListView list, int position) {
        View row = row(list, position);
        return text(row, R.id.id_main_mind_list_item_title) + "|" + text(row, R.id.id_main_mind_list_item_content)
                + "|" + text(row, R.id.id_main_mind_list_item_comment);
    }

    /** Pulls the list (at its top) down far enough to refresh. */
    static void pull(XListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** Waits until the list shows the given number of rows. */
    static void waitRows(XListView list, int count) {
        AppTestSupport.waitFor(count + " rows", () -> list.getAdapter() instanceof HeaderViewListAdapter
                && !(rows(list) instanceof XListViewAdapterNoData) && rows(list).getCount() == count);
    }
}
