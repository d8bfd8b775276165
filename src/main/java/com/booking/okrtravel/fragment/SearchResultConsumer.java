package com.booking.okrtravel.fragment;

import unnamed.JsonResult;
import unnamed.ValueConsumer;

/**
 * Delivers each search response to fragment.onResults. It holds the fragment strongly for as long
 * as this consumer is kept.
 */
public final class SearchResultConsumer implements ValueConsumer {
  public final SearchFragment fragment;

  public SearchResultConsumer(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void accept(Object p0) {
    fragment.onResults((JsonResult) p0);
  }
}
