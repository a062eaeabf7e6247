package com.tornevo.core.listener;

/** Told when an answer (a comment on a doubt) has been saved. */
public interface CommentListener {

    void onCommentSaved();
}
