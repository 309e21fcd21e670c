/*
 * Caches the four child views of one channel row, kept as its tag.
 */
package com.valnonor.sdk.login;

import android.widget.ImageView;
import android.widget.TextView;

class ChannelViewHolder {
    TextView nameView;
    ImageView iconView;
    TextView balanceView;
    ImageView selectView;
}
