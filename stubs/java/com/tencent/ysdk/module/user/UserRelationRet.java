package com.tencent.ysdk.module.user;

import java.util.Vector;

/* Stand-in for the YSDK sign-in and billing SDK, which no registry serves: the answer to a user query. */
public class UserRelationRet {
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
