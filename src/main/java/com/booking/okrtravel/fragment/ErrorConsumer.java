/*
 * Passes each error it receives to target.onError as a Throwable; any other value makes the cast
 * throw.
 */
package com.booking.okrtravel.fragment;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
  public final ListFragment target;

  public ErrorConsumer(ListFragment target) {
    this.target = target;
  }

  @Override public final void accept(Object error) {
    target.onError((Throwable) error);
  }
}
