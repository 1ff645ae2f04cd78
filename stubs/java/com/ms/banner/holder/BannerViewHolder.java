// Stand-in for the banner library, which no registry serves (see README.md).
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the banner library's page holder (not served by any registry here): a banner asks
 * it for the view of each page.
 */
public interface BannerViewHolder<T> {
    View createView(Context context, int position, T data);
}
