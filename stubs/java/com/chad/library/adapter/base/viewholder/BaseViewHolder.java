// Stand-in for BaseRecyclerViewAdapterHelper (not served here): only the members this app calls.
package com.chad.library.adapter.base.viewholder;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View view) {
        super(view);
    }

    /**
     * An id with no view gives null here, and a NullPointerException in the setters below, unlike
     * the library, which throws IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) views.put(id, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(@IdRes int id, CharSequence text) {
        this.<TextView>getView(id).setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int id, @DrawableRes int res) {
        this.<ImageView>getView(id).setImageResource(res);
        return this;
    }

    public BaseViewHolder setBackgroundResource(@IdRes int id, @DrawableRes int res) {
        getView(id).setBackgroundResource(res);
        return this;
    }

    public BaseViewHolder setVisible(@IdRes int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}
