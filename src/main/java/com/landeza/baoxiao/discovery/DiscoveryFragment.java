/*
 * Runs the discovery screen: two non-paging lists filled from the server, one of article types and
 * one of article tags, plus a search box that opens the article search screen. The overridden
 * hooks supply the layout id, view lookup, listeners, list setup and data loading. findViews must
 * run before the other hooks, because they and the network callbacks all use the fields it sets.
 * getData fires two independent POST requests. Each callback builds its adapter only once, when
 * the code is "0" and the list is non-empty, and only then shows that list's heading.
 */
package com.landeza.baoxiao.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXArticleSearchListActivity;
import com.landeza.baoxiao.adapter.DiscoveryAdapter;
import com.landeza.baoxiao.adapter.TagAdapter;
import com.landeza.baoxiao.home.BaseFragment;
import com.landeza.baoxiao.home.http.BXHttpAgent;
import com.landeza.baoxiao.home.http.HttpParams;
import com.landeza.baoxiao.home.http.JsonResponseHandler;
import com.landeza.baoxiao.home.utils.ToastUtils;
import com.landeza.baoxiao.model.responseJson.ArticleTagListResponseJson;
import com.landeza.baoxiao.model.responseJson.ArticleTypeListResponseJson;
import com.landeza.baoxiao.model.view.model.ArticleTagModel;
import com.landeza.baoxiao.model.view.model.ArticleTypeModel;
import com.landeza.baoxiao.widget.ClearEditText;
import com.landeza.baoxiao.widget.XListViewComment;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.apache.http.Header;

public class DiscoveryFragment extends BaseFragment {

    /**
     * Both lists are used as plain lists, because initViews turns off their pull-to-refresh and
     * load-more.
     */
    XListViewComment discoveryTypeList;
    XListViewComment discoveryTagList;

    DiscoveryAdapter typeAdapter;
    TagAdapter tagAdapter;

    /**
     * Each heading is set visible only when its list receives data; until then it stays however
     * the layout defines it.
     */
    TextView discoveryKeywords;
    TextView discoveryTypes;

    ClearEditText discoverySearchInput;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected void findViews(View view) {
        discoveryTypeList = (XListViewComment) view.findViewById(R.id.discovery_type_list);
        discoveryTagList = (XListViewComment) view.findViewById(R.id.discovery_tag_list);
        discoveryKeywords = (TextView) view.findViewById(R.id.discovery_keywords);
        discoveryTypes = (TextView) view.findViewById(R.id.discovery_typs);

        discoverySearchInput = (ClearEditText) view.findViewById(R.id.discovery_search_input);
    }

    @Override
    protected void setListener() {
        discoverySearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // Only the DONE action is handled; any other IME action falls through and does
                    // nothing here.
                    case EditorInfo.IME_ACTION_DONE:
                        // Blank or whitespace-only input does nothing. Otherwise the trimmed text
                        // is sent as the "searchKey" extra, and the box is cleared after launch,
                        // so coming back shows an empty field.
                        if(v.getText() != null && !v.getText().toString().trim().equals("")){
                            Intent intent = new Intent(getActivity(),BXArticleSearchListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("searchKey",v.getText().toString().trim());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            discoverySearchInput.setText("");
                        }
                        break;
                }
                // Returning false leaves the action unconsumed, so the framework's default
                // handling of it still runs.
                return false;
            }
        });
    }

    @Override
    protected void initViews() {
        discoveryTagList.setPullRefreshEnable(false);
        discoveryTagList.setPullLoadEnable(false);

        discoveryTypeList.setPullRefreshEnable(false);
        discoveryTypeList.setPullLoadEnable(false);
    }

    @Override
    protected void getData() {

        // The two requests don't depend on each other and may finish in either order; each
        // callback touches only its own adapter, list and heading.
        BXHttpAgent.post("article/type/list.html", HttpParams.getArticleTypeParams(), new JsonResponseHandler<ArticleTypeListResponseJson>(ArticleTypeListResponseJson.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ArticleTypeListResponseJson response) {
                if (response != null) {
                    // "0" is the success code. Any other code shows the server's message as a long
                    // toast and leaves the list as it was.
                    if (response.getCode().equals("0")) {
                        // The adapter is built at most once; if getData runs again while the
                        // fields are kept, a later success neither replaces nor refreshes the
                        // list.
                        if (typeAdapter == null) {
                            List<ArticleTypeModel> types = response.getData();
                            // A null or empty list leaves the adapter null and the heading
                            // untouched, so a later response can still fill it.
                            if (types != null && types.size() > 0) {
                                typeAdapter = new DiscoveryAdapter(getActivity(), types);
                                discoveryTypeList.setAdapter(typeAdapter);
                                discoveryTypes.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showLongToast(getActivity(), response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ArticleTypeListResponseJson errorResponse) {
                // A failure is only logged with the status code and raw body; nothing on screen
                // changes.
                Logger.d("discovery", statusCode + "," + rawJsonData);
            }
        });


        // Works the same way as the type request, but fills the tag list and the keywords heading.
        BXHttpAgent.post("article/tag/list.html", HttpParams.getArticleTagParams(), new JsonResponseHandler<ArticleTagListResponseJson>(ArticleTagListResponseJson.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ArticleTagListResponseJson response) {
                if (response != null) {
                    if (response.getCode().equals("0")) {
                        if (tagAdapter == null) {
                            List<ArticleTagModel> tags = response.getData();
                            if (tags != null && tags.size() > 0) {
                                tagAdapter = new TagAdapter(getActivity(), tags);
                                discoveryTagList.setAdapter(tagAdapter);
                                discoveryKeywords.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showLongToast(getActivity(), response.getMessage());
                    }
                }
            }

            // Tag failures are dropped without logging, while type failures are logged.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ArticleTagListResponseJson errorResponse) {
            }
        });
    }
}
