/*
 * Feeds a single drawer row from the stored account. The holder shows the email when the account
 * is marked connected and has an email, and a sign-in prompt otherwise. ViewHolderAdapter supplies
 * the inflation and holder reuse.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.fragments.AccountPrefs;

/**
 * The drawer's sign-in row: the signed-in account's email, or an invitation to sign in.
 */
public class SignInAdapter extends ViewHolderAdapter {

    private Context context;
    /**
     * Read again on every bind, so the row follows the stored account whenever the list redraws.
     */
    private AccountPrefs account;

    public SignInAdapter(Context context) {
        this.context = context;
        account = new AccountPrefs(context);
    }

    @Override
    public int getCount() {
        // Always one row, whether signed in or not.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Gives "" when no email is stored, the default in AccountPrefs.
        return account.getEmail();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_drawer_list_item;
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new SignInViewHolder();
    }

    private class SignInViewHolder implements ViewHolder {
        TextView titleView;
        ImageView iconView;

        @Override
        public void initViews(View rootView) {
            titleView = (TextView) rootView.findViewById(R.id.tvTitle);
            iconView = (ImageView) rootView.findViewById(R.id.imageThumb);
        }

        @Override
        public void bind(int position) {
            // Both tests are needed: a connected flag with no email yet would otherwise show an
            // empty title.
            boolean signedIn = account.isConnected() && !TextUtils.isEmpty(account.getEmail());
            titleView.setText(signedIn ? account.getEmail() : "Sign in to YouTube");
            // position is ignored; the single row always shows the launcher icon.
            iconView.setImageResource(R.drawable.ic_launcher);
        }
    }
}
