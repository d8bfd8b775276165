/*
 * Hosts a SearchFragment and handles key input for it: D-pad down moves focus from the search box
 * to the results, Enter opens SearchDetailActivity with the typed text, and back first closes the
 * soft keyboard before leaving. bindViews adds the fragment through showFragment, which stores it
 * in currentFragment, the field that every key and back handler reads.
 */
package com.booking.okrtravel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.booking.okrtravel.base.BaseActivity;
import com.booking.okrtravel.fragment.SearchFragment;

import unnamed.PrefsManager;

public class SearchActivity extends BaseActivity {
    private    ImageView backButton;
    private    Fragment currentFragment;
    private    LinearLayout bannerContainer;

    private PrefsManager preferences;
    /**
     * The on-screen back button reaches this through onBackClick, so it follows the same
     * keyboard-first rule as the hardware back key.
     */
    private void goBack(View view) {
        onBackPressed();
    }

    private void adjustBannerLayout() {
        if (this.bannerContainer != null) {
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)this.bannerContainer.getLayoutParams();
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.bannerContainer.setLayoutParams(layoutParam);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here. The matching key-up events, and every key when
        // the current fragment is not a SearchFragment, go to the default dispatch.
        if (currentFragment != null && (currentFragment instanceof SearchFragment)) {
            // When the search box has focus, D-pad down moves focus to the result list and the
            // event is consumed.
            if (((SearchFragment) currentFragment).getSearchView() != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && ((SearchFragment) currentFragment).getSearchView().isFocused()) {
                ((SearchFragment) currentFragment).focusResultList();
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && ((SearchFragment) currentFragment).getSearchView() != null) {
                String text = ((SearchFragment) currentFragment).getSearchView().getText().toString();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getApplicationContext(), "Please input search movie name?", Toast.LENGTH_SHORT).show();
                } else {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((SearchFragment) currentFragment).getSearchView().getWindowToken(), 0);
                    Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                    intent.putExtra("search_key", text);
                    startActivity(intent);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The cast assumes the current fragment is a SearchFragment, as bindViews sets it. While
        // the keyboard is flagged as shown, back only hides it and clears the flag, and the next
        // back finishes.
        if (currentFragment == null || !((SearchFragment) currentFragment).isShowKeyboard()) {
            finish();
            return;
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((SearchFragment) currentFragment).getSearchView().getWindowToken(), 0);
        ((SearchFragment) currentFragment).setShowKeyboard(false);
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    public void bindViews() {
        backButton = findViewById(R.id.imgBack);
        bannerContainer = findViewById(R.id.bannerContainer);
        this.preferences = PrefsManager.getInstance(this.getApplicationContext());
        backButton.setOnClickListener(this::onBackClick);
        // The class's simple name is used as the tag, so a later showFragment call with the same
        // tag reuses the fragment the manager finds instead of adding another.
        showFragment(SearchFragment.newInstance(), SearchFragment.class.getSimpleName());
    }

    @Override
    public void initData() {
        adjustBannerLayout();
    }
    /**
     * Keeps one fragment per tag. A new tag adds the fragment and hides the previous current one;
     * an existing tag hides the current one and shows the found instance, which then becomes
     * currentFragment in place of the passed fragment. On the first call nothing is hidden,
     * because currentFragment is still null.
     */
    public void showFragment(Fragment fragment , String tag){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment existing = manager.findFragmentByTag(tag);
        if(existing == null){
            transaction.add(R.id.content_search, fragment , tag);
            if(this.currentFragment !=null){
                transaction.hide(this.currentFragment);
            }
            this.currentFragment = fragment;
        }else{
            if(this.currentFragment !=null){
                transaction.hide(this.currentFragment);
            }
            transaction.show(existing);
            this.currentFragment = existing;
        }
        transaction.commit();
    }

    public void onBackClick(View view) {
        goBack(view);
    }
}
