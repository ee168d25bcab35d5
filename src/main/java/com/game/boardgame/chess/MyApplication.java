/*
 * Application subclass exposing a static MainActivity reference that nothing in this class
 * assigns.
 */
package com.game.boardgame.chess;

import android.app.Application;

/**
 * Provide a global object
 */
public class MyApplication extends Application {

  public static MainActivity activity;


  @Override
  public final void onCreate()
  {
    super.onCreate();
    getApplicationContext();
  }
}
