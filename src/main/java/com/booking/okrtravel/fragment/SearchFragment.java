/*
 * Search screen with a text box, a grid of recent searches and a live result list. Each edit that
 * leaves text in the box calls searchMovies. That runs ApiService.search on the io scheduler, and
 * SearchResultConsumer delivers the response to onResults on the main thread. onResults keeps only
 * tv and movie items and hands them to movieAdapter. The keyboard search action saves the key to
 * SearchHistoryStore and opens SearchDetailActivity, tapping a history entry opens it without
 * saving, and tapping a result opens DetailActivity through openDetail. The showKeyboard flag is
 * updated on each of these paths, and it decides whether a back press closes the keyboard or
 * finishes the activity.
 */
package com.booking.okrtravel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.booking.okrtravel.DetailActivity;
import com.booking.okrtravel.R;
import com.booking.okrtravel.SearchDetailActivity;
import com.booking.okrtravel.adapter.HistoryAdapter;
import com.booking.okrtravel.adapter.MovieListAdapter;
import com.booking.okrtravel.base.BaseFragment;
import com.booking.okrtravel.custom_view.EditTextSearch;
import com.booking.okrtravel.model.Movies;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.ApiService;
import unnamed.SearchHistoryStore;
import io.reactivex.disposables.Disposable;
import com.google.gson.reflect.TypeToken;
import io.reactivex.schedulers.Schedulers;

