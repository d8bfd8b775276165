package com.booking.okrtravel.fragment;

import unnamed.JsonResult;
import unnamed.ValueConsumer;

/**
 * Forwards each emitted value to target.onResult. A value that is not a JsonResult makes the cast
 * throw.
 */
public final class ResultConsumer implements ValueConsumer {
  public final ResultHost target;

  public ResultConsumer(ResultHost target) {
    this.target = target;
  }

  @Override public final void accept(Object p0) {
    target.onResult((JsonResult) p0);
  }
}
