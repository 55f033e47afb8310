package com.quabeno.xschool.adapter;

/**
 * Comments on the organization page, shown in the same rows as the full comment list
 * (CommentInfo items).
 */
public class OrgCommentAdapter extends CommentMoreAdapter {
}
