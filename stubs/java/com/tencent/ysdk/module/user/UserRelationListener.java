package com.tencent.ysdk.module.user;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: told the answer to a user query. */
public interface UserRelationListener {
    void OnRelationNotify(UserRelationRet ret);
}
