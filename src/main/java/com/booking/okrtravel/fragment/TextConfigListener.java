/*
 * androidx lifecycle Observer that casts each changed value to TextConfig and passes it to
 * fragment.applyTextConfig; any other type makes the cast throw.
 */
package com.booking.okrtravel.fragment;

import androidx.lifecycle.Observer;

import com.booking.okrtravel.model.TextConfig;

public final class TextConfigListener implements Observer {
  public final ListFragment fragment;

  public TextConfigListener(ListFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onChanged(Object config) {
    fragment.applyTextConfig((TextConfig) config);
  }
}
