/*
 * When run, calls owner.handleView with the view captured at construction.
 */
package com.booking.okrtravel.fragment;

import android.view.View;

public final class ViewRunnable implements Runnable {
  public final ListFragment owner;
  public final View view;

  public ViewRunnable(ListFragment owner, View view) {
    this.owner = owner;
    this.view = view;
  }

  @Override public final void run() {
    owner.handleView(view);
  }
}
