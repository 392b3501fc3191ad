/*
 * Shows the account's subscribed channels in a paged list. initViews builds the views and the
 * manager, registers a local receiver and starts loadSubscribedChannels, whose BackgroundTask
 * fetches the first page off the UI thread and gives it to the adapter. An idle scroll at the
 * bottom calls loadMoreChannels, which appends further pages until the last page came back short
 * or the adapter holds the reported total, while a footer row marks that more may follow. Tapping
 * a row opens a detail fragment and locks the activity's drawer and search, which handleBack
 * undoes; a local broadcast with a row position triggers an unsubscribe and a full reload.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.adapter.BackgroundTask;
import com.studio.entertainment.playtubepro.database.DataBundle;

import java.util.ArrayList;

public class DownloadFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView resultText;
    /**
     * Set once initViews has found the views; until then loadSubscribedChannels only resets
     * channels.
     */
    private boolean ready = false;
    private ChannelSubscriptionAdapter adapter;
    private View footerView;
    /**
     * Tracks whether footerView is attached, so showFooter and hideFooter can be called repeatedly
     * without adding a second footer or removing one that is absent.
     */
    private boolean footerShown = false;
    private CharSequence titleText = "";
    /**
     * False while a page request is in flight; the scroll handler asks for more only when this is
     * true.
     */
    private boolean loaded = false;

    private RelativeLayout loadingLayout;
    private YouTubeManager manager;
    /**
     * The current page request; each new load cancels the previous one before replacing it here.
     */
    private BackgroundTask loadTask;

    /**
     * Rows from the most recent full load; onItemClick and the removal receiver both index into
     * this list.
     */
    private ArrayList<DataBundle> channels;
    private PlaylistDetailFragment channelFragment;
    private FragmentTransactionHelper navigator;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video;
    }

    @Override
    protected void initViews(View v) {

        navigator = new FragmentTransactionHelper(getActivity(), R.id.root);

        adapter = new ChannelSubscriptionAdapter(activity);

        loadingLayout = (RelativeLayout) v.findViewById(R.id.layoutLoading);
        listView = (ListView) v.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);

        resultText = (TextView) v.findViewById(R.id.tvResult);
        resultText.setText("");
        // The manager is created only the first time and reused afterwards; it carries the paging
        // position that loadNextSubscriptions and getLastPageSize read.
        if (manager == null) {
            manager = new YouTubeManager(activity);
        }

        // ready must be true before loadSubscribedChannels runs, or that call would only clear
        // channels.
        ready = true;
        registerChannelReceiver();
        loadSubscribedChannels();
    }

    public void loadSubscribedChannels() {
        channels = new ArrayList<>();
        if (ready) {
            Log.e("SubscribeChannelFragment", "getSubscribed()----> : runnnnnnnnnn");
            loadingLayout.setVisibility(View.VISIBLE);
            resetList();
            if (loadTask != null) loadTask.cancel();
            loadTask = new BackgroundTask(activity) {
                @Override
                protected void doInBackground() {
                    // Runs off the UI thread; the returned list becomes channels and is the same
                    // list the adapter receives.
                    channels = manager.loadSubscriptions();
                }

                @Override
                protected void onPostExecute() {
                    super.onPostExecute();
                    loadingLayout.setVisibility(View.GONE);
                    adapter.setChannels(channels);
                    loaded = true;

                    if (channels.size() > 0)
                        resultText.setText("");
                    else
                        resultText.setText("No result");

                    // 25 is the page size used here and in loadMoreChannels: a full first page
                    // means another may exist, so the footer is shown, while 24 rows or fewer
                    // leave it off.
                    if (channels.size() >= 25) {
                        showFooter();
                    }
                }
            };
            loadTask.start();
        }
    }

    public void loadMoreChannels() {
        // loaded stays false if either hide-footer branch below is taken, so no further page loads
        // happen until the next full load sets it again.
        loaded = false;
        if (ready && manager != null) {
            // Paging stops when the last page came back short, for example 18 rows when 25 were
            // expected, or when the adapter already holds getTotalResults() rows, for example 50
            // of 50.
            if (25L > manager.getLastPageSize()) {
                hideFooter();
            } else if (manager.getTotalResults() <= adapter.getCount()) {
                hideFooter();
            } else {
                if (loadTask != null) loadTask.cancel();
                loadTask = new BackgroundTask(activity) {
                    private ArrayList<DataBundle> loadedChannels = new ArrayList<>();

                    @Override
                    protected void doInBackground() {
                        loadedChannels = manager.loadNextSubscriptions();
                    }

                    @Override
                    protected void onPostExecute() {
                        super.onPostExecute();
                        // Later pages go only to the adapter; channels keeps the rows from the
                        // first load.
                        adapter.addChannels(loadedChannels);
                        loaded = true;

                        if (manager.getTotalResults() <= adapter.getCount()) hideFooter();
                    }
                };
                loadTask.start();
            }
        }
    }


    /**
     * Leaves the list empty with the spinner visible and no footer; showFooter followed by
     * hideFooter ends in that state whether or not a footer was attached.
     */
    private void resetList() {
        if (loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        resultText.setText("");
        showFooter();
        channels = new ArrayList<>();
        if (adapter != null) {
            listView.setAdapter(adapter);
            adapter.setChannels(channels);
        }
        hideFooter();
    }

    public void showFooter() {
        if (footerShown) return;
        // A new footer view is inflated each time, because hideFooter detaches the previous one.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.layout_footer, null, false);
        listView.addFooterView(footerView);
        footerShown = true;
    }

    public void hideFooter() {
        if (footerShown) {
            listView.removeFooterView(footerView);
            footerShown = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
        if (pos >= channels.size()) return; // the loading footer
        DataBundle channel = channels.get(pos);
        channelFragment = new PlaylistDetailFragment(channel);
        // The detail screen goes onto the back stack; handleBack pops it and restores the menu,
        // title, drawer and search state set below.
        navigator.addFragment(channelFragment, true);
        ((MainActivity) getActivity()).setVisibleMenuItems();
        ((MainActivity) getActivity()).lockDrawer();
        ((MainActivity) getActivity()).setTitle("Channel '" + channel.getTitle() + "'");
        ((MainActivity) getActivity()).isSearchLocked = true;
    }

    private boolean atEnd = false;

    @Override
    public void onScroll(AbsListView absListView, int first, int count, int total) {
        // True when the last visible row is the last adapter row, footer included: first 10 plus 8
        // visible equals total 18.
        if (first + count == total)
            atEnd = true;
        else atEnd = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // More rows are requested only once scrolling has stopped at the end and no page is in
        // flight.
        if (atEnd && i == SCROLL_STATE_IDLE && loaded) loadMoreChannels();
    }

    private void registerChannelReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(".remove.subscription.account");
        // Local: only this app's own rows can ask for a removal.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(channelReceiver, intentFilter);
    }

    private BroadcastReceiver channelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(".remove.subscription.account")) {
                // A missing extra reads as 0, the first row; positions at or beyond
                // channels.size() are ignored.
                int position = intent.getIntExtra("keyPosition", 0);
                if (position < channels.size()) {
                    DataBundle bundle = channels.get(position);
                    unsubscribe(bundle);
                }
            }
        }
    };

    private void unsubscribe(final DataBundle channel) {
        loadingLayout.setVisibility(View.VISIBLE);
        new BackgroundTask(activity) {
            boolean unsubscribed = false;

            @Override
            protected void doInBackground() {
                // The 1500 ms pause happens only after a successful unsubscribe and delays the
                // reload that follows; an interruption is printed and the task carries on.
                unsubscribed = manager.unsubscribe(channel.getSubscriptionId());
                if (unsubscribed) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            protected void onPostExecute() {
                super.onPostExecute();

                if (unsubscribed) {
                    loadSubscribedChannels();
                    // The list reloads here, and other screens are told through
                    // activity.sendBroadcast, an ordinary app broadcast rather than the local
                    // manager.
                    activity.sendBroadcast(new Intent(".reload.subscription.account"));
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(activity, "Fail. Please try again!", Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    /**
     * Returns false after popping the channel detail and restoring the activity's menu items,
     * title, drawer and search; returns true when no detail is visible, leaving back handling to
     * the caller.
     */
    public boolean handleBack() {
        if (channelFragment != null && channelFragment.isVisible()) {
            navigator.popBackStack();
            ((MainActivity) getActivity()).setVisibleMenuItems(R.id.actionSearch, R.id.actionSetting);
            ((MainActivity) getActivity()).setTitle(((MainActivity) getActivity()).currentTitle);
            ((MainActivity) getActivity()).unlockDrawer();
            ((MainActivity) getActivity()).isSearchLocked = false;
            return false;
        } else return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from unregistering is printed rather than thrown, so view teardown
        // continues.
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(channelReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
