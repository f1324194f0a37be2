/*
 * Adds nothing to CommentListRequest, so it has exactly that class's fields and methods.
 */
package com.beltazo.tourvids.requestBean.sys;

import com.beltazo.tourvids.requestBean.comment.CommentListRequest;

public class SysCommentRequest extends CommentListRequest {
}
