/*
 * Shared, stateless error callback: the single INSTANCE casts each error to Throwable and passes
 * it to SearchFragment.handleError, which has an empty body.
 */
package com.booking.okrtravel.fragment;

import io.reactivex.functions.Consumer;

public final class ErrorHandlerConsumer implements Consumer {
  public static final ErrorHandlerConsumer INSTANCE = new ErrorHandlerConsumer();

  private ErrorHandlerConsumer() {}

  @Override public final void accept(Object error) throws Exception {
    SearchFragment.handleError((Throwable) error);
  }
}
