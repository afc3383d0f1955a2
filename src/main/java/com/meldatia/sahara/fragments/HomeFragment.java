/*
 * Drives the home feed list as the view side of the SierraFeedsPresenterImp singleton. It
 * registers as observer in onCreateView and requests data on pull-to-refresh, or in onResume when
 * the auto-refresh interval has passed. Each result comes back through onTroveResponseReceived,
 * which saves the scroll position and backs up the plain feed. It then picks a notification
 * article to show as a modal, puts in-app message cards at the front and rebuilds the adapter. A
 * handler runnable, posted in onResume and removed in onStop, polls MessageStream every 15
 * seconds, stores the messages as cards in SaharaConfiguration and replays the backed-up feed
 * through the same method. SaharaConstants.tweetsByPosition is shared state, cleared on refresh
 * and on view or fragment destruction.
 */
package com.meldatia.sahara.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.adapters.HomeFragmentAdapter;
import com.meldatia.sahara.adapters.HomeFragmentRateCardItem;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.controllers.SierraFeedsPresenterImp;
import com.meldatia.sahara.customviews.CustomSwipeRefreshLayout;
import com.meldatia.sahara.database.DatabaseManager;
import com.meldatia.sahara.interfaces.GlobalBackPressedListener;
import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.model.reach.CardFeed;
import com.meldatia.sahara.util.NetworkReachability;
import com.meldatia.sahara.util.Utils;
import com.meldatia.sahara.views.SierraFeedRequesterView;
import com.sailthru.mobile.sdk.MessageStream;
import com.sailthru.mobile.sdk.model.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment implements SierraFeedRequesterView,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        GlobalBackPressedListener, HomeFragmentRateCardItem.OnRateCardClickListener,
        AbsListView.OnScrollListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it is set through setOnTimerStop without a fragment reference; all instances
     * share the one registered callback, and a later registration replaces an earlier one.
     */
    public static TwitterRotatorStop mTwitterRotatorStop;
    /**
     * Together with index, the pixel offset of the first visible row, saved before a rebuild and
     * reapplied with setSelectionFromTop.
     */
    private int top;
    private int index;
    private ListView mListView;
    private Context mContext;
    private Activity activity;
    private SierraFeedsPresenterImp sierrafeedPresenterImp;
    private HomeFragmentAdapter mHomeFragmentAdapter;
    private CustomSwipeRefreshLayout mSwipeRefreshLayout;
    private SaharaConfiguration mConfigObj;
    /**
     * True after scrolling away from the top stopped the rotator, so onScroll restarts it once the
     * list is back at row 0.
     */
    private boolean isFirstTimeScrolled = false;
    /**
     * Time of the last delivered response. Starting at 0 makes the first onResume see an elapsed
     * time equal to the current epoch millis, so it refreshes.
     */
    private long mLastRequestTime = 0;
    private String TAG = "HomeFragment";
    /**
     * Read from ARG_PARAM2 and passed to every fetchData call and to the adapter.
     */
    private int position;
    /**
     * The backups hold the feed as delivered, without in-app cards, so each in-app message poll
     * can rebuild the list from them.
     */
    private List<BaseModel> baseModelsBackup = new ArrayList<>();
    private List<Integer> mCardsItemTypeListBackup = new ArrayList<>();
    private Handler handlerInAppMessage = new Handler();
    private Runnable runnableInAppMessage;
    /**
     * Set when the polled message count differs from the stored in-app cards; passed to the
     * adapter and reset after a rebuild on the UI thread.
     */
    private boolean isInAppFeedUpdated;
    private ProgressDialog mProgressDialog;

    public static void setOnTimerStop(TwitterRotatorStop twitterRotatorStop) {
        mTwitterRotatorStop = twitterRotatorStop;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onBackPressedListener() {

    }

    @Override
    public void onDismissRateCard(View view, int position) {

    }

    @Override
    public void onTroveResponseReceived(List<BaseModel> baseModels, List<Integer> mCardsItemTypeList) {
        // Saves the first visible position and its top offset minus padding; an empty list has no
        // child 0, so the offset falls back to 0.
        index = mListView.getFirstVisiblePosition();
        View v = mListView.getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - v.getPaddingTop());
        // The backups are taken before in-app cards are inserted below, so replaying them never
        // duplicates those cards.
        baseModelsBackup.clear();
        mCardsItemTypeListBackup.clear();
        baseModelsBackup.addAll(baseModels);
        mCardsItemTypeListBackup.addAll(mCardsItemTypeList);
        mSwipeRefreshLayout.setRefreshing(false);
        String articleId = "";
        ArrayList<String> modalNotificationIDs = prepareListOfNotificationIds(baseModels);
        // NOTIFICATION MODAL
        boolean isModalIdAvailable = Utils.loadBoolean("NOTIFICATION_MODAL_ID_SHOWN");
        // When the flag is unset, the first notification ID in this feed is used; get(0) on an
        // empty list throws IndexOutOfBoundsException, and the catch falls back to diffing against
        // the saved IDs.
        if (!isModalIdAvailable) {
            // when app is installed and run 1st time
            if (modalNotificationIDs != null) {
                try {
                    articleId = modalNotificationIDs.get(0);
                } catch (Exception e) {
                    // list can hold no notification items
                    articleId = getUpdatedNotificationId(baseModels);
                }
            }
        } else {
            // trying to get new IDs to show new modal
            articleId = getUpdatedNotificationId(baseModels);
        }
        // A modal is shown only for a non-empty article ID; the current IDs are then saved, so the
        // next response is diffed against them.
        if (articleId != null && !articleId.equalsIgnoreCase("") && modalNotificationIDs != null) {
            // Show new notification Modal
            Utils.loadNotificationModal(articleId);
            // we save notification IDs for match if new IDs are coming from API
            Utils.saveArrayList("SAVED_OLD_MODAL_IDS", modalNotificationIDs);
        }
        // In-app cards go in at indices 0, 1, … in order. For example, two messages and feed [F1,
        // F2] give [M0, M1, F1, F2], with two CARD_ITEM types at the front. This changes the lists
        // the caller passed in.
        List<CardFeed> cardFeedInAppMessage = SaharaConfiguration.getInstance().getCardFeedInAppMessage();
        if (cardFeedInAppMessage != null) {
            for (int i = 0; i < cardFeedInAppMessage.size(); i++) {
                mCardsItemTypeList.add(i, SaharaConstants.ListItemType.CARD_ITEM);
                baseModels.add(i, cardFeedInAppMessage.get(i));
            }
        }
        setList(baseModels,mCardsItemTypeList);
        // onResume compares against this time to decide whether an automatic refresh is due.
        mLastRequestTime = System.currentTimeMillis();
        //hide progress bar, dialog
        Activity baseActivity = SaharaApplication.getInstance().getBaseActivity();
        // The loading dialog is dismissed only while the base activity is alive and the dialog is
        // actually showing.
        if (baseActivity != null && !baseActivity.isFinishing() && mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, int param2) {
        // Only ARG_PARAM2 is read back in onCreate, where it becomes position.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        activity = getActivity();
        // The presenter is fetched here, before onCreateView registers this fragment as its
        // observer.
        this.sierrafeedPresenterImp = SierraFeedsPresenterImp.getInstance();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the 15-second in-app message polling while the fragment is not visible; onResume
        // posts it again.
        handlerInAppMessage.removeCallbacks(runnableInAppMessage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Makes the menu icon in the application's custom action bar view visible whenever this
        // fragment's activity is created.
        View customView = SaharaApplication.getInstance().getActionBar().getCustomView();
        ImageButton menuIcon = (ImageButton) customView.findViewById(R.id.menu_icon);
        menuIcon.setVisibility(View.VISIBLE);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfigObj = SaharaConfiguration.getInstance();
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_layout, container, false);
        findViews(view);
        // Registering as observer routes the presenter's results into onTroveResponseReceived.
        sierrafeedPresenterImp.setObserver(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The dialog is shown in onResume when a refresh is due and dismissed in
        // onTroveResponseReceived; being cancelable lets the user close it before data arrives.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getResources().getString(R.string.loading));
        mProgressDialog.setCancelable(true);

        return view;
    }

    private void findViews(View view) {
        mListView = (ListView) view.findViewById(R.id.home_list);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        final View minScrollSpace = new View(activity);
        minScrollSpace.setLayoutParams(new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0));
        mListView.addFooterView(minScrollSpace);
        mSwipeRefreshLayout = (CustomSwipeRefreshLayout) view
                .findViewById(R.id.swipe_container);
    }

    //This is SwipeDown to refresh data service call
    @Override
    public void onRefresh() {
        if (NetworkReachability.checkInternetConnectivity(activity)) {
            // Pull-to-refresh clears the shared SaharaConstants map and sets forceRefresh before
            // fetching; offline, the spinner is stopped and a toast shown instead.
            SaharaConstants.tweetsByPosition.clear();
            SaharaConstants.forceRefresh = true;
            sierrafeedPresenterImp.fetchData(activity, true, position);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(activity, "Network Unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    private void setList(final List<BaseModel> baseModels, final List<Integer> mCardsItemTypeList) {
        final Context context = getActivity();
        // The first call sets the adapter directly; if there is no activity, the adapter stays
        // null and the list gets none.
        if (mHomeFragmentAdapter == null) {
            if (context != null) {
                mHomeFragmentAdapter = new HomeFragmentAdapter(context, baseModels, mCardsItemTypeList, position, isInAppFeedUpdated);
            }
            mListView.setAdapter(mHomeFragmentAdapter);
        } else {
            //If adapter is already there, rebuild it with the new list and keep the scroll position
            if (activity != null) {
                // Later calls build a new adapter on the UI thread. setAdapter resets the scroll,
                // so the saved index and top are reapplied right after it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHomeFragmentAdapter = new HomeFragmentAdapter(context, baseModels, mCardsItemTypeList, position, isInAppFeedUpdated);
                        mListView.setAdapter(mHomeFragmentAdapter);
                        mListView.setSelectionFromTop(index, top);
                        // The update flag is cleared only on this rebuild path, after the adapter
                        // has received it.
                        isInAppFeedUpdated = false;
                    }
                });
            }

        }
    }


    @Override
    public void onResume() {
        // The interval is in seconds. For example, 300 gives 300000 ms, so a refresh happens only
        // if more than five minutes have passed since the last response.
        long refreshScrollTime = Long.valueOf(mConfigObj.getAutoRefreshInterval()) * 1000;
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastRequestTime > refreshScrollTime) {
            //show progress dialog
            if (activity != null && mProgressDialog != null && !mProgressDialog.isShowing())
                mProgressDialog.show();
            autoRefreshData();
        }
        // Polling starts 100 ms after resume; the runnable then reschedules itself every 15
        // seconds.
        handlerInAppMessage.postDelayed(runnableInAppMessage, 100);
        super.onResume();
    }

    public void autoRefreshData() {

        // A handler created here posts to the main thread, so the fetch runs after onResume has
        // returned. The second fetchData argument reflects whether the network is reachable.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (NetworkReachability.checkInternetConnectivity(getActivity())) {
                    sierrafeedPresenterImp.fetchData(getActivity(), true, position);
                } else {
                    sierrafeedPresenterImp.fetchData(getActivity(), false, position);
                }
            }
        });

    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, final int i, int i1, int i2) {

        // i is the first visible row. Any scroll off row 0 stops the rotator and sets the flag.
        // The next callback at row 0 restarts it once and clears the flag.
        if (i != 0 && HomeFragment.mTwitterRotatorStop != null) {
            HomeFragment.mTwitterRotatorStop.closeTwitterRotate();
            isFirstTimeScrolled = true;
            return;
        }
        if (isFirstTimeScrolled && HomeFragment.mTwitterRotatorStop != null) {
            HomeFragment.mTwitterRotatorStop.startTwitterRotate();
            isFirstTimeScrolled = false;
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared tweet map is cleared both when the view is torn down and, below, when the
        // fragment itself is destroyed.
        SaharaConstants.tweetsByPosition.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SaharaConstants.tweetsByPosition.clear();
    }


    /**
     * Callbacks registered through setOnTimerStop, which onScroll uses to pause and resume the
     * Twitter rotator.
     */
    public interface TwitterRotatorStop {

        public void closeTwitterRotate();

        public void startTwitterRotate();
    }

    /**
     * Collects, in feed order, the article IDs of CardFeed items whose type equals "Notification"
     * ignoring case, skipping empty IDs. A failing item is logged and skipped, and an empty feed
     * yields an empty list.
     */
    private ArrayList<String> prepareListOfNotificationIds(List<BaseModel> baseModels) {
        ArrayList<String> listOfIds = new ArrayList<>();
        for (int i = 0; i < baseModels.size(); i++) {
            try {
                BaseModel model = baseModels.get(i);
                if (model instanceof CardFeed) {
                    String type = ((CardFeed) model).getType();
                    if (!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("Notification"))) {
                        String articleId = ((CardFeed) model).getArticleId();
                        if (!TextUtils.isEmpty(articleId))
                            listOfIds.add(articleId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listOfIds;
    }

    private ArrayList<String> getListOfOldNotificationIdsFromDB() {
        ArrayList<String> modalIds = new ArrayList<>();
        List<BaseModel> baseModels = DatabaseManager.deserializeBaseModel(mContext);
        for (int i = 0; i < baseModels.size(); i++) {
            CardFeed baseModel = (CardFeed) baseModels.get(i);
            if (baseModel.getType().equalsIgnoreCase("Notification")) {
                String articleId = baseModel.getArticleId();
                modalIds.add(articleId);
            }
        }
        return modalIds;
    }

    /**
     * Returns the first current notification ID not among the saved ones. For example, saved [A,
     * B] and feed IDs [B, C] leave [C], so "C" is returned. If none is new, or anything throws,
     * the result is the empty string.
     */
    private String getUpdatedNotificationId(List<BaseModel> baseModels) {
        ArrayList<String> newModalIds = new ArrayList<>();
        ArrayList<String> oldModalIds = new ArrayList<>();
        String newArticleId = "";
        try {
            oldModalIds = Utils.loadArrayList("SAVED_OLD_MODAL_IDS");
            if (baseModels != null && baseModels.size() > 0) {
                newModalIds.clear();
                newModalIds = prepareListOfNotificationIds(baseModels);
            }
            if (oldModalIds != null && newModalIds != null) {
                // removeAll drops every occurrence of each saved ID; when the saved list is null,
                // no filtering happens and the first current ID is returned.
                newModalIds.removeAll(new HashSet<String>(oldModalIds));
            }
            if (newModalIds != null && newModalIds.size() > 0)
                newArticleId = newModalIds.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newArticleId;
    }

    /**
     * Fetches in-app messages, converts each to a CardFeed, and stores the result in
     * SaharaConfiguration, where an empty result replaces earlier cards. It then replays copies of
     * the backups through onTroveResponseReceived. Copies are needed because that method clears
     * the backups before refilling them from its arguments.
     */
    private void checkAndParseInAppMessage() {

        new MessageStream().getMessages(new MessageStream.MessagesHandler() {
            @Override
            public void onSuccess(ArrayList<Message> arrayList) {

                // A change in message count relative to the stored cards marks the feed as updated
                // for the next adapter rebuild.
                if (arrayList != null && arrayList.size() != SaharaConfiguration.getInstance().getCardFeedInAppMessage().size()) {
                    isInAppFeedUpdated = true;
                }

                Log.d(TAG, "onSuccess() called with: arrayList = [" + arrayList + "]");
                List<CardFeed> cardFeedList = new ArrayList<>();
                if (arrayList != null && arrayList.size() > 0) {
                    for (Message msg : arrayList) {
                        CardFeed cardFeed = CardFeed.newBuilder()
                                .articleId(msg.getMessageID())
                                .headerText(msg.getTitle())
                                .descriptionText(msg.getText())
                                .imageURL(msg.getImageURL())
                                .webLink(msg.getContentURL())
                                .type(Utils.getInAppMessageType(msg.getType()))
                                .kalturaId(msg.getMediaURL())
                                .build();
                        cardFeedList.add(cardFeed);
                    }
                }
                SaharaConfiguration.getInstance().setCardFeedInAppMessage(cardFeedList);
                List<BaseModel> baseModelsListCopy = new ArrayList<>();
                baseModelsListCopy.addAll(baseModelsBackup);
                List<Integer> cardsItemTypeListCopy = new ArrayList<>();
                cardsItemTypeListCopy.addAll(mCardsItemTypeListBackup);
                onTroveResponseReceived(baseModelsListCopy, cardsItemTypeListCopy);
            }

            @Override
            public void onFailure(Error error) {
                Log.d(TAG, "onFailure: Carnival.getMessages");
            }
        });
    }

    {
        // Polls in-app messages every 15 seconds while the fragment is resumed
        runnableInAppMessage = new Runnable() {
            @Override
            public void run() {
                // Messages are fetched only when a Carnival SDK key is configured.
                if (!TextUtils.isEmpty(SaharaConfiguration.getInstance().getCarnivalSDKKey()))
                    checkAndParseInAppMessage();
                // The runnable reschedules itself whether or not it fetched, so polling continues
                // until onStop removes it.
                handlerInAppMessage.postDelayed(this, 15000);
            }
        };
    }
}
