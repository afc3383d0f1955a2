/*
 * Lists tweets for one feed group passed in the arguments, using the usernames, search terms and
 * list entries of its first Content entry. When TwitterLoginActivity.isActive(context) is true,
 * TweetAsyncTask builds a twitter4j client with the app keys and the stored access token, collects
 * user timelines, search results and list statuses off the main thread, converts them to TweetBox
 * objects and binds them to the list in onPostExecute. Otherwise the fragment shows TweetBoxes
 * cached in the database for the group, or, if there are none, asks TwitterAPI for the feeds and
 * binds them when its static callback fires. Leaving the view cancels the task and puts the menu
 * icon back in place of the back button.
 */
package com.meldatia.sahara.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.meldatia.sahara.R;
import com.meldatia.sahara.activity.TwitterLoginActivity;
import com.meldatia.sahara.adapters.TwitterDetailAdapter;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.TwitterAPI;
import com.meldatia.sahara.database.DatabaseManager;
import com.meldatia.sahara.model.twitter.Content;
import com.meldatia.sahara.model.twitter.TweetBox;
import com.meldatia.sahara.model.twitter.TwitterFeedGroup;

import java.util.ArrayList;
import java.util.List;

import twitter4j.MediaEntity;
import twitter4j.Paging;
import twitter4j.Query;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

public class TwitterDetailFragment extends Fragment {
	private static final String ARG_PARAM1 = "param1";
	private ListView twitterListView;
	/**
	 * Kept only when attached to an Activity; passed to TwitterLoginActivity for the isActive
	 * check and the token reads.
	 */
	private Context context;
	private TwitterFeedGroup mTwitterFeedGroup;
	private ArrayList<TweetBox> tweets;
	private ProgressBar mProgressBar;
	private TweetAsyncTask mTweetAsyncTask;
	/**
	 * Filled from the first Content entry in onCreateView and passed to TwitterAPI when no cached
	 * tweets exist.
	 */
	private ArrayList user=new ArrayList<>(),searchTerms=new ArrayList<>(),list=new ArrayList<>();

	public static final TwitterDetailFragment newInstance(TwitterFeedGroup param1) {
		TwitterDetailFragment fragment = new TwitterDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mTwitterFeedGroup = getArguments().getParcelable(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_twitter_detail, container, false);
		defineViews(view);
		// Requires a non-null feed group, set through newInstance, with at least one Content
		// entry; only index 0 is read.
		Content content = mTwitterFeedGroup.getContent().get(0);
		user = content.getUsernames();
		searchTerms = content.getSearchTerms();
		list = content.getLists();


		// Created before the branch, so onDestroyView has a task to cancel even when it was never
		// executed; an AsyncTask can run only once, so each new view gets its own.
		mTweetAsyncTask = new TweetAsyncTask();
		if(TwitterLoginActivity.isActive(context)) {
			// The first argument is read only by the NotAuthenticated mode, so an empty string is
			// passed here.
			mTweetAsyncTask.execute("","Authenticated");
		} else {
			ArrayList<TweetBox> tweetBoxesFromDB = (ArrayList<TweetBox>) DatabaseManager.getTweetBoxListFromDb(mTwitterFeedGroup);
			// Without the authenticated path, cached tweets are used before any network fetch;
			// null and empty both count as no cache.
			if (tweetBoxesFromDB != null && tweetBoxesFromDB.size() > 0) {
				mProgressBar.setVisibility(View.GONE);
				TwitterDetailAdapter twitterAdapter = new TwitterDetailAdapter(getActivity(), tweetBoxesFromDB, "");
				twitterListView.setAdapter(twitterAdapter);
			} else {
				TwitterAPI twitterAPI=new TwitterAPI(SaharaConfiguration.getInstance().getTWITTER_CONSUMER_KEY(), SaharaConfiguration.getInstance().getTWITTER_SECRET_KEY());
				twitterAPI.getTwitterFeeds(user, searchTerms,list);
				TwitterAPI.setTwitterCallback(new TwitterAPI.TwitterFeedCallback() {
					// Registered through a static setter; it hides the progress bar and binds the
					// fetched list to this fragment's view.
					@Override public void setData(ArrayList<TweetBox> tweets) {
						mProgressBar.setVisibility(View.GONE);
						TwitterDetailAdapter twitterAdapter=new TwitterDetailAdapter(getActivity(), tweets,"");
						twitterListView.setAdapter(twitterAdapter);
					}
				});
			}
		}
		return view;
	}

