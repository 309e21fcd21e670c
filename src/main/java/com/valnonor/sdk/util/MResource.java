/*
 * Looks up a resource id by type and name in the host app's package; getIdentifier returns 0 when
 * nothing matches.
 */
package com.valnonor.sdk.util;

import android.content.Context;

/**
 * 按名字取资源 id (SDK 不带 R)
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
