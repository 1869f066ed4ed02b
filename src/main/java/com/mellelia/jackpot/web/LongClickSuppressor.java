/*
 * Returns true for every long press, marking it consumed so the view's default long-press handling
 * does not run.
 */
package com.mellelia.jackpot.web;

import android.view.View;

/**
 * 長押しを消費して、WebView の選択メニューなどを出さない.
 */
class LongClickSuppressor implements View.OnLongClickListener
{
    @Override
    public boolean onLongClick(View v)
    {
        return true;
    }
}
