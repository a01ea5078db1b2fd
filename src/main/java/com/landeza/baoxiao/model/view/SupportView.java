/*
 * Support record built on SupportUserModel and filled from JSON by Jackson, which ignores unknown
 * properties. It links the CommentView that was supported with the supporting user's UserView, and
 * each link stays null when the JSON omits it.
 */
package com.landeza.baoxiao.model.view;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.landeza.baoxiao.model.view.model.SupportUserModel;

/**
 * 支持人
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportView extends SupportUserModel {
    private static final long serialVersionUID = 3118884247249302919L;
    /**
     * The linked comment carries its own author and article, which may differ from userView here.
     */
    private CommentView commentView;
    private UserView userView;

    public CommentView getCommentView() {
        return commentView;
    }

    public void setCommentView(CommentView commentView) {
        this.commentView = commentView;
    }

    /**
     * Returns the supporter's view, which may be null if the JSON had no user object.
     */
    public UserView getUserView() {
        return userView;
    }

    public void setUserView(UserView userView) {
        this.userView = userView;
    }

}
