/*
 * Success callback for the search subscription: casts each emitted value to JsonElement and passes
 * it to fragment.onResults.
 */
package com.booking.okrtravel.fragment;

import com.google.gson.JsonElement;
import io.reactivex.functions.Consumer;

public final class SearchResultConsumer implements Consumer {
  public final SearchFragment fragment;

  public SearchResultConsumer(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void accept(Object response) {
    fragment.onResults((JsonElement) response);
  }
}
