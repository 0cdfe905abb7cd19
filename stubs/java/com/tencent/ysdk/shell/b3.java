package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.ysdk.shell.framework.f;

/* Stand-in for the YSDK shell (sign-in SDK code that no registry serves; obfuscated name kept): resource ids by name
 * from f.m().o()'s resources: a(name) a drawable, b(name) a view id, c(name) a layout. A name that
 * does not resolve throws Resources.NotFoundException. */
public class b3 {
    public static int a(String name) {
        return d(name, "drawable");
    }

    public static int b(String name) {
        return d(name, "id");
    }

    public static int c(String name) {
        return d(name, "layout");
    }

    private static int d(String name, String type) {
        Context context = f.m().o();
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }
}