	private void defineViews(View view) {
		twitterListView= (ListView) view.findViewById(R.id.eventList);
		mProgressBar=(ProgressBar)view.findViewById(R.id.progress_bar_twitter);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			this.context = context;

		}

	}


	@Override public void onDetach() {
		super.onDetach();

	}

	/**
	 * Used for search results, which arrive as a plain List; unlike the ResponseList overload it
	 * copies no media URL.
	 */
	private ArrayList<TweetBox> convertTwitterStatusToTweetBoxes(List<twitter4j.Status> statuses){
		Log.e("Sierra",statuses.toString());
		ArrayList<TweetBox> tweets = new ArrayList<TweetBox>();
		for(int i =0; i <statuses.size();i++){

			TweetBox tweetBox = new TweetBox();
			twitter4j.Status statusTw = statuses.get(i);

			String id = String.valueOf(statusTw.getId());
			// Stored as Date.toString() text, not as a timestamp.
			String created_at = statusTw.getCreatedAt().toString();

			String text = statusTw.getText();

			boolean favorited = statusTw.isFavorited();
			User user = statusTw.getUser();

			String user_name = user.getName();
			String user_id = String.valueOf(user.getId());
			String screen_name = user.getScreenName();
			String profile_image = user.getProfileImageURL();

			tweetBox.setTweetId(id);
			tweetBox.setCreatedAt(created_at);
			tweetBox.setText(text);
			tweetBox.setFromUser(user_name);
			tweetBox.setFromUserId(user_id);
			tweetBox.setFromScreenName(screen_name);
			tweetBox.setProfileImageUrl(profile_image);
			tweetBox.setIsFavorited(favorited);

			tweets.add(tweetBox);
		}
		return tweets;
	}


	/**
	 * Java picks this overload for timelines and list statuses because ResponseList is a more
	 * specific type than List.
	 */
	private ArrayList<TweetBox> convertTwitterStatusToTweetBoxes(ResponseList<twitter4j.Status> statuses){

		ArrayList<TweetBox> tweets = new ArrayList<TweetBox>();
		for(int i =0; i <statuses.size();i++){

			TweetBox tweetBox = new TweetBox();
			twitter4j.Status statusTw = statuses.get(i);
			String id = String.valueOf(statusTw.getId());
			String created_at = statusTw.getCreatedAt().toString();
			String text = statusTw.getText();
			boolean favorited = statusTw.isFavorited();

			MediaEntity[] mediaEntities = statusTw.getMediaEntities();
			// Only the first media entity's URL is kept; tweets without media leave the image URL
			// unset.
			if (mediaEntities.length > 0) {
				String tweetImageURL = mediaEntities[0].getMediaURL();
				tweetBox.setTweetImageUrl(tweetImageURL);
			}

			User user = statusTw.getUser();
			String user_name = user.getName();
			String user_id = String.valueOf(user.getId());
			String screen_name = user.getScreenName();
			String profile_image = user.getProfileImageURL();

			tweetBox.setTweetId(id);
			tweetBox.setCreatedAt(created_at);
			tweetBox.setText(text);
			tweetBox.setFromUser(user_name);
			tweetBox.setFromUserId(user_id);
			tweetBox.setFromScreenName(screen_name);
			tweetBox.setProfileImageUrl(profile_image);
			tweetBox.setIsFavorited(favorited);

			tweets.add(tweetBox);
		}
		return tweets;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// The fetch answers into this view, so it ends with it; a new view starts its own.
		mTweetAsyncTask.cancel(true);
		// The host must be an AppCompatActivity whose support action bar has a custom view holding
		// back_button and menu_icon; the back button is hidden and the menu icon shown again.
		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.getSupportActionBar().getCustomView().findViewById(R.id.back_button).setVisibility(View.GONE);
		activity.getSupportActionBar().getCustomView().findViewById(R.id.menu_icon).setVisibility(View.VISIBLE);

	}

	public void onButtonPressed(Uri uri) {
	}



	class TweetAsyncTask extends AsyncTask<String, Void, ArrayList<TweetBox>> {

		ArrayList<TweetBox> totalTweetBoxes=new ArrayList<TweetBox>();

		ArrayList<String> userList=new ArrayList<String>();
		ArrayList<String> searchTerms=new ArrayList<String>();
		ArrayList<String> twitterList=new ArrayList<String>();
		final TwitterAPI twitterAPI = new TwitterAPI(SaharaConfiguration.getInstance().getTWITTER_CONSUMER_KEY(), SaharaConfiguration.getInstance().getTWITTER_SECRET_KEY());

		@Override protected ArrayList<TweetBox> doInBackground(
				String... params) {

			// Expects two parameters: an argument for the NotAuthenticated mode and the mode name,
			// matched case-insensitively; any other mode returns the empty list.
			String argument = params[0];
			String isAuthenticate = params[1];

			// Read again here because these lists are fields of the task, separate from the
			// fragment's fields of the same names.
			Content content = mTwitterFeedGroup.getContent().get(0);
			userList = content.getUsernames();
			searchTerms = content.getSearchTerms();
			twitterList = content.getLists();

			try {

				if (isAuthenticate.equalsIgnoreCase("NotAuthenticated")){
					totalTweetBoxes = twitterAPI.getTwitterTweets(argument);
				}
				else if(isAuthenticate.equalsIgnoreCase("Authenticated")){

					// A new client per run, given the app's consumer key and secret before the
					// user's token is set.
					Twitter twitter = new TwitterFactory().getInstance();

					twitter.setOAuthConsumer(
							SaharaConfiguration.getInstance().getTWITTER_CONSUMER_KEY(),
							SaharaConfiguration.getInstance().getTWITTER_SECRET_KEY());

					// Access token and secret of the logged-in Twitter user
					twitter.setOAuthAccessToken(new AccessToken(
							TwitterLoginActivity.getAccessToken(context),TwitterLoginActivity.getAccessTokenSecret(context)));


					// Null or empty usernames are skipped; results are appended in order:
					// timelines, then searches, then lists.
					for(int i=0; i<userList.size();i++) {
						String user = userList.get(i);
						if (user != null && !user.equalsIgnoreCase("")) {
							ResponseList<twitter4j.Status> statuses = twitter.getUserTimeline(user);
							ArrayList<TweetBox> fetchTweetBoxes = convertTwitterStatusToTweetBoxes(statuses);
							totalTweetBoxes.addAll(fetchTweetBoxes);
						}
					}


					for(int i=0; i<searchTerms.size(); i++) {
						String searchTerm = searchTerms.get(i);
						if (searchTerm != null && !searchTerm.equalsIgnoreCase("")) {
							Query twitterQuery = new Query(searchTerm);

							List<twitter4j.Status> statusList = twitter.search(twitterQuery).getTweets();

							Log.e("Sierra",statusList.toString());
							ArrayList<TweetBox> fetchTweetBoxes = convertTwitterStatusToTweetBoxes(statusList);
							totalTweetBoxes.addAll(fetchTweetBoxes);
						}
					}


					for(int i=0; i<twitterList.size();i++) {
						Paging paging = new Paging();
						// Each list request asks for at most 20 statuses.
						paging.count(20);
						String aTwitterList = twitterList.get(i);
						if (aTwitterList != null && !aTwitterList.equalsIgnoreCase("")) {
							// Entry format: owner/<segment>/list slug
							String[] breaker = aTwitterList.split("/");
							// For an entry "owner/x/news" the owner is "owner" and the slug is
							// "news"; the middle segment is not used.
							String user = breaker[0];
							String listUrl = breaker[2];
							ResponseList<twitter4j.Status> statuses = twitter.getUserListStatuses(user, listUrl, paging);
							ArrayList<TweetBox> fetchTweetBoxes = convertTwitterStatusToTweetBoxes(statuses);
							totalTweetBoxes.addAll(fetchTweetBoxes);
						}
					}
				}
			} catch (TwitterException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}

			return totalTweetBoxes;
		}

		@Override
		protected void onPostExecute(ArrayList<TweetBox> tweets) {
			// Runs on the main thread and is not called once the task was cancelled; the progress
			// bar is hidden whether or not tweets arrived.
			super.onPostExecute(tweets);
			mProgressBar.setVisibility(View.GONE);
			if(tweets != null && tweets.size() > 0) {
				TwitterDetailAdapter twitterAdapter=new TwitterDetailAdapter(getActivity(),tweets,"");
				twitterListView.setAdapter(twitterAdapter);
				// The source lists are released once tweets are shown; an empty result leaves them
				// and shows the cant_connect toast.
				userList = null;
				searchTerms = null;
				twitterList = null;
			} else {
				Toast.makeText(getActivity(), getString(R.string.cant_connect), Toast.LENGTH_LONG).show();
			}
		}
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
