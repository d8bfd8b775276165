/*
 * Runs a search screen with a text field, a live suggestion list and a two-page pager of result
 * fragments, one for movies and one for TV shows. Each text change sends a request, keeps only the
 * "tv" and "movie" entries from its JSON "results", and shows them in the suggestion overlay.
 * Tapping a suggestion opens DetailActivity with that item's fields as extras. The keyboard's
 * search action saves the text to the search history, hides the overlay and asks each existing
 * result fragment to search. initData needs the viewPager that bindViews assigns, and on TV
 * devices dispatchKeyEvent moves focus between the field, the list, the tabs and the back button.
 */
package com.booking.okrtravel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.booking.okrtravel.adapter.MovieListAdapter;
import com.booking.okrtravel.base.BaseActivity;
import com.booking.okrtravel.custom_view.EditTextSearch;
import com.booking.okrtravel.fragment.SearchResultFragment;
import com.booking.okrtravel.model.Movies;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.ApiService;
import unnamed.PrefsManager;
import unnamed.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import unnamed.SearchHistoryStore;
import com.google.gson.reflect.TypeToken;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SearchDetailActivity extends BaseActivity {

    private PrefsManager prefs;
    private ViewPager viewPager;
    private TextView moviesTab, tvShowTab;
    private SearchPagerAdapter pagerAdapter;
    /**
     * Holds the intent's "search_key" or the last text submitted with the search action; getItem
     * copies whatever it holds into each page created afterwards.
     */
    private String searchKey = "";
    /**
     * The in-flight suggestion request; searchMovies disposes it before replacing it, and
     * releaseResources disposes it on teardown.
     */
    private Disposable disposable;
    private EditTextSearch searchEdit;
    private ImageView backButton;
    /**
     * Set on every text change and cleared once the search-back callback hides the keyboard, so a
     * back press closes the keyboard before it closes the overlay or the screen.
     */
    private boolean typing;
    /**
     * Created once in bindViews and handed to the adapter; item clicks index into it, and
     * searchMovies uses its size to choose the overlay's visibility.
     */
    private ArrayList<Movies> movies;
    private MovieListAdapter adapter;
    private ListView resultList;
    /**
     * searchLayout is the suggestion overlay; tapping searchBackground hides that overlay.
     */
    private View searchLayout, searchBackground;

    /**
     * Colors the chosen tab red and the other white, then refreshes that page's fragment if it
     * exists. Any value other than 0 counts as the TV tab, and when no fragment has the tag yet
     * only the colors change.
     */
    private void selectTab(int tab) {
        if (tab == 0) {
            moviesTab.setTextColor(Color.RED);
            tvShowTab.setTextColor(Color.WHITE);
            if(getFragmentAt(0)!=null)
                ((SearchResultFragment) getFragmentAt(0)).refresh();
        } else {
            moviesTab.setTextColor(Color.WHITE);
            tvShowTab.setTextColor(Color.RED);
            if(getFragmentAt(1)!=null) {
                ((SearchResultFragment) getFragmentAt(1)).refresh();
            }
        }
    }

    private void saveSearchKey(String searchKey) {
        // A new store is built for every save, and it is called before performSearch's empty
        // check, so an empty key is also passed to it.
        new SearchHistoryStore(getApplicationContext()).save(searchKey);
    }

    // Pager fragments are looked up by the tag the pager adapter assigns to them
    private Fragment getFragmentAt(int position){
        // For example, a pager id of 42 and position 1 give the tag "android:switcher:42:1".
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" +
                viewPager.getId() +
                ":" + position);
    }

    // D-pad focus handling for remote control navigation
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only TV devices get the custom moves; other devices, and any key not matched below, fall
        // through to the default dispatch.
        if (AppUtils.isTvDevice(getApplicationContext())) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // From the field, down goes to the suggestion list while the overlay is visible
                // and to the movies tab otherwise, and left goes to the back button; returning
                // true consumes the key.
                if(searchEdit.isFocused()){
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if(searchLayout.getVisibility()== View.VISIBLE){
                            if(resultList!=null){
                                resultList.requestFocus();
                                return true;
                            }
                        }else{
                            if(moviesTab!=null){
                                moviesTab.requestFocus();
                                return true;
                            }
                        }
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        backButton.requestFocus();
                        return true;
                    }
                }
                else {
                    // Left on the first tab and right on the last tab are swallowed so focus
                    // cannot slide off the tab row; up from either tab goes back to the field.
                    if(moviesTab.isFocused()){
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                            return true;
                        }
                        if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP){
                            searchEdit.requestFocus();
                            return true;
                        }
                    }
                    if(tvShowTab.isFocused()){
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            return true;
                        }
                        if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP){
                            searchEdit.requestFocus();
                            return true;
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void performSearch(){
        // Reads the field again and sends its text only to pages that already exist; a page
        // created later gets this key through getItem's arguments.
        searchKey = searchEdit.getText().toString();
        if(!TextUtils.isEmpty(searchKey)){
            if(getFragmentAt(0)!=null)
                ((SearchResultFragment) getFragmentAt(0)).search(searchKey);
            if(getFragmentAt(1)!=null)
                ((SearchResultFragment) getFragmentAt(1)).search(searchKey);
        }
        else{
            Toast.makeText(getApplicationContext(),
                    "Please input search movie name!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on every non-empty text change. Each call disposes the previous request, so a stale
     * answer can't replace the suggestions for the current text.
     */
    private void searchMovies(String searchKey) {
        // Disposing the previous subscription drops its callback, so only the newest text's answer
        // reaches the adapter.
        if (disposable != null)
            disposable.dispose();
        // The request runs on the IO scheduler and its answer is delivered on the main thread,
        // where the adapter and views may be changed.
        disposable = ApiService.search(getApplicationContext(), searchKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        if (jsonElement != null) {
                            if (movies != null) {
                                ArrayList<Movies> movieOnly = new ArrayList<>();
                                Gson gson = new Gson();
                                Type listType = new TypeToken<ArrayList<Movies>>() {
                                }.getType();
                                // The TypeToken keeps the generic element type that a plain class
                                // literal would lose, so Gson builds Movies objects from the
                                // "results" array.
                                ArrayList<Movies> results = gson.fromJson(
                                        jsonElement.getAsJsonObject().get("results"), listType);
                                if (results != null) {
                                    // Case is ignored, so "TV" counts; type 1 marks TV and 0 marks
                                    // movies, and entries whose media type is empty or any other
                                    // value are dropped. For example, the media types ["tv",
                                    // "Movie", "", "other"] give two entries.
                                    for (Movies movie : results) {
                                        if(!TextUtils.isEmpty(movie.getMedia_type())) {
                                            if (movie.getMedia_type().equalsIgnoreCase("tv")) {
                                                movie.setType(1);
                                                movieOnly.add(movie);
                                            } else if (movie.getMedia_type().equalsIgnoreCase("movie")) {
                                                movie.setType(0);
                                                movieOnly.add(movie);
                                            }
                                        }
                                    }
                                }
                                adapter.setMovies(movieOnly);
                                // The decision uses the size of movies, not of movieOnly: when it
                                // is not empty the overlay and backdrop are shown, and otherwise
                                // both are hidden.
                                if (movies.size() > 0) {
                                    if (searchLayout.getVisibility() == View.GONE)
                                        searchLayout.setVisibility(View.VISIBLE);
                                    if (searchBackground.getVisibility() == View.GONE)
                                        searchBackground.setVisibility(View.VISIBLE);
                                } else {
                                    searchLayout.setVisibility(View.GONE);
                                    searchBackground.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored, so the suggestions already shown stay in place.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if(searchLayout!=null){
            if(searchLayout.getVisibility()== View.VISIBLE){
                searchLayout.setVisibility(View.GONE);
            }else
                finish();
        }else
            finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void releaseResources() {
        // Disposing here stops a late answer from touching views after teardown.
        if(disposable!=null)
            disposable.dispose();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_detail;
    }

    @Override
    public void bindViews() {
        prefs = PrefsManager.getInstance(getApplicationContext());
        backButton = findViewById(R.id.imgBack);
        searchEdit = findViewById(R.id.edtSearch);
        viewPager = findViewById(R.id.viewpager);
        moviesTab = findViewById(R.id.tvMovies);
        tvShowTab = findViewById(R.id.tvTvShow);
        resultList = findViewById(R.id.listview);
        searchBackground = findViewById(R.id.vbgsearch);
        searchLayout = findViewById(R.id.layoutSearch);
        // The list is made only once, so the adapter and the click handler read the same instance.
        if (movies == null)
            movies = new ArrayList<>();
        adapter = new MovieListAdapter(movies,getApplicationContext());
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes movies. Every field goes out as an extra, and
                // "movie_type" is 1 for a "tv" media type and 0 otherwise, matching the numbers
                // searchMovies assigns.
                Movies data = movies.get(i);
                if(data!=null){
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(),DetailActivity.class);
                    intent.putExtra("movie_id",data.getId());
                    intent.putExtra("movie_title",data.getTitle());
                    intent.putExtra("movie_overview",data.getOverview());
                    if(data.getMedia_type().equalsIgnoreCase("tv"))
                        intent.putExtra("movie_type",1);
                    else
                        intent.putExtra("movie_type",0);
                    intent.putExtra("movie_year",data.getYearSplit());
                    intent.putExtra("movie_thumb",data.getThumb());
                    intent.putExtra("movie_cover",data.getCover());
                    startActivity(intent);
                }
            }
        });
        // Sets the tab colors before the pager has an adapter, so the first page starts out
        // highlighted.
        selectTab(0);
        tvShowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        moviesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(searchLayout!=null){
                    searchLayout.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnSearchBackListener(new EditTextSearch.OnSearchBackListener() {
            @Override
            public void onSearchBack() {
                // While the keyboard is up, the first back hides it and clears typing; later backs
                // hide a visible overlay or close the screen, as onBackPressed does.
                if (typing) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    typing = false;
                } else {
                    if(searchLayout!=null){
                        if(searchLayout.getVisibility()== View.VISIBLE){
                            searchLayout.setVisibility(View.GONE);
                        }else
                            finish();
                    }else
                        finish();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab colors in step with swipes and refreshes the page that has just
                // been selected.
                selectTab(i);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                typing = true;
                // Non-empty text shows the list and starts a request; clearing the field hides the
                // list but leaves the overlay's visibility alone.
                if (charSequence.length() > 0) {
                    resultList.setVisibility(View.VISIBLE);
                    searchMovies(charSequence.toString());
                } else {
                    resultList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled; returning false leaves every other editor
                // action to the default handling.
                if(i== EditorInfo.IME_ACTION_SEARCH){
                    searchKey = searchEdit.getText().toString();
                    saveSearchKey(searchKey);
                    if(searchLayout.getVisibility()==View.VISIBLE)
                        searchLayout.setVisibility(View.GONE);
                    if(searchBackground.getVisibility()==View.VISIBLE)
                        searchBackground.setVisibility(View.GONE);
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            // getStringExtra gives null when the extra is missing, so searchKey can be null for
            // pages created before any search.
            searchKey = getIntent().getStringExtra("search_key");
        }
        // Created after searchKey is read so the first pages built receive it in their arguments.
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Two pages, with position 0 for movies and 1 for TV shows; with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed.
     */
    public class SearchPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = {"Movies", "TV Shows"};

        @SuppressLint("WrongConstant")
        public SearchPagerAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with the page's tag exists, so
            // each page captures position and searchKey once, when it is created.
            Fragment fragment = SearchResultFragment.newInstance();
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putString("search_key", searchKey);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
