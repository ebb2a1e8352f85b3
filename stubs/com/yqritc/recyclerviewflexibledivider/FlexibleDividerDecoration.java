// Stand-in for the RecyclerView flexible-divider library: the base of its dividers, holding the
// divider size set on its Builder.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    /** Divider size in pixels. */
    protected final int size;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        size = builder.size;
    }

    public abstract static class Builder<T extends Builder<T>> {
        protected final Context context;
        private int size = 1;

        public Builder(Context context) {
            this.context = context;
        }

        /** Sets the divider size in pixels. */
        @SuppressWarnings("unchecked")
        public T size(int sizePx) {
            size = sizePx;
            return (T) this;
        }
    }
}
