/*
 * One no-argument callback method; StopActionProvider calls it when its stop button is pressed.
 */
package com.eldalix.android.obvera3g.view;

/**
 * It has a single abstract method, so a lambda can implement it.
 */
public abstract interface CompletionCallback
{
  public abstract void onCompleted();
}