public class SearchFragment extends BaseFragment {
    private EditTextSearch searchView;
    private TextView historyText;
    private ListView movieList;
    private MovieListAdapter movieAdapter;
    private View backgroundView;
    private View searchLayout;
    private GridView gridView;
    private ArrayList<String> historyList;
    private HistoryAdapter historyAdapter;
    private ArrayList<Movies> movies;
    private Disposable searchDisposable;

    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    /**
     * Forces the soft keyboard open and focuses the search box. showKeyboard is set to true, so
     * the first back press hides the keyboard instead of leaving.
     */
    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager)getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchView.requestFocus();
        showKeyboard = true;
    }

    @Override
    public void initView(View view) {
        // The list is created only once, so the same list survives if the view is built again.
        if (movies == null) {
            movies  = new ArrayList<>();
        }
        searchView = view.findViewById(R.id.edtSearch);
        historyText = view.findViewById(R.id.tvHistory);
        gridView =  view.findViewById(R.id.gridview);
        movieList =  view.findViewById(R.id.listview);
        backgroundView = view.findViewById(R.id.vbgsearch);
        searchLayout = view.findViewById(R.id.layoutSearch);
        // Tapping the background hides the result panel. onResults makes it visible again on the
        // next non-null response.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void releaseResources() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
    }

    @Override
    public void initData() {
        // The history label is shown only when the store returns a non-empty list. A null list
        // still goes to HistoryAdapter unchanged.
        historyList = new SearchHistoryStore(getHostContext()).getRecent(12);
        if (historyList != null && historyList.size() > 0) {
            historyText.setVisibility(View.VISIBLE);
        } else {
            historyText.setVisibility(View.GONE);
        }
        historyAdapter = new HistoryAdapter(getHostContext(), historyList);
        gridView.setAdapter(historyAdapter);
        // Hides the keyboard and opens SearchDetailActivity with the tapped history key. The key
        // is not saved again.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Hide soft keyboard
                InputMethodManager imm = (InputMethodManager)getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                showKeyboard = false;
                Intent intent = new Intent(getHostContext(), SearchDetailActivity.class);
                intent.putExtra("search_key", historyList.get(i));
                startActivity(intent);
            }
        });

        // When showKeyboard is true, back only hides the keyboard and clears the flag. A second
        // back press then finishes the host activity.
        searchView.setOnSearchBackListener(new EditTextSearch.OnSearchBackListener() {
            @Override
            public void onSearchBack() {
                if (showKeyboard) {
                    InputMethodManager imm = (InputMethodManager)getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    showKeyboard = false;
                } else {
                    getActivity().finish();
                }
            }
        });

        // List movies
        movieAdapter = new MovieListAdapter(movies, getHostContext());
        movieList.setAdapter(movieAdapter);
        movieList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks at a position at or past movies.size() are ignored.
                if (movies.size() > i) {
                    // Hide soft keyboard
                    InputMethodManager imm = (InputMethodManager)getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    showKeyboard = false;
                    Movies movie = movies.get(i);
                    openDetail(movie);
                }
            }
        });

        // Search movies
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit sets showKeyboard. Clearing the box hides the list without searching.
                // Otherwise each change starts a search: typing "abc" starts three, and each one
                // disposes the one before it.
                showKeyboard = true;
                if (charSequence.length() > 0) {
                    movieList.setVisibility(View.VISIBLE);
                    searchMovies(charSequence.toString());
                } else {
                    movieList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is handled, and it returns true even when the box is
                // empty and a toast is shown instead. Every other action returns false, so the
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Search movies
                    String key = searchView.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        // Hide soft keyboard
                        InputMethodManager imm = (InputMethodManager)getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                        showKeyboard = false;
                        // save history
                        saveHistory(key);
                        // Go to search detail
                        Intent intent = new Intent(getHostContext(), SearchDetailActivity.class);
                        intent.putExtra("search_key", key);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getHostContext(), "Please input search movie name?", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        // Open soft keyboard
        showSoftKeyboard();
    }

    private void searchMovies(String key) {
        // Results are observed on the main thread because onResults touches views. The previous
        // search is disposed, so a slower stale answer can't replace newer results; the handle is
        // kept so releaseResources can dispose it.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        searchDisposable = ApiService.search(getHostContext(), key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchResultConsumer(this), ErrorHandlerConsumer.INSTANCE);
    }

    // Search errors are ignored
    static void handleError(Throwable e) throws Exception {}

    /**
     * A null response is ignored. Otherwise the panel is made visible and the "results" member is
     * parsed into Movies; Gson's getAsJsonObject throws if the response is not a JSON object.
     * Items with media_type "tv" get type 1 and "movie" get type 0, while items with an empty or
     * other media_type are dropped. For example, tv, person and movie give two items. A null or
     * empty parse leaves the adapter unchanged, so the earlier results stay on screen.
     */
    public void onResults(JsonElement response) {
        if (response != null) {
            if (searchLayout.getVisibility() == View.GONE) {
                searchLayout.setVisibility(View.VISIBLE);
            }
            Gson gson = new Gson();
            Type arrayType = new TypeToken<ArrayList<Movies>>() {}.getType();
            ArrayList<Movies> items = gson.fromJson(response.getAsJsonObject().get("results"), arrayType);
            if (items != null && !items.isEmpty()) {
                ArrayList<Movies> result = new ArrayList<>();
                for (Movies movie: items) {
                    if (!TextUtils.isEmpty(movie.getMedia_type())) {
                        if (movie.getMedia_type().equalsIgnoreCase("tv")) {
                            movie.setType(1);
                            result.add(movie);
                        } else if (movie.getMedia_type().equalsIgnoreCase("movie")) {
                            movie.setType(0);
                            result.add(movie);
                        }
                    }
                }
                movieAdapter.setMovies(result);
            }
        }
    }

    /**
     * A null movie opens nothing. The extras copy the fields DetailActivity receives, and the year
     * is taken from getYearSplit.
     */
    private void openDetail(Movies movie) {
        if (movie != null) {
            Intent intent = new Intent();
            intent.setClass(getHostContext(), DetailActivity.class);
            intent.putExtra("movie_id", movie.getId());
            intent.putExtra("movie_title", movie.getTitle());
            intent.putExtra("movie_overview", movie.getOverview());
            // Matched case-insensitively, as in onResults. Any other value is sent as type 0.
            if (movie.getMedia_type().equalsIgnoreCase("tv")) {
                intent.putExtra("movie_type", 1);
            } else {
                intent.putExtra("movie_type", 0);
            }
            intent.putExtra("movie_year", movie.getYearSplit());
            intent.putExtra("movie_thumb", movie.getThumb());
            intent.putExtra("movie_cover", movie.getCover());
            getHostContext().startActivity(intent);
        }
    }

    /**
     * Called only from the IME search action, so history gets typed keys that were submitted, not
     * keys typed while searching live.
     */
    private void saveHistory(String key) {
        new SearchHistoryStore(getHostContext()).save(key);
    }

    /**
     * Focuses the result list while it is visible, and otherwise the history grid.
     */
    public void focusResultList() {
        if (movieList.getVisibility() == View.VISIBLE) {
            if (movieList != null) {
                movieList.requestFocus();
            }
        } else {
            if (gridView != null) {
                gridView.requestFocus();
            }
        }
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    /**
     * The keyboard state is tracked by this flag rather than read from InputMethodManager. It is
     * set true by showSoftKeyboard and by typing, and false wherever the keyboard is hidden here.
     */
    boolean showKeyboard;

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public EditTextSearch getSearchView() {
        return searchView;
    }

    /**
     * A null or empty key is ignored. Setting non-empty text fires the TextWatcher, which starts a
     * search.
     */
    public void setSearchText(String key) {
        if (searchView != null && !TextUtils.isEmpty(key)) {
            searchView.setText(key);
        }
    }
}
