package com.booking.okrtravel.fragment;

import com.google.gson.JsonElement;
import io.reactivex.functions.Consumer;

/**
 * Forwards each emitted value to target.onResult. A value that is not a JsonElement makes the cast
 * throw.
 */
public final class ResultConsumer implements Consumer {
  public final ListFragment target;

  public ResultConsumer(ListFragment target) {
    this.target = target;
  }

  @Override public final void accept(Object response) {
    target.onResult((JsonElement) response);
  }
}
