package com.booking.okrtravel.fragment;

import unnamed.ValueConsumer;

/**
 * Forwards each emitted value to target.onError. A value that is not a Throwable makes the cast
 * throw.
 */
public final class ErrorConsumer implements ValueConsumer {
  public final ResultHost target;

  public ErrorConsumer(ResultHost target) {
    this.target = target;
  }

  @Override public final void accept(Object p0) {
    target.onError((Throwable) p0);
  }
}
